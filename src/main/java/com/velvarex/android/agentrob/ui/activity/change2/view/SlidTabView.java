/*
 * A two-tab selector whose highlighted tab follows a ViewPager. initView inflates the layout and
 * wires both labels as click targets, and clicking a label moves the attached pager to page 0 or
 * 1. The pager then reports the selection through the internal listener, which stores the tab,
 * restyles both labels via refreshView and forwards every pager event to an optional outside
 * listener. refreshView touches the inflated labels, so initView must run before any selection
 * change, and clicks do nothing until setViewPager has been called.
 */
package com.velvarex.android.agentrob.ui.activity.change2.view;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;

public class SlidTabView extends AbsHolder implements View.OnClickListener {
	private TextView mReport;
	private TextView mSee;

	private View contentView;
	private int selectedTab = 0;
	private ViewPager viewPager;
	/**
	 * Outside listener set through setOnPageChangeListener; while null, pager events only update
	 * the tab styling.
	 */
	OnPageChangeListener onPageChangeListener = null;
	/**
	 * Installed on the pager by setViewPager; keeps selectedTab in step with the visible page and
	 * then relays each event.
	 */
	OnPageChangeListener listener = new OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Restyle before relaying so the outside listener already sees getSelectedTab() equal
			// to position.
			setSelectedTab(position);
			if (onPageChangeListener != null)
				onPageChangeListener.onPageSelected(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			if (onPageChangeListener != null)
				onPageChangeListener.onPageScrolled(position, positionOffset,
						positionOffsetPixels);

		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (onPageChangeListener != null)
				onPageChangeListener.onPageScrollStateChanged(state);
		}
	};

	public SlidTabView(Activity context) {
		super(context);
	}

	@Override
	public View initView() {
		contentView = View.inflate(context, R.layout.view_slid_tab, null);

		mReport = (TextView) contentView.findViewById(R.id.tvReport);

		mSee = (TextView) contentView.findViewById(R.id.tvSee);

		mReport.setOnClickListener(this);
		mSee.setOnClickListener(this);
		return contentView;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void refreshView() {
		// Only 0 and 1 are styled; for example position 2 from a three-page pager leaves both
		// labels as they were.
		if (selectedTab == 0) {
			mReport.setTextColor(context.getResources().getColor(
					R.color.white));
			mReport.setBackgroundResource(R.drawable.shape_slid_tab_left_press);
			mReport.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.shape_slid_tab_left_press));

			mSee.setTextColor(context.getResources().getColor(R.color.green));
			mSee.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.shape_slid_tab_right_normal));
		} else if (selectedTab == 1) {
			mReport.setTextColor(context.getResources()
					.getColor(R.color.green));
			mReport.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.shape_slid_tab_left_normal));
			
			mSee.setTextColor(context.getResources().getColor(R.color.white));
			mSee.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.shape_slid_tab_right_press));
		}

	}

	public void setSelectedTab(int selectedTab) {
		this.selectedTab = selectedTab;
		refreshView();
	}

	public int getSelectedTab() {
		return selectedTab;
	}

	/**
	 * Does not read the pager's current item, so the styling starts from selectedTab's default of
	 * 0 until a page is selected.
	 */
	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		this.viewPager.setOnPageChangeListener(listener);
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		this.onPageChangeListener = listener;
	}

	/**
	 * A click only moves the pager; the label colours change later, when the pager calls
	 * onPageSelected on the internal listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvReport:
			if (viewPager != null) {
				viewPager.setCurrentItem(0);
			}
			break;
		case R.id.tvSee:
			if (viewPager != null) {
				viewPager.setCurrentItem(1);
			}
			break;
		}

	}
}
