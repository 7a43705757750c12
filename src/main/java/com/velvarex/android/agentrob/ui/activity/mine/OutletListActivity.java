/*
 * Shows one outlet's five counts (agents, reports, viewings, group buys, subscriptions) in five
 * tappable rows and opens an agent list from each row. onCreate binds the views, including the
 * loading dialog, and then fetches the store summary once through CrmHttpTask. The callback copies
 * the counts into the rows only when the response's result is 0. Each row's click starts
 * AgentListActivity with a type code and a title made from the stored outlet name.
 */
package com.velvarex.android.agentrob.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.mine.StoreBean;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.widget.MyItem;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;

/**
 * 网点专员列表
 */
public class OutletListActivity extends BaseActivity implements View.OnClickListener {
	private MyItem mAgent, mAdd, mLook, mGroup, mBuy;

	private StoreBean mStoreBean;
	private LoadingDialog mLoadingDialog;

	public static void startOutletListActivity(Activity act) {
		Intent intent = new Intent(act, OutletListActivity.class);
		act.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_outlet_list);
		// initView must run before reqHttpData, because it creates mLoadingDialog, which the
		// request shows straight away.
		initView();
		reqHttpData();
	}

	private void reqHttpData() {

		mLoadingDialog.show();
		new CrmHttpTask().storeData(new HttpRequestBase.TaskCallBack() {

			@Override
			public <T> void callback(T obj) {
				// The dialog is dismissed on every response, including a null one, so it never
				// stays up after a reply arrives.
				if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				if (obj != null) {
					mStoreBean = (StoreBean) obj;
					// Any result other than 0, or a null response, leaves the rows showing their
					// layout defaults.
					if (mStoreBean.result == 0) {
						setData(mStoreBean);
					}
				}

			}
		});
	}

	private void setData(StoreBean bean) {
		// Appending "" turns each count into text for setRightText.
		mAgent.setRightText(bean.agentNumber + "");
		mAdd.setRightText(bean.baobeiNumber + "");
		mLook.setRightText(bean.daikanNumber + "");
		mGroup.setRightText(bean.tuangouNumber + "");
		mBuy.setRightText(bean.rengouNumber + "");
	}

	private void initView() {
		mLoadingDialog = new LoadingDialog(this, false);
		TitleView mTitle = (TitleView) findViewById(R.id.tiv_outlte_list);
		// The title is the outlet name read from account preferences; every row click reuses the
		// same name as the prefix of the next screen's title.
		mTitle.setTitle(AccountPreferenceHelper.newInstance().getOutlet(""));
		mTitle.setLeftToBack(this);

		mAgent = ((MyItem) findViewById(R.id.mi_outlet_agent));
		mAdd = ((MyItem) findViewById(R.id.mi_outlet_add));
		mLook = ((MyItem) findViewById(R.id.mi_outlet_look));
		mGroup = ((MyItem) findViewById(R.id.mi_outlet_group));
		mBuy = ((MyItem) findViewById(R.id.mi_outlet_buy));

		mAgent.setOnClickListener(this);
		mAdd.setOnClickListener(this);
		mLook.setOnClickListener(this);
		mGroup.setOnClickListener(this);
		mBuy.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The type codes passed on are: agent and report both 0, viewing 1, group buy 2,
		// subscription 3.
		case R.id.mi_outlet_agent:// 经纪人
			AgentListActivity.startAgentListActivity(this, 0, AccountPreferenceHelper.newInstance().getOutlet("")
					+ getResources().getString(R.string.outlet_agent));
			break;
		case R.id.mi_outlet_add:// 报备
			AgentListActivity.startAgentListActivity(this, 0, AccountPreferenceHelper.newInstance().getOutlet("")
					+ getResources().getString(R.string.outlet_agent));
			break;
		case R.id.mi_outlet_look:// 带看
			AgentListActivity.startAgentListActivity(this, 1, AccountPreferenceHelper.newInstance().getOutlet("")
					+ getResources().getString(R.string.outlet_agent));
			break;
		case R.id.mi_outlet_group:// 团购
			AgentListActivity.startAgentListActivity(this, 2, AccountPreferenceHelper.newInstance().getOutlet("")
					+ getResources().getString(R.string.outlet_agent));
			break;
		case R.id.mi_outlet_buy:// 认购
			AgentListActivity.startAgentListActivity(this, 3, AccountPreferenceHelper.newInstance().getOutlet("")
					+ getResources().getString(R.string.outlet_agent));
			break;

		default:
			break;
		}

	}
}
