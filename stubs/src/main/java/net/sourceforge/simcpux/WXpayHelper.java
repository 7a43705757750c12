// Stand-in for the app's WeChat payment helper (net.sourceforge.simcpux), which is not served; not
// the real library. WeChat is not installed here: the pay request handed to onGet is kept and goes
// nowhere, so no pay result ever comes back (the pay screens then end by their own timeout) and
// the order stays unpaid. Nothing in the app can make it answer paid.
package net.sourceforge.simcpux;

import android.content.Context;

import com.velvarex.android.agentrob.bean.member.MemberOrderBean;

public class WXpayHelper {

    private static WXpayHelper mInstance;

    private Context mContext;
    private MemberOrderBean mOrder;

    public static synchronized WXpayHelper getInstance() {
        if (mInstance == null) {
            mInstance = new WXpayHelper();
        }
        return mInstance;
    }

    /** Registers the app with WeChat; here only the application context is kept. */
    public void startConnectWx(Context context) {
        mContext = context.getApplicationContext();
    }

    /** Sends the signed pay request of this order to WeChat, which is not installed. */
    public void onGet(MemberOrderBean order) {
        mOrder = order;
    }
}
