/*
 * Fetches the wallet once for an activity while showing a loading dialog, and keeps the balance
 * and frozen amount for the caller to read. Set the listener before calling getWallet, because it
 * runs only for a non-null response with result 0. The dialog closes on every callback.
 */
package com.velvarex.android.agentrob.ui.activity.wallet2;

import android.app.Activity;

import com.velvarex.android.agentrob.bean.wallet.WalletBean;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.http.WalletHttpTask;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;

public class WalletRequest {
    private Activity activity;
    private LoadingDialog mLoadingDialog;
    private double banlance = 0;
    private double coming = 0;
    private OnSuccessListener onSuccessListener  = null;

    public WalletRequest(Activity activity){
        this.activity = activity;
    }


    public void getWallet(){
        if(mLoadingDialog == null){
            mLoadingDialog = new LoadingDialog(activity, true);
        }
        if(mLoadingDialog != null && !mLoadingDialog.isShowing()){
            mLoadingDialog.show();
        }

        WalletHttpTask task = new WalletHttpTask();
        task.getWallet(new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                if(mLoadingDialog.isShowing()){
                    mLoadingDialog.dismiss();
                }
                WalletBean bean = (WalletBean) t;
                // Any other response skips the listener, and the getters keep 0 or their previous
                // values.
                if (bean != null && bean.result == 0) {
                    banlance = bean.banlance;
                    coming = bean.coming;

                   if(onSuccessListener != null){
                       onSuccessListener.onSuccess();
                   }
                }
            }
        });
    }



    public void setOnSuccessListener(OnSuccessListener onSuccessListener) {
        this.onSuccessListener = onSuccessListener;
    }

    public double getBanlance(){
        return banlance;
    }

    public double getComing(){
        return coming;
    }


    /**
     * Takes no arguments; read the loaded values through getBanlance and getComing inside it.
     */
    public static interface OnSuccessListener{
        public void onSuccess();
    }
}
