/*
 * Shows a project's selling points, target-customer profile, customer skills and support text from
 * a CommissionDetail passed in the intent. initView must run before setData, because it reads the
 * bean that setData uses. Two expandable lists are built from labelled fields, skipping empty
 * ones, and a section is hidden when none of its fields has text. The two plain text sections are
 * shown or hidden by setViewable according to whether their single value is empty.
 */
package com.velvarex.android.agentrob.ui.activity.distribution;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.home.CommissionDetail;
import com.velvarex.android.agentrob.bean.home.ExpandableBean;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.widget.ExpandableListView;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.lib.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ProjectFitActivity extends BaseActivity {

	private CommissionDetail mCommissionDetail = null;

	private ExpandableListView mSalePoint, mCusTarget;

	private TextView mSkill, mSurpport;

	/**
	 * Containers for the four sections, hidden by index when their data is empty: selling points,
	 * customer target, skill and support.
	 */
	private LinearLayout mOne, mtwo, mThree, mFour;

	private List<ExpandableBean> mSalePointList = new ArrayList<ExpandableBean>();

	private List<ExpandableBean> mtargetList = new ArrayList<ExpandableBean>();

	public static void startProjectFitActivity(Activity activity,
			CommissionDetail bean) {
		Intent intent = new Intent(activity, ProjectFitActivity.class);
		intent.putExtra("bean", bean);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_fit);
		initView();
		setData();
	}

	private void setData() {
		setSalePoint();
		setTarget();
		// The skill and support sections each hold one text, so they are toggled directly rather
		// than through a list.
		setViewable(mCommissionDetail.cusskill_show, mThree, mSkill);
		setViewable(mCommissionDetail.jiwusupport_show, mFour, mSurpport);

	}

	/**
	 * Hides the whole container when StringUtils.isVoid reports the value void; otherwise it sets
	 * the text and makes the container visible.
	 */
	private void setViewable(String value, LinearLayout ll, TextView tv) {
		if (StringUtils.isVoid(value)) {
			ll.setVisibility(View.GONE);
			LogUtils.d("visiable", "Invisiable");
		} else {
			LogUtils.d("visiable", "visiable");
			tv.setText(value);
			ll.setVisibility(View.VISIBLE);
		}
	}

	private void initView() {

		TitleView tv_project_fit = (TitleView) findViewById(R.id.tiv_project_fit);
		tv_project_fit.setLeftToBack(this);

		mCommissionDetail = (CommissionDetail) getIntent().getSerializableExtra(
				"bean");

		mSalePoint = (ExpandableListView) findViewById(R.id.project_price_expand)
				.findViewById(R.id.expand_text_view);

		mCusTarget = (ExpandableListView) findViewById(
				R.id.project_customTarget_expand)
				.findViewById(R.id.expand_text_view);
		mSkill = (TextView) findViewById(R.id.tv_project_skill);
		mSurpport = (TextView) findViewById(R.id.tv_project_suport);
		mOne = (LinearLayout) findViewById(R.id.ll_one);
		mtwo = (LinearLayout) findViewById(R.id.ll_two);
		mThree = (LinearLayout) findViewById(R.id.ll_three);
		mFour = (LinearLayout) findViewById(R.id.ll_four);
	}

	/**
	 * Adds a titled entry to the list only when content is present, and returns 1 if it added one
	 * or 0 if not, so callers can total how many fields were shown.
	 */
	private int setItemData(String Title, String content,
			List<ExpandableBean> list) {
		if (StringUtils.isVoid(content))
			return 0;
		else {
			ExpandableBean bean = new ExpandableBean();
			bean.title = Title;
			// The content is parsed as HTML and kept only as plain text, so tags are stripped
			// before display.
			bean.content = Html.fromHtml(content).toString();
			list.add(bean);
			LogUtils.d("list.size", "list size:" + list.size());
			return 1;
		}

	}

	private void setSalePoint() {

		int count = 0;
		// Entries keep the call order. If only the second and fourth fields have text, count ends
		// at 2 and the list holds those two entries in that order.
		count += setItemData(
				getResources().getString(R.string.house_details_jiage),
				mCommissionDetail.jgys, mSalePointList);
		count += setItemData(
				getResources().getString(R.string.house_details_xuequ),
				mCommissionDetail.xqpt, mSalePointList);
		count += setItemData(
				getResources().getString(R.string.house_details_jiaotong),
				mCommissionDetail.jtpt, mSalePointList);
		count += setItemData(
				getResources().getString(R.string.house_details_shenghuo),
				mCommissionDetail.shpt, mSalePointList);
		// When all four fields are empty, the whole selling-point section is hidden and the list
		// view is never given data.
		if (count == 0)
			mOne.setVisibility(View.GONE);
		else
			mSalePoint.setData(mSalePointList);

	}

	private void setTarget() {
		int count = 0;
		count += setItemData(
				getResources().getString(R.string.house_details_kehunianling),
				mCommissionDetail.khnl, mtargetList);
		count += setItemData(
				getResources().getString(R.string.house_details_goufangmudi),
				mCommissionDetail.gfmd, mtargetList);
		count += setItemData(
				getResources().getString(R.string.house_details_goufangyusuan),
				mCommissionDetail.gfys, mtargetList);
		count += setItemData(
				getResources().getString(R.string.house_details_kehuzhiye),
				mCommissionDetail.kfzy, mtargetList);
		count += setItemData(
				getResources().getString(R.string.house_details_gongzuoquyu),
				mCommissionDetail.gzqy, mtargetList);
		count += setItemData(
				getResources().getString(R.string.house_details_juzhuquyu),
				mCommissionDetail.jzqy, mtargetList);

		// The same rule applies here: with none of the six customer fields filled, the section is
		// hidden.
		if (count == 0)
			mtwo.setVisibility(View.GONE);
		else
			mCusTarget.setData(mtargetList);

	}

}
