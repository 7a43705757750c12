/*
 * Writes to Android Log at the levels verbose through error. Message-only calls use a fixed
 * default tag, as does a null tag. json() pretty-prints JSON text at debug level.
 */
package com.velvarex.lib.logger;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志输出：消息在前，tag 在后；不带 tag 时用默认 tag。
 */
public final class Logger {

    /**
     * Tag used when none is given or the given one is null.
     */
    private static final String DEFAULT_TAG = "luckyStore";

    private Logger() {
    }

    public static void v(String message) {
        v(message, DEFAULT_TAG);
    }

    public static void v(String message, String tag) {
        // String.valueOf turns a null message into the text "null" instead of failing.
        Log.v(tag == null ? DEFAULT_TAG : tag, String.valueOf(message));
    }

    public static void d(String message) {
        d(message, DEFAULT_TAG);
    }

    public static void d(String message, String tag) {
        Log.d(tag == null ? DEFAULT_TAG : tag, String.valueOf(message));
    }

    public static void i(String message) {
        i(message, DEFAULT_TAG);
    }

    public static void i(String message, String tag) {
        Log.i(tag == null ? DEFAULT_TAG : tag, String.valueOf(message));
    }

    public static void w(String message) {
        w(message, DEFAULT_TAG);
    }

    public static void w(String message, String tag) {
        Log.w(tag == null ? DEFAULT_TAG : tag, String.valueOf(message));
    }

    public static void e(String message) {
        e(message, DEFAULT_TAG);
    }

    public static void e(String message, String tag) {
        Log.e(tag == null ? DEFAULT_TAG : tag, String.valueOf(message));
    }

    /**
     * 以缩进格式输出json；不是json时原样输出。
     */
    public static void json(String title, String json) {
        // A null argument becomes "null", which then prints as it is.
        String text = String.valueOf(json);
        try {
            String trimmed = text.trim();
            // Only text starting with { or [ after trimming is parsed; anything else prints
            // unchanged.
            if (trimmed.startsWith("{")) {
                // toString(2) indents each level by two spaces.
                text = new JSONObject(trimmed).toString(2);
            } else if (trimmed.startsWith("[")) {
                text = new JSONArray(trimmed).toString(2);
            }
        } catch (JSONException e) {
            // 不是合法的json，原样输出
        }
        // Always logged at debug level with the default tag, with the title on its own line.
        Log.d(DEFAULT_TAG, title + "\n" + text);
    }
}
