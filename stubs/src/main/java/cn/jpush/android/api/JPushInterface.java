// Stand-in for the JPush SDK's JPushInterface (cn.jpush.android.api), which is not served; not
// the real library. The push service is not reachable here: no message ever arrives, the alias
// and tags handed over are kept, and each setting is answered, on the main thread, with the SDK's
// timeout code 6002 as when its server cannot be reached. The action and extra names are the
// SDK's, for the app's receiver.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {

    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";

    /** The SDK's code for "timed out, the push server was not reached". */
    private static final int ERROR_TIMEOUT = 6002;

    private static String mAlias;
    private static Set<String> mTags;

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        mAlias = alias;
        answer(alias, mTags, callback);
    }

    public static void setAliasAndTags(Context context, String alias, Set<String> tags,
            TagAliasCallback callback) {
        mAlias = alias;
        mTags = tags;
        answer(alias, tags, callback);
    }

    /** Starts the push service for the app; the service is not reachable here, so nothing more happens. */
    public static void init(Context context) {
    }

    /** Push was never stopped here, so there is nothing to resume. */
    public static void resumePush(Context context) {
    }

    private static void answer(final String alias, final Set<String> tags, final TagAliasCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(ERROR_TIMEOUT, alias, tags);
            }
        });
    }
}
