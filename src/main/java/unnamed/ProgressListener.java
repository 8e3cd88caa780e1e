/*
 * Single-method callback receiving an int progress value through onProgress.
 */
package unnamed;

public interface ProgressListener {
    void onProgress(int progress);
}
