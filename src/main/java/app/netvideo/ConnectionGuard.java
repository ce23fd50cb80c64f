/*
 * Process-wide holder of a stopping flag and a volatile connected flag, created on the first
 * getInstance call.
 */
package app.netvideo;

public final class ConnectionGuard {
	public static volatile ConnectionGuard instance;
	public boolean stopping;
	public volatile boolean connected;

	public static synchronized ConnectionGuard getInstance() {
		if (instance == null) {
			instance = new ConnectionGuard();
		}
		return instance;
	}
}
