/*
 * Shows a reply box for one DynamicItem passed in the Intent and hands the updated item back to
 * the caller. The send button posts the text through CrmHttpTask after a login check. On an OK
 * result it appends a CommentBean for the signed-in account, increments replyCount, puts the item
 * back into the launching Intent and finishes with RESULT_OK. Tapping the container around the box
 * finishes without a result. Typed text carries from one instance to the next through the static
 * sCacheInput, saved in onDestroy and restored in initView.
 */
package com.velvarex.android.agentrob.ui.activity.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.dynamic.CommentBean;
import com.velvarex.android.agentrob.bean.dynamic.DynamicItem;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.activity.common.LoginActivity;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.android.agentrob.utils.ToastUtil;
import com.velvarex.android.agentrob.utils.ToastUtils;
import com.velvarex.lib.utils.KeyboardUtils;

import java.util.Observable;

/** 
 * 动态回复详细
 */
public class DynamicReplyActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout mReplyViewRl;
	private DynamicItem mReplyDynamicItem;
	private EditText mReplyContentEt;
	private Button mReplySendBtn;

	/**
	 * Blocks a second request while one is in flight; set before the request and cleared in the
	 * callback whatever the outcome.
	 */
	private boolean mIsreplySending;
	/**
	 * Static, so it outlives the activity: text left in the box when one instance is destroyed is
	 * prefilled in the next.
	 */
	private static String sCacheInput;

	/**
	 * The caller receives the updated item under the same "dynamicItem" key in onActivityResult
	 * for requestCode.
	 */
	public static void startDynamicReplyActivityForResult(Activity activity,
			DynamicItem dynamicItem, int position, int requestCode) {
		Intent intent = new Intent(activity, DynamicReplyActivity.class);
		intent.putExtra("dynamicItem", dynamicItem);
		intent.putExtra("position", position);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dynamic_reply_activity);
		mReplyDynamicItem = (DynamicItem) getIntent().getSerializableExtra(
				"dynamicItem");
		initView();
	}

	private void initView() {
		mReplyViewRl = (RelativeLayout) findViewById(R.id.rl_dynamic_fragment_comment);
		mReplyContentEt = (EditText) findViewById(R.id.et_dynamic_comment);
		mReplySendBtn = (Button) findViewById(R.id.btn_dynamic_comment_send);
		RelativeLayout root = (RelativeLayout) findViewById(R.id.rl_dynamic_reply_container);
		root.setOnClickListener(this);
		mReplySendBtn.setOnClickListener(this);

		mReplyContentEt.setText(sCacheInput);
		mReplyContentEt.setSelection(mReplyContentEt.length()); // 光标位置最后
	}

	@Override
	public void update(Observable observable, Object data) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_dynamic_comment_send:
			sendComment(); // 回复
			break;
		// Closing here sets no result, so the caller sees RESULT_CANCELED.
		case R.id.rl_dynamic_reply_container:
			finish();
			break;
		}
	}

	// 回复功能
	private void sendComment() {
		if (!LoginActivity.loginIfNotLogined(this, true)) {
			// Text that is only whitespace counts as empty and shows a toast instead of sending.
			if (StringUtils.isVoid(mReplyContentEt.getText().toString().trim())) {
				ToastUtil.showShorMsg(this, getResources().getString(
						R.string.dynamic_empty_not_commit));
			} else if (!mIsreplySending) {
				mIsreplySending = true;
				CrmHttpTask task = new CrmHttpTask();
				task.speakHouseOrReply(new HttpRequestBase.TaskCallBack() {
					@Override
					public <T> void callback(T t) {
						// The callback value is cast to Result, and the item changes only when it
						// equals Result.OK.
						HttpRequestBase.Result result = (HttpRequestBase.Result) t;
						if (result == HttpRequestBase.Result.OK) {
							// 处理添加评论
							CommentBean commentBean = new CommentBean(
									AccountPreferenceHelper.newInstance()
											.getJid(0), mReplyContentEt
											.getText().toString(), "",
									AccountPreferenceHelper.newInstance()
											.getTrueName(""));
							// The comment uses the stored jid (default 0) and true name (default
							// empty) with the typed text, read before the box is cleared, so the
							// caller gets back an item that already includes it.
							mReplyDynamicItem.remarkList.add(commentBean);
							mReplyDynamicItem.replyCount += 1;
							// Clearing the box also makes onDestroy cache an empty string, so a
							// successful send leaves no prefilled text for the next reply.
							mReplyContentEt.setText("");

							// 隐藏回复框
							Intent intent = getIntent();
							// Reusing the launching Intent returns its original extras, including
							// position, together with the updated item.
							intent.putExtra("dynamicItem", mReplyDynamicItem);
							setResult(RESULT_OK, intent);
							DynamicReplyActivity.this.finish();
						} else {
							ToastUtils.showDefaultShort(
									DynamicReplyActivity.this,
									R.string.dynamic_comment_failed);
						}
						// Reset after either branch, so a failed send can be retried.
						mIsreplySending = false;
					}
				}, null, mReplyContentEt.getText().toString(), null, null,
						String.valueOf(mReplyDynamicItem.id));
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Read before super.onDestroy, while the EditText still holds the typed text.
		sCacheInput = mReplyContentEt.getText().toString(); // 缓存输入的文字内容

		KeyboardUtils.hideSoftInput(this);

		super.onDestroy();
	}
}
