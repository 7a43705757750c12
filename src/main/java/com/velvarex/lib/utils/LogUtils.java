/*
 * Thin front end over the library Logger. Every method first checks the global LOGGABLE switch,
 * replaces a null message with a fixed placeholder text, and forwards to the Logger method of the
 * same level. Tagged variants pass the message first and the tag second. The three-argument error
 * variant appends the throwable's stack trace to the message.
 */
package com.velvarex.lib.utils;

import com.velvarex.lib.logger.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;

public class LogUtils {
    public static final String DEFAULT_TAG = "luckyStore";
    /**
     * Public and mutable, so setting it to false anywhere silences every method here at once; it
     * is read on each call rather than cached.
     */
    public static boolean LOGGABLE = true;

    public static void d(String tag, String str) {
        if (LOGGABLE) {
            /*调试*/
            if (str != null) {
                // Like the other tagged methods, this logs regardless of tag.
                Logger.d(str, tag);
            } else if (str == null) {
                Logger.d("对象是null,请先检查检查", tag);
            }

        }

    }

    public static void d(String str) {
        if (LOGGABLE) {
            /*调试*/
            if (str == null) {
                Logger.d("对象是null,请先检查检查");
            } else {
                Logger.d(str);
            }

        }
    }

    public static void w(String tag, String str) {
        if (LOGGABLE) {
            /*调试*/
            if (str == null) {
                Logger.w("对象是null,请先检查检查", tag);
            } else {
                Logger.w(str, tag);
            }
        }
    }

    public static void w(String str) {
        if (LOGGABLE) {
            /*调试*/
            if (str == null) {
                Logger.w("对象是null,请先检查检查");
            } else {
                Logger.w(str);
            }
        }
    }

    public static void e(String tag, String str) {
        if (LOGGABLE) {
            /*调试*/
            if (str == null) {
                Logger.e("对象是null,请先检查检查", tag);
            } else {
                Logger.e(str, tag);
            }
        }
    }

    /**
     * The placeholder replaces a null msg before the trace is appended, so a null message with an
     * exception still logs the stack trace.
     */
    public static void e(String tag, String msg, Throwable e) {
        if (LOGGABLE) {
            /*调试*/
            if (msg == null) {
                Logger.e(withStackTrace("对象是null,请先检查检查", e), tag);
            } else {
                Logger.e(withStackTrace(msg, e), tag);
            }
        }
    }

    /**
     * Returns msg unchanged for a null throwable; otherwise it prints the full trace into a
     * StringWriter and joins it after a newline, so "load failed" becomes "load failed", a
     * newline, then the exception's class, message and frames.
     */
    private static String withStackTrace(String msg, Throwable e) {
        if (e == null) {
            return msg;
        }
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        return msg + "\n" + sw;
    }

    public static void e(String str) {
        if (LOGGABLE) {
            /*调试*/
            if (str == null) {
                Logger.e("对象是null,请先检查检查");
            } else {
                Logger.e(str);
            }
        }
    }

    public static void i(String tag, String str) {
        if (LOGGABLE) {
            /*调试*/
            if (str == null) {
                Logger.i("对象是null,请先检查检查", tag);
            } else {
                Logger.i(str, tag);
            }
        }
    }

    public static void i(String str) {

        if (LOGGABLE) {
            /*调试*/
            if (str == null) {
                Logger.i("对象是null,请先检查检查");
            } else {
                Logger.i(str);
            }

        }
    }

    public static void v(String tag, String str) {
        if (LOGGABLE) {
            /*调试*/
            if (str == null) {
                Logger.v("对象是null,请先检查检查", tag);
            } else {
                Logger.v(str, tag);
            }
        }
    }

    public static void v(String str) {
        if (LOGGABLE) {
            /*调试*/
            if (str == null) {
                Logger.v("对象是null,请先检查检查");
            } else {
                Logger.v(str);
            }
        }
    }


}
