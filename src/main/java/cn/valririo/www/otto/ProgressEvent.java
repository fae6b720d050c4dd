/*
 * Holds a single int progress value. It is 0 until set, which is none of the codes listed above.
 */
package cn.valririo.www.otto;

/**
 * Login and data download progress: 10 and 20 are steps, 100 is done, -1 is failure.
 */
public class ProgressEvent {
    private int progress;

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
