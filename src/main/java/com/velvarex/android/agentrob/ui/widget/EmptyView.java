/*
 * Placeholder for when there is no data. It inflates empty_view into itself and fills the prompt
 * text and image from the emptyView attributes. Code can then change the text, the image and a
 * clickable label whose taps are passed to an OnEmptyClickListener.
 */
package com.velvarex.android.agentrob.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;

public class EmptyView extends LinearLayout implements View.OnClickListener {

	// 无数据 ，点击页面提示
	public TextView mPromptTextTV;

	// 无数据时的图片
	public ImageView mPromptImgIV;

	// 点击
	public TextView mClickTV;

	private View mContainer;

	private OnEmptyClickListener mListener;

	public EmptyView(Context context) {
		this(context, null);
	}

	public EmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	@TargetApi(11)
	public EmptyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	@Override
	public void setBackgroundResource(int resid) {
		// Backgrounds go to the inflated container rather than to this layout itself.
		mContainer.setBackgroundResource(resid);
	}

	private void initView(Context context, AttributeSet attrs) {
		// Inflated without a parent and then added as the only child, so the layout params of the
		// XML root are not applied.
		mContainer = LayoutInflater.from(context).inflate(R.layout.empty_view, null);
		addView(mContainer);

		mPromptTextTV = (TextView) mContainer.findViewById(R.id.tv_empty_prompt_text);
		mPromptImgIV = (ImageView) mContainer.findViewById(R.id.iv_empty_prompt_img);
		mClickTV = (TextView) mContainer.findViewById(R.id.tv_empty_prompt_click);
		mClickTV.setOnClickListener(this);

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.emptyView);

		// Attribute 0 is the prompt: a resource id is resolved to its text, otherwise the raw
		// string is used, which is null when the attribute is absent.
		int prompt = typedArray.getResourceId(0, 0);
		setPromptText(prompt > 0 ? typedArray.getResources().getText(prompt)
				: typedArray.getString(0));

		// Attribute 1 is an image resource; when it is absent the image view is left as the layout
		// defines it.
		int img = typedArray.getResourceId(1, 0);
		if (img != 0) {
			setPromptImage(typedArray.getResources().getDrawable(img));
		}

		typedArray.recycle();
	}

	/**
	 * 设置提示信息
	 * 
	 * @param prompt
	 */
	public void setPromptText(int prompt) {
		// Zero means no resource, so the current text stays.
		if (prompt != 0) {
			mPromptTextTV.setText(prompt);
		}
	}

	public void setPromptText(CharSequence prompt) {
		mPromptTextTV.setText(prompt);
	}

	/**
	 * 设置点击文字
	 * 
	 * @param text
	 */
	public void setClickText(String text) {
		// The label is made visible every time text is set, even when the text is empty.
		mClickTV.setVisibility(View.VISIBLE);
		mClickTV.setText(text);
	}

	/**
	 * 设置提示图片
	 * 
	 * @param image
	 */
	public void setPromptImage(Drawable image) {
		// Setting an image also makes the image view visible.
		mPromptImgIV.setImageDrawable(image);
		mPromptImgIV.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Only taps on the click label are forwarded, and only when a listener has been set.
		switch (v.getId()) {
			case R.id.tv_empty_prompt_click:
				if (mListener != null) {
					mListener.onEmptyTextClick();
				}
				break;
		}
	}

	public interface OnEmptyClickListener {
		public void onEmptyTextClick();
	}

	/**
	 * Replaces any earlier listener; passing null stops forwarding.
	 */
	public void setOnEmptyClickListener(OnEmptyClickListener listener) {
		this.mListener = listener;
	}

}
