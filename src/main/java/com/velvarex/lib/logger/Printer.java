/*
 * Declares a logging API where v, d, i, w, e and wtf each take a message plus varargs arguments. t
 * returns a Printer so a tag and method count can be set before a call, and json and xml print
 * structured text.
 */
package com.velvarex.lib.logger;

public interface Printer {

    //region:v,d,i,w,e,wtf

    void v(String message, Object... args);

    Printer t(String tag, int methodCount);

    void d(String message, Object... args);

    void i(String message, Object... args);

    void w(String message, Object... args);

    void e(String message, Object... args);

    void e(Throwable throwable, String message, Object... args);

    void wtf(String message, Object... args);
    //endregion


    Settings init(String tag);

    Settings getSettings();

    void json(String json);

    void json(String tag,String json);
    void xml(String xml);
}
