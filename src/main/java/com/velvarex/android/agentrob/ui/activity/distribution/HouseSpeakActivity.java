/*
 * Composes and publishes a text post with up to 9 photos, either about a known project (fid/fname
 * extras) or as a general post where the user first picks a project through AddHouseActivity. The
 * draft text is stored per account jid in AccountPreferenceHelper. It is restored on open, saved
 * on failure or back, and cleared on success. Photo paths live in mList, which is shared with
 * HouseSpeakAdapter and with a Handler that removes entries. A grid tap opens a bottom dialog: the
 * camera path goes through PreviewPhotoActivity before the path is appended, and the album path
 * replaces the whole list. publishTalk sends the text, photos, fid and fname through CrmHttpTask.
 * On OK the screen returns RESULT_OK and finishes.
 */
package com.velvarex.android.agentrob.ui.activity.distribution;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.activity.customer.AddHouseActivity;
import com.velvarex.android.agentrob.ui.activity.uploadhouse.PhotoFolderListActivity;
import com.velvarex.android.agentrob.ui.activity.uploadhouse.PreviewPhotoActivity;
import com.velvarex.android.agentrob.ui.adapter.home.HouseSpeakAdapter;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.BottomDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.CommonPromptDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.utils.ToastUtil;
import com.velvarex.lib.ui.widget.GridViewInListView;
import com.velvarex.lib.utils.KeyboardUtils;
import com.velvarex.lib.utils.SDCardUtils;

import java.util.ArrayList;

public class HouseSpeakActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    //返回结果 -->码
    private final int REQUEST_PHOTO_TOKEN = 19;
    /**
     * Each request code routes one flow in onActivityResult: camera capture, preview confirmation,
     * album pick, and project pick.
     */
    private final int REQUEST_PHOTO_COMMIT = 20;
    private final int REQUEST_ALBUM_PHOTO = 111;
    private final int REQUEST_CODE_SELECT_BUILD = 109;

    //控件或者声明
    private TitleView mTitleView;
    /**
     * The adapter holds this same list, so every change to it is followed by notifyDataSetChanged.
     */
    private ArrayList<String> mList = new ArrayList<>();
    private HouseSpeakAdapter mAdapter;
    private GridViewInListView mGridView;
    private BottomDialog mAlertDialog;
    private LoadingDialog mLoadingDialog;
    private EditText mEditText;
    private TextView mCountTV;
    /**
     * This is the camera output path. It is kept in the saved state because the activity can be
     * recreated while the camera is open, and the REQUEST_PHOTO_TOKEN result needs the path.
     */
    private String mTokenFilePath;
    /**
     * This handler is given to the adapter. A message with what == 1 removes the photo at index
     * arg1, and the bounds check ignores stale indexes: with 3 photos, arg1 = 3 does nothing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null && msg.what == 1 && msg.arg1 < mList.size()) {
                mList.remove(msg.arg1);
                mAdapter.notifyDataSetChanged();
            }
        }
    };
    private AccountPreferenceHelper accountHelper;

    /**
     * 已经知道盘id，跳转逻辑
     *
     * @param activity
     * @param fid
     * @param fname
     */
    public static void startHouseSpeakActivityForResult(Activity activity, int fid, String fname, int requestCode) {
        // fname sets the title and also decides whether the project picker is shown. fid is sent
        // as a string when publishing.
        Intent intent = new Intent(activity, HouseSpeakActivity.class);
        intent.putExtra("fid", fid);
        intent.putExtra("fname", fname);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 不知道盘id，跳转逻辑
     *
     * @param activity
     */
    public static void startHouseSpeakActivityForResult(Activity activity, int requestCode) {
        // With no extras, initView switches to the general-post title and hint and shows the
        // project picker. fid reads as 0 until a project is chosen.
        Intent intent = new Intent(activity, HouseSpeakActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_speak);
        accountHelper = AccountPreferenceHelper.newInstance();
        if (savedInstanceState != null) {
            mTokenFilePath = savedInstanceState.getString("token_file_path");
        }
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("token_file_path", mTokenFilePath);
    }

    private void initView() {
        mTitleView = (TitleView) findViewById(R.id.tv_house_speak_title);
        mTitleView.mTitleCenterTV.setText(getIntent().getStringExtra("fname"));
        mTitleView.mLeftTitleTv.setVisibility(View.VISIBLE);
        mTitleView.mRightButtonTV.setVisibility(View.VISIBLE);
        mTitleView.mLeftTitleTv.setOnClickListener(this);
        mTitleView.mRightButtonTV.setOnClickListener(this);
        //编辑字数
        mCountTV = (TextView) findViewById(R.id.tv_house_speak_count);
        //说说内容
        mEditText = (EditText) findViewById(R.id.et_house_speak);
        mEditText.addTextChangedListener(mCount);
        // Restores the draft saved for the current account. setSelection places the cursor after
        // the restored text.
        String text = accountHelper.getLastSpeak(accountHelper.getJid(0), "");
        mEditText.setText(text);
        mEditText.setSelection(text.length());
        //gridView
        mGridView = (GridViewInListView) findViewById(R.id.gv_house_speak);
        mAdapter = new HouseSpeakAdapter(this, mList, mHandler);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);
        //lading Dialog
        mLoadingDialog = new LoadingDialog(this, false, R.string.house_speak_fabuzhong);
        //alertDialog
        View alertDialog = getLayoutInflater().inflate(R.layout.alert_dialog_photo, null);
        mAlertDialog = new BottomDialog(this, alertDialog, true);
        alertDialog.findViewById(R.id.btn_dialog_token).setOnClickListener(this);
        alertDialog.findViewById(R.id.btn_dialog_choose).setOnClickListener(this);
        alertDialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(this);
        //配置最大图片数量
        PhotoFolderListActivity.sMaxPicNum = 9;
        // A null fname here means neither a project name nor an id was passed, so the screen
        // becomes the general-post variant with its own picker row.
        if (getIntent().getStringExtra("fname") == null) {
            mTitleView.mTitleCenterTV.setText(R.string.publish_bbs_title);
            mEditText.setHint(R.string.publish_bbs_edit_prompt);
            findViewById(R.id.rl_add_custom_project).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_add_custom_project).setOnClickListener(this);
        }
    }

    private void publishTalk() {
        CrmHttpTask task = new CrmHttpTask();
        task.speakHouseOrReply(new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                // The loading dialog shown in onClick is dismissed first, whatever the outcome. A
                // null result stops after this step, with no message.
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                if (t != null) {
                    HttpRequestBase.Result re = (HttpRequestBase.Result) t;
                    if (re == HttpRequestBase.Result.OK) {
                        // On success the text, the stored draft and the photo list are all cleared
                        // before finishing. This means the next visit starts empty.
                        mEditText.setText("");
                        accountHelper.putLastSpeak(accountHelper.getJid(0), "");
                        mList.clear();
                        mAdapter.notifyDataSetChanged();
                        //一切成功
                        setResult(RESULT_OK, getIntent());
                        ToastUtil.showShorMsg(HouseSpeakActivity.this, getString(R.string.house_speak_success));
                        finish();
                    } else {//发送失败
                        // On failure the trimmed text is stored as the draft so it reappears next
                        // time. The photos are not stored.
                        accountHelper.putLastSpeak(accountHelper.getJid(0), mEditText.getText().toString().trim());
                        CommonPromptDialog promptDialog = new CommonPromptDialog(HouseSpeakActivity.this, getString(R.string.notice_toset_head),
                                getString(R.string.house_speak_failed), null);
                        promptDialog.displayOkBtn();
                        promptDialog.show();
                    }
                }
            }
        }, mList, mEditText.getText().toString().trim(), String.valueOf(getIntent().getIntExtra("fid", 0)), getIntent().getStringExtra("fname"), null);
    }

    //字数监听
    private TextWatcher mCount = new TextWatcher() {
        int charsLeft = 0;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Holds 200 minus the current length: 37 typed characters give 163.
            charsLeft = editable.toString().length();
            charsLeft = 200 - charsLeft;
            // text_count_left is a format string whose result is rendered as HTML.
            mCountTV.setText(Html.fromHtml(String.format(getResources().getString(R.string.text_count_left), charsLeft)));
        }
    };

    @Override
    public void onBackPressed() {
        //说说弹窗提示（是否保留说说内容）
        KeyboardUtils.hideSoftInput(this);
        // The screen closes at once only when there is no text and no photo. Otherwise a prompt
        // asks first.
        if (TextUtils.isEmpty(mEditText.getText()) && mList.size() <= 0) {
            super.onBackPressed();
        } else {
            CommonPromptDialog promptDialog = new CommonPromptDialog(this, getResources().getString(R.string.dialog_default_title),
                    getResources().getString(R.string.publish_bbs_finish_prompt), new CommonPromptDialog.OnDialogButtonClickListener() {
                @Override
                public void dialogBtnClick(boolean ok, boolean cancel) {
                    // The draft text is saved whichever button is pressed, but only ok actually
                    // leaves the screen.
                    accountHelper.putLastSpeak(accountHelper.getJid(0), mEditText.getText().toString().trim());
                    if (ok)
                        HouseSpeakActivity.super.onBackPressed();
                }
            });
            promptDialog.show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_title_left:
                this.onBackPressed();
                break;
            case R.id.tv_title_right_button:
                // Text that is empty after trimming blocks publishing, even if photos are
                // attached.
                if (mEditText.getText().toString().trim().equals("")) {
                    ToastUtil.showShorMsg(HouseSpeakActivity.this, "内容不能为空~~");
                } else {
                    // Shown before the request starts and dismissed in the publishTalk callback.
                    mLoadingDialog.show();
                    publishTalk();
                }
                break;
            case R.id.btn_dialog_token:
                // The camera is refused once 9 photos are attached, but the dialog is still
                // dismissed.
                if (mList.size() >= 9) {
                    ToastUtil.showShorMsg(HouseSpeakActivity.this, getString(R.string.publish_select_photo_max_2, 9));
                } else {
                    mTokenFilePath = SDCardUtils.takePhotoInternal(this, REQUEST_PHOTO_TOKEN);
                }
                mAlertDialog.dismiss();
                break;
            case R.id.btn_dialog_choose:
                mAlertDialog.dismiss();
                // The current list is passed so the album screen starts from the existing
                // selection. Its result replaces mList.
                PhotoFolderListActivity.startPhotoFolderListActivity(this, REQUEST_ALBUM_PHOTO, mList);
                break;
            case R.id.btn_dialog_cancel:
                mAlertDialog.dismiss();
                break;
            case R.id.rl_add_custom_project://添加盘
                AddHouseActivity.startAddHouseActivity(this, REQUEST_CODE_SELECT_BUILD);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // With no photos, any tap opens the dialog. Below 9 photos, a position past the last photo
        // opens the dialog and any other position previews: with 3 photos, position 3 opens the
        // dialog and position 1 previews photo 1. At 9 photos, every tap previews.
        if (mList.size() == 0) {//初始状态
            mAlertDialog.show();
        } else if (mList.size() < 9) {
            if (position < mList.size()) {
                //预览
                LookManyPhotosActivity.startLookManyPhotosActivity(this, mList, position, 5);
            } else {
                mAlertDialog.show();
            }
        } else {
            //预览
            LookManyPhotosActivity.startLookManyPhotosActivity(this, mList, position, 5);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored, including the call to super.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PHOTO_TOKEN:
                    // The single captured path is wrapped in a list for the preview screen. It is
                    // also added to the gallery.
                    ArrayList<String> filePath = new ArrayList<>();
                    filePath.add(mTokenFilePath);
                    PreviewPhotoActivity.startPreviewPhotoActivity(this, filePath, true, REQUEST_PHOTO_COMMIT);
                    SDCardUtils.galleryAddPic(this, mTokenFilePath);
                    break;
                case REQUEST_PHOTO_COMMIT:
                    if (data != null) {
                        // A confirmed preview appends to the existing photos, unlike the album
                        // result, which replaces them.
                        mList.addAll(data.getStringArrayListExtra("list_data"));
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                case REQUEST_ALBUM_PHOTO:
                    if (data != null) {
                        mList.clear();
                        mList.addAll(data.getStringArrayListExtra("list_data"));
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                case REQUEST_CODE_SELECT_BUILD:
                    ((TextView) findViewById(R.id.et_add_custom_project)).setText(data.getStringExtra("name"));
                    // The chosen project's bid and name are written into this activity's own
                    // intent, so publishTalk and setResult read them as fid and fname.
                    getIntent().putExtra("fid", data.getIntExtra("bid", 0));
                    getIntent().putExtra("fname", data.getStringExtra("name"));
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
