package com.tormeria.uniplugin.log;

import android.util.Log;

/**
 * Log helper of the plugin: each call goes straight to android.util.Log with the same tag and
 * message.
 */
public class L {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
