/*
 * Thin wrappers over android.util.Log that write info and debug entries, the debug one optionally
 * with a throwable's stack trace.
 */
package unnamed;

import android.util.Log;

public class LogUtils {

    public static void logInfo(String tagName, String message) {
        Log.i(tagName, message);
    }

    public static void logDebug(String tagName, String message) {
        Log.d(tagName, message);
    }

    public static void logDebugWithThrowable(String tagName, String message, Throwable throwable) {
        Log.d(tagName, message, throwable);
    }
}
