/*
 * Only failure is reported; there is no reason argument and no success method.
 */
package unnamed;

/**
 * A download failed.
 */
public interface DownloadCallback {
    void onFailed();
}
