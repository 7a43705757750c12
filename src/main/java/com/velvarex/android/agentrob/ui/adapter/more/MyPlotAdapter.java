/*
 * Binds AdviserBean rows showing bname, integral and a rank, where a rank of 0 shows the daiding
 * string, together with a kick button and a quit label. A kick click checks the account integral
 * stored in AccountPreferenceHelper and the row's rank before opening KickActivity with the row's
 * btid. A quit click requires login, then a confirmation, then a loading dialog while
 * removeGoldadviser runs. A result of 0 removes the row from the list, refreshes the list, shows a
 * toast and calls QuiteCallBak.click.
 */
package com.velvarex.android.agentrob.ui.adapter.more;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.BaseBean;
import com.velvarex.android.agentrob.bean.more.AdviserBean;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.common.LoginActivity;
import com.velvarex.android.agentrob.ui.activity.more.KickActivity;
import com.velvarex.android.agentrob.ui.widget.dialog.CommonPromptDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.utils.ToastUtil;
import com.velvarex.lib.ui.adapter.AbsListAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MyPlotAdapter extends AbsListAdapter<AdviserBean> {
	/**
	 * May be null; the quit callback is invoked only after a null check.
	 */
	protected QuiteCallBak mQuiteCallBack;
	/**
	 * Shared between the quit request and its callback: it is shown before the request and
	 * dismissed when a result arrives.
	 */
	private LoadingDialog mLoadingDialog;

	public MyPlotAdapter(Context context, List<AdviserBean> list) {
		super(context, list);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_my_plot, null);
			mHolder = new ViewHolder();
			mHolder.nameTv = (TextView) convertView.findViewById(R.id.tv_item_myplot_name);
			mHolder.scoreTv = (TextView) convertView.findViewById(R.id.tv_item_myplot_score);
			mHolder.topTv = (TextView) convertView.findViewById(R.id.tv_item_myplot_top);
			mHolder.quitTv = (TextView) convertView.findViewById(R.id.tv_item_myplot_quit);
			mHolder.kickBtn = (Button) convertView.findViewById(R.id.btn_item_myplot_kick);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		final AdviserBean bean = list.get(position);
		mHolder.nameTv.setText(bean.bname);
		mHolder.scoreTv.setText(bean.integral + "");
		if (bean.singleRank == 0) {// 该处若无数据
			mHolder.topTv.setText(context.getString(R.string.daiding));
		} else {
			mHolder.topTv.setText(bean.singleRank + "");
		}

		// A rank of 0, which shows as daiding, is also 4 or less, so that row gets the gray button
		// and the has-rank toast on click.
		if (bean.singleRank <= 4) {// 排名位于4以内的经纪人
			mHolder.kickBtn.setBackgroundResource(R.drawable.shape_gray_button);
		} else {
			mHolder.kickBtn.setBackgroundResource(R.drawable.shape_orange_button);
		}

		mHolder.kickBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 积分不足500时不可踢；排名4位以内不可踢；否则跳转至踢人列表页
				if (Integer.valueOf(AccountPreferenceHelper.newInstance().getIntegral()) < 500) {
					ToastUtil.showShorMsg(context, context.getString(R.string.my_plot_kick_cannot));
				} else {
					if (bean.singleRank <= 4) {
						ToastUtil.showShorMsg(context, context.getString(R.string.my_plot_kick_has));
					} else {
						KickActivity.startKickActivity(context, bean.btid);
					}
				}
				// The analytics event is sent on every click, whichever branch is taken.
				MobclickAgent.onEvent(context, "excellent_agent_choiced_kick");
			}
		});

		mHolder.quitTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The confirmation opens only when loginIfNotLogined returns false.
				if (!LoginActivity.loginIfNotLogined(context, true)) {
					// 弹出确认提示，点击确定则退出该楼盘
					CommonPromptDialog mCommonPromptDialog = new CommonPromptDialog(context, context.getString(R.string.my_plot_quite_hint),
							context.getString(R.string.my_plot_quite_hint), new CommonPromptDialog.OnDialogButtonClickListener() {

								@Override
								public void dialogBtnClick(boolean isOk, boolean isCancel) {
									if (isOk) {
										// 脱离
										mLoadingDialog = new LoadingDialog(context, false);
										mLoadingDialog.show();
										new CrmHttpTask().removeGoldadviser(bean.btid, new HttpRequestBase.TaskCallBack() {

											@Override
											public <T> void callback(T result) {
												// The loading dialog is dismissed before the result
												// is inspected, so it closes on null and failed
												// results too.
												if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
													mLoadingDialog.dismiss();
												}
												// A null result, or a result other than 0, leaves
												// the list unchanged and shows no message.
												BaseBean b=(BaseBean)result;
												if(b!=null){
													if(b.result==0){
														// Removes the bean this row was bound to, then
														// refreshes before the toast and the callback.
														list.remove(bean);
														notifyDataSetChanged();
														ToastUtil.showShorMsg(context, context.getString(R.string.my_plot_quite));
														if(mQuiteCallBack!=null){
															mQuiteCallBack.click();
														}
													}
												}
											}

										});

									}

								}

							});
					mCommonPromptDialog.setTitleGone();
					mCommonPromptDialog.show();
				}
			}
		});

		return convertView;
	}

	private class ViewHolder {
		private TextView nameTv, scoreTv, topTv, quitTv;
		private Button kickBtn;
	}

	/** 退出楼盘成功后的回调 */
	public interface QuiteCallBak {
		public void click();
	}

	public void setQuiteCallBack(QuiteCallBak quiteCallBack) {
		this.mQuiteCallBack = quiteCallBack;
	}
}
