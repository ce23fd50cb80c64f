/*
 * Runs one of two loops on its own thread, chosen by mode. In mode 0 it pulls frames from a
 * ClientState's frameQueue and passes each one to that state's yuvCallback. In any other mode it
 * reads datagrams from a WifiScanner's socket and forwards command-1 payloads to the scanner's
 * listener. owner must match the mode, since each loop casts it. For mode 1, requestStop also
 * closes the scanner's socket, so a blocked receive ends and the loop can reach its running check.
 */
package app.netvideo;

import android.util.Log;

import com.elvadex.colorear.mytcpsocket.Monitor;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketTimeoutException;

import udp.WifiScanner;
import com.elvadex.colorear.tools.ConvertUtil;

// Mode 0 decodes queued frames; any other mode receives UDP device info.
public final class ReceiverThread extends LoopThread {

	public final int mode;
	public final Object owner;

	public ReceiverThread(int mode, Object obj) {
		super();
		this.mode = mode;
		this.owner = obj;
	}

	@Override
	public void requestStop() {
		int originalMode = mode;
		super.requestStop();
		switch (originalMode) {
		case 1:
			synchronized (this) {
				WifiScanner scanner = (WifiScanner) owner;
				DatagramSocket socket = scanner.socket;
				if (socket != null) {
					socket.close();
				}
				// Nulling the field makes any later receive call fail at once instead of blocking.
				scanner.socket = null;
				break;
			}
		}
	}

	@Override
	public final void run() {
		switch (mode) {
		default:
			Logger.info("UdpClient", "===ThreadReceive DeviceInfo start===");
			// failCount counts consecutive timeouts. The outer loop resets it to 0 after each
			// datagram, because every receive that returns ends with the break below.
			while (true) {
				int failCount = 0;
				while (true) {
					WifiScanner scanner = (WifiScanner) this.owner;
					if (!this.running) {
						scanner.getClass();
						Logger.trace("UdpClient", "===ThreadReceive DeviceInfo exit===");
						return;
					}
					Object[] logArgs = new Object[2];
					byte[] receiveBuffer = new byte[1024];
					DatagramPacket packet = new DatagramPacket(receiveBuffer, receiveBuffer.length);
					int savedCount = failCount;
					try {
						scanner.socket.receive(packet);
						scanner.clientIp = packet.getAddress().getHostAddress();
						int dataLen = packet.getLength();
						logArgs[0] = scanner.clientIp;
						logArgs[1] = dataLen;
						Log.i("UdpClient", String.format("recv clientIp:%s len:%d", logArgs));

						scanner.getClass();
						// A datagram shorter than the 8-byte header is logged and dropped.
						if (dataLen >= 8) {
							savedCount = 0;
							int offset = packet.getOffset();
							// Only datagrams whose first two bytes match these fixed values are
							// parsed. The command byte is read unsigned, so it ranges from 0 to
							// 255.
							if (packet.getData()[offset] == 85 && packet.getData()[offset + 1] == -86) {
								int cmd = packet.getData()[offset + 2] & 255;
								// 16-bit little-endian packet length at offset + 4
								byte[] data = packet.getData();
								int lengthPos = offset + 4;
								int dataSize = data.length;
								int dataLenFromPacket;
								// dataSize is the length of the whole 1024-byte receive buffer, so
								// the two-byte branch is the one taken. For the bytes 0x14 0x00 at
								// offset + 4, the length is 20.
								if (dataSize == 0) {
									dataLenFromPacket = 0;
								} else if (dataSize >= 2) {
									dataLenFromPacket = 0;
									for (int k = 0; k < 2; k++) {
										dataLenFromPacket += (data[k + lengthPos] & 0xff) << k * 8;
									}
								} else {
									int last = dataSize - 1;
									dataLenFromPacket = 0;
									for (int k = last; k >= 0; k--) {
										dataLenFromPacket += (data[k] & 0xff) << (last - k) * 8;
									}
								}
								// The declared length covers the header too: a 20-byte datagram
								// declaring 20 yields a 12-byte payload at offset + 8. A datagram
								// whose length does not match is dropped.
								if (dataLenFromPacket == packet.getLength()) {
									int dataStart = offset + 8;
									dataLen -= 8;
									Log.i("UdpClient", "receive cme:" + cmd);
									// Command 1 goes to the listener, and command 15 only logs the
									// two ints read at offset + 8 and offset + 12. Any other
									// command is ignored.
									if (cmd == 1) {
										DeviceInfoListener listener = scanner.listener;
										if (listener != null) {
											listener.onReceive(packet.getData(), dataStart, dataLen);
										}
									} else if (cmd == 15) {
										Object[] typeLogArgs = new Object[2];
										typeLogArgs[0] = Integer.valueOf(ConvertUtil.byteArrayToInt(packet.getData(), dataStart));
										typeLogArgs[1] = Integer.valueOf(ConvertUtil.byteArrayToInt(packet.getData(), offset + 12));
										Logger.info("UdpClient", String.format("complete cmdGetUartAppAttrValueRsp type:%d value:%d", typeLogArgs));
										scanner.listener.getClass();
									}
								}
							}
						}
						break;
					} catch (SocketTimeoutException e) {
						failCount = savedCount;
						Logger.info("UdpClient", "SocketTimeoutException");
						if (failCount >= 2) {
							Logger.info("UdpClient", "recved timeout");
							scanner.getClass();
							DeviceInfoListener listener = scanner.listener;
							if (listener != null) {
								listener.onReceive((byte[]) null, 0, 0);
							}
						} else {
							failCount++;
						}
					} catch (IOException e2) {
						failCount = savedCount;
						scanner.getClass();
						DeviceInfoListener listener = scanner.listener;
						if (listener != null) {
							listener.onReceive((byte[]) null, 0, 0);
						}
						Logger.info("UdpClient", "catch ioexception1, " + e2.getMessage());
					} catch (Exception e3) {
						failCount = savedCount;
						scanner.getClass();
						DeviceInfoListener listener = scanner.listener;
						if (listener != null) {
							listener.onReceive((byte[]) null, 0, 0);
						}
						Logger.info("UdpClient", "catch excetpion1, " + e3.getMessage());
					}
				}
			}
		case 0:
			System.gc();
			Logger.trace("tcp", "===ThreadDecodeVideo start===");
			ClientState state = (ClientState) this.owner;
			VideoHost decoder = state.decoder;

			// Each pass reads queue.size under the queue's monitor. A non-empty queue is polled,
			// and a null poll retries without sleeping.
			while (this.running) {
				int sleepMs;
				FramePool queue = state.frameQueue;
				int queued;
				synchronized (queue) {
					queued = queue.size;
				}
				if (queued > 0) {
					state.getClass();
					Frame frame = state.frameQueue.poll();
					if (frame == null) {
						continue;
					}
					// A frame with data is drawn and the loop continues at once, so a backlog
					// drains without pauses. An empty frame waits 10 ms, and an empty queue waits
					// 33 ms.
					if (frame.data.length > 0) {
						if (frame.data.length > 0) {
							long time1 = System.currentTimeMillis();
							// Held on this thread object while drawing. yuvCallback is read inside
							// the block and must be a Monitor, or the cast throws.
							synchronized (this) {
								Logger.trace("NetVideoClient",
										"mYUVCallback is null:" + (state.yuvCallback == null));
								FrameSink callback = state.yuvCallback;
								if (callback != null) {
									((Monitor) callback).drawFrame(frame);
								}
							}
							VideoHost currentDecoder = state.decoder;
						}
						continue;
					}
					sleepMs = 10;
				} else {
					sleepMs = 33;
				}
				waitFor(sleepMs);
			}
			state = (ClientState) this.owner;
			VideoHost lastDecoder = state.decoder;
			Logger.trace("tcp", "===ThreadDecodeVideo exit===");
			System.gc();
			return;
		}
	}
}
