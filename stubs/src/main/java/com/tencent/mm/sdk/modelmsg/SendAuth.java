// Stand-in for the WeChat SDK's SendAuth (com.tencent.mm.sdk.modelmsg), which is not served; not
// the real library. Holds the response type of a WeChat sign-in, which never comes here.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

    private SendAuth() {
    }

    public static class Resp extends BaseResp {
    }
}
