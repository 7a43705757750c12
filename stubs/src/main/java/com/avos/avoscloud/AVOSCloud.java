// Working replacement for LeanCloud's com.avos.avoscloud.AVOSCloud (not the real library). The
// chat service runs in memory in this JVM, so its clock is this machine's clock.
package com.avos.avoscloud;

import android.os.Handler;
import android.os.Looper;

import com.avos.avoscloud.callback.AVServerDateCallback;

import java.util.Date;

public class AVOSCloud {

    /**
     * Answers the service's current date on the main thread, as the SDK delivers its callbacks.
     */
    public static void getServerDateInBackground(final AVServerDateCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.done(new Date(), null);
            }
        });
    }
}
