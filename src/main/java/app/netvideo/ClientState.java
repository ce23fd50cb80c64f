/*
 * Holds one shared video client state: two frame pools, a lock, the frame sink and the worker
 * threads, plus methods that start and stop those threads. connect and disconnect both synchronize
 * on the instance, so a connect waits while a disconnect is still stopping threads. stopThreads
 * takes the ReentrantLock instead of the monitor. Each stop loop calls requestStop and polls every
 * 30 ms until the thread reports TERMINATED. It then drops the reference, so a later connect
 * builds a fresh thread.
 */
package app.netvideo;

import android.util.Log;

import java.util.concurrent.locks.ReentrantLock;

import app.system.OrientationSmoother;

/**
 * The video client's state: its threads, frame queues and the view that draws the frames.
 */
public final class ClientState {
	public static volatile ClientState instance;

	public NetVideoWorker udpThread;
	public NetVideoWorker decodeThread;
	public FramePool frameQueue;
	public FramePool outputQueue;
	public VideoHost decoder;
	public ReceiverThread receiver;
	public ReentrantLock lock;
	public FrameSink yuvCallback;
	public boolean running;

	/**
	 * Synchronized so that two first calls cannot each build a state. Every field is set before
	 * the volatile instance is published, so no reader of instance sees a half-built state.
	 */
	public static synchronized ClientState getInstance() {
		if (instance == null) {
			ClientState state = new ClientState();
			state.running = false;
			state.frameQueue = new FramePool();
			state.outputQueue = new FramePool();
			state.lock = new java.util.concurrent.locks.ReentrantLock();
			state.yuvCallback = null;
			state.decoder = null;
			instance = state;
		}
		return instance;
	}

	/**
	 * Starts the decode thread and the receive thread, each only when it is not running yet.
	 */
	public synchronized void connect() {
		// The receiver runs in mode 0, the loop that hands queued frames from frameQueue to
		// yuvCallback. That loop does not take this state's lock.
		if (receiver == null) {
			receiver = new ReceiverThread(0, this);
			receiver.running = true;
			receiver.start();
		}
		if (decodeThread == null) {
			decodeThread = new NetVideoWorker(this);
			decodeThread.running = true;
			decodeThread.start();
		}
	}

    // Threading
    public void stopThreads() {
        ClientState state = this;
        state.lock.lock();
        try {
            if (state.udpThread != null) {
                state.udpThread.requestStop();
            }
            // The wait holds lock, so any other caller of lock blocks until udpThread has ended.
            // An interrupt is only printed and the wait goes on.
            while (state.udpThread != null && state.udpThread.getState() != Thread.State.TERMINATED) {
                state.udpThread.requestStop();
                try {
                    Thread.sleep(30L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Reached only after the wait above, once udpThread has terminated or was null.
            state.outputQueue.clear();
            state.udpThread = null;
            state.running = false;
        } finally {
            state.lock.unlock();
        }
    }

    public void disconnect() {
        ConnectionGuard.getInstance().getClass();
        ClientState state = this;
        synchronized (state) {
            Log.i("NetVideoClient", "disconnect start disconnect");
            // The decode thread is stopped and awaited before the receiver. Both waits hold the
            // monitor, so connect cannot restart either thread midway.
            while (state.decodeThread != null && state.decodeThread.getState() != Thread.State.TERMINATED) {
                state.decodeThread.requestStop();
                try {
                    Thread.sleep(30L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            state.decodeThread = null;

            while (state.receiver != null && state.receiver.getState() != Thread.State.TERMINATED) {
                state.receiver.requestStop();
                try {
                    Thread.sleep(30L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            state.receiver = null;
            OrientationSmoother.getInstance().reset();
        }
    }

	// Checks JPEG SOI/EOI markers and the trailing length; returns that length, or 0.
	public static int findJpegEnd(byte[] data, int length) {
		// Below 7 the tail index length - 7 would be negative. For length 100 the marker bytes are
		// read at 93 and 94 and the int starting at 96, and 95 is the only value accepted.
		if (length < 7) {
			return 0;
		}
		if (data[0] == -1 && data[1] == -40 && data[length - 7] == -1 && data[length - 6] == -39) {
			int endOffset = com.elvadex.colorear.tools.ConvertUtil.byteArrayToInt(data, length - 4);
			if (endOffset == length - 5) {
				return endOffset;
			}
		}
		return 0;
	}
}
