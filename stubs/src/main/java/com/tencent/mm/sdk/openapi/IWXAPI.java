// Stand-in for the WeChat SDK's IWXAPI (com.tencent.mm.sdk.openapi), which is not served; not the
// real library. See WXAPIFactory.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

    /**
     * Reads a request or response WeChat sent in this intent to the handler; false when the intent
     * holds none.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
