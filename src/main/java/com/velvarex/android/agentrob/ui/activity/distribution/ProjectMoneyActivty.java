/*
 * Shows a project's commission detail from a CommissionDetail passed in the launching Intent under
 * the key "bean". onCreate binds every view in initView first, then setData reads the extra and
 * fills the text fields, so the view fields must exist before any value is written. An empty value
 * leaves its TextView with the text the layout gives it, and an empty fxjl hides its whole row.
 * The award list is built row by row into a container, with a thin divider between consecutive
 * rows.
 */
package com.velvarex.android.agentrob.ui.activity.distribution;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.home.AwardArray;
import com.velvarex.android.agentrob.bean.home.CommissionDetail;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.utils.StringUtils;

// 项目佣金详情
public class ProjectMoneyActivty extends BaseActivity {
	/**
	 * Bound once in initView and written only through setTextView, which skips empty values, so
	 * these keep their layout text when the bean has no value for them.
	 */
	private TextView mCooTime, mCooHouse, mSaleNumber, mOpenTime,
					mEndCompany, mEndTime, mAdvance, mMoneyTitle, mMoneyContent, mMoneyRule;
	/**
	 * mJiangLl is the whole award section, shown or hidden as a block; mJiangliLl is the inner
	 * container that receives one inflated row per award.
	 */
	private LinearLayout mAdvanceLl, mJiangLl;
	private LayoutInflater inflater;
	private LinearLayout mJiangliLl;
	private CommissionDetail mCommissionDetail;
	
	/**
	 * The bean travels as a Serializable extra, so CommissionDetail must stay serializable and the
	 * "bean" key must match the one read in setData.
	 */
	public static void startProjectMoneyActivty(Activity context,CommissionDetail commissionDetail){
		Intent intent = new Intent(context, ProjectMoneyActivty.class);
		intent.putExtra("bean", commissionDetail);
		context.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_money);
		// initView must run before setData, because setData writes into the fields that initView
		// assigns.
		initView();
		setData();
	}
	private void setData() {
		// If StringUtils.isVoid judges the extra void, the method returns and every view keeps its
		// layout defaults.
		mCommissionDetail = (CommissionDetail) getIntent().getSerializableExtra("bean");
		if(StringUtils.isVoid(mCommissionDetail))
			return;
		
		setTextView(mMoneyContent, mCommissionDetail.fxsyj);
		setTextView(mMoneyRule, mCommissionDetail.yjgz);
		
		// The range is written when at least one end is non-empty, joined by plain concatenation,
		// so start "S" and end "E" give "S  -  E"; with both ends empty the field is left alone.
		if(!StringUtils.isVoid(mCommissionDetail.hzksrq) || !StringUtils.isVoid(mCommissionDetail.hzjsrq))
			setTextView(mCooTime, mCommissionDetail.hzksrq+"  -  "+mCommissionDetail.hzjsrq);
		setTextView(mCooHouse, mCommissionDetail.hzfy);
		setTextView(mSaleNumber, mCommissionDetail.ksts);
		setTextView(mOpenTime, mCommissionDetail.kpsj);
		setTextView(mEndCompany, mCommissionDetail.jygs);
		setTextView(mEndTime, mCommissionDetail.jyzq);
		// The text is set first, and the whole row is then hidden when fxjl is empty, so an empty
		// value never shows as a blank row.
		setTextView(mAdvance, mCommissionDetail.fxjl);
		if(StringUtils.isVoid(mCommissionDetail.fxjl))
			mAdvanceLl.setVisibility(View.GONE);
		
		// The concatenated string is never empty, so this title is always written, ending in a
		// full-width colon.
		setTextView(mMoneyTitle, mCommissionDetail.commissionText+"：");
		
		// With zero awards the section is hidden; otherwise it is shown and addJiangli appends the
		// rows.
		if(mCommissionDetail.awardArray.isEmpty()){
			mJiangLl.setVisibility(View.GONE);
		}else{
			mJiangLl.setVisibility(View.VISIBLE);
			addJiangli(mCommissionDetail);
		}
		
	}

	/**
	 * Appends rows in list order without removing existing children; three awards give row,
	 * divider, row, divider, row, five children in all.
	 */
	private void addJiangli(CommissionDetail mCommissionDetail) {
		for(int i = 0;i<mCommissionDetail.awardArray.size();i++){
			AwardArray aRecord = mCommissionDetail.awardArray.get(i);
			
			View view = inflater.inflate(R.layout.item_project_money_jiang, null);
			TextView awardName = (TextView) view.findViewById(R.id.tv_item_project_money_jiang);
			// The format resource takes the award name with a full-width colon and the amount, and
			// is parsed as HTML so that markup in the resource is rendered.
			awardName.setText(Html.fromHtml(getString(R.string.housedetails_feiyong, aRecord.awardName+"：", aRecord.awardMoney)));
			mJiangliLl.addView(view);
			
			// A divider follows every row except the last, so no line hangs below the final award.
			if(i<mCommissionDetail.awardArray.size()-1){
				View commentDivider = new View(this);
				commentDivider.setBackgroundColor(getResources().getColor(R.color.divider_d));
				// Full width and dp0_5 tall, the dimension resolved to pixels for the device
				// density.
				ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.dp0_5));
				commentDivider.setLayoutParams(params);
				mJiangliLl.addView(commentDivider);
			}
		}
	}
	/**
	 * Only non-empty content is written, so a missing value keeps the TextView's existing text
	 * instead of clearing it.
	 */
	private void setTextView(TextView tv,String content) {// 赋值
		if(!StringUtils.isVoid(content)){
			tv.setText(content);
		}
	}
	private void initView() {
		mCooTime = (TextView) findViewById(R.id.tv_project_data);
		mCooHouse = (TextView) findViewById(R.id.tv_project_house);
		mSaleNumber = (TextView) findViewById(R.id.tv_project_number);
		mOpenTime = (TextView) findViewById(R.id.tv_project_open_time);
		mEndCompany = (TextView) findViewById(R.id.tv_project_money_deal);
		mEndTime = (TextView) findViewById(R.id.tv_project_money_deal_time);
		mAdvance = (TextView) findViewById(R.id.tv_project_money_advance);
		mAdvanceLl = (LinearLayout) findViewById(R.id.ll_project_money_fxjl);
		
		TitleView mtitle = (TitleView) findViewById(R.id.tiv_project_money);
		mtitle.setLeftToBack(this);
		mMoneyTitle = (TextView) findViewById(R.id.tv_project_front_money_title);
		mMoneyContent = (TextView) findViewById(R.id.tv_project_front_money);
		mMoneyRule = (TextView) findViewById(R.id.tv_project_rule);
		// Kept for addJiangli, which inflates one row layout per award.
		inflater = getLayoutInflater();
		
		mJiangLl = (LinearLayout) findViewById(R.id.ll_project_money_jiang);
		mJiangliLl = (LinearLayout) findViewById(R.id.ll_project_money_jiangli);
	}
}
