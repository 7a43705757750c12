/*
 * Asks the server whether a newer app version exists and, if it does, offers it in an UpdateDialog
 * whose confirm button starts a download service. startCheckUpdata sends a request tagged with a
 * sign chosen from the UMENG_CHANNEL meta-data. Its callback stores the result in mVersion before
 * showing the dialog, and onComfirm reads that stored url, so it depends on this order.
 * needNetDialog decides whether the loading dialog and the failure or no-update toasts appear.
 * onDestory dismisses both dialogs and drops the activity.
 */
package com.velvarex.android.agentrob.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.UpdataResult;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.service.VersionUpdateService;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.UpdateDialog;

public class UpdataConTroll implements UpdateDialog.OnUpdataDialogListener {

    private LoadingDialog mNetDialog;
    private UpdateDialog mTipDialog;
    private Activity activity;
    private UpdataResult mVersion;
    /**
     * True by default; the two-argument constructor can turn off the loading dialog and every
     * toast from this class.
     */
    private boolean needNetDialog = true;

    /**
     * The RESULT_ values are matched against result.result and FOUCS_UPDATE against
     * result.isupdate; any other result code is ignored with no message.
     */
    private final int RESULT_OK = 0;
    private final int RESULT_ERROR1 = -998;
    private final int RESULT_ERROR2 = -999;
    private final int FOUCS_UPDATE = 1;

    private final String JIWU_WAP = "jiwuhui_wap";// H5渠道签名

    private final String JIWU_WEB = "jiwuhui";// 默认签名

    public UpdataConTroll(Activity activity) {
        this.activity = activity;
        initControll();
    }

    public UpdataConTroll(Activity activity, boolean needNetDialog) {
        this.activity = activity;
        this.needNetDialog = needNetDialog;
        initControll();
    }

    private void initControll() {
        mNetDialog = new LoadingDialog(activity, false);
        mTipDialog = new UpdateDialog(activity);
        // Registers this object so the dialog's buttons reach onComfirm and onCancle.
        mTipDialog.setOnUpdataDialog(this);
    }

    /**
     * 开始检测更新
     */
    public void startCheckUpdata() {
        if (needNetDialog) {
            LoadingDialog.showDialog(mNetDialog);
        }
        new CrmHttpTask().checkUpdate(getApkSign(), new HttpRequestBase.TaskCallBack() {

            @Override
            public <T> void callback(T results) {
                // Dismissed on every path, even when needNetDialog kept the dialog from showing.
                LoadingDialog.dismissDialog(mNetDialog);

                if (results == null) {
                    if (needNetDialog) {
                        ToastUtils.showDefaultMsg(R.string.update_failed);
                    }
                    return;
                }

                UpdataResult result = (UpdataResult) results;

                switch (result.result) {
                    case RESULT_OK: {

                        int currentVer = PackageUtils.getCurrentVersionCode();

                        // Example: installed code 12 against a server curVersion of 12 counts as
                        // up to date; only a strictly higher server code reaches the dialog.
                        if (currentVer >= result.curVersion) {
                            if (needNetDialog) {
                                ToastUtils.showDefaultMsg(R.string.no_new_version);
                            }
                            return;
                        }
                        mVersion = result;

                        mTipDialog.setUpdateContent(result.content);

                        // An isupdate of 1 makes the tip dialog not cancelable; any other value
                        // leaves it cancelable.
                        if (result.isupdate == FOUCS_UPDATE) {
                            mTipDialog.setCancleAble(false);
                        } else {
                            mTipDialog.setCancleAble(true);
                        }

                        LoadingDialog.showDialog(mTipDialog);
                        break;
                    }
                    case RESULT_ERROR2:
                    case RESULT_ERROR1: {
                        if (needNetDialog) {
                            ToastUtils.showDefaultMsg(R.string.update_failed);
                        }
                        break;
                    }
                }
            }
        });
    }

    @Override
    public void onComfirm() {
        // mVersion is set only in the RESULT_OK branch, before the dialog shows; an empty url
        // yields the failure toast instead of a download.
        if (!StringUtils.isVoid(mVersion.url)) {
            VersionUpdateService.startService(activity, mVersion.url);
        } else {
            if (needNetDialog) {
                ToastUtils.showDefaultMsg(R.string.update_failed);
            }
        }
        LoadingDialog.dismissDialog(mTipDialog);

    }

    @Override
    public void onCancle() {
        LoadingDialog.dismissDialog(mTipDialog);
    }

    public void onDestory() {
        LoadingDialog.dismissDialog(mTipDialog);
        LoadingDialog.dismissDialog(mNetDialog);
        activity = null;
    }

    public String getChannelCode(Context context) {
        String code = getMetaData(context, "UMENG_CHANNEL");
        if (code == null) {
            // Fallback used when the meta-data key is missing or the lookup fails.
            code = "C_000";
        }
        return code;
    }

    private String getMetaData(Context context, String name) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none, which makes get throw; the catch
            // turns that into null.
            Object val = ai.metaData.get(name);
            return ((val != null) ? val.toString() : null);
        } catch (Exception e) {
            return null;
        }
    }

    private String getApkSign() {

        String verName = getChannelCode(activity);
        // Only the channel "wap" selects the H5 sign; every other channel, including the "C_000"
        // fallback, gets the default sign.
        if ("wap".equals(verName)) {
            return JIWU_WAP;
        } else {
            return JIWU_WEB;
        }
    }
}
