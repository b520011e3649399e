/*
 * Thin wrapper over android.util.Log and System.out that prefixes each message with an arrow
 * marker and drops all output when isDebug is false. Single-argument overloads supply the fixed
 * Tag and delegate to the two-argument form.
 */
package com.valvitro.app.utils;

import android.util.Log;

public class LogUtil {
    private static final String Tag = "EYE...";
    /**
     * Gate that every method checks; it starts true.
     */
    private static boolean isDebug = true;

    public static void debug(String caption) {
        if (isDebug) {
            // The two-argument form checks isDebug again, so turning the flag off silences both
            // paths.
            debug(Tag, caption);
        }
    }

    public static void debug(String tag, String data) {
        if (isDebug) {
            Log.d(tag, "------>" + data);
        }
    }

    public static void warn(String tag, String data) {
        if (isDebug) {
            Log.w(tag, "------>" + data);
        }
    }

    public static void warn(String caption) {
        if (isDebug) {
            warn(Tag, caption);
        }
    }

    public static void exception(Exception ex) {
        if (isDebug) {
            // printStackTrace goes to standard error, not through Log.
            ex.printStackTrace();
        }
    }

    public static void info(String tag, String data) {
        if (isDebug) {
            Log.i(tag, "------>" + data);
        }
    }

    public static void info(String caption) {
        if (isDebug)
            info(Tag, caption);
    }

    public static void verbose(String tag, String data) {
        if (isDebug)
            Log.v(tag, "------>" + data);
    }

    public static void verbose(String caption) {
        if (isDebug)
            verbose(Tag, caption);
    }

    public static void systemOutPrintln(String data) {
        if (isDebug) {
            System.out.println("------>" + data);
        }
    }
}
