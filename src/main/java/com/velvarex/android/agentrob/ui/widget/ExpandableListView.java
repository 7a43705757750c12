/*
 * Shows a list of ExpandableBean rows whose height can be folded to a limit and unfolded again
 * with an animated height change. onFinishInflate finds the child ListView and the toggle row and
 * attaches the adapter, so it must run before setData. setData copies the rows and flags a
 * relayout; the next onMeasure estimates the full list height from text widths, fixes the ListView
 * to that height and shows the toggle only when it exceeds the limit. Clicking the toggle flips
 * the state, stores it in an optional caller-owned SparseBooleanArray and runs
 * ExpandCollapseAnimation, while touches are intercepted until it ends.
 */
package com.velvarex.android.agentrob.ui.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.home.ExpandableBean;
import com.velvarex.android.agentrob.ui.adapter.home.ExpandableListAdapter;

import java.util.ArrayList;
import java.util.List;

public class ExpandableListView extends LinearLayout implements View.OnClickListener {

	private static final String TAG = ExpandableListView.class.getSimpleName();

	/**
	 * Set by setData and cleared by the next onMeasure, so the height estimate runs once per data
	 * change.
	 */
	private boolean mRelayout;

	/**
	 * The scale of other (text) views alpha when running expand or collapse animation.
	 */
	private static final float DEFAULT_ANIM_ALPHA_START = 0.7f;

	/**
	 * listview item 中最大折叠高度
	 */
	private int maxCollapsedHeight;

	/**
	 * Horizontal space subtracted from the screen width when estimating how many lines a text
	 * needs.
	 */
	private int layoutPadding;

	/**
	 * The default duration of the expand and collapse animations in milliseconds.
	 */
	private static final int DEFAULT_ANIM_DURATION = 300;

	private static final int MAX_COLLAPSED_LINES = 8;

	/**
	 * Full list height from the last relayout, used as the expand target.
	 */
	private int mTextHeightWithMaxLines;

	/**
	 * Default for the maximum collapsed height attribute.
	 */
	private static final int MAX_COLLAPSED_HEIGHT = 80;
	/**
	 * Whole-view height targeted by the last collapse.
	 */
	private int mCollapsedHeight;

	/**
	 * The duration of the expand and collapse animations in milliseconds.
	 */
	private int mAnimationDuration;

	/**
	 * Whether the layout is collapsed or in the process of collapsing/expanding.
	 */
	private boolean mCollapsed;

	/**
	 * True while an animation runs; onInterceptTouchEvent returns it, so children get no touches
	 * in the meantime.
	 */
	private boolean mAnimating;

	protected LinearLayout mButtonTv;
	private TextView mMore;
	/**
	 * Height of everything in this view except the list, taken at click time so that each
	 * animation frame can give the list its share.
	 */
	private int mMarginBetweenTxtAndBottom = 0;
	private Drawable mExpandDrawable, mCollapseDrawable;
	private float mAnimAlphaStart;
	private List<ExpandableBean> list = new ArrayList<ExpandableBean>();
	protected ListView mListview;
	private ExpandableListAdapter mAdapter;
	/**
	 * Per-position collapsed flags owned by the caller, so a later setData for the same position
	 * restores its state.
	 */
	private SparseBooleanArray mCollapsedStatus;
	private int mPosition;

	public ExpandableListView(Context context) {
		super(context);
	}

	public ExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	@TargetApi(11)
	public ExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	private void setImageDrable() {
		// While collapsed the expand drawable is shown, and vice versa; bounds are set to the
		// minimum size because setCompoundDrawables uses the bounds as given.
		Drawable d = mCollapsed ? mExpandDrawable : mCollapseDrawable;
		d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
		mMore.setCompoundDrawables(null, null, d, null);
	}

	@Override
	public void onClick(View view) {

		// The toggle is visible only when the list is taller than the limit, so clicks do nothing
		// otherwise.
		if (mButtonTv.getVisibility() == View.VISIBLE) {
			mCollapsed = !mCollapsed;
			setImageDrable();

			if (mCollapsedStatus != null) {
				mCollapsedStatus.put(mPosition, mCollapsed);
			}

			mAnimating = true;
			mMarginBetweenTxtAndBottom = getHeight() - mListview.getHeight();

			Animation animation;
			if (mCollapsed) {
				// The collapse target keeps the non-list part and shrinks the list to the limit:
				// view 500, list 420 and limit 80 give 500 - 420 + 80 = 160.
				mCollapsedHeight = getHeight() - mListview.getHeight() + maxCollapsedHeight;
				animation =
						new ExpandCollapseAnimation(this, getHeight(), mCollapsedHeight);
			} else {
				// The expand target swaps the current list height for the full one: view 160, list
				// 80 and full 420 give 160 + 420 - 80 = 500.
				animation =
						new ExpandCollapseAnimation(
								this,
								getHeight(),
								getHeight()
										+ mTextHeightWithMaxLines
										- mListview.getHeight()

						);
			}

			animation.setFillAfter(true);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					applyAlphaAnimation(mListview, mAnimAlphaStart);
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Each frame has already written the height into the layout params, so
					// clearing the animation keeps the new size; the label then picks one of two
					// strings by the new state.
					clearAnimation();
					mAnimating = false;

					if (mCollapsed) {
						mMore.setText(getContext().getResources().getString(
								R.string.get_cash_title_all));
					} else {
						mMore.setText(getContext().getResources()
								.getString(R.string.get_cash_title_less));
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});

			// Any running animation is cleared first, so the new one starts from the current
			// height.
			clearAnimation();
			startAnimation(animation);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mAnimating;
	}

	@Override
	protected void onFinishInflate() {
		findViews();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mRelayout && getVisibility() != View.GONE) {
			mRelayout = false;

			// The toggle starts hidden and is shown only when the estimate exceeds the limit; for
			// example, an estimate of 420 with a limit of 80 shows it, while 60 leaves it hidden.
			mButtonTv.setVisibility(View.GONE);

			// Measure
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);


			int ListviewHeight = getlistViewHeight(mListview);
			setListViewHeight(mListview, ListviewHeight);
			mTextHeightWithMaxLines = mListview.getLayoutParams().height;
			if (ListviewHeight > maxCollapsedHeight) {
				mButtonTv.setVisibility(View.VISIBLE);
			}

			// Measured again, so the fixed list height and the toggle visibility take effect in
			// this pass.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			

		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	private void init(AttributeSet attrs) {
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
		// Indices follow the ExpandableTextView styleable: 1 is the limit, 2 the duration, 3 the
		// start alpha, 4 and 5 the drawables and 6 the padding; the limit defaults to 80 pixels.
		maxCollapsedHeight = a.getDimensionPixelSize(1, MAX_COLLAPSED_HEIGHT);
		layoutPadding = a.getDimensionPixelSize(6, 0);

		mAnimationDuration = a.getInt(2, DEFAULT_ANIM_DURATION);
		mAnimAlphaStart = a.getFloat(3, DEFAULT_ANIM_ALPHA_START);
		mExpandDrawable = a.getDrawable(4);
		mCollapseDrawable = a.getDrawable(5);

		// Missing drawables fall back to the down and up arrow icons.
		if (mExpandDrawable == null) {
			mExpandDrawable = getResources().getDrawable(R.drawable.icon_arrow_down);
		}
		if (mCollapseDrawable == null) {
			mCollapseDrawable = getResources().getDrawable(R.drawable.icon_arrow_up);
		}
		a.recycle();

	}

	/**
	 * Returns whether View.setAlpha is available.
	 */
	private static boolean isPostHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	private void findViews() {
		mListview = ((ListView) findViewById(R.id.expandable_list));
		mAdapter = new ExpandableListAdapter(getContext(), list);
		mListview.setAdapter(mAdapter);
		mButtonTv = (LinearLayout) findViewById(R.id.expand_collapse);
		mButtonTv.setOnClickListener(this);
		mMore = (TextView) findViewById(R.id.expand_tv);
		// mCollapsed is still false at this point, so the collapse drawable shows until setData
		// sets the state.
		setImageDrable();
	}

	@TargetApi(11)
	private static void applyAlphaAnimation(View view, float alpha) {
		// Before API 11 there is no setAlpha, so a zero-duration alpha animation with fill-after
		// holds the value instead.
		if (isPostHoneycomb()) {
			view.setAlpha(alpha);
		} else {
			AlphaAnimation alphaAnimation = new AlphaAnimation(alpha, alpha);
			alphaAnimation.setDuration(0);
			alphaAnimation.setFillAfter(true);
			view.startAnimation(alphaAnimation);
		}
	}

	/**
	 * Animation that either expands or collapses the view by a set amount.
	 */
	protected class ExpandCollapseAnimation extends Animation {
		private final View mTargetView;
		private final int mStartHeight;
		private final int mEndHeight;

		public ExpandCollapseAnimation(View view, int startHeight, int endHeight) {
			mTargetView = view;
			mStartHeight = startHeight;
			mEndHeight = endHeight;
			setDuration(mAnimationDuration);
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			// Linear interpolation: start 500 and end 160 at time 0.5 give 500 + (160 - 500) * 0.5
			// = 330.
			final int newHeight =
					(int) (mStartHeight + (mEndHeight - mStartHeight) * interpolatedTime);

			// The list gets the new height minus the non-list part saved at click time.
			setListViewHeight(mListview, newHeight - mMarginBetweenTxtAndBottom);

			// Alpha climbs from the start value to 1: a start of 0.7 at time 0.5 gives 0.85; this
			// step is skipped when the start is exactly 1.
			if (Float.compare(mAnimAlphaStart, 1.0f) != 0) {
				applyAlphaAnimation(mListview, mAnimAlphaStart
						+ interpolatedTime * (1.0f - mAnimAlphaStart));
			}

			// Writing the layout height and requesting a layout is what resizes the view;
			// willChangeBounds returns true to match.
			mTargetView.getLayoutParams().height = newHeight;
			mTargetView.requestLayout();
		}

		@Override
		public void initialize(int width, int height, int parentWidth, int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
		}

		@Override
		public boolean willChangeBounds() {
			return true;
		}
	}

	public void setData(List<ExpandableBean> list) {
		
		
		mRelayout = true;
		// Rows are copied into the list the adapter already holds, so notifyDataSetChanged shows
		// them without a new adapter.
		this.list.clear();
		this.list.addAll(list);
		mAdapter.notifyDataSetChanged();
		// An empty list hides the whole view.
		setVisibility(list.size() <= 0 ? GONE : VISIBLE);
	}

	public void setData(List<ExpandableBean> list, SparseBooleanArray collapsedStatus, int position) {
		mCollapsedStatus = collapsedStatus;
		mPosition = position;
		// Positions that were never stored default to collapsed.
		boolean isCollapsed = collapsedStatus.get(position, true);
		// Clears the fill-after animation left by an earlier toggle.
		clearAnimation();
		mCollapsed = isCollapsed;
		setImageDrable();
		setData(list);
		// The last animation left a fixed height; resetting it to wrap content lets the relayout
		// size the view again.
		getLayoutParams().height = LayoutParams.WRAP_CONTENT;
		requestLayout();
	}

	public List<ExpandableBean> getLists() {

		return list == null ? new ArrayList<ExpandableBean>() : list;
	}

	private static int getRealTextViewHeight(TextView textView) {
		int textHeight = textView.getLayout().getLineTop(textView.getLineCount());
		int padding = textView.getCompoundPaddingTop() + textView.getCompoundPaddingBottom();
		return textHeight + padding;
	}

	

	private int getMaxLineHeight(TextView textView) {
		// The context must be an Activity for the screen width lookup.
		float screenW = ((Activity) getContext()).getWindowManager().getDefaultDisplay().getWidth();
		// Line count is text width over usable width, rounded up: 2000 px of text on a 1080 px
		// screen with 80 px padding gives ceil(2000 / 1000) = 2 lines.
		int line =
				(int) Math.ceil(textView.getPaint().measureText(textView.getText().toString())
						/ (screenW - layoutPadding));
		// Each line counts ascent to descent plus 5 pixels, and the total adds the compound top
		// and bottom padding.
		float textH = textView.getPaint().getFontMetrics().descent - textView.getPaint().getFontMetrics().ascent + 5;
		textH *= line;

		int padding = textView.getCompoundPaddingTop() + textView.getCompoundPaddingBottom();
		return (int) Math.ceil(textH) + padding;
	}

	private int getlistViewHeight(ListView pull) {
		int totalHeight = 0;
		// Each row is built fresh with no convert view and measured unspecified; only its head and
		// content texts count toward the estimate.
		ExpandableListAdapter listAdapter = (ExpandableListAdapter) pull.getAdapter();
		// 得到listadapter的个数
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			// 列表项（view）
			View listItem = listAdapter.getView(i, null, pull);
			// 计算view的宽高
			listItem.measure(0, 0);

			// 取得textview
			TextView tvHead =
					(TextView) listItem.findViewById(R.id.tv_expandable_item_head);
			TextView tvContent =
					(TextView) listItem.findViewById(R.id.tv_expandable_item_content);
			// Any exception, such as a missing text view or a non-Activity context, is printed,
			// and that row adds nothing.
			try {
				totalHeight += getMaxLineHeight(tvHead) + getMaxLineHeight(tvContent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// One divider height per row is added to the summed text heights.
		return totalHeight + pull.getDividerHeight() * listAdapter.getCount();
	}

	private void setListViewHeight(ListView pull, int totalHeight) {
		ViewGroup.LayoutParams params = pull.getLayoutParams();
		// The given height gets count - 1 divider heights added before it becomes the list's
		// layout height.
		params.height = totalHeight + (pull.getDividerHeight() * (pull.getCount() - 1));
		pull.setLayoutParams(params);
	}
}
