/*
 * Shows the provinces read from R.xml.province_city_code_new and returns the chosen one to the
 * caller. onCreate builds the views, parses every province tag into a NamePinyinCode entry in
 * document order, and then hands the list to CommonSortAdapter; parseXml must run first because it
 * fills mList. A SideBar bound to the ListView reports touched text through onTouchMove, which
 * shows or hides a floating overlay added to the WindowManager. A tap returns the name and code
 * with RESULT_OK for request code 111, and the overlay is removed again in finish() and
 * onDestroy().
 */
package com.velvarex.android.agentrob.ui.activity.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.wallet.NamePinyinCode;
import com.velvarex.android.agentrob.ui.adapter.wallet.CommonSortAdapter;
import com.velvarex.android.agentrob.ui.widget.SideBar;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * @desc 省份列表
 * 
 */
public class ProvinceListActivity extends GestureControlActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, SideBar.OnTouchMoveListener {

	/** 标题栏 */
	private TitleView mTitleView;
	private ListView mListView;
	private CommonSortAdapter mAdapter;
	private List<NamePinyinCode> mList;
	private SideBar mSideBar;
	private TextView mOverlay;
	private WindowManager mWindowManager;
	/**
	 * Tag name matched while parsing; only elements with this exact name become entries.
	 */
	private String PROVINCE = "province";

	public static void startProvinceListActivity(Activity activity) {
		Intent intent = new Intent(activity, ProvinceListActivity.class);
		// Fixed request code 111, which the caller has to match in onActivityResult.
		activity.startActivityForResult(intent, 111);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_provincelist);
		initView();
		parseXml();
		mAdapter = new CommonSortAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	private void initView() {
		mTitleView = (TitleView) findViewById(R.id.tv_provincelist_title);
		mTitleView.mLeftButtonIV.setVisibility(View.VISIBLE);
		mTitleView.mLeftButtonIV.setOnClickListener(this);
		mTitleView.mTitleCenterTV.setText(getString(R.string.notice_choose_province));
		
		mListView = (ListView) findViewById(R.id.lv_provincelist);
		mList = new ArrayList<NamePinyinCode>();
		mSideBar = (SideBar) findViewById(R.id.sb_provincelist);
		mSideBar.setListView(mListView);
		mSideBar.setOnTouchMoveListener(this);
		mSideBar.setVisibility(View.VISIBLE);
		mOverlay = (TextView) LayoutInflater.from(this).inflate(
				R.layout.sidbar_overlay, null);
		mOverlay.setVisibility(View.INVISIBLE);
		// If adding the overlay window fails, the exception is ignored and the overlay stays
		// detached; the later removeView calls are wrapped in try/catch to tolerate that.
		try {
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSLUCENT);
			mWindowManager = (WindowManager) this
					.getSystemService(Context.WINDOW_SERVICE);
			mWindowManager.addView(mOverlay, lp);
		} catch (Exception e) {

		}
	}

	/**
	 * 	解析XML文件
	 */
	private void parseXml() {
		XmlResourceParser xrp = this.getResources().getXml(
				R.xml.province_city_code_new);
		try {
			// Steps through events with getEventType() and next() until END_DOCUMENT; only
			// START_TAG events named province create entries.
			while (xrp.getEventType() != XmlResourceParser.END_DOCUMENT) {
				switch (xrp.getEventType()) {
				case XmlResourceParser.START_TAG:
					if (PROVINCE.equals(xrp.getName())) {
						// Attributes are read by position: index 2 (trimmed) becomes the first
						// constructor argument, then index 0 and index 1. Reordering attributes in
						// the XML changes which field gets which value.
						NamePinyinCode pinyinCode = new NamePinyinCode(xrp
								.getAttributeValue(2).trim(), xrp
								.getAttributeValue(0),
								xrp.getAttributeValue(1));
						mList.add(pinyinCode);
					}
					break;
				}
				xrp.next();
			}
		} catch (XmlPullParserException e) {
			// A parse error ends the loop, and the entries read so far are kept; close() runs in
			// every case.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			xrp.close();
		}
	}

	// 文字为 null 时隐藏浮层
	@Override
	public void onTouchMove(String s) {
		// A null from the side bar hides the overlay; any other text is shown in it.
		if (s == null) {
			mOverlay.setVisibility(View.INVISIBLE);
		} else {
			mOverlay.setVisibility(View.VISIBLE);
			mOverlay.setText(s);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left_button:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=new Intent();
	    // The position indexes mList directly, which assumes the adapter presents items in mList's
	    // order.
	    intent.putExtra("province", mList.get(position).name);
	    intent.putExtra("proCode", mList.get(position).code);
	    setResult(RESULT_OK, intent);
	    stopWalletControl();
	    finish();
	}

	@Override
	public void finish() {
		try {
			// The overlay is removed both here and in onDestroy(). An exception from removing a
			// view that is no longer attached is swallowed, so the second call does not crash.
			mWindowManager.removeView(mOverlay);
		} catch (Exception e) {

		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		try {
			mWindowManager.removeView(mOverlay);
		} catch (Exception e) {

		}
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
