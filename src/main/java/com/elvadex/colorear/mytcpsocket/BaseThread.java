/*
 * Thread base with a cooperative stop flag. startThread sets isRunning before starting, and
 * stopThread clears it and then wakes the thread.
 */
package com.elvadex.colorear.mytcpsocket;

public class BaseThread extends Thread {

    protected boolean isRunning;
    private Object mWaitObject = new Object();	//线程间控制等待


    public void stopThread(){
        isRunning = false;
        weakup();
    }

    public void startThread(){
        isRunning = true;
        start();
    }

    /**
     * Waits on a private monitor instead of calling Thread.sleep, so weakup can end the wait
     * early.
     */
    protected void sleep(int millis){
        try {
            synchronized (mWaitObject) {
                mWaitObject.wait(millis);
            }
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void weakup(){
        synchronized (mWaitObject) {
            mWaitObject.notify();
        }
    }

}
