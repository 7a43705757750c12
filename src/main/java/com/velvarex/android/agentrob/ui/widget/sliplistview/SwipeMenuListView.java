/*
 * Wraps each row of the caller's adapter in a SwipeRow that slides left to uncover a menu built by
 * the creator. dispatchTouchEvent records the down point and the touched row, and closes any other
 * open row. Once a move is more horizontal than vertical and past the touch slop,
 * onInterceptTouchEvent or onTouchEvent switches into swiping, cancels the list's own press and
 * drags the row's offset. On release the row snaps open or shut, and mOpenRow tracks the one open
 * row. A tap on that row, a menu click, a down on another row or a rebind in getView closes it.
 */
package com.velvarex.android.agentrob.ui.widget.sliplistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * 
 * 功能：每一行向左滑动可露出菜单的 ListView。
 * 菜单由 SwipeMenuCreator 创建，点菜单项回调 OnMenuItemClickListener 后该行收起；
 * 同一时间只有一行是展开的，按到别的行或点展开行的内容时收起。
 */
public class SwipeMenuListView extends ListView {

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	private OnSwipeListener mOnSwipeListener;

	private int mTouchSlop;
	private float mDownX;
	private float mDownY;
	/**
	 * Adapter position under the last down, or INVALID_POSITION when the down hit no row; passed
	 * to the swipe listener.
	 */
	private int mTouchPosition = INVALID_POSITION;
	/**
	 * Row under the last down; null when the down missed every row or hit a child that is not a
	 * SwipeRow.
	 */
	private SwipeRow mTouchRow;
	/**
	 * The one row left open after a swipe, or null; cleared whenever that row is closed or
	 * rebound.
	 */
	private SwipeRow mOpenRow;
	/**
	 * True from the moment a horizontal drag is recognised until the up or cancel that ends it.
	 */
	private boolean mSwiping;
	/** 这次按下是为了收起别的行，不再当作点击 */
	private boolean mClosingTouch;
	/**
	 * Row offset at the down, so a drag on a row that is already open continues from its open
	 * position instead of jumping back to 0.
	 */
	private int mStartOffset;

	public SwipeMenuListView(Context context) {
		this(context, null);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Pixels a finger must travel horizontally before a drag counts as a swipe.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	public void setOnSwipeListener(OnSwipeListener listener) {
		mOnSwipeListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Every row view the list gets passes through MenuAdapter.getView; null clears the adapter
		// without wrapping.
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// This bookkeeping is done here and not in onTouchEvent because children such as menu
		// buttons may consume the down, and this method sees the event before they do.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSwiping = false;
			mClosingTouch = false;
			mTouchPosition = pointToPosition((int) mDownX, (int) mDownY);
			// pointToPosition gives an adapter position, so subtracting the first visible position
			// gives a child index, e.g. position 12 with first visible 10 is child 2.
			View child = mTouchPosition == INVALID_POSITION ? null
					: getChildAt(mTouchPosition - getFirstVisiblePosition());
			mTouchRow = child instanceof SwipeRow ? (SwipeRow) child : null;
			// A down anywhere other than the open row closes it, and mClosingTouch makes the
			// matching up get swallowed instead of clicking the touched row.
			if (mOpenRow != null && mOpenRow != mTouchRow) {
				mOpenRow.smoothScrollTo(0);
				mOpenRow = null;
				mClosingTouch = true;
			}
			mStartOffset = mTouchRow == null ? 0 : mTouchRow.getOffset();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When a horizontal drag starts while a child is handling the touch, returning true takes
		// the rest of the gesture away from it so onTouchEvent receives the moves.
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mSwiping && startSwipeIfHorizontal(ev)) {
			return true;
		}
		// Keeps intercepting for the rest of a swipe.
		return super.onInterceptTouchEvent(ev) || mSwiping;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				if (!mSwiping) {
					// Covers the case where no child took the down: later moves then come straight
					// here without passing through onInterceptTouchEvent.
					startSwipeIfHorizontal(ev);
				}
				if (mSwiping) {
					// Moving the finger left increases the offset, e.g. start offset 0, down at
					// x=300 and now x=220 gives 80, which is then clamped to 0 through the menu
					// width.
					int offset = (int) (mStartOffset + mDownX - ev.getX());
					mTouchRow.setOffset(Math.max(0, Math.min(mTouchRow.getMenuWidth(), offset)));
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mSwiping) {
					mSwiping = false;
					// 滑过菜单宽度一半就展开，否则收起
					boolean open = mTouchRow.getOffset() > mTouchRow.getMenuWidth() / 2;
					mTouchRow.smoothScrollTo(open ? mTouchRow.getMenuWidth() : 0);
					// Only the released row becomes the open row; a closed row leaves no open row.
					mOpenRow = open ? mTouchRow : null;
					if (mOnSwipeListener != null) {
						mOnSwipeListener.onSwipeEnd(mTouchPosition);
					}
					// The list's press was already cancelled when the swipe began, so the up is
					// consumed here rather than passed on.
					return true;
				}
				if (ev.getActionMasked() == MotionEvent.ACTION_UP
						&& (mClosingTouch || (mTouchRow != null && mTouchRow == mOpenRow))) {
					// 点展开的行（或为收起别的行而按下）只收起，不算点击
					if (mOpenRow != null) {
						mOpenRow.smoothScrollTo(0);
						mOpenRow = null;
					}
					// Cancelling instead of passing the up on stops the list from firing an item
					// click or keeping its pressed state.
					cancelListTouch(ev);
					return true;
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Enters swipe mode only when the down hit a row with a non-empty menu and the move is past
	 * the slop and more horizontal than vertical, e.g. with slop 8, dx 12 and dy 5 starts a swipe
	 * while dx 12 and dy 15 does not.
	 */
	private boolean startSwipeIfHorizontal(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - mDownX);
		float dy = Math.abs(ev.getY() - mDownY);
		if (mTouchRow == null || mTouchRow.getMenuWidth() == 0 || dx <= mTouchSlop || dx <= dy) {
			return false;
		}
		mSwiping = true;
		// A swipe replaces a closing touch, so the up is handled by the swipe branch instead.
		mClosingTouch = false;
		cancelListTouch(ev);
		if (getParent() != null) {
			// Stops an enclosing scrolling parent from taking over the gesture while the row is
			// dragged.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		if (mOnSwipeListener != null) {
			mOnSwipeListener.onSwipeStart(mTouchPosition);
		}
		return true;
	}

	/** 让 ListView 放弃这次按下（按下态、点击、长按） */
	private void cancelListTouch(MotionEvent ev) {
		// A copy of the current event keeps the same position and time; it is recycled once the
		// list has handled it.
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		// Calls super directly so this class's own onTouchEvent logic does not react to the
		// synthetic cancel.
		super.onTouchEvent(cancel);
		cancel.recycle();
	}

	/**
	 * Runs from a menu button's click: reports the row's bound position, its menu and the button
	 * index, then slides the row shut and drops it as the open row.
	 */
	private void onMenuItemClick(SwipeRow row, int index) {
		if (mOnMenuItemClickListener != null) {
			mOnMenuItemClickListener.onMenuItemClick(row.mPosition, row.mMenu, index);
		}
		row.smoothScrollTo(0);
		if (mOpenRow == row) {
			mOpenRow = null;
		}
	}

	/**
	 * Receives the row's adapter position, its menu, and the index of the tapped item in the order
	 * the items were added.
	 */
	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	/**
	 * Told when a horizontal drag begins on a row and when it is released, with the position of
	 * the touched row.
	 */
	public interface OnSwipeListener {
		void onSwipeStart(int position);

		void onSwipeEnd(int position);
	}

	/**
	 * 把外部 adapter 的每一行包进可滑动的行里
	 */
	private class MenuAdapter implements WrapperListAdapter {

		private ListAdapter mAdapter;

		MenuAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return mAdapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled views are SwipeRows, so the caller's adapter is offered its own content
			// view for reuse, not the wrapper.
			SwipeRow row = convertView instanceof SwipeRow ? (SwipeRow) convertView : null;
			View content = mAdapter.getView(position, row == null ? null : row.mContentView, parent);
			// Each new row gets its own SwipeMenu filled by the creator; without a creator the
			// menu is empty, its width is 0 and the row cannot be swiped.
			if (row == null) {
				SwipeMenu menu = new SwipeMenu();
				if (mMenuCreator != null) {
					mMenuCreator.create(menu);
				}
				row = new SwipeRow(getContext(), content, menu);
			} else if (row.mContentView != content) {
				row.setContentView(content);
			}
			// The row remembers the position it now shows, which a menu click reports.
			row.mPosition = position;
			// A recycled row may now show another position, so it loses its open status and is
			// laid out closed.
			if (row == mOpenRow) {
				mOpenRow = null;
			}
			row.setOffset(0);
			return row;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		/**
		 * Row types come from the caller's adapter, so recycling hands a row back only for
		 * positions of the same type, which keeps content views compatible.
		 */
		@Override
		public int getItemViewType(int position) {
			return mAdapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return mAdapter.isEmpty();
		}
	}

	/**
	 * 一行：内容在左，菜单紧挨在内容右边；mOffset 为向左移开的距离
	 */
	private class SwipeRow extends ViewGroup {

		private View mContentView;
		private LinearLayout mMenuView;
		private SwipeMenu mMenu;
		private int mPosition;
		/**
		 * Sum of the item widths in pixels, fixed when the row is built; 0 means no swipe starts
		 * on this row.
		 */
		private int mMenuWidth;
		/**
		 * Pixels the content is shifted left; the touch code keeps it between 0 and mMenuWidth.
		 */
		private int mOffset;
		/**
		 * Running open or close animation, or null.
		 */
		private ValueAnimator mAnimator;

		SwipeRow(Context context, View content, SwipeMenu menu) {
			super(context);
			mMenu = menu;
			mMenuView = new LinearLayout(context);
			mMenuView.setOrientation(LinearLayout.HORIZONTAL);
			List<SwipeMenuItem> items = menu.getMenuItems();
			// Builds one centered TextView per menu item, left to right in the order added, each
			// as tall as the row and as wide as its item.
			for (int i = 0; i < items.size(); i++) {
				final int index = i;
				SwipeMenuItem item = items.get(i);
				TextView tv = new TextView(context);
				tv.setGravity(Gravity.CENTER);
				tv.setBackground(item.getBackground());
				tv.setText(item.getTitle());
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
				tv.setTextColor(item.getTitleColor());
				tv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						onMenuItemClick(SwipeRow.this, index);
					}
				});
				mMenuView.addView(tv, new LinearLayout.LayoutParams(item.getWidth(),
						LinearLayout.LayoutParams.MATCH_PARENT));
				// E.g. two items of 120 and 160 pixels give a 280-pixel menu.
				mMenuWidth += item.getWidth();
			}
			// Content goes in at index 0 first, then the menu after it.
			setContentView(content);
			addView(mMenuView);
		}

		void setContentView(View content) {
			// Removing the old content first leaves exactly one content view, and adding at index
			// 0 keeps it before the menu.
			if (mContentView != null) {
				removeView(mContentView);
			}
			mContentView = content;
			ViewGroup.LayoutParams lp = content.getLayoutParams();
			// Without layout params the content fills the width and takes its own height.
			addView(content, 0, lp != null ? lp : new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
		}

		int getMenuWidth() {
			return mMenuWidth;
		}

		int getOffset() {
			return mOffset;
		}

		void setOffset(int offset) {
			// Setting an offset directly stops any running animation so the drag and the animation
			// don't fight over mOffset.
			if (mAnimator != null) {
				mAnimator.cancel();
				mAnimator = null;
			}
			applyOffset(offset);
		}

		private void applyOffset(int offset) {
			mOffset = offset;
			// Before the first layout the width is 0, so only the offset is stored and onLayout
			// applies it later.
			if (getWidth() > 0) {
				layoutChildren(getWidth(), getHeight());
			}
			invalidate();
		}

		void smoothScrollTo(int offset) {
			// setOffset stops a running animation, so the new one starts from wherever the row is,
			// e.g. a close begun halfway through an open runs from that midpoint back to 0.
			setOffset(mOffset);
			mAnimator = ValueAnimator.ofInt(mOffset, offset);
			mAnimator.setDuration(200);
			mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					applyOffset((Integer) animation.getAnimatedValue());
				}
			});
			mAnimator.start();
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The row takes the list's width; the content is measured at exactly that width, at
			// its fixed height when its params give one, otherwise at whatever height it wants.
			int width = MeasureSpec.getSize(widthMeasureSpec);
			ViewGroup.LayoutParams lp = mContentView.getLayoutParams();
			int heightSpec = lp != null && lp.height > 0
					? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			mContentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
			int height = mContentView.getMeasuredHeight();
			// The menu gets its summed width and the content's height, so the buttons match the
			// row height.
			mMenuView.measure(MeasureSpec.makeMeasureSpec(mMenuWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			layoutChildren(r - l, b - t);
		}

		private void layoutChildren(int width, int height) {
			// With width 1080, menu 280 and offset 280, the content spans -280..800 and the menu
			// 800..1080, filling the space uncovered on the right.
			mContentView.layout(-mOffset, 0, width - mOffset, height);
			mMenuView.layout(width - mOffset, 0, width - mOffset + mMenuWidth, height);
		}
	}
}
