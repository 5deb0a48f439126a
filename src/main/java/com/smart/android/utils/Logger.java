/*
 * Static front to android.util.Log that drops every call unless setDebug(true) has been made, so
 * one flag silences all output. Each level method passes its text through buildMessage, which
 * prefixes the calling class, method, file and line taken from the current stack, and every
 * message shares one tag, the fully qualified name of Logger.
 */
package com.smart.android.utils;

import android.util.Log;

/**
 * Logger packaging 输出log
 */
public class Logger {
    private static final String TAG = Logger.class.getName();
    /**
     * Process-wide switch, off by default; Utils.init also sets it, so nothing is written before
     * that call or setDebug(true).
     */
    private static boolean LOG = false;

    private Logger() {
    }

    public static void setDebug(boolean debug) {
        Logger.LOG = debug;
    }

    public static void v(String msg) {
        if (LOG) {
            android.util.Log.v(TAG, buildMessage(msg));
        }
    }

    public static void v(String msg, Throwable tr) {
        if (LOG) {
            android.util.Log.v(TAG, buildMessage(msg), tr);
        }
    }

    public static void d(String msg) {
        if (LOG) {
            Log.d(TAG, buildMessage(msg));
        }
    }

    public static void d(String msg, Throwable tr) {
        if (LOG) {
            android.util.Log.d(TAG, buildMessage(msg), tr);
        }
    }

    public static void i(String msg) {
        if (LOG) {
            Log.i(TAG, buildMessage(msg));
        }
    }

    public static void i(String msg, Throwable tr) {
        if (LOG) {
            Log.i(TAG, buildMessage(msg), tr);
        }
    }

    public static void e(String msg) {
        if (LOG) {
            Log.e(TAG, buildMessage(msg));
        }
    }

    public static void e(Throwable tr) {
        if (LOG) {
            Log.e(TAG, buildMessage(""), tr);
        }
    }

    public static void w(String msg) {
        if (LOG) {
            Log.w(TAG, buildMessage(msg));
        }
    }

    public static void w(String msg, Throwable tr) {
        if (LOG) {
            Log.w(TAG, buildMessage(msg), tr);
        }
    }

    public static void w(Throwable e) {
        if (LOG) {
            Log.w(TAG, buildMessage(""), e);
        }
    }

    public static void e(String message, Throwable exception) {
        if (LOG) {
            Log.e(TAG, buildMessage(message), exception);
        }
    }

    /**
     * Building Message
     *
     * @param msg The message you would like logged.
     */
    protected static String buildMessage(String msg) {
        // Index 2 skips frame 0 (buildMessage) and frame 1 (the Logger level method), landing on
        // the code that called Logger; calling buildMessage from any other depth shifts which
        // frame is reported.
        StackTraceElement caller = new Throwable().fillInStackTrace().getStackTrace()[2];
        // Produces text such as "com.app.Foo.bar(Foo.java:42)loaded" with no separator before msg;
        // the empty msg passed by e(Throwable) and w(Throwable) leaves only the location.
        return new StringBuilder().append(caller.getClassName()).append(".").append(caller.getMethodName()).append("(").append(caller.getFileName()).append(":").append(caller.getLineNumber()).append(")").append(msg).toString();
    }
}
