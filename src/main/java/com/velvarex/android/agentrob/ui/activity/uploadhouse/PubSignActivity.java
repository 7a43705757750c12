/*
 * Lets the user pick up to three tags from the publish_sign string array and returns them to the
 * caller as one comma-separated "sign" string. The "sign" extra passed on start pre-checks the
 * matching tags. Two lists are kept in step by onItemClick and setSignNum. mList holds the per-tag
 * checked flags that PubSignAdapter draws, and mSelectList holds the chosen names in pick order.
 * The right title button joins mSelectList into the result and finishes.
 */
package com.velvarex.android.agentrob.ui.activity.uploadhouse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.uploadhouse.HouseSignBean;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.widget.InnerGridView;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.utils.ToastUtil;
import com.velvarex.lib.ui.adapter.AbsListAdapter;

import java.util.ArrayList;
import java.util.List;

public class PubSignActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	private TitleView mTitleView; 
	private TextView mNumTv;
	private InnerGridView mInnerGridView;
	/**
	 * One entry per tag from the publish_sign array, in array order. Its isChecked flag is what
	 * the adapter draws, so every change to a row's check state must also be written here.
	 */
	private List<HouseSignBean> mList = new ArrayList<>();
	private PubSignAdapter mAdapter;
	/**
	 * Names of the chosen tags in the order they were picked. Its size drives the counter and the
	 * three-tag limit, and its order sets the order of the returned string.
	 */
	private List<String> mSelectList = new ArrayList<>();
	/**
	 * Holds the comma-separated tag names: the preset from the caller on start, then the result
	 * built on confirm.
	 */
	private String mSign;
	
	/**
	 * The caller reads the chosen tags back from the "sign" extra of the result intent in its
	 * onActivityResult, under the same requestCode.
	 */
	public static void startPubSignActivity(Activity activity,String sign,int requestCode){
		Intent intent = new Intent(activity,PubSignActivity.class);
		intent.putExtra("sign", sign);
		activity.startActivityForResult(intent, requestCode);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pub_sign);
		mSign = getIntent().getStringExtra("sign");
		initView();
	}
	
	private void initView() {
		mTitleView = (TitleView) findViewById(R.id.tv_publish_sign_title);
		mTitleView.setLeftToBack(this);
		mTitleView.mRightButtonTV.setOnClickListener(this);
		
		mInnerGridView = (InnerGridView) findViewById(R.id.gv_pub_sign_city);
		
		String[] houseSign = getResources().getStringArray(R.array.publish_sign);
		
		for (int i = 0; i < houseSign.length; i++) {
			mList.add(new HouseSignBean(houseSign[i], false));
		}

		mAdapter = new PubSignAdapter(this, mList);
		
		mInnerGridView.setAdapter(mAdapter);
		mInnerGridView.setOnItemClickListener(this);
		
		mNumTv = (TextView) findViewById(R.id.tv_pub_sign_num);
		// Shows 0 at first; setSignNum then replaces the text with the count of the preset.
		mNumTv.setText(this.getString(R.string.house_sign_num, mSelectList.size()));
		
		// Must run after the adapter is set, because it calls notifyDataSetChanged to redraw the
		// pre-checked rows.
		setSignNum(mSign);
		
	}
	
	/**
	 * Checks every tag whose name equals a part of sign and adds that name to mSelectList. The
	 * counter shows the number of comma-separated parts, not the number matched: "A,B" shows 2. A
	 * single name with no comma shows 1.
	 */
	private void setSignNum(String sign){
		if (sign != null && !sign.equals("")) {
			if (sign.contains(",")) {
				String[] array = sign.split(",");
				mNumTv.setText(this.getString(R.string.house_sign_num, array.length));
				for (int j = 0; j < mList.size(); j++) {
					for (int i = 0; i < array.length; i++) {
						if (mList.get(j).name.equals(array[i])) {
							mList.get(j).isChecked = true;
							mSelectList.add(mList.get(j).name);
						}
					}
				}
			}else {
				for (int i = 0; i < mList.size(); i++) {
					if (mList.get(i).name.equals(sign)) {
						mList.get(i).isChecked = true;
						mSelectList.add(mList.get(i).name);
					}
				}
				mNumTv.setText(this.getString(R.string.house_sign_num, 1));
			}
			
			mAdapter.notifyDataSetChanged();
		}else {
			// A null or empty preset leaves nothing checked.
			mNumTv.setText(this.getString(R.string.house_sign_num, 0));
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_right_button:
			
			// Confirming with nothing selected only shows a toast and keeps the screen open.
			if (mSelectList.size() == 0) {
				ToastUtil.showShorMsg(PubSignActivity.this, "未选择标签");
				return;
			}
						
			Intent intent = new Intent();
			
			mSign = "";
			
			for (int i = 0; i < mSelectList.size() - 1; i++) {
				mSign += ",";
			}
			
			// Joins the names in selection order, so picking B and then A gives "B,A".
			if (mSelectList.size() == 1) {
				mSign = mSelectList.get(0).toString();
			}else {
				mSign = mSelectList.get(0).toString();
				for (int i = 1; i < mSelectList.size() ; i++) {
					mSign += "," + mSelectList.get(i).toString();
				}
			}
			
			intent.putExtra("sign",mSign);
			setResult(RESULT_OK, intent);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Updates the tapped row's view directly for instant feedback. It mirrors the change in
		// mList so the adapter draws the same state when the row is recycled.
		CheckedTextView signTv = (CheckedTextView) view.findViewById(R.id.tv_house_sign_name);
		if (signTv.isChecked()) {
			signTv.setChecked(false);
			mList.get(position).isChecked = false;
			signTv.setTextColor(getResources().getColor(R.color.text_color_gray_middle));
			
			if (mSelectList.contains(mList.get(position).name)) {
				mSelectList.remove(mList.get(position).name);
			}
			
			mNumTv.setText(this.getString(R.string.house_sign_num, mSelectList.size()));
		} else {
			// At most three tags can be checked; tapping a fourth unchecked tag only shows a
			// toast.
			if (mSelectList.size() < 3) {
				signTv.setChecked(true);
				mList.get(position).isChecked = true;
				signTv.setTextColor(getResources().getColor(R.color.white));
				mSelectList.add(mList.get(position).name);
				mNumTv.setText(this.getString(R.string.house_sign_num, mSelectList.size()));
			}else {
				ToastUtil.showShorMsg(PubSignActivity.this, "标签最多选择三个");
			}
		}
	}
	
	/**
	 * Draws each HouseSignBean as a CheckedTextView whose checked state and text colour follow
	 * isChecked. It uses the same two colours as onItemClick.
	 */
	public class PubSignAdapter extends AbsListAdapter<HouseSignBean>{
		
		private Holder mHolder;
		
		public PubSignAdapter(Context context, List<HouseSignBean> list) {
			super(context, list);
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
		
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_house_sign, null);
				mHolder = new Holder();
				// The item layout's root is itself the CheckedTextView, so the holder stores
				// convertView cast directly.
				mHolder.sign = (CheckedTextView) convertView;
				convertView.setTag(mHolder);
			}else {
				mHolder = (Holder) convertView.getTag();
			}
			
			mHolder.sign.setText(list.get(position).name);
			
			if (list.get(position).isChecked) {
				mHolder.sign.setChecked(true);
				mHolder.sign.setTextColor(getResources().getColor(R.color.white));
			}else {
				mHolder.sign.setChecked(false);
				mHolder.sign.setTextColor(getResources().getColor(R.color.text_color_gray_middle));
			}
			
			return convertView;
		}
		
		private class Holder{
			public CheckedTextView sign;
		}
		
		
	}

	
}
