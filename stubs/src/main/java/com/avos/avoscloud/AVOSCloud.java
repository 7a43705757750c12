// Working replacement for LeanCloud's com.avos.avoscloud.AVOSCloud (not the real library). The
// chat service runs in memory in this JVM, so its clock is this machine's clock.
package com.avos.avoscloud;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.avos.avoscloud.callback.AVServerDateCallback;

import java.util.Date;

public class AVOSCloud {

    private static Context sContext;

    /**
     * Connects the app to the chat service; the in-memory service needs no application id or key.
     */
    public static void initialize(Context context, String applicationId, String clientKey) {
        sContext = context.getApplicationContext();
    }

    /**
     * Answers the service's current date on the main thread, as the SDK delivers its callbacks;
     * without a network connection the service is not reached and an error comes back.
     */
    public static void getServerDateInBackground(final AVServerDateCallback callback) {
        final boolean connected = isConnected();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (connected) {
                    callback.done(new Date(), null);
                } else {
                    callback.done(null, new AVException(AVException.CONNECTION_FAILED, "Connection lost"));
                }
            }
        });
    }

    /**
     * Not an SDK call: the in-memory service (IMServer too) is reached over the device's network,
     * so nothing gets through while the device has no connection.
     */
    public static boolean isConnected() {
        if (sContext == null) {
            return true;
        }
        NetworkInfo info = ((ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
