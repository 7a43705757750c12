/*
 * A title bar that inflates a fixed layout of center, left and right text and image slots into
 * itself and configures them from TitleAttr attributes. Public fields expose each child view, and
 * the setters switch each right slot between its text and its image, showing one and hiding the
 * other. Every method checks isInEditMode: in the layout editor nothing is inflated, so the fields
 * stay null and all setters do nothing. Backgrounds go to the inflated container rather than to
 * this view.
 */
package com.velvarex.android.agentrob.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.lib.utils.KeyboardUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class TitleView extends RelativeLayout {
	
	public ImageView mLeftButtonIV;
	public TextView mTitleCenterTV;
	public ImageView mRightButtonIV;
	public TextView mRightButtonTV;
	
	public ImageView mLeftTitleIv;
	public TextView mLeftTitleTv;

    public ImageView mRightTwoIv;
    public TextView mRightTwoTv;

	/**
	 * Root of the inflated title_view layout; holds every child view the public fields point to.
	 */
	private View mContainer;



    public RelativeLayout mRightButtonRlWithBac;
    public TextView mRightButtonTvWithBac;

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }
	
	public TitleView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        initView(context, attrs);
    }
	
	@Override
	public void setBackgroundResource(int resid) {
		if (!isInEditMode()){
			mContainer.setBackgroundResource(resid);
		}
	}

    private void initView(Context context, AttributeSet attrs) {
        if (!isInEditMode()){
			// Inflated without a parent, so addView gives the container default wrap-content
			// params; these must exist before the height is read and replaced below.
			mContainer = LayoutInflater.from(context).inflate(R.layout.title_view, null);
			addView(mContainer);

			mTitleCenterTV = (TextView) mContainer.findViewById(R.id.tv_title);
			mLeftButtonIV = (ImageView) mContainer.findViewById(R.id.iv_title_left_button);
			mLeftTitleIv = (ImageView)mContainer.findViewById(R.id.iv_title_left);
			mLeftTitleTv = (TextView)mContainer.findViewById(R.id.tv_title_left);
            mRightButtonIV = (ImageView) mContainer.findViewById(R.id.iv_title_right_button);
            mRightButtonTV = (TextView) mContainer.findViewById(R.id.tv_title_right_button);
            mRightTwoIv = (ImageView) mContainer.findViewById(R.id.iv_title_right_button_two);
            mRightTwoTv = (TextView) mContainer.findViewById(R.id.tv_title_right_button_two);

            mRightButtonRlWithBac = (RelativeLayout) mContainer.findViewById(R.id.rl_title_right_button_two_withbac);
            mRightButtonTvWithBac = (TextView) mContainer.findViewById(R.id.tv_title_right_button_two_withbac);

			// Read by index: 0 title, 1 left text, 2 left image, 5 left-back flag, 6 and 7 right
			// image and text, 8 and 9 second right image and text, 10 height.
			TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.TitleAttr);

            // Defaults to true, which puts the left image on the back button and ignores the left
            // text.
            boolean titleLeftBack = typeArray.getBoolean(5, true);

			int titleText = typeArray.getResourceId(0, 0);
			// A resource id is resolved to its text; otherwise the raw attribute string is used,
			// which is null when absent.
			setTitle(titleText > 0 ? typeArray.getResources().getText(titleText) : typeArray.getString(0));
			int leftImg = typeArray.getResourceId(2, 0);
			if(leftImg!=0){
				setLeftImage(typeArray.getResources().getDrawable(leftImg),titleLeftBack);
			}else{
				// Without a left image the left title image is hidden; mLeftButtonIV keeps its
				// layout visibility.
				mLeftTitleIv.setVisibility(View.GONE);
			}
			int leftText = typeArray.getResourceId(1, 0);
			setLeftTitle(leftText > 0 ? typeArray.getResources().getText(leftText) : typeArray.getString(1),titleLeftBack);

			int rightText = typeArray.getResourceId(7, 0);
            // Always called, so the right text shows and the right image hides even with no text;
            // a right image given below reverses this, so the image wins when both are set.
            setRightText(rightText > 0 ? typeArray.getResources().getText(rightText) : typeArray.getString(7));
			int rightImg = typeArray.getResourceId(6, 0);
            if (rightImg != 0) {
                setRightImage(typeArray.getResources().getDrawable(rightImg));
            }

            int rightTextTwo = typeArray.getResourceId(9, 0);
            // Same order for the second right slot: text first, then an image that overrides it.
            setRightTwoText(rightTextTwo > 0 ? typeArray.getResources().getText(rightTextTwo) : typeArray.getString(9));
            int rightImgTwo = typeArray.getResourceId(8, 0);
            if (rightImgTwo != 0) {
                setRightTwoImage(typeArray.getResources().getDrawable(rightImgTwo));
            }




			ViewGroup.LayoutParams params = mContainer.getLayoutParams();
            // Falls back to the title_bar_height dimension.
            int titleHeight = typeArray.getDimensionPixelSize(10,
                    getResources().getDimensionPixelSize(R.dimen.title_bar_height));
            params.height = titleHeight;

			mContainer.setLayoutParams(params);

			typeArray.recycle();
		}
    }
	
	public void setTitle(int title) {
		if (!isInEditMode()){
			// 0 leaves the current title unchanged.
			if (title !=0){
				mTitleCenterTV.setText(title);
			}
		}
	}
	
	public void setTitle(CharSequence title) {
		if (!isInEditMode()){
			mTitleCenterTV.setText(title);
		}
	}

    public void setLeftTitle(CharSequence title,boolean leftTitleBack){
        if (!isInEditMode()){
            // With leftTitleBack true this does nothing; otherwise it shows the fl_spot_title
            // frame and sets the left text.
            if(!leftTitleBack){
				findViewById(R.id.fl_spot_title).setVisibility(View.VISIBLE);
				mLeftTitleTv.setText(title);
			}
        }
    }

	public void setTitle(CharSequence title,int titleGravity) {
		if (!isInEditMode()){
            // Only an exact Gravity.LEFT goes to the left title; values such as LEFT |
            // CENTER_VERTICAL, or START, set the center title.
            if(titleGravity==Gravity.LEFT){
				findViewById(R.id.fl_spot_title).setVisibility(View.VISIBLE);
				mLeftTitleTv.setText(title);
			}else {
            	mTitleCenterTV.setText(title);
			}

		}
	}
	
	public void setTitleGravity(int gravity) {
		if (!isInEditMode()){
			mTitleCenterTV.setGravity(gravity);
		}
	}
	
	public void setLeftImage(Drawable image,boolean titleLeftBack) {
		if (!isInEditMode()){
			// When titleLeftBack is false the image is ignored and only the left text view is made
			// visible.
			if(!titleLeftBack){
				mLeftTitleTv.setVisibility(View.VISIBLE);
			}else{
				mLeftButtonIV.setImageDrawable(image);
				mLeftButtonIV.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 左边图片Url加载
	 */
	public void setLeftImageUrl(String uri){
		if (!isInEditMode()){
			ImageLoader imageLoader = ImageLoader.getInstance();
			BitmapFactory.Options bmpOptions = new BitmapFactory.Options();
			// Decodes at 1/12 of the width and height, caches on disk, and displays into
			// mLeftTitleIv, not the back button.
			bmpOptions.inSampleSize = 12;
			DisplayImageOptions options = new DisplayImageOptions.Builder().
					decodingOptions(bmpOptions).cacheOnDisc(true).build();
			imageLoader.displayImage(uri,mLeftTitleIv,options);
		}
	}
	
	public void setLeftImage(int imageSelector) {
		if (!isInEditMode()){
			mLeftButtonIV.setImageResource(imageSelector);
			mLeftButtonIV.setVisibility(View.VISIBLE);
		}
	}
	
	public void setLeftToBack(final Activity activity) {
		if (!isInEditMode()){
			mLeftButtonIV.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Runs the activity's back action, then hides its soft keyboard.
					activity.onBackPressed();
					KeyboardUtils.hideSoftInput(activity);
				}
			});
			mLeftButtonIV.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Image and text share the right slot: each setter shows its own view and hides the other, and
	 * the second slot's setters do the same with mRightTwoIv and mRightTwoTv.
	 */
	public void setRightImage(int image) {
		if (!isInEditMode()){
			mRightButtonIV.setImageResource(image);
			mRightButtonIV.setVisibility(View.VISIBLE);
			mRightButtonTV.setVisibility(View.GONE);
		}
	}
	
	public void setRightImage(Drawable image) {
		if (!isInEditMode()){
			mRightButtonIV.setVisibility(View.VISIBLE);
			mRightButtonIV.setImageDrawable(image);
			mRightButtonTV.setVisibility(View.GONE);
		}
	}

    public void setRightTwoImage(int image) {
        if (!isInEditMode()){
            mRightTwoIv.setImageResource(image);
            mRightTwoIv.setVisibility(View.VISIBLE);
            mRightTwoTv.setVisibility(View.GONE);
        }
    }

    public void setRightTwoImage(Drawable image) {
        if (!isInEditMode()){
            mRightTwoIv.setImageDrawable(image);
            mRightTwoIv.setVisibility(View.VISIBLE);
            mRightTwoTv.setVisibility(View.GONE);
        }
    }
	
	public void setRightText(int text) {
		if (!isInEditMode()){
			mRightButtonTV.setText(text);
			mRightButtonTV.setVisibility(View.VISIBLE);
			mRightButtonIV.setVisibility(View.GONE);
		}
    }

    public void setRightTwoText(int text) {
        if (!isInEditMode()){
            mRightTwoTv.setText(text);
            mRightTwoTv.setVisibility(View.VISIBLE);
            mRightTwoIv.setVisibility(View.GONE);
        }
    }
	
	public void setRightText(CharSequence text) {
		if (!isInEditMode()){
			mRightButtonTV.setText(text);
			mRightButtonTV.setVisibility(View.VISIBLE);
			mRightButtonIV.setVisibility(View.GONE);
		}
	}

    public void setRightTwoText(CharSequence text) {
        if (!isInEditMode()){
            mRightTwoTv.setText(text);
            mRightTwoTv.setVisibility(View.VISIBLE);
            mRightTwoIv.setVisibility(View.GONE);
        }
    }
	
	public void setRightImageVisible(boolean isVisible) {
		// Changes only the image view; the right text keeps its visibility, so both can show at
		// once.
		if (!isInEditMode()){
			if (isVisible) {
				mRightButtonIV.setVisibility(View.VISIBLE);
				
			} else {
				mRightButtonIV.setVisibility(View.GONE);
			}
		}
	}
	
	public void setRightTextVisible(boolean isVisible){
		if (!isInEditMode()){
			if (isVisible) {
				mRightButtonTV.setVisibility(View.VISIBLE);
			} else {
				mRightButtonTV.setVisibility(View.GONE);
			}
		}
	}
}
