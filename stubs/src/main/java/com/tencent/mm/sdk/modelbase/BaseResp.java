// Stand-in for the WeChat SDK's BaseResp (com.tencent.mm.sdk.modelbase), which is not served; not
// the real library. A response coming from WeChat; WeChat is not installed here, so none comes.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
}
