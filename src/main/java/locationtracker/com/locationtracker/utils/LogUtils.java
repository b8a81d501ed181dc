/*
 * Debug-only wrappers around android.util.Log, one per level.
 */
package locationtracker.com.locationtracker.utils;

import android.util.Log;

/**
 * Writes to the log only while AppConstants.DEBUG is true.
 */
public class LogUtils {

    public static void LOGI(String tag, String message) {
        if (AppConstants.DEBUG) {
            // String.valueOf turns a null message, such as a null exception message, into "null",
            // since Log rejects a null message.
            Log.i(tag, String.valueOf(message));
        }
    }

    public static void LOGD(String tag, String message) {
        if (AppConstants.DEBUG) {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void LOGE(String tag, String message) {
        if (AppConstants.DEBUG) {
            Log.e(tag, String.valueOf(message));
        }
    }
}
