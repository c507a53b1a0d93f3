// Plain stand-in (the push service is not rebuilt): cn.jpush.android.api.JPushInterface (JPush SDK);
// stopPush / resumePush keep a stopped flag.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static boolean stopped;

    public static void stopPush(Context context) {
        // Only a flag here, while JPush itself stops delivering pushes.
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }
}
