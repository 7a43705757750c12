/*
 * Holds the wallet state behind the wallet home screen and turns it into display strings and
 * navigation. getWallet fetches the red list total and then the wallet. It keeps the balance,
 * frozen amount and card fields in memory, writes the pay-password flag, wallet id and card state
 * to preferences, and notifies observers so the screen redraws. The navigation methods call
 * stopWalletControl on the activity after launching a screen. The unbind tip reads the bank name
 * and card number from DynamicAccountPreferenceHelper rather than from the fields.
 */
package com.velvarex.android.agentrob.ui.activity.wallet2;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.wallet.WalletBean;
import com.velvarex.android.agentrob.bean.wallet2.RedBean;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.http.WalletHttpTask;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.preference.DynamicAccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.wallet.BankCardManageActivity;
import com.velvarex.android.agentrob.ui.activity.wallet.BindBankCardStepOneActivity;
import com.velvarex.android.agentrob.ui.activity.wallet.WalletPasswordActivity;
import com.velvarex.android.agentrob.ui.widget.dialog.CommonPromptDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.utils.StringUtils;

import java.math.BigDecimal;
import java.util.Observable;

public class MyWalletController extends Observable {
    /**
     * These fields hold values from the last successful getWallet. They start at zero or empty, so
     * the screen shows "0.00" and no card before the first load.
     */
    private double banlance = 0;
    private double coming = 0;
    private String cardNo = "";
    private String bankCode = "";
    private String bankName = "";
    /**
     * 1 means a card is bound and -1 means none; any other value leaves the card fields as they
     * were.
     */
    private int isBank;
    private int isPayPass;
    private int bankType;
    /**
     * Red list total from the first request, which is added to coming.
     */
    private Double shareMoney = 0.0;
    private MyWalletActivity2 activity;
    private LoadingDialog mLoadingDialog;
    private CommonPromptDialog promptDialog;
    public AccountPreferenceHelper mPreferenceHelper;
    public DynamicAccountPreferenceHelper mDynamicAccountPreferenceHelper;

    public MyWalletController(MyWalletActivity2 activity){
        this.activity = activity;
        mPreferenceHelper = AccountPreferenceHelper.newInstance();
        // Opened once, with the user name read at construction time.
        mDynamicAccountPreferenceHelper = DynamicAccountPreferenceHelper.newInstance(mPreferenceHelper.getUserName(""));
    }

    /**
     * Two chained requests: the red list total first, then the wallet. The frozen amount is their
     * sum. If the first response is null, shareMoney keeps its last value.
     */
    public void getWallet(){
        // The dialog is created once and reused across reloads. It closes only in the wallet
        // callback.
        if(mLoadingDialog == null){
            mLoadingDialog = new LoadingDialog(activity, true);
        }
        if(mLoadingDialog != null && !mLoadingDialog.isShowing()){
            mLoadingDialog.show();
        }

        CrmHttpTask task = new CrmHttpTask();
        task.getRedList(0, new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                RedBean bean = (RedBean) t;
                if (bean != null && bean.result == 0) {
                    shareMoney = bean.totalCost;
                }
                // On a null response or non-zero result shareMoney keeps its last value
                // (0.0 initially), which is then added to coming.

                    WalletHttpTask task = new WalletHttpTask();
                    // Started only after the red list answers, so shareMoney is up to date when
                    // coming is computed.
                    task.getWallet(new HttpRequestBase.TaskCallBack() {
                        @Override
                        public <T> void callback(T t) {
                            if(mLoadingDialog.isShowing()){
                                mLoadingDialog.dismiss();
                            }
                            WalletBean bean = (WalletBean) t;
                            if (bean != null) {
                                if(bean.result == 0) {
                                    banlance = bean.banlance;
                                    // Adding the decimal forms avoids binary rounding in the sum:
                                    // 0.1 plus 0.2 gives 0.3 instead of 0.30000000000000004.
                                    BigDecimal bigDecimal = new BigDecimal(Double.toString(bean.coming));
                                    BigDecimal bdShare = new BigDecimal(Double.toString(shareMoney));
                                    coming = bigDecimal.add(bdShare).doubleValue();
                                    isPayPass = bean.isPayPass;
                                    mPreferenceHelper.putIsPayPass(bean.isPayPass);
                                    mPreferenceHelper.putWalletId(bean.walletId);

                                    bankInfo(bean);
                                    // Observable skips notifyObservers unless setChanged was
                                    // called first. Observers are told only on result 0.
                                    setChanged();
                                    notifyObservers();
                                }
                            }
                        }
                    });
            }
        });
    }

    /**
     * -1 clears every card field and stores isBank as false. 1 copies the card fields into memory
     * and into the dynamic preferences that getBankTip reads later.
     */
    private void bankInfo(WalletBean bean){
        isBank = bean.isBank;
        if(isBank == -1){
            cardNo = "";
            bankCode = "";
            bankName = "";
            bankType = 0;
            mPreferenceHelper.putIsBank(false);
        }else if(isBank == 1){
            cardNo = bean.cardNo;
            bankCode = bean.bankCode;
            bankName = bean.bankName;
            bankType = bean.type;
            mPreferenceHelper.putIsBank(true);

            mDynamicAccountPreferenceHelper.putCardNo(bean.cardNo);
            mDynamicAccountPreferenceHelper.putBankName(bean.bankName);
            mDynamicAccountPreferenceHelper.putCardType(bean.type);
        }
    }


    public boolean isBank(){
        return isBank == 1 ? true : false;
    }

    public String getBanlance(){
        // Zero becomes "0.00"; any other value uses Double's default text, so 12.5 shows as
        // "12.5", not "12.50".
        return banlance == 0 ? "0.00" : "" + banlance;
    }

    public String getComing(){
        return coming == 0 ? "0.00" : "" + String.valueOf(coming);
    }

    public String getBankType(){
        // Types 2 and 3 map to string resources. Anything else, including the 0 set when no card
        // is bound, gives an empty string.
        return bankType == 2 ? activity.getResources().getString(R.string.bank_type_deposit) :
                bankType == 3 ? activity.getResources().getString(R.string.bank_type_blue) : "";
    }

    public String getBankName(){
        return StringUtils.isVoid(bankName) ? "" : bankName;
    }

    public String getCardNo(){
        return StringUtils.isVoid(cardNo) ? "" : cardNo;
    }

    public int getBankIcon(){
        // Compares bankCode against bank code strings from resources in a fixed order. No match,
        // which includes the empty code, falls back to bank_icon_yinlian.
        return bankCode.equals(getString(R.string.bank_jianshe)) ? R.drawable.bank_icon_jianshe :
                bankCode.equals(getString(R.string.bank_zhongguo)) ? R.drawable.bank_icon_zhongguo :
                        bankCode.equals(getString(R.string.bank_gongshang)) ? R.drawable.bank_icon_gongshang :
                                bankCode.equals(getString(R.string.bank_zhaoshang)) ? R.drawable.bank_icon_zhaoshang :
                                        bankCode.equals(getString(R.string.bank_jiaotong)) ? R.drawable.bank_icon_jiaotong :
                                                bankCode.equals(getString(R.string.bank_youzheng)) ? R.drawable.bank_icon_youzheng :
                                                        bankCode.equals(getString(R.string.bank_minsheng)) ? R.drawable.bank_icon_minsheng :
                                                                bankCode.equals(getString(R.string.bank_guangda)) ? R.drawable.bank_icon_guangda :
                                                                        bankCode.equals(getString(R.string.bank_nongye)) ? R.drawable.bank_icon_nongye :
                                                                                bankCode.equals(getString(R.string.bank_pinganbank)) ? R.drawable.bank_icon_pingan :
                                                                                        R.drawable.bank_icon_yinlian; }
    public int getBankBackground(){
        // Uses the same matching order as getBankIcon, so the icon and the background always
        // resolve to the same bank; both chains must change together.
        return bankCode.equals(getString(R.string.bank_jianshe)) ? R.drawable.shape_bank_ccb :
                bankCode.equals(getString(R.string.bank_zhongguo)) ? R.drawable.shape_bank_china :
                        bankCode.equals(getString(R.string.bank_gongshang)) ? R.drawable.shape_bank_gongshang :
                                bankCode.equals(getString(R.string.bank_zhaoshang)) ? R.drawable.shape_bank_zhaoshang :
                                        bankCode.equals(getString(R.string.bank_jiaotong)) ? R.drawable.shape_bank_jiaotong :
                                                bankCode.equals(getString(R.string.bank_youzheng)) ? R.drawable.shape_bank_youzheng :
                                                        bankCode.equals(getString(R.string.bank_minsheng)) ? R.drawable.shape_bank_minsheng :
                                                           bankCode.equals(getString(R.string.bank_guangda)) ? R.drawable.shape_bank_guangda :
                                                                   bankCode.equals(getString(R.string.bank_nongye)) ? R.drawable.shape_bank_nongye :
                                                                   bankCode.equals(getString(R.string.bank_pinganbank)) ? R.drawable.shape_bank_pingan :
                                                                   R.drawable.shape_bank_yinlian;
    }

    private String getString(int id){
        return activity.getResources().getString(id);
    }

    private String replaceStar(String number) {
        StringBuffer sb = new StringBuffer();
        // Builds a mask of number.length() - 3 pieces, using star_blank at positions 3, 7 and 11
        // and star everywhere else. A 16-character number gives 13 pieces.
        int len = number.length() - 3;
        for (int index = 0; index < len; index++) {
            if (index == 3 || index == 7 || index == 11) {
                sb.append(activity.getResources().getString(R.string.star_blank));
            } else {
                sb.append(activity.getResources().getString(R.string.star));
            }
        }
        return sb.toString();
    }

    public void tixianActivity(){
        // Passes the in-memory balance, so the withdraw screen starts with the value from the last
        // successful load.
        GetCashActivity2.startGetCashActivity2(activity, banlance);
        activity.stopWalletControl();
    }

    public void freezeActivity(){
        FreezeAmountActivity2.startFreezeAmountActivity2(activity, coming);
        activity.stopWalletControl();
    }

    public void addBankActivity(){
        mDynamicAccountPreferenceHelper.removeFindPayPassInUnbind();
        BindBankCardStepOneActivity.startBindBankCardStepOneActivity(activity);
        activity.stopWalletControl();
    }

    public void settingActivity(){
        // The default of -5 means only an explicit 1, written by getWallet, opens card management;
        // otherwise the tap does nothing.
        int isPayPass = mPreferenceHelper.getIsPayPass(-5);
        if(isPayPass == 1){
            BankCardManageActivity.startBankCardManageActivity(activity);
            activity.stopWalletControl();
        }
    }

    public void showUnbandBankDialog(){
        String hintText = getBankTip();
        // Confirming opens the wallet password screen in "unbind" mode; cancelling only closes the
        // dialog.
        promptDialog = new CommonPromptDialog(activity,getString(R.string.notice_toset_head), hintText, new CommonPromptDialog.OnDialogButtonClickListener() {
            @Override
            public void dialogBtnClick(boolean isOk, boolean isCancel) {
                if (isOk) {
                    WalletPasswordActivity.startWalletPasswordActivity(activity, "unbind");
                    activity.stopWalletControl();
                }
            }
        });
        promptDialog.setOkTvText(getString(R.string.wallet_unbind));
        if(!promptDialog.isShowing()) {
            promptDialog.show();
        }
    }

    private String getBankTip(){
        // Fills the unbind prompt with the stored bank name and the last three characters of the
        // stored card number, so a number ending 4321 gives 321. It expects a stored card number
        // of at least three characters.
        String hintText = activity.getResources().getString(R.string.bank_card_manage_unbind, mDynamicAccountPreferenceHelper.getBankName(""),
                mDynamicAccountPreferenceHelper.getCardNo("").subSequence(mDynamicAccountPreferenceHelper.getCardNo("").length() - 3, mDynamicAccountPreferenceHelper.getCardNo("").length()));
        return hintText;
    }

}
