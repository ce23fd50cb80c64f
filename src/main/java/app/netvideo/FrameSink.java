package app.netvideo;

/**
 * Receives each decoded frame; ClientState.yuvCallback holds the attached view.
 */
public interface FrameSink {
    void drawFrame(Frame frame);
}
