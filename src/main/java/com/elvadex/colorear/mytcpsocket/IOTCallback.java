package com.elvadex.colorear.mytcpsocket;

public interface IOTCallback {
	/**
	 * MyEarMsgClient treats a null buf as a failed connection.
	 */
	void receivedata(final byte[] buf, int dataOffset, int readData);
	void receiveAttrValue(int type, int value);
}
