// Stand-in for the WeChat SDK's BaseReq (com.tencent.mm.sdk.modelbase), which is not served; not
// the real library. A request coming from WeChat; WeChat is not installed here, so none comes.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
