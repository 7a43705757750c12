// Working replacement for SwipeBackActivity of the SwipeBackLayout library
// (me.imid.swipebacklayout.lib), which Maven Central does not serve; not the real library, only
// what the app calls. A support FragmentActivity that can be closed by dragging from its left
// edge: the content follows the finger and the activity finishes when released past 30 % of the
// width; a shorter drag puts the content back. setSwipeBackEnable(false) turns this off.
package me.imid.swipebacklayout.lib.app;

import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class SwipeBackActivity extends FragmentActivity {

    /** Edge width in dp where a drag may start, and share of the width that closes, as in the library. */
    private static final int EDGE_SIZE_DP = 20;
    private static final float SCROLL_THRESHOLD = 0.3f;

    private boolean mSwipeBackEnable = true;
    private boolean mTracking;
    private boolean mDragging;
    private float mDownX;

    public void setSwipeBackEnable(boolean enable) {
        mSwipeBackEnable = enable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!mSwipeBackEnable) {
            return super.dispatchTouchEvent(ev);
        }
        View content = findViewById(android.R.id.content);
        float dx = ev.getX() - mDownX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mTracking = ev.getX() <= EDGE_SIZE_DP * getResources().getDisplayMetrics().density;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTracking && !mDragging && dx > ViewConfiguration.get(this).getScaledTouchSlop()) {
                    // From here on the drag is ours: the views below get a cancel.
                    mDragging = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mDragging) {
                    content.setTranslationX(Math.max(0, dx));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTracking = false;
                if (mDragging) {
                    mDragging = false;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP
                            && dx > content.getWidth() * SCROLL_THRESHOLD) {
                        finish();
                    } else {
                        content.setTranslationX(0);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
