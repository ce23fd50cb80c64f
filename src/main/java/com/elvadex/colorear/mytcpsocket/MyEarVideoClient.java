/*
 * Process-wide front for a single NetVideoClient. Listener registration and recording calls are
 * forwarded to that client, while this class keeps a connection state and sets PlayState's playing
 * flag. connect returns at once and runs client.connect on a new thread against the configured
 * server IP and video port. disconnect runs on the caller's thread.
 */
package com.elvadex.colorear.mytcpsocket;

import com.elvadex.colorear.tools.Configuration;

public class MyEarVideoClient {

    public static final int CONNECTSTATE_NONE = 0;
    public static final int CONNECTSTATE_CONNECTING = 1;
    public static final int CONNECTSTATE_CONNECTED = 2;
    public static final int CONNECTSTATE_DISCONNECT = 3;
    public static final int CONNECTSTATE_FAILED = 4;

    private static volatile MyEarVideoClient myEarClient;
    private NetVideoClient client;
    /**
     * Volatile so that the value written by the connect thread is visible to isConnected callers
     * without locking.
     */
    private volatile int connectState;

    public static synchronized MyEarVideoClient getInstance() {
        if (myEarClient == null) {
            myEarClient = new MyEarVideoClient();
        }
        return myEarClient;
    }

    public void registerYUVDataListener(final IYUVCallback iyuvCallback) {
        this.client.registerYUVDataListener(iyuvCallback);
    }

    public void unregisterYUVDataListener(final IYUVCallback iyuvCallback) {
        this.client.unregisterYUVDataListener(iyuvCallback);
    }


    public void registerPlayStateListener(final IPlayStateCallback playStateCallback){
        this.client.registerPlayStateListener(playStateCallback);
    }

    public void unregisterPlayStateListener(final IPlayStateCallback playStateCallback){
        this.client.unregisterPlayStateListener(playStateCallback);

    }

    public boolean isDisconnected(){
        return connectState == CONNECTSTATE_DISCONNECT ||
                connectState == CONNECTSTATE_FAILED ||
                connectState == CONNECTSTATE_NONE ;
    }

    public boolean isConnected(){
        return connectState == CONNECTSTATE_CONNECTED;
    }

    /**
     * The current state is not checked first, so each call starts another thread that calls
     * client.connect.
     */
    public void connect(){
        PlayState.getInstance().setPlaying(true);
        // The state reads CONNECTING until the background call returns, and during that window
        // isDisconnected and isConnected both return false.
        connectState = CONNECTSTATE_CONNECTING;

        Thread task = new Thread(new Runnable() {
            @Override
            public void run() {
                client.connect(Configuration.SERVER_IP, Configuration.SERVER_PORT_VIDEO);
                // Set once client.connect returns. If that call throws, the thread ends and the
                // state stays CONNECTING.
                connectState = CONNECTSTATE_CONNECTED;
            }
        });
        task.start();
    }


    public void disconnect(){
        PlayState.getInstance().setPlaying(false);
        // Runs on the caller's thread, and the state becomes DISCONNECT only after
        // client.disconnect returns.
        client.disconnect();
        connectState = CONNECTSTATE_DISCONNECT;
    }


    //just for check
    public boolean getVideoTaskExist(){
        return client.getVideoTaskExist();
    }

    /**
     * The NetVideoClient is created once here, so every forwarded call reaches the same client.
     */
    private MyEarVideoClient() {
        client = new NetVideoClient();
    }


    public void startRecording(String file){
        client.startRecording(file);
    }


    public void stopRecording(){
            client.stopRecording();
    }


}
