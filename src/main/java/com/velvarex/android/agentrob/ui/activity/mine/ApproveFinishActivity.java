/*
 * Tells the user that approval has finished and helps them follow a public account. The hint text
 * is formatted with the type passed to startApproveFinishActivity. The button copies the account
 * name to the clipboard, then asks whether to open another app by its component name. Nothing is
 * returned to the caller.
 */
package com.velvarex.android.agentrob.ui.activity.mine;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.CommonPromptDialog;

public class ApproveFinishActivity extends BaseActivity{
    private TitleView mTitleView;
    private TextView mHintTv;
    private Button mAttentionBtn;
    /**
     * Copied to the clipboard, trimmed, when the button is pressed.
     */
    private String publicNum = "demo_public_account";
    /**
     * Replaced in onCreate by the intent extra, which is null if the caller left it out.
     */
    private String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approve_finish);
        type = getIntent().getStringExtra("type");
        initView();
    }

    public static void startApproveFinishActivity(Activity activity, String type) {
        Intent intent = new Intent(activity, ApproveFinishActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    private void initView() {
        mTitleView = (TitleView) findViewById(R.id.tv_approve_finish_title);
        mTitleView.setLeftToBack(this);
        mHintTv = (TextView)findViewById(R.id.tv_approve_finish_hint);
        mAttentionBtn = (Button)findViewById(R.id.btn_approve_finish);
        // type fills the format argument of the finish string.
        mHintTv.setText(getString(R.string.approve_finish_titile,type));


        mAttentionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //复制公众号到系统剪贴板
                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // The older android.text ClipboardManager is used here; setText puts plain text on
                // the clipboard.
                cmb.setText(publicNum.trim());
                // The dialog is shown only after the copy, so the text is already on the clipboard
                // when the other app starts. Its empty title is then hidden by setTitleGone.
                CommonPromptDialog promptDialog = new CommonPromptDialog(ApproveFinishActivity.this, "", getString(R.string.approve_finish_taost),
                        new CommonPromptDialog.OnDialogButtonClickListener() {
                            @Override
                            public void dialogBtnClick(boolean ok, boolean cancel) {
                                // Only the ok button acts; cancel does nothing here.
                                if (ok) {
                                    Intent intent = new Intent();
                                    // An explicit component plus ACTION_VIEW starts that app's
                                    // launcher screen. If the app is not installed, startActivity
                                    // throws ActivityNotFoundException.
                                    intent.setComponent(new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI"));
                                    intent.setAction(Intent.ACTION_VIEW);
                                    startActivity(intent);
                                }
                            }
                        });
                promptDialog.setTitleGone();
                promptDialog.show();
            }
        });
    }
}
