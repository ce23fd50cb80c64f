package app.netvideo;

public interface DeviceInfoListener {
	/**
	 * WifiController treats a null buf as a failed connection.
	 */
	void onReceive(final byte[] buf, int dataOffset, int readData);
	void receiveAttrValue(int type, int value);
}
