/*
 * Shows a points ranking list of gold advisers for the btid passed in the intent, together with
 * the user's own score. requestData fetches the list and rebuilds the KickAdapter with the user's
 * score, rank and btid. It then registers a callback through which the adapter can ask for a
 * reload, which runs requestData again.
 */
package com.velvarex.android.agentrob.ui.activity.more;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.more.GoldAgentBean;
import com.velvarex.android.agentrob.bean.more.GoldAgentListBean;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.adapter.more.KickAdapter;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分踢楼页面
 */
public class KickActivity extends BaseActivity implements View.OnClickListener {

	private TitleView mTitleView;
	private TextView mScoreTv;
	private ListView mListView;
	private KickAdapter mAdapter;
	private int myRank;
	private double myJf;
	private LoadingDialog mLoadingDialog;
	/**
	 * Read from the "btid" extra in onCreate, with 0 when the extra is absent. It is passed to
	 * both the request and the adapter.
	 */
	public int btid;

	private List<GoldAgentBean> agentList = new ArrayList<GoldAgentBean>();

	public static void startKickActivity(Context activity, int btid) {

		Intent intent = new Intent(activity, KickActivity.class);
		intent.putExtra("btid", btid);
		activity.startActivity(intent);
	}

	public static void startKickActivity(Activity activity, int btid, int requestCode) {

		Intent intent = new Intent(activity, KickActivity.class);
		intent.putExtra("btid", btid);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kick);
		btid = getIntent().getIntExtra("btid", 0);
		initView();
	}

	private void initView() {

		mTitleView = (TitleView) findViewById(R.id.tv_kick_title);
		mTitleView.setLeftToBack(this);
		mTitleView.mRightButtonIV.setOnClickListener(this);

		mScoreTv = (TextView) findViewById(R.id.tv_kick_score);
		mListView = (ListView) findViewById(R.id.lv_kick);

		// The score line shows 0.0 until the first response arrives.
		mScoreTv.setText(Html.fromHtml(String.format(getResources().getString(R.string.kick_my_score), 0.0d)));

		requestData();
	}

	public void requestData() {

		mLoadingDialog = new LoadingDialog(this, true);
		mLoadingDialog.show();
		new CrmHttpTask().goldAdviserBuild(btid, new HttpRequestBase.TaskCallBack() {
			@Override
			public <T> void callback(T t) {
				if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				// A null response leaves the previous list and adapter in place.
				if (t != null) {

					GoldAgentListBean bean = (GoldAgentListBean) t;
					if (bean.result == 0) {
						agentList.clear();
						agentList.addAll(bean.buildintegral);
						mScoreTv.setText(Html.fromHtml(String.format(getResources().getString(R.string.kick_my_score), bean.myJf)));
						myRank = bean.myRank;
						myJf = bean.myJf;
					}

					// The adapter is rebuilt on every non-null response. When result is not 0, the
					// rebuilt adapter reuses the previous agent list, score and rank.
					mAdapter = new KickAdapter(KickActivity.this, agentList, 0, myJf, myRank, btid);
					mListView.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();

					// Must come after the assignment above, because the callback is set on the
					// newly created adapter.
					reLocateDate();
				}
			}
		});
	}

	/**
	 * 重新定位 回调接口
	 */
	private void reLocateDate() {

		// Each reload replaces the adapter, so the callback is registered again every time.
		mAdapter.setRelocateCallback(new KickAdapter.RelocateCallback() {
			@Override
			public void doRefresh() {
				requestData();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			// Only the title's right icon is handled here. It opens the gold VIP screen.
			case R.id.iv_title_right_button:
				GoldVipActivity.startGoldVipActivity(this);
		}
	}
}
