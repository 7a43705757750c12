// Stand-in for the app's Alipay payment helper (net.sourceforge.simcpux), which is not served; not
// the real library. Alipay cannot be reached here, so a payment never goes through: startAliPay
// keeps the order info and answers, like the helper on a failed payment, with the pay result -1
// (failed) posted on the EventBus tag "wx_pay_result" from the main thread. Nothing in the app can
// make it answer paid.
package net.sourceforge.simcpux;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.simple.eventbus.EventBus;

public class AlipayHelper {

    /** Pay result for a failed payment, as the pay screens read it (0 paid, -2 cancelled). */
    private static final int PAY_FAILED = -1;

    private static AlipayHelper mInstance;

    private String mOrderInfo;

    public static synchronized AlipayHelper getInstance() {
        if (mInstance == null) {
            mInstance = new AlipayHelper();
        }
        return mInstance;
    }

    public AlipayHelper buildOrderInfo(String orderInfo) {
        mOrderInfo = orderInfo;
        return this;
    }

    public void startAliPay(Activity activity) {
        // The answer comes later, as the payment's would, not inside this call.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(Integer.valueOf(PAY_FAILED), "wx_pay_result");
            }
        });
    }
}
