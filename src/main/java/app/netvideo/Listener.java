package app.netvideo;

/**
 * Callbacks for progress, text messages, completion and a reported rectangle.
 */
public interface Listener {
    void onProgress(int progress);
    void onMessage(String message);
    void onComplete();
    void onBounds(int x, int y, int w, int h);
}
