package app.netvideo;

import java.util.concurrent.locks.ReentrantLock;

public final class ClientState {
	public NetVideoWorker udpThread;
	public NetVideoWorker decodeThread;
	public FramePool frameQueue;
	public FramePool outputQueue;
	public VideoHost decoder;
	public ReceiverThread receiver;
	public ReentrantLock lock;
	public YuvCallback yuvCallback;
	public boolean running;

	// Checks JPEG SOI/EOI markers and the trailing length; returns that length, or 0.
	public static int findJpegEnd(byte[] data, int length) {
		if (length < 7) {
			return 0;
		}
		if (data[0] == -1 && data[1] == -40 && data[length - 7] == -1 && data[length - 6] == -39) {
			int endOffset = util.ByteUtils.readInt(data, length - 4);
			if (endOffset == length - 5) {
				return endOffset;
			}
		}
		return 0;
	}
}
