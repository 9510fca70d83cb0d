/*
 * Forwards info-level messages unchanged to Android's Log.i under the caller's tag.
 */
package com.talvetix.shuashua.util.log;

import android.util.Log;

public class Logger {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
