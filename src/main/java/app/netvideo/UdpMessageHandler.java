/*
 * Handles messages on the looper it was built with: each message is logged, and when what is 1 its
 * obj is passed to E0.i_2.f.
 */
package app.netvideo;

import android.os.Looper;
import android.os.Message;
import android.util.Log;

public final class UdpMessageHandler extends android.os.Handler {
	public UdpMessageHandler(Looper looper) {
		super(looper);
	}

	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
		Log.i("UdpClient", String.format("UdpClient handleMessage what:%d", new Object[]{message.what}));
		if (message.what == 1) {
			E0.i_2.f(message.obj);
		}
	}
}
