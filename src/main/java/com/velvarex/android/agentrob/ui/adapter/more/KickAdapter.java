/*
 * Renders GoldAgentBean rows with an avatar, name, company, rank, a "protected" label, a kick
 * button and a star row that drawRating rebuilds on every bind. The kick button is hidden on the
 * user's own row (btid equals mybtid) and on protected rows. Its colour depends on how the row's
 * rank compares with myrank. Clicking it compares myjf with the row's goodAverage: if myjf is
 * higher, a confirmation leads to kickAdviser, and a successful result shows a toast and calls
 * RelocateCallback.doRefresh; otherwise a dialog offers to open EvaluateRuleActivity.
 * setRelocateCallback needs to be called before a kick can succeed, because the success path calls
 * doRefresh on the stored callback.
 */
package com.velvarex.android.agentrob.ui.adapter.more;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.more.GoldAgentBean;
import com.velvarex.android.agentrob.function.ImageLoaderHelper;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.ui.activity.mine.EvaluateRuleActivity;
import com.velvarex.android.agentrob.ui.widget.dialog.CommonPromptDialog;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.android.agentrob.utils.ToastUtil;
import com.velvarex.lib.ui.adapter.AbsImageAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class KickAdapter extends AbsImageAdapter<GoldAgentBean> {
	/**
	 * Holds the most recent kick confirmation dialog so that its cancel branch can dismiss it.
	 */
	private CommonPromptDialog mPromptDialog;
	/**
	 * myjf, myrank and mybtid describe the current user; every row is compared against them.
	 */
	private double myjf;
	private int myrank,mybtid;
	private RelocateCallback mCallback;
	
	public interface RelocateCallback {
		public void doRefresh();
	}

	public KickAdapter(Context context, List<GoldAgentBean> list, int defaultIcon,double myjf,int myrank,int mybtid) {
		super(context, list, defaultIcon);
		this.myjf=myjf;
		this.myrank=myrank;
		this.mybtid=mybtid;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_kick, null);
			mHolder = new ViewHolder();
			mHolder.headIv = (ImageView) convertView.findViewById(R.id.iv_item_kick);
			mHolder.nameTv = (TextView) convertView.findViewById(R.id.tv_item_kick_name);
			mHolder.scoreTv = (TextView) convertView.findViewById(R.id.tv_item_kick_score);
			mHolder.comanyTv = (TextView) convertView.findViewById(R.id.tv_item_kick_company);
			mHolder.rankTv = (TextView) convertView.findViewById(R.id.tv_item_kick_rank);
			mHolder.protectTv = (TextView) convertView.findViewById(R.id.tv_item_kick_protect);
			mHolder.kickBtn = (Button) convertView.findViewById(R.id.btn_item_kick);
			mHolder.mEvaluateLl = (LinearLayout) convertView.findViewById(R.id.ll_item_kick_score);
			convertView.setTag(mHolder);	
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// The bean is final so that the click listeners below bind to this row's data.
		final GoldAgentBean bean = list.get(position);
		mHolder.nameTv.setText("" + bean.trueName);
		mHolder.scoreTv.setText("" + bean.goodAverage);
		// The check compares the text form of the score, so a zero score that prints as "0.0"
		// leaves the score text blank, and any other score is passed through keepOnePoint.
		if(String.valueOf(bean.goodAverage).equals("0.0")){
			mHolder.scoreTv.setText("");
		}else{
			mHolder.scoreTv.setText(""+StringUtils.keepOnePoint(String.valueOf(bean.goodAverage)));
		}
		mHolder.comanyTv.setText(""+bean.agentName);
		mHolder.rankTv.setText("" + bean.signleRank);
		imageloader.displayImage(bean.personPath, mHolder.headIv, ImageLoaderHelper.buildDisplayImageOptionsRoundDefaultRes(context.getResources().getDimensionPixelSize(R.dimen.photo_auto_add_container_size), R.drawable.icon_default_agent));
		if(bean.btid==mybtid){
			mHolder.kickBtn.setVisibility(View.GONE);
		}else{
			mHolder.kickBtn.setVisibility(View.VISIBLE);
		}
		// This check runs last and decides the final button visibility, while still keeping the
		// own-row rule above.
		if(bean.isKick==0){//0表示未保护
			mHolder.protectTv.setVisibility(View.GONE);
			mHolder.kickBtn.setVisibility(bean.btid==mybtid ? View.GONE : View.VISIBLE);
		}else{
			// A protected row shows the label and hides the button, even when it is not the user's
			// own row.
			mHolder.protectTv.setVisibility(View.VISIBLE);
			mHolder.kickBtn.setVisibility(View.GONE);
		}
		// Example: with myrank 3, a row ranked 5 gets the gray background and a row ranked 2 gets
		// the orange one; a rank equal to myrank also gets orange.
		if(bean.signleRank > myrank){//排名在自己之后----变灰。
			mHolder.kickBtn.setBackgroundResource(R.drawable.shape_gray_button);
		}else{
			mHolder.kickBtn.setBackgroundResource(R.drawable.shape_orange_button);
		}
		// The listener is set again on every bind because a recycled button would otherwise still
		// hold the previous row's bean.
		mHolder.kickBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 比较对方评分与自身评分：对方评分低于自己时，确认后踢出并刷新列表
				if(myjf>bean.goodAverage){
					// The dialog is kept in mPromptDialog so that the cancel branch can dismiss
					// it.
					mPromptDialog=new CommonPromptDialog(context, "", context.getString(R.string.kick_remind),new CommonPromptDialog.OnDialogButtonClickListener(){

						@Override
						public void dialogBtnClick(boolean isOk, boolean isCancel) {
							if(isOk){
								//确定，则访问踢出接口
								new CrmHttpTask().kickAdviser(bean.btid, mybtid,new HttpRequestBase.TaskCallBack(){

									@Override
									public <T> void callback(T result) {
										// A null result ends the callback with no toast and no
										// dialog.
										if(result!=null){
											// Any non-null result is cast to the
											// HttpRequestBase.Result enum; only OK counts as
											// success, and every other value opens the failure
											// dialog.
											HttpRequestBase.Result r=(HttpRequestBase.Result)result;
											if(r==HttpRequestBase.Result.OK){//显示踢出成功
												ToastUtil.showShorMsg(context, context.getString(R.string.kick_success));
												//刷新列表
												mCallback.doRefresh();
											}else{
												// The failure dialog's listener does nothing; after
												// show() it is changed to display only an OK button
												// with the kick_fail_know text.
												CommonPromptDialog promptDialog=new CommonPromptDialog(context, context.getString(R.string.kick_fail),context.getString(R.string.kick_fail_hint),new CommonPromptDialog.OnDialogButtonClickListener(){

													@Override
													public void dialogBtnClick(boolean isOk, boolean isCancel) {
													}
													
												});
												promptDialog.show();
												promptDialog.setOkTvText(context.getResources().getString(R.string.kick_fail_know));
												promptDialog.displayOkBtn();
											}
										}
									}
									
								});
								
							}else if(mPromptDialog!=null&&mPromptDialog.isShowing()){
								mPromptDialog.dismiss();
							}
						}
						
					});
					mPromptDialog.setTitleGone();
					mPromptDialog.show();	
				}else{
					//评分不高于对方时提示先提升个人评分，确定后进入评分规则界面。
					CommonPromptDialog mManage=new CommonPromptDialog(context, "", context.getResources().getString(R.string.kick_score_hint),new CommonPromptDialog.OnDialogButtonClickListener(){

						@Override
						public void dialogBtnClick(boolean isOk, boolean isCancel) {
							if(isOk){
								EvaluateRuleActivity.startEvaluateRuleActivity(context);
							}
						}
						
					});
					mManage.show();
					mManage.setTitleGone();
					mManage.setOkTvText(context.getResources().getString(R.string.kick_get_score));
					mManage.displayOkBtn();
				}
				// The analytics event is sent on every click, whichever dialog opens.
				MobclickAgent.onEvent(context, "excellent_agent_kick");
			}
		});
		// When StringUtils.isVoid reports the score as empty, an all-empty star row is drawn and
		// the score text is overwritten with the raw value.
		if (StringUtils.isVoid(bean.goodAverage)) {// 初始值为空
			drawRating(mHolder.mEvaluateLl, 0, false);
			mHolder.scoreTv.setText("" + bean.goodAverage);
		} else {
			// Stars come from the text of the score split at the point: the whole part gives the
			// full stars, a fraction of 0 adds nothing, and a fraction of 5 or more adds a half
			// star. For example, "3.7" gives 3 full stars, a half star and 1 empty star, and "3.2"
			// gives 3 full stars and 2 empty ones.
			if (String.valueOf(bean.goodAverage).contains(".")) {
				int integralNumber = Integer.valueOf(StringUtils.splitPoint(String.valueOf(bean.goodAverage))[0]);
				// 如果有小数
				if (StringUtils.splitPoint(String.valueOf(bean.goodAverage)).length > 1) {
					// .0 不需要显示半颗星星
					if (Integer.valueOf(StringUtils.splitPoint(String.valueOf(bean.goodAverage))[1]) == 0) {
						drawRating(mHolder.mEvaluateLl, integralNumber, false);
					} else {
						if (Integer.valueOf(StringUtils.splitPoint(String.valueOf(bean.goodAverage))[1]) >= 5) {// .5以上
							// 显示半颗星
							drawRating(mHolder.mEvaluateLl, integralNumber, true);
						} else {
							drawRating(mHolder.mEvaluateLl, integralNumber, false);
						}
					}
				} else {// 没有小数
					drawRating(mHolder.mEvaluateLl, integralNumber, false);
				}
			} else {
				// A score whose text has no point is parsed straight into the number of full
				// stars.
				drawRating(mHolder.mEvaluateLl, Integer.valueOf(String.valueOf(bean.goodAverage)), false);
			}
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView nameTv, scoreTv, comanyTv,rankTv,protectTv;
		private ImageView headIv;
		private Button kickBtn;
		private LinearLayout mEvaluateLl;
	}
	
	/**
	 * 描画分值(超过5的数值不能画，按照原生布局处理)
	 * @param mEvaluateLl
	 * @param number 显示的个数
	 * @param isHalf 是不是半颗星
	 */
	private void drawRating(LinearLayout mEvaluateLl, int number, boolean isHalf) {
		// A number above 5 leaves the container empty after its views are removed.
		if (number > 5) {
			// 只显示原始布局
			mEvaluateLl.removeAllViews();
		} else {
			// 给mEvaluateLl添加对应number个数的星
			mEvaluateLl.removeAllViews();
			// count tracks how many star images have been added; it decides whether empty stars
			// are still needed and where the last spacer is left out.
			int count = 0;// 循环的次数
			// 画完整的星星
			for (int i = 0; i < number; i++) {
				ImageView fullRatingImag = new ImageView(context);
				fullRatingImag.setLayoutParams(new ViewGroup.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.dp12), context.getResources().getDimensionPixelSize(R.dimen.dp12)));
				fullRatingImag.setImageResource(R.mipmap.rating_full);
				mEvaluateLl.addView(fullRatingImag);
				// A 2dp spacer follows each full star except the fifth full star when no half star
				// follows it.
				if ((!isHalf) && (i == number - 1) && (number >= 5)) {
					// 不需要任何分割，此为最后一张满星
				} else {
					View view = new View(context);
					view.setLayoutParams(new ViewGroup.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.dp2), ViewGroup.LayoutParams.MATCH_PARENT));
					mEvaluateLl.addView(view);
				}
				count++;
			}

			// 画半颗星
			if (isHalf) {
				ImageView halfRatingImag = new ImageView(context);
				halfRatingImag.setLayoutParams(new ViewGroup.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.dp12), context.getResources().getDimensionPixelSize(R.dimen.dp12)));
				halfRatingImag.setImageResource(R.mipmap.rating_half);
				mEvaluateLl.addView(halfRatingImag);
				// After a half star, a spacer is added only when number is below 4; with number 4
				// the half star is the fifth image and no spacer follows it.
				if (number < 4) {// 结果不到4,仍需要分隔线
					View view = new View(context);
					view.setLayoutParams(new ViewGroup.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.dp2), ViewGroup.LayoutParams.MATCH_PARENT));
					mEvaluateLl.addView(view);
				}
				count++;
			}
			// 画空星星
			if (count != 5) {
				int restRatingCount = 0;
				if (isHalf) {
					// Example: number 2 with a half star gives 5 - 2 - 1 = 2 empty stars, for 5
					// images in all.
					restRatingCount = 5 - number - 1;
				} else {
					restRatingCount = 5 - number;
				}
				for (int i = 0; i < restRatingCount; i++) {
					ImageView restRatingImag = new ImageView(context);
					restRatingImag.setLayoutParams(new ViewGroup.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.dp12), context.getResources().getDimensionPixelSize(R.dimen.dp12)));
					restRatingImag.setImageResource(R.mipmap.rating_null);
					mEvaluateLl.addView(restRatingImag);
					count++;
					// No spacer is added after the empty star that brings count to 5.
					if (count < 5) {// 不需要添加最后一个
						View view = new View(context);
						view.setLayoutParams(new ViewGroup.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.dp2), ViewGroup.LayoutParams.MATCH_PARENT));
						mEvaluateLl.addView(view);
					}
				}
			}
		}
	}
	/**
	 * The success path of a kick calls the callback stored here.
	 */
	public void setRelocateCallback(RelocateCallback callback) {
		this.mCallback = callback;
	}
}
