package app.netvideo;

/**
 * The screen that shows the video; the recording worker reports its state and time to it.
 */
public interface VideoHost {
    void onRecordState(int recordState, long recordTime);
}
