/*
 * Receives playback and recording changes. callbackState gets the frame size, one of the
 * PLAY_STATE_ codes and a timestamp, and callbackPlayUTC gets a UTC time.
 */
package com.elvadex.colorear.mytcpsocket;

public interface IPlayStateCallback {
	static final int PLAY_STATE_START = 0;
	static final int PLAY_STATE_EDN = 1;
	static final int PLAY_STATE_POS = 2;
	static final int PLAY_STATE_RECORDING_START = 3;
	static final int PLAY_STATE_RECORDING_END = 4;
	static final int PLAY_STATE_RECORD_ING = 5;
	static final int PLAY_STATE_RECORD_ERROR = 6;

	void callbackState(int width , int height, int state, long ts);

	void callbackPlayUTC(long UTC);

}
