/*
 * Lists the cities of one province, read from the bundled province_city_code_new XML resource,
 * next to a side index bar, and returns the tapped city's name and code to the caller. onCreate
 * rejects a missing province, then builds the views, fills mList by parsing the XML, and only
 * after that attaches the adapter. A floating TextView added through WindowManager shows the name
 * passed in while the side bar is touched. It is removed again when the screen finishes or is
 * destroyed.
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
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.android.agentrob.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class CityListActivity extends GestureControlActivity implements
		View.OnClickListener, SideBar.OnTouchMoveListener,
		AdapterView.OnItemClickListener {
	private TitleView mTitleView;

	private CommonSortAdapter mAdapter;
	private ListView mListView;
	private List<NamePinyinCode> mList;
	private SideBar mSideBar;

	/**
	 * Tag names matched in the XML: cities are node elements found between the start and end tags
	 * of the province element whose first attribute equals mProvince.
	 */
	private String PROVINCE = "province";
	private String NODE = "node";

	private String mProvince;
	private TextView mOverlay;
	private WindowManager mWindowManager;

	/**
	 * True only between the start and end tags of the requested province, so node tags of other
	 * provinces are skipped.
	 */
	private boolean isCurrentProvince = false;

	/**
	 * Starts this screen with request code 112; the caller receives "city" and "cityCode".
	 */
	public static void startCityListActivity(Activity activity, String province) {
		Intent intent = new Intent(activity, CityListActivity.class);
		intent.putExtra("province", province);
		activity.startActivityForResult(intent, 112);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_citylist);

		mProvince = getIntent().getStringExtra("province");
		// The return keeps the rest of onCreate from running, because parseXml compares tags
		// against mProvince.
		if (StringUtils.isVoid(mProvince)) {
			ToastUtil.showShorMsg(this,
					getString(R.string.notice_choosepro_provance));
			finish();
			return;
		}
		initView();
		parseXml();
		mAdapter = new CommonSortAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	private void initView() {
		mTitleView = (TitleView) findViewById(R.id.tv_citylist_title);
		mTitleView.mLeftButtonIV.setVisibility(View.VISIBLE);
		mTitleView.mLeftButtonIV.setOnClickListener(this);
		mTitleView.mTitleCenterTV.setText(getString(R.string.notice_choose_area));

		mListView = (ListView) findViewById(R.id.lv_citylist);
		mList = new ArrayList<NamePinyinCode>();
		mSideBar = (SideBar) findViewById(R.id.sb_citylist);
		mSideBar.setListView(mListView);
		mSideBar.setOnTouchMoveListener(this);
		mSideBar.setVisibility(View.VISIBLE);

		// Inflated without a parent and added straight to the window, so it floats over the list.
		// FLAG_NOT_FOCUSABLE keeps it from taking input focus, and any failure while adding it is
		// swallowed.
		mOverlay = (TextView) LayoutInflater.from(this).inflate(
				R.layout.sidbar_overlay, null);
		mOverlay.setVisibility(View.INVISIBLE);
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

	private void parseXml() {
		XmlResourceParser parser = getResources().getXml(
				R.xml.province_city_code_new);
		NamePinyinCode province;
		try {
			// Steps through events with getEventType and next until END_DOCUMENT; the parser is
			// closed in finally either way.
			while (parser.getEventType() != XmlResourceParser.END_DOCUMENT) {
				switch (parser.getEventType()) {
				case XmlResourceParser.START_TAG:
					if (PROVINCE.equals(parser.getName())
							&& mProvince.equals(parser.getAttributeValue(0))) {
						isCurrentProvince = true;
					}
					if (isCurrentProvince) {
						if (NODE.equals(parser.getName())) {
							// Attributes are read by fixed position: index 2 (trimmed), then 0,
							// then 1 are passed to NamePinyinCode in that order. A parse error
							// stops the loop but keeps the cities read so far.
							province = new NamePinyinCode(parser
									.getAttributeValue(2).trim(),
									parser.getAttributeValue(0),
									parser.getAttributeValue(1));
							mList.add(province);
						}
					}
					break;
				case XmlResourceParser.END_TAG:
					if (isCurrentProvince) {
						if (PROVINCE.equals(parser.getName())) {
							isCurrentProvince = false;
						}
					}
					break;
				}
				parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			parser.close();
		}
	}

	@Override
	public void onTouchMove(String name) {
		// A null name hides the popup; any other name is shown in it.
		if (name == null) {
			mOverlay.setVisibility(View.INVISIBLE);
		} else {
			mOverlay.setVisibility(View.VISIBLE);
			mOverlay.setText(name);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left_button:
			finish();
			break;
		}
	}

	@Override
	public void finish() {
		// Removing the overlay here takes it off screen at once instead of waiting for onDestroy.
		// Any error during removal is ignored.
		try {
			if (mOverlay != null) {
				mWindowManager.removeView(mOverlay);
			}
		} catch (Exception e) {
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		try {
			if (mOverlay != null) {
				mWindowManager.removeView(mOverlay);
			}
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// No header views are added to this ListView, so position indexes mList directly.
		intent.putExtra("city", mList.get(position).name);
		intent.putExtra("cityCode", mList.get(position).code);
		setResult(Activity.RESULT_OK, intent);
		stopWalletControl();
		finish();
	}
}
