/*
 * Runs one of two timer jobs chosen by type. Type 0 marks the LoadingActivity's ad as finished and
 * posts what 0 to its handler, which leaves the splash on the handler's thread rather than the
 * timer thread. Any other type probes SERVER_IP2 and then SERVER_IP with a WifiScanner.
 */
package app.ui;

import android.util.Log;

import com.elvadex.colorear.LoadingActivity;

import com.elvadex.colorear.tools.Configuration;

import udp.WifiScanner;

import java.util.TimerTask;

public final class LaunchTimerTask extends TimerTask {
    public final Object target;
    public final int type;

    public LaunchTimerTask(int type, Object object) {
        super();
        this.type = type;
        this.target = object;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0: {
                Log.i("launch", "launchTimer.schedule");
                LoadingActivity loadingActivity = (LoadingActivity)this.target;
                loadingActivity.adFinished = true;
                loadingActivity.handler.sendEmptyMessageDelayed(0, 0L);
                return;
            }
            default: {
                WifiScanner scanner = (WifiScanner)this.target;
                // Both probes run under the scanner's monitor, so other code synchronized on it
                // cannot run between them.
                synchronized (scanner) {
                    scanner.probe(Configuration.SERVER_IP2);
                    scanner.probe(Configuration.SERVER_IP);
                }
                return;
            }
        }
    }
}
