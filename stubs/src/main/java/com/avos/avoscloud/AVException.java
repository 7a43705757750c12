// Stand-in for LeanCloud's com.avos.avoscloud.AVException (not the real library): an error
// answered by the in-memory chat service of this project.
package com.avos.avoscloud;

public class AVException extends Exception {

    /** The service could not be reached. */
    public static final int CONNECTION_FAILED = 100;

    private int mCode;

    public AVException(int code, String message) {
        super(message);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
