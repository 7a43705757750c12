/*
 * Shows a full-screen overlay in which an image grows into a dialog card, the card fades in, and
 * then a confirm button fades in. Tapping the button plays the same animation backwards and
 * returns RESULT_OK to the caller. initView picks the images from the "type" extra and sizes the
 * card to three quarters of the screen width. It also precomputes the scale and translation
 * factors that the animator's update listener reads on every frame. canFinish tells the closing
 * run apart from the opening run, so only the closing run finishes the activity.
 */
package com.velvarex.android.agentrob.ui.activity.member;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.utils.DensityUtil;

public class ShowPositionActivity extends Activity implements View.OnClickListener {

    private ImageView mShowIMG, mDialogIMG;
    private LinearLayout mContentLL;
    private TextView mKnowTV;
    private float SCREEN_W, DIALOG_WIDTH, IMAGE_H;
    private float X_SCALE, Y_SCALE, Y_TRANSLATE;
    private boolean canFinish = false;

    /**
     * Starts the overlay for a result with no transition, so the caller's onActivityResult
     * receives RESULT_OK with reqCode once the user dismisses it.
     */
    public static void startShowPositionActivity(Activity activity, int type, int reqCode) {
        Intent intent = new Intent(activity, ShowPositionActivity.class);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, reqCode);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_position);
        initView();
        startAnimation(0, 1);
    }

    private void initView() {
        mShowIMG = (ImageView) findViewById(R.id.img_show_position_show);
        mDialogIMG = (ImageView) findViewById(R.id.img_show_position);
        mContentLL = (LinearLayout) findViewById(R.id.ll_show_dialog);
        mKnowTV = (TextView) findViewById(R.id.tv_iKonw);
        mKnowTV.setOnClickListener(this);

        // Any other type value keeps whatever images the layout already sets.
        switch (getIntent().getIntExtra("type", 0)) {
            case MemberBaseActivity.TYPE_TOP:
                mShowIMG.setImageResource(R.drawable.icon_top_show);
                mDialogIMG.setImageResource(R.drawable.icon_top_dialog);
                break;
            case MemberBaseActivity.TYPE_CRASH:
                mShowIMG.setImageResource(R.drawable.icon_crash_show);
                mDialogIMG.setImageResource(R.drawable.icon_crash_dialog);
                break;
        }

        SCREEN_W = getWindowManager().getDefaultDisplay().getWidth();

        // The card keeps a 962:538 aspect ratio; for example, a 1080 px wide screen gives
        // DIALOG_WIDTH 810 and IMAGE_H 810 / 962 * 538 ≈ 453.
        DIALOG_WIDTH = SCREEN_W / 4 * 3;
        IMAGE_H = DIALOG_WIDTH / 962 * 538;

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mContentLL.getLayoutParams();
        if (params == null) {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        params.height = (int) IMAGE_H;
        params.width = (int) DIALOG_WIDTH;
        mContentLL.setLayoutParams(params);

        LinearLayout.LayoutParams paramsImg = (LinearLayout.LayoutParams) mKnowTV.getLayoutParams();
        if (paramsImg == null) {
            paramsImg = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        paramsImg.height = DensityUtil.dip2px(this, 49);
        // The button is made 2 px narrower than the card.
        paramsImg.width = (int) DIALOG_WIDTH - 2;
        mKnowTV.setLayoutParams(paramsImg);

        // These factors are the growth beyond scale 1 that turns a 135 by 100 dp size into the
        // card size; at 3 px per dp, X_SCALE is 810 / 405 - 1 = 1, so the image reaches scale 2 at
        // the end of the first phase.
        X_SCALE = DIALOG_WIDTH / DensityUtil.dip2px(this, 135) - 1;
        Y_SCALE = IMAGE_H / DensityUtil.dip2px(this, 100) - 1;
        Y_TRANSLATE = DensityUtil.dip2px(this, 102) + (IMAGE_H - (float) DensityUtil.dip2px(this, 100)) / 2;
    }

    private void startAnimation(float start, float end) {
        ValueAnimator animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(1500);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Progress in 0–1 has three phases: up to 0.5, the image scales and moves with
                // value * 2; from 0.5 to 0.9, the card fades in as the image fades out; above 0.9,
                // the button fades in. For example, value 0.7 gives card alpha (0.4 - 0.2) / 4 *
                // 10 = 0.5 and image alpha 0.2 / 4 * 10 = 0.5.
                if (value <= 0.5) {
                    mShowIMG.setScaleX(X_SCALE * value * 2 + 1);
                    mShowIMG.setScaleY(Y_SCALE * value * 2 + 1);
                    mShowIMG.setTranslationY(Y_TRANSLATE * value * 2);
                    mContentLL.setVisibility(View.GONE);
                    mKnowTV.setVisibility(View.GONE);
                }
                if (value > 0.5 && value <= 0.9) {
                    mContentLL.setVisibility(View.VISIBLE);
                    mKnowTV.setVisibility(View.GONE);
                    mContentLL.setAlpha((0.4f - (0.9f - value)) / 4 * 10);
                    mShowIMG.setAlpha((0.9f - value) / 4 * 10);
                }
                if (value > 0.9) {
                    mKnowTV.setVisibility(View.VISIBLE);
                    // The button alpha is (value - 0.9) * 10, so it rises from 0 at 0.9 to 1 at
                    // 1.0.
                    mKnowTV.setAlpha(((0.1f - (1.0f - value)) * 10));
                }
                // The opening run also starts at 0, but canFinish is still false then; only the
                // reverse run started from onClick ends here at 0 with canFinish true.
                if (value == 0 && canFinish) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        });

        animator.start();
    }

    // 去除动画
    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);
    }

    /**
     * Left empty so the back key does nothing and only the button can dismiss the overlay.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_iKonw:
                // Set before the reverse run starts so that the update listener finishes when that
                // run reaches 0.
                canFinish = true;
                startAnimation(1, 0);
                break;
        }
    }
}
