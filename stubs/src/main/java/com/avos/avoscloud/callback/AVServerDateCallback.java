// Stand-in for LeanCloud's com.avos.avoscloud.callback.AVServerDateCallback (not the real
// library): receives the in-memory chat service's date.
package com.avos.avoscloud.callback;

import com.avos.avoscloud.AVException;

import java.util.Date;

public abstract class AVServerDateCallback {

    public abstract void done(Date serverDate, AVException e);
}
