// Stand-in for the Umeng share SDK's UMSsoHandler (com.umeng.socialize.sso), which is not served;
// not the real library. A platform sign-in handler that takes the activity result of its sign-in.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

    public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
