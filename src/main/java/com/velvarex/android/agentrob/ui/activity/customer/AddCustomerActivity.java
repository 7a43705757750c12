/*
 * Collects a customer's name, phone numbers, sex, project and purchase intent (price range,
 * districts and house types), then submits it through CrmHttpTask.addCustomerIntent. Static
 * starters put a mode in the "type" extra, and onCreate reads it along with the matching extras.
 * initData then builds the area and house-type lists and starts the district request, and initView
 * binds the widgets and locks or hides them per mode. The grid click listeners, the RangeSeekbar
 * callbacks and modifySetData all update shared selection state: the AreaBean select flags, two
 * selection counters and the min/max price labels. autoAddSelectIntent redraws the chip row from
 * that state, and the title's right button runs adjustInput, an optional no-project confirmation
 * and then commit.
 */
package com.velvarex.android.agentrob.ui.activity.customer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.bean.AllAreaBean;
import com.bigkoo.pickerview.bean.AreaBean;
import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.customer.CusListBean;
import com.velvarex.android.agentrob.bean.customer.CusPurposeBean;
import com.velvarex.android.agentrob.bean.customer.CustomerBean;
import com.velvarex.android.agentrob.bean.customer.CustomerListBean;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase.Result;
import com.velvarex.android.agentrob.http.HttpRequestBase.TaskCallBack;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.activity.change.ExchangeManageActivity;
import com.velvarex.android.agentrob.ui.adapter.customer.AreaHouseTypeAdapter;
import com.velvarex.android.agentrob.ui.common.ContactSelectActivity;
import com.velvarex.android.agentrob.ui.widget.MultiLineView;
import com.velvarex.android.agentrob.ui.widget.RangeSeekbar;
import com.velvarex.android.agentrob.ui.widget.RangeSeekbar.OnCursorChangeListener;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.CommonPromptDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.CommonPromptDialog.OnDialogButtonClickListener;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.android.agentrob.utils.ToastUtils;
import com.velvarex.lib.ui.widget.GridViewInListView;
import com.velvarex.lib.utils.EditTextUtils;
import com.velvarex.lib.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 添加客户
 *
 */
public class AddCustomerActivity extends BaseActivity implements OnClickListener,
		OnCursorChangeListener {
	private TextView mExpandCoplseTv;
	private EditText mRemarkEt;
	private EditText mCustomerNameEt;
	private EditText mCustomerPhoneEt;
	private EditText mOtherPhoneEt;
	
	private CheckBox mSexManCb;
	private CheckBox mSexWomanCb;
	private GridViewInListView mAreaGv;
	private GridViewInListView mHouseTypeGv;
	/**
	 * Index 0 of each list acts as the catch-all entry: for areas requestArea inserts it, for
	 * house types it is the first item of the houseTypeArray resource.
	 */
	private List<AreaBean> mAreaList;
	private List<AreaBean> mHouseTypeList;
	private AreaHouseTypeAdapter mAreaAdapter;
	private AreaHouseTypeAdapter mHouseTypeAdapter;
	private TextView mProjectNameTv;
	private MultiLineView mIntentSelectedMlv;
	private RangeSeekbar mPriceSeekBarRsb;
	
	/**
	 * These stay null until a seekbar cursor moves or modifySetData fills them. While either is
	 * null no price chip is shown and commit sends an empty price region.
	 */
	private String mMaxpriceTxt;
	private String mMinPriceTxt;
	
	/**
	 * Launch modes carried in the "type" extra; onCreate uses the mode to pick which extras to
	 * read, and initView uses it to pick which widgets to lock or hide.
	 */
	private static final int TYPE_ADD_CUS = 0;
	private static final int TYPE_ADD_FROM_BUILD = 1;
	private static final int TYPE_ADD_FROM_CUS = 2;
	private static final int TYPE_ADD_CUS_BUILD = 3;
	private static final int TYPE_MODIFY_INTENT = 4;
	private static final int TYPE_MODIFY_CUS = 5;
	
	private Button recommendBtn;
	
	/**
	 * Customer id, set only in TYPE_MODIFY_CUS; when it is nonzero, adjustInput takes the
	 * submitted mobile from cusBean instead of the phone field.
	 */
	private int kid;
	private int mAddType;
	private final int REQUEST_CODE_SELECT_BUILD = 102;
	private final int REQUEST_CODE_CONTACT = 101;
	/**
	 * Cap on selections other than the catch-all, enforced only by the two grid click listeners.
	 */
	private final int MAX_SELECT_COUNT = 3;
	/**
	 * Counts of selected entries excluding index 0; the click listeners compare them with
	 * MAX_SELECT_COUNT before allowing a new selection.
	 */
	private int mAreaSelectCount;
	private int mHouseTypeSelectCount;
	
	/**
	 * Project id; 0 means no project, which triggers the confirmation dialog in commitToAddCus and
	 * picks the plain success or failure message in commit.
	 */
	private int mFid;
	private AccountPreferenceHelper helper;
	private int cityId;
	private CustomerBean cusBean;
	private CusPurposeBean purposeBean;
	private String mFname;
	private String mobile;
	/**
	 * When 1, adjustInput rejects any '*' in either phone number; the value is overwritten by the
	 * launch extras, the modify bean or a project picked in onActivityResult.
	 */
	private int ysNumber = 1;
	/**
	 * 1 checks the woman box in initView; any other value checks the man box.
	 */
	private int sex = 0;
	/**
	 * Labels of the price seekbar marks from R.array.markArray; the first and last entries are
	 * what the code compares against to detect an unbounded side of the range.
	 */
	private String mPriceArray[];
	
	/**
	 * 带楼盘信息和城市ID
	 */
	public static void startAddCustomerActivity(Activity activity, int id, String name, int type, int cityId) {
		// The caller's type argument goes into the "ysNumber" extra, while the launch mode is
		// fixed to TYPE_ADD_FROM_BUILD, the only mode that shows the recommend button.
		Intent intent = new Intent(activity, AddCustomerActivity.class);
		intent.putExtra("fid", id);
		intent.putExtra("fname", name);
		intent.putExtra("type", TYPE_ADD_FROM_BUILD);
		intent.putExtra("ysNumber", type);
		intent.putExtra("cityId", cityId);
		activity.startActivity(intent);
	}
	
	/**
	 * Plain add with nothing prefilled; after a successful commit the caller receives RESULT_OK in
	 * its onActivityResult.
	 */
	public static void startAddCustomerActivityForResult(Activity activity, int resultId) {
		Intent intent = new Intent(activity, AddCustomerActivity.class);
		intent.putExtra("type", TYPE_ADD_CUS);
		activity.startActivityForResult(intent, resultId);
	}
	
	public static void startAddCustomerActivityForResultWithProject(Activity activity, int resultId, String name, int fid) {
		// When the "projectNa" extra is not void, onCreate takes "projectId" as mFid and shows the
		// name in the project field.
		Intent intent = new Intent(activity, AddCustomerActivity.class);
		intent.putExtra("type", TYPE_ADD_CUS);
		intent.putExtra("projectNa", name);
		intent.putExtra("projectId", fid);
		activity.startActivityForResult(intent, resultId);
	}
	public static void startAddCustomerActivity(Activity activity, String phone, String userName, int sex,int resId) {
		// Prefills name and phone; initView makes the phone field non-clickable and non-focusable
		// in TYPE_ADD_FROM_CUS.
		Intent intent = new Intent(activity, AddCustomerActivity.class);
		intent.putExtra("mobile", phone);
		intent.putExtra("userName", userName);
		intent.putExtra("type", TYPE_ADD_FROM_CUS);
		intent.putExtra("sex", sex);
		activity.startActivityForResult(intent,resId);
	}
	public static void startAddCustomerActivity(Activity activity, String phone, String userName) {
		Intent intent = new Intent(activity, AddCustomerActivity.class);
		intent.putExtra("mobile", phone);
		intent.putExtra("userName", userName);
		intent.putExtra("type", TYPE_ADD_FROM_CUS);
		activity.startActivity(intent);
	}
	public static void startAddCustomerActivity(Activity activity, int id, String name, String phone, String userName) {
		// TYPE_ADD_CUS_BUILD locks both the phone field and the project row, since both come from
		// the caller.
		Intent intent = new Intent(activity, AddCustomerActivity.class);
		intent.putExtra("mobile", phone);
		intent.putExtra("userName", userName);
		intent.putExtra("fid", id);
		intent.putExtra("fname", name);
		intent.putExtra("type", TYPE_ADD_CUS_BUILD);
		activity.startActivity(intent);
	}
	/**
	 * 从转换场外新增客户
	 * @param activity
	 * 
	 */
	public static void startAddCustomerActivityFromExchange(Activity activity) {
		Intent intent = new Intent(activity,AddCustomerActivity.class);
		intent.putExtra("type", TYPE_ADD_CUS);
		activity.startActivity(intent);
	}
	/**
	 * 新增客户(带有名称和电话和客户Id)
	 */
	public static void startAddCustomerActivityFromExchange(Activity activity, String phone, String userName, int sex, int pushcusId) {
		// A "pushcusId" extra is sent to the server in commit and broadcast to
		// ExchangeManageActivity after a successful submit.
		Intent intent = new Intent(activity, AddCustomerActivity.class);
		intent.putExtra("type", TYPE_ADD_FROM_CUS);
		intent.putExtra("mobile", phone);
		intent.putExtra("userName", userName);
		intent.putExtra("sex", sex);
		intent.putExtra("pushcusId", pushcusId);
		activity.startActivity(intent);
	}
		
	/**
	 * 新增客户(带有名称和楼盘)
	 */
	public static void startAddCustomerActivityFromExchange(Activity activity, int id, String fname, String phone, String userName,
			int sex, int pushcusId, int cityId) {
		Intent intent = new Intent(activity, AddCustomerActivity.class);
		intent.putExtra("type", TYPE_ADD_CUS_BUILD);
		intent.putExtra("mobile", phone);
		intent.putExtra("userName", userName);
		intent.putExtra("fid", id);
		intent.putExtra("fname", fname);
		intent.putExtra("sex", sex);
		intent.putExtra("pushcusId", pushcusId);
		intent.putExtra("cityId", cityId);
		activity.startActivity(intent);
	}
	/**
	 * 修改客户接口-客户信息
	 * @param activity
	 * @param bean
	 * @param reqCode
	 */
	public static void startAddCUstomerActivityForModify(Activity activity, CustomerBean bean, CusPurposeBean cusBean, int reqCode) {
		// The CusPurposeBean goes under "bean", only when not void, and the CustomerBean under
		// "cusBean". onCreate dereferences the customer bean in this mode, so one must be
		// supplied.
		Intent intent = new Intent(activity, AddCustomerActivity.class);
		if(!StringUtils.isVoid(cusBean)) {
			intent.putExtra("bean", cusBean);
		}
		intent.putExtra("cusBean", bean);
		intent.putExtra("type", TYPE_MODIFY_INTENT);
		activity.startActivityForResult(intent, reqCode);
	}
	/**
	 * 修改客户接口-意向信息
	 * @param activity
	 * @param id
	 */
	public static void startAddCustomerActivityFromNew(Activity activity, int id) {
		// Only the customer id is passed. initData skips the district request for this mode, and
		// getCustomerInfo (called from initView) loads the customer and then the districts.
		Intent intent = new Intent(activity, AddCustomerActivity.class);
		intent.putExtra("kid", id);
		intent.putExtra("type", TYPE_MODIFY_CUS);
		activity.startActivity(intent);
	}
	
	/**
	 * The mode and its extras are read before initData and initView, because both branch on
	 * mAddType and initData also needs cityId and purposeBean for the district request.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_custom);
		helper = AccountPreferenceHelper.newInstance();
		
		mAddType = getIntent().getIntExtra("type", TYPE_ADD_CUS);
		if(mAddType == TYPE_MODIFY_CUS) {
			kid = getIntent().getIntExtra("kid", 0);
		} else if(mAddType == TYPE_MODIFY_INTENT) {
			purposeBean= (CusPurposeBean) getIntent().getSerializableExtra("bean");
			cusBean= (CustomerBean) getIntent().getSerializableExtra("cusBean");
			mFname = cusBean.bname;
			sex = cusBean.sex;
			ysNumber = cusBean.ysNumber;
			// The district city comes from the purpose bean; 0 (no bean or no city) is replaced by
			// the account's city in initData.
			cityId = purposeBean != null ? purposeBean.purposeCity : 0;
		} else {
			mFid = getIntent().getIntExtra("fid", 0);
			mFname = getIntent().getStringExtra("fname");
			sex = getIntent().getIntExtra("sex", 0);
			ysNumber = getIntent().getIntExtra("ysNumber", 0);
			cityId =getIntent().getIntExtra("cityId", 0);
		}
		
		// This is checked after the mode branch, so a supplied project overrides any mFid read
		// from "fid".
		if(!StringUtils.isVoid(getIntent().getStringExtra("projectNa"))) {
			mFid = getIntent().getIntExtra("projectId", 0);
		}
		
		initData();
		initView();
		
		// The project name is set after initView because mProjectNameTv is only assigned there.
		if(!StringUtils.isVoid(getIntent().getStringExtra("projectNa"))) {
			mProjectNameTv.setText(getIntent().getStringExtra("projectNa"));
		}
		
	}
	
	
	
	/**
	 * Creates both lists and adapters before initView attaches them to the grids, fills house
	 * types from the resource, resolves the city and, except in TYPE_MODIFY_CUS, starts the
	 * district request.
	 */
	private void initData() {
		mHouseTypeList = new ArrayList<AreaBean>();
		mAreaList = new ArrayList<AreaBean>();
		mAreaAdapter = new AreaHouseTypeAdapter(this, mAreaList);
		mHouseTypeAdapter = new AreaHouseTypeAdapter(this, mHouseTypeList);
		
		String[] houseTypes = getResources().getStringArray(R.array.houseTypeArray);
		for(int index = 0, len = houseTypes.length ; index < len; index ++) {
			AreaBean bean = new AreaBean();
			bean.setName(houseTypes[index]);
			mHouseTypeList.add(bean);
		}
		// With no city from the launch or the purpose bean, the account's stored city id is used
		// (default 0).
		if (cityId == 0) {
			cityId=helper.getCityId(0);
		}
			 if(mAddType != TYPE_MODIFY_CUS) {
				 requestArea(helper.getCityName(""),cityId,purposeBean);
			 }
			 
		
		// modifySetData, autoAddSelectIntent, commit and the seekbar callbacks all index into this
		// array.
		mPriceArray = getResources().getStringArray(R.array.markArray);
	}
	 /**
	  * Fetches districts for a city and rebuilds mAreaList with a catch-all entry at index 0,
	  * dropping any previous selection. In TYPE_MODIFY_INTENT it blanks the city name so only the
	  * id is sent, shows a loading dialog, and then applies the purpose bean through
	  * modifySetData.
	  */
	 private void requestArea(String cityName, int cityId, final CusPurposeBean pbean) {
  areaDialog=new LoadingDialog(this, false);
		if (mAddType == TYPE_MODIFY_INTENT) {
			cityName="";
			areaDialog.show();
		}
	
		new CrmHttpTask().getArea(cityName,cityId,new TaskCallBack() {
			@Override
			public <T> void callback(T t) {
	
				if (areaDialog!=null&&areaDialog.isShowing()) {
					areaDialog.dismiss();
				}
				// A null result leaves the previous list and count untouched.
				if(t != null) {
					AllAreaBean allAreaBean = (AllAreaBean) t;
					mAreaList.clear();
					// The fresh list has nothing selected, so the count is reset to match;
					// otherwise the cap check in mAreaItemClickListener would use stale
					// selections.
					mAreaSelectCount = 0;
					mAreaList.addAll(allAreaBean.getDistricttable());
					AreaBean temp = new AreaBean();
					temp.setName(getResources().getString(R.string.add_customer_all_city));
					mAreaList.add(0, temp);
					// Selections are applied only once the new list, with its catch-all at index
					// 0, is in place, because modifySetData matches district ids against it.
					if( mAddType == TYPE_MODIFY_INTENT && pbean != null) {
						LogUtils.d("sss", "modify setData");
						modifySetData(pbean);
					}
					mAreaAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	/**
	 * Restores a saved purpose onto the seekbar, districts and house types. A purposeCity of 0
	 * resets the price to the full mark range and toggles the catch-all entries. Otherwise each
	 * comma list in the bean is parsed with subStringfromBean and applied, and the counters are
	 * recomputed with countSelected. Either way it ends by rebuilding the chip row.
	 */
	private void modifySetData(CusPurposeBean bean) {
		
		if (bean.purposeCity==0) {
			mMaxpriceTxt = mPriceArray[mPriceArray.length - 1];
			mMinPriceTxt = mPriceArray[0];
			// updateSelectBean at position 0 flips the catch-all flag and clears every other
			// entry.
			updateSelectBean(mAreaList, mAreaAdapter, 0);
			mAreaSelectCount =0;
			updateSelectBean(mHouseTypeList, mHouseTypeAdapter, 0);
			mHouseTypeSelectCount = 0;
		}else
		//price
		{
		// purposePrice holds "min,max"; for example, parts equal to mPriceArray[2] and
		// mPriceArray[5] move the right cursor to 5 and the left to 2. A label not found among the
		// marks leaves that cursor where it is.
		String []prices=subStringfromBean(bean.purposePrice);
		if (!StringUtils.isVoid(prices)){
			mMinPriceTxt=prices[0];
			mMaxpriceTxt=prices[1];
			LogUtils.d("price", "min:"+mMinPriceTxt +",max:"+mMaxpriceTxt);
			List<String> priceList=Arrays.asList(mPriceArray);
		if (	priceList.contains(mMaxpriceTxt)) {
			
			mPriceSeekBarRsb.setRightSelection(priceList.indexOf(mMaxpriceTxt));
			LogUtils.d("position", priceList.indexOf(mMaxpriceTxt)+"");
		}
			if (	priceList.contains(mMinPriceTxt)) {
				int x=priceList.indexOf(mMinPriceTxt);
				// A stored minimum at mark index 0 is placed at left position 1; any other index
				// is used as it is.
				mPriceSeekBarRsb.setLeftSelection(x==0?1:x);
				
			}
			
		}
		//area
		String[] areaId = subStringfromBean(bean.purposeArea);
		// Area entries are stored as numeric district ids and matched against getDtid; an empty
		// value toggles the catch-all entry instead.
		if (StringUtils.isVoid(areaId)) {
			updateSelectBean(mAreaList, mAreaAdapter, 0);
			mAreaSelectCount =0;
		}else {
			setSelectionAreaPositon(areaId, mAreaList);
			mAreaSelectCount = countSelected(mAreaList);
			
		}
		//HouseType
		String [] houseType = subStringfromBean(bean.purposeHouseType);
		// House types are stored by display name and matched by name.
		if (StringUtils.isVoid(houseType)) {
			updateSelectBean(mHouseTypeList, mHouseTypeAdapter, 0);
			mHouseTypeSelectCount = 0;
		}else {
			setSelectHouseTypePosition(houseType, mHouseTypeList);
			mHouseTypeSelectCount = countSelected(mHouseTypeList);
		}}
		// This runs on both branches, so the chip row reflects the restored state.
		autoAddSelectIntent();
		
	}

	/**
	 * Marks each entry whose name equals one of the given names; names with no match are ignored,
	 * and selections already set are kept.
	 */
	private void setSelectHouseTypePosition(String names[], List<AreaBean> list) {
		
		for (int i = 0; i < names.length; i++) {
			String s = names[i];
			for (int j = 0; j < list.size(); j++) {
				AreaBean bean = list.get(j);
				if (bean.getName().equals(s)) {
					bean.setSelect(true);
				}
			}
		}
		
	}

	/**
	 * Each id is parsed with Integer.parseInt, so a non-numeric id throws NumberFormatException.
	 * For example, ids {"12","15"} select the entries whose dtid is 12 or 15.
	 */
	private void setSelectionAreaPositon(String[]ids,List<AreaBean> list) {
		for (int i = 0; i < ids.length; i++) {
			int areaId=Integer.parseInt(ids[i]);
			for (int j = 0; j < list.size(); j++) {
				AreaBean bean = list.get(j);
				if (areaId==bean.getDtid()) {
					bean.setSelect(true);
				}
			}
		}
	}

	/**
	 * Counting starts at index 1 so the catch-all entry is not counted; the result feeds the cap
	 * checks in the click listeners.
	 */
	private int countSelected(List<AreaBean> list) {
		int count = 0;
		for (int i = 1; i < list.size(); i++) {
			if (list.get(i).isSelect()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Returns null for void input, a one-element array when there is no comma, and String.split
	 * otherwise. For example, "12,15" gives {"12","15"}, and since split drops trailing empty
	 * pieces, "12," gives {"12"}.
	 */
	private String[] subStringfromBean(String value) {
		if (StringUtils.isVoid(value)) {
			
			return null;
		}else {
			if (!value.contains(",")) {
				return new String[] {value};
			}else {
				return	value.split(",");
			}
		}
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		TitleView titleView = (TitleView) findViewById(R.id.tv_add_custom_title);
		titleView.setLeftToBack(this);
		// The title's right button is routed to onClick, which submits the form.
		titleView.mRightButtonTV.setOnClickListener(this);
		
		mOtherPhoneEt = (EditText) findViewById(R.id.et_add_custom_phone_other);
		findViewById(R.id.btn_add_customer_contact).setOnClickListener(this);
		recommendBtn = (Button) findViewById(R.id.btn_add_customer_recommond);
		// The recommend button is shown only in TYPE_ADD_FROM_BUILD; it gets its click listener
		// later, from getHomeCusList.
		findViewById(R.id.btn_add_customer_recommond).setVisibility(mAddType == TYPE_ADD_FROM_BUILD ? View.VISIBLE : View.GONE);
		// The contact-picker button is hidden when name and phone arrive from the caller; the
		// whole contact row is also hidden in TYPE_MODIFY_INTENT.
		findViewById(R.id.btn_add_customer_contact).setVisibility(mAddType == TYPE_ADD_FROM_CUS || mAddType == TYPE_ADD_CUS_BUILD ? View.GONE : View.VISIBLE);
		findViewById(R.id.ll_contact).setVisibility(mAddType == TYPE_ADD_FROM_CUS || mAddType == TYPE_ADD_CUS_BUILD || mAddType == TYPE_MODIFY_INTENT
				 ? View.GONE : View.VISIBLE);
		mCustomerNameEt = (EditText) findViewById(R.id.et_add_custom_name);
		mCustomerPhoneEt = (EditText) findViewById(R.id.et_add_custom_phone);
		mSexManCb = (CheckBox) findViewById(R.id.cb_add_customer_man);
		mSexWomanCb = (CheckBox) findViewById(R.id.cb_add_customer_girl);
		if ( sex == 1) {
			mSexManCb.setChecked(false);
			mSexWomanCb.setChecked(true);
			
		}else {
			mSexManCb.setChecked(true);
			mSexWomanCb.setChecked(false);
		}
		// The listeners are attached after the initial checks, so setting the initial state does
		// not trigger them.
		setCheckedChangedListener(mSexManCb);
		setCheckedChangedListener(mSexWomanCb);
		
		findViewById(R.id.rl_add_custom_project).setOnClickListener(this);
		findViewById(R.id.rl_comtommer_expand).setOnClickListener(this);
		mProjectNameTv = (TextView) findViewById(R.id.et_add_custom_project);
		mIntentSelectedMlv = (MultiLineView) findViewById(R.id.mv_intent_selected);
		int padding = getResources().getDimensionPixelSize(R.dimen.customer_intent_hor_padding);
		mIntentSelectedMlv.setHorPadding(padding, padding);
		mIntentSelectedMlv.setLayoutMargin(padding);
		
		mPriceSeekBarRsb = (RangeSeekbar) findViewById(R.id.rsb_costomer_seekbar);
		// Cursor moves call back into onLeftCursorChanged and onRightCursorChanged.
		mPriceSeekBarRsb.setOnCursorChangeListener(this);
		
		mAreaGv  = (GridViewInListView) findViewById(R.id.gv_comtomer_area);
		mAreaGv.setAdapter(mAreaAdapter);
		mAreaGv.setOnItemClickListener(mAreaItemClickListener);
		
		mHouseTypeGv = (GridViewInListView) findViewById(R.id.gv_comtomer_housetype);
		mHouseTypeGv.setAdapter(mHouseTypeAdapter);
		mHouseTypeGv.setOnItemClickListener(mHouseTypeItemClickListener);
		
		mRemarkEt  = (EditText) findViewById(R.id.et_add_custom_remark);
		mExpandCoplseTv = (TextView) findViewById(R.id.tv_costomer_expand);
		
		// Per-mode setup. Contact data supplied at launch is locked, and a project supplied at
		// launch makes the project row non-clickable. Modify-intent disables the identity fields,
		// expands the intent section and hides the info block. TYPE_MODIFY_CUS loads the customer
		// from the server.
		switch (mAddType) {
		case TYPE_ADD_FROM_BUILD:
			findViewById(R.id.rl_add_custom_project).setClickable(false);
			findViewById(R.id.iv_add_custom_project).setVisibility(View.GONE);
			
			mProjectNameTv.setText(mFname);
			// Decides, from the server's list for this project, whether the recommend button
			// becomes active.
			getHomeCusList();
			break;
		case TYPE_ADD_FROM_CUS:
			mCustomerPhoneEt.setClickable(false);
			mCustomerPhoneEt.setFocusable(false);
			mCustomerNameEt.setText(getIntent().getStringExtra("userName"));
			mCustomerPhoneEt.setText(getIntent().getStringExtra("mobile"));
			break;
		case TYPE_ADD_CUS_BUILD:
			mCustomerPhoneEt.setClickable(false);
			mCustomerPhoneEt.setFocusable(false);
			findViewById(R.id.rl_add_custom_project).setClickable(false);
			findViewById(R.id.iv_add_custom_project).setVisibility(View.GONE);
			mProjectNameTv.setText(mFname);
			mCustomerNameEt.setText(getIntent().getStringExtra("userName"));
			mCustomerPhoneEt.setText(getIntent().getStringExtra("mobile"));
			break;
		case TYPE_MODIFY_INTENT:
			// cusBean is non-null here, since onCreate already read its fields in this mode.
			mCustomerNameEt.setText(cusBean.trueName); 
			mCustomerPhoneEt.setText(cusBean.mobile);
			mProjectNameTv.setText(mFname);
			if (!StringUtils.isVoid(cusBean.telphone)) {
				mOtherPhoneEt.setText(cusBean.telphone);
			}
			LogUtils.d("telephone", "telephone1:"+cusBean.telphone);
			mCustomerNameEt.setEnabled(false);
			mCustomerPhoneEt.setEnabled(false);
			mProjectNameTv.setEnabled(false);
			mSexManCb.setEnabled(false);
			mSexWomanCb.setEnabled(false);
			findViewById(R.id.rl_add_custom_project).setEnabled(false);
			findViewById(R.id.ll_more_intent).setVisibility(View.VISIBLE);
			titleView.setTitle(getResources().getString(R.string.custom_modify_title));
			// The label and arrow are set to match the expanded section, so the toggle in onClick
			// collapses it on the first tap.
			mExpandCoplseTv.setText(R.string.house_details_shouqi);
			mExpandCoplseTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.house_details_shouqi, 0);
			findViewById(R.id.ll_add_custom_info).setVisibility(View.GONE);
			break;
		case TYPE_MODIFY_CUS:
			getCustomerInfo();
		break;
		default:
			break;
		}
		// Clear buttons are bound only outside modify-intent, where the fields stay editable; in
		// TYPE_MODIFY_CUS the main phone's clear button is then hidden, since getCustomerInfo
		// disables that field.
		if (mAddType!=TYPE_MODIFY_INTENT) {
		EditTextUtils.bindCleaner(mCustomerNameEt, findViewById(R.id.iv_add_custom_name_clear));
		EditTextUtils.bindCleaner(mCustomerPhoneEt, findViewById(R.id.iv_add_custom_phone_clear));
		EditTextUtils.bindCleaner(mOtherPhoneEt, findViewById(R.id.iv_add_custom_phone_clear_other));}
		if (mAddType == TYPE_MODIFY_CUS) {
			findViewById(R.id.iv_add_custom_phone_clear).setVisibility(View.GONE);
		}
	}

	/**
	 * Toggles the tapped entry and keeps the catch-all exclusive: tapping index 0 clears every
	 * other entry, and tapping any other entry clears index 0. For example, with [all, A, B] and A
	 * selected, tapping index 0 leaves only "all" selected; tapping B next clears "all" and
	 * selects B. It then refreshes the grid and rebuilds the chip row.
	 */
	private void updateSelectBean(List<AreaBean> list, AreaHouseTypeAdapter adapter, int position) {
		AreaBean bean = list.get(position);
		bean.setSelect(!bean.isSelect());
		if(position == 0) {
			for(int index = 0, len = list.size(); index < len; index ++) {
				if(index != 0) {
					AreaBean tempBean = list.get(index);
					tempBean.setSelect(false);
				}
			}
		}
		if(position != 0) {
			if(list.get(0).isSelect()) {
				list.get(0).setSelect(false);
			}
		}
		adapter.notifyDataSetChanged();
		autoAddSelectIntent();
	}
	
	/**
	 * Rebuilds the chip row from scratch: at most one price chip, then one chip per selected area
	 * and house-type entry in list order. The row and the empty-state prompt are shown or hidden
	 * according to the final child count.
	 */
	private void autoAddSelectIntent() {
		mIntentSelectedMlv.removeAllViews();
		
		if( mMaxpriceTxt != null && mMinPriceTxt != null) {
			View view = LayoutInflater.from(this).inflate(R.layout.customer_intent_text, null);
			TextView textView = (TextView) view.findViewById(R.id.tv_customer_intent_text);
			
			// No price chip appears when the range spans the first to the last mark. With the
			// minimum at the first mark only the maximum is shown, as an upper bound; with the
			// maximum at the last mark only the minimum is shown, as a lower bound; otherwise both
			// ends go into the region text.
			if(!(mMinPriceTxt.equals(mPriceArray[0]) && mMaxpriceTxt.equals(mPriceArray[mPriceArray.length - 1]))) {
				if(mMinPriceTxt.equals(mPriceArray[0])) {
					textView.setText(String.format(getResources().getString(R.string.add_customer_price_smaller), mMaxpriceTxt));
					mIntentSelectedMlv.addView(view);
				} else if(mMaxpriceTxt.equals(mPriceArray[mPriceArray.length -1])) {
					textView.setText(String.format(getResources().getString(R.string.add_customer_price_larger), mMinPriceTxt));
					mIntentSelectedMlv.addView(view);
				} else {
					textView.setText(String.format(getResources().getString(R.string.add_customer_price_region), mMinPriceTxt, mMaxpriceTxt));
					mIntentSelectedMlv.addView(view);
				}
				
			}
		}
		
		autoAddAreaHouseType(mAreaList);
		autoAddAreaHouseType(mHouseTypeList);
		
		int childCount = mIntentSelectedMlv.getChildCount();
		LogUtils.d(AddCustomerActivity.class.getSimpleName(), "child count:" + childCount);
		findViewById(R.id.ll_intent_selected).setVisibility(childCount > 0 ? View.VISIBLE : View.GONE);
		findViewById(R.id.tv_prompt_intent).setVisibility(childCount <= 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * Index 0 and deselection are always allowed; a new selection is allowed only while fewer than
	 * MAX_SELECT_COUNT are chosen. For example, with 3 selected, tapping a fourth shows a toast,
	 * and tapping a selected one drops the count to 2.
	 */
	private OnItemClickListener mAreaItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			AreaBean bean = mAreaList.get(position);
			
			if(position == 0 || bean.isSelect() || mAreaSelectCount < MAX_SELECT_COUNT) {
				// The count is adjusted from the state before updateSelectBean flips it.
				mAreaSelectCount = bean.isSelect() ? mAreaSelectCount - 1 : mAreaSelectCount + 1;
				updateSelectBean(mAreaList, mAreaAdapter, position);
				// The catch-all clears all other entries, so the count is reset to 0 rather than
				// kept at the adjusted value.
				if(position == 0) {
					mAreaSelectCount=0;
				}
			} 
			else {
				ToastUtils.showDefaultShort(AddCustomerActivity.this, R.string.customer_area_max_num);
			}
			
		}
	};
	
	/**
	 * Applies the same rules as the area listener, to house types and their own counter.
	 */
	private OnItemClickListener mHouseTypeItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			AreaBean bean = mHouseTypeList.get(position);
			if(position == 0 || bean.isSelect() || mHouseTypeSelectCount < MAX_SELECT_COUNT) {
				mHouseTypeSelectCount = bean.isSelect() ? mHouseTypeSelectCount - 1 : mHouseTypeSelectCount + 1;
				updateSelectBean(mHouseTypeList, mHouseTypeAdapter, position);
				if(position == 0) {
					mHouseTypeSelectCount=0;
				}
			} else {
				ToastUtils.showDefaultShort(AddCustomerActivity.this, R.string.customer_housetype_max_num);
			}
			
		}
	};
	
	/**
	 * Adds one chip per selected entry, including the catch-all at index 0 when it is selected.
	 */
	private void autoAddAreaHouseType(List<AreaBean> list) {
		for(int index = 0, len = list.size(); index < len; index ++) {
			AreaBean bean =  list.get(index);
			if(bean.isSelect()) {
				View view = LayoutInflater.from(this).inflate(R.layout.customer_intent_text, null);
				TextView textView = (TextView) view.findViewById(R.id.tv_customer_intent_text);
				textView.setText(bean.getName());
				mIntentSelectedMlv.addView(view);
				mHouseTypeAdapter.notifyDataSetChanged();
			}
		}
	}
	
	private LoadingDialog areaDialog;
	
	
	private LoadingDialog intentDialog;
	/**
	 * Loads the home customer list for mFid and styles the recommend button. It turns green and
	 * gets a click listener when the response has at least one Singlecus entry; it turns gray with
	 * no listener when the response is null or the list is empty.
	 */
	private void getHomeCusList(){
		intentDialog = new LoadingDialog(this, true);
		intentDialog.show();
		new CrmHttpTask().homeCusList(new TaskCallBack() {
			@Override
			public <T> void callback(T t) {
				if(intentDialog != null && intentDialog.isShowing()) {
					intentDialog.dismiss();
				}
				
				CusListBean bean = (CusListBean) t;
				if(bean == null) {
					recommendBtn.setBackgroundResource(R.drawable.shape_gray_button);
				} else {
					if (bean.Singlecus.size() == 0) {
						recommendBtn.setBackgroundResource(R.drawable.shape_gray_button);
					} else {
						recommendBtn.setBackgroundResource(R.drawable.shape_green_selector);
						recommendBtn.setOnClickListener(AddCustomerActivity.this);
					}
				}
			}
		},mFid);
	}
	
	/**
	 * Loader for TYPE_MODIFY_CUS: fetches the customer by kid, fills the form, locks the phone,
	 * restores sex and remark, and expands the intent section. It then loads districts for the
	 * account city. With a saved purpose, the nested getArea callback rebuilds the area list and
	 * applies the purpose through modifySetData; without one, requestArea loads the list
	 * unselected.
	 */
	private void getCustomerInfo() {
		final LoadingDialog loadingDialog = new LoadingDialog(this, true);
		loadingDialog.show();
		new CrmHttpTask().getCustomerInfo(new TaskCallBack() {
			
			@Override
			public <T> void callback(T t) {
				if(loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				if(t != null) {
					CustomerListBean listBean = (CustomerListBean)t;
					// Data is applied only for a zero result with at least one customer; anything
					// else just dismisses the dialog and leaves the form empty.
					if(listBean.result == 0 && listBean.Cusment != null && listBean.Cusment.size() > 0) {
						cusBean = listBean.Cusment.get(0);
						LogUtils.d("telephone", "telephone:"+cusBean.telphone);
						mCustomerNameEt.setText(cusBean.trueName);
						// The field shows StringUtils.replaceNumber of the mobile, while
						// adjustInput submits cusBean.mobile itself because kid is nonzero in this
						// mode.
						mCustomerPhoneEt.setText(StringUtils.replaceNumber(cusBean.mobile)); 
						mCustomerPhoneEt.setEnabled(false);
						if (!StringUtils.isVoid(cusBean.telphone)) {
							mOtherPhoneEt.setText(cusBean.telphone);
						}
						LogUtils.d("telephone", "telephone1:"+cusBean.telphone);
							mRemarkEt.setText(cusBean.remark);
						if ( cusBean.sex == 1) {
							mSexManCb.setChecked(false);
							mSexWomanCb.setChecked(true);
							
						}else {
							mSexManCb.setChecked(true);
							mSexWomanCb.setChecked(false);
						}
						findViewById(R.id.ll_more_intent).setVisibility(View.VISIBLE);
						findViewById(R.id.iv_add_custom_phone_clear).setVisibility(View.GONE);
						mExpandCoplseTv.setText(R.string.house_details_shouqi);
						mExpandCoplseTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.house_details_shouqi, 0);
						if (listBean.purposeList.size() != 0) {
							final CusPurposeBean cusPurposeBean = listBean.purposeList.get(0);
							// Unlike requestArea, this path shows no dialog and does not reset
							// mAreaSelectCount; modifySetData sets the count on every branch.
							new CrmHttpTask().getArea(helper.getCityName(""),helper.getCityId(0),new TaskCallBack() {
										@Override
										public <T> void callback(T t) {
                                             
											if (areaDialog!=null&&areaDialog.isShowing()) {
												areaDialog.dismiss();
											}
											if(t != null) {
												AllAreaBean allAreaBean = (AllAreaBean) t;
												mAreaList.clear();
												mAreaList.addAll(allAreaBean.getDistricttable());
												AreaBean temp = new AreaBean();
												temp.setName(getResources().getString(R.string.add_customer_all_city));
												mAreaList.add(0, temp);
												if( mAddType == TYPE_MODIFY_CUS ) {
													LogUtils.d("sss", "modify setData");
													modifySetData(cusPurposeBean);
                                                    }
												mAreaAdapter.notifyDataSetChanged();
											}
										}
									});
						} else {
							requestArea(helper.getCityName(""), helper.getCityId(0), null);
						}
					}
				}
			}
		}, 1, kid,2);
	}
	
	/**
	 * Handles the title submit, the contact and project pickers, the recommend button and the
	 * intent-section toggle; each action also logs an analytics event through MobclickAgent.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add_customer_recommond:
			RecommendActivity.startRecommendActivity(this, mFid, mFname);
			MobclickAgent.onEvent(this, "house_detail_recommend");
			break;
		case R.id.btn_add_customer_contact:
			// The picked contact comes back in onActivityResult under REQUEST_CODE_CONTACT.
			ContactSelectActivity.startContactSelectActivity(this, REQUEST_CODE_CONTACT);
			MobclickAgent.onEvent(this, "customer_add_from_link");
			break;
		case R.id.rl_add_custom_project:
			// The picked project comes back in onActivityResult under REQUEST_CODE_SELECT_BUILD.
			AddHouseActivity.startAddHouseActivity(this, REQUEST_CODE_SELECT_BUILD);
			MobclickAgent.onEvent(this, "customer_add_program");
			break;
		case R.id.rl_comtommer_expand:
			//展开
			View view = findViewById(R.id.ll_more_intent);
			// The section is toggled first, and its new visibility then picks the label and arrow.
			view.setVisibility(view.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			int visiable = view.getVisibility();
			mExpandCoplseTv.setText(visiable == View.VISIBLE ? R.string.house_details_shouqi : R.string.house_details_zhankai);
			mExpandCoplseTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, visiable == View.VISIBLE ? R.drawable.house_details_shouqi : R.drawable.house_details_zhankai, 0);
			MobclickAgent.onEvent(this, "customer_add_intention");
			break;
		case R.id.tv_title_right_button:
			//提交数据
			commitToAddCus();
			MobclickAgent.onEvent(this, "customer_add_commit");
			break;
		default:
			break;
		}
	}
	
	/**
	 * Checks an 11-character mobile pattern: '1', two digits, four characters that are digits or
	 * '*', then four digits. For example, "138****1234" passes with four stars. On failure it
	 * shows its own toast and returns false.
	 */
	private boolean filterPhoneNumber(String number){
		boolean finded=false;
		String pattenStart="^[1][0-9][0-9][\\d\\*]{4}\\d{4}$";

		Pattern p=Pattern.compile(pattenStart);
		Matcher m=p.matcher(number);
		if (!m.find()) {
			ToastUtils.showDefaultShort(this, R.string.register_username_desc);
		}else{
			// 通配符最多4个
			String pattenStar="\\*";
			int count=0;
			Pattern p1=Pattern.compile(pattenStar);
			Matcher m1=p1.matcher(number);
			while(m1.find()){
				count++;
			}
			if (count>4) {
				ToastUtils.showDefaultShort(this, R.string.phone_star_max_length_4);
				return finded;
			}

			if (number.length()>11) {
				ToastUtils.showDefaultShort(this, R.string.register_username_desc);
				return finded;
			}

			finded=true;
		}
		return finded;
	}
	
	/**
	 * Validation errors block submission in every mode except TYPE_MODIFY_INTENT, where commit
	 * runs whatever adjustInput returns. Without a project (mFid 0) the user must confirm a dialog
	 * before commit runs; cancel only closes it.
	 */
	private void commitToAddCus() {
		int resId = adjustInput();
		if(resId != 0 && mAddType!=TYPE_MODIFY_INTENT) {
			ToastUtils.showDefaultShort(this, resId);
			return;
		}
		if(mFid == 0 && mAddType!=TYPE_MODIFY_INTENT) {
			CommonPromptDialog dialog = new CommonPromptDialog(this, "", getString(R.string.add_custom_build_dialog_content), new OnDialogButtonClickListener() {
				
				@Override
				public void dialogBtnClick(boolean ok, boolean cancel) {
					if(ok) {
						commit();
					}
				}
			});
			dialog.setTitleGone();
			dialog.setOkTvText(getString(R.string.add_custom_build_dialog_confirl));
			dialog.show();
		} else {
			commit();
		}
	}
	
	/**
	 * Builds the comma lists and the price region from the current selections, then sends
	 * everything to addCustomerIntent, including the "pushcusId" extra as text ("-1" when absent).
	 */
	private void commit() {
		String multiAreaId = "";
		String multiHouseType = "";
		String priceRegion = "";
		String multiAreaName = "";
		
		for(int index = 0, len = mAreaList.size(); index < len ; index ++) {
			AreaBean bean = mAreaList.get(index);
			// Entries with dtid 0 are left out of both lists, so ids and names stay aligned. For
			// example, selected districts 12 and 15 give "12,15,", trimmed to "12,15".
			if(bean.getDtid() != 0&&bean.isSelect()) {
				multiAreaId += bean.getDtid() + ",";
				multiAreaName += bean.getName() + ",";
			}
		}
		
		if(multiAreaId.endsWith(",")) {
			multiAreaId = multiAreaId.substring(0, multiAreaId.lastIndexOf(","));
		}
		if(multiAreaName.endsWith(",")) {
			multiAreaName = multiAreaName.substring(0, multiAreaName.lastIndexOf(","));
		}
		
		for(int index = 0, len = mHouseTypeList.size(); index < len ; index ++) {
			AreaBean bean = mHouseTypeList.get(index);
			// House types are sent by name, and the catch-all at index 0 is included when
			// selected.
			if(bean.isSelect()) {
				multiHouseType += bean.getName() + ",";
			}
		}
		if(multiHouseType.endsWith(",")) {
			multiHouseType = multiHouseType.substring(0, multiHouseType.lastIndexOf(","));
		}
		
		//add price=0,1000
		if( mMinPriceTxt != null && mMaxpriceTxt != null) {
			// A full span becomes "0,1000", and a maximum at the last mark becomes the minimum
			// plus ",1000". Anything else becomes "min,max"; for example, mPriceArray[0] to
			// mPriceArray[3] gives those two labels joined by a comma.
			if(mMinPriceTxt.equals(mPriceArray[0]) && mMaxpriceTxt.equals(mPriceArray[mPriceArray.length - 1])) {
				priceRegion = "0,1000";
			} else if(mMaxpriceTxt.equals(mPriceArray[mPriceArray.length -1])) {
				priceRegion = mMinPriceTxt + ",1000";
			} else {
				priceRegion = mMinPriceTxt + "," + mMaxpriceTxt;
			}
		}
		
		LogUtils.d("multiHouseType = " + multiHouseType);
		final LoadingDialog dialog = new LoadingDialog(this, false);
		dialog.show();
		// Sex is sent as 0 when the man box is checked and as 1 otherwise, including when neither
		// box is checked.
		new CrmHttpTask().addCustomerIntent(new TaskCallBack() {
			@Override
			public <T> void callback(T t) {
				// The dialog is dismissed whenever the request returns.
				LoadingDialog.dismissDialog(dialog);
				if(t != null) {
					Result result = (Result) t;
					int messageId;
					if(result == Result.OK) {
						// The message depends on whether a project was set and is replaced in
						// modify-intent mode.
						messageId = mFid == 0 ? R.string.add_customer_success : R.string.add_customer_success_build;
						if (mAddType == TYPE_MODIFY_INTENT) {
							messageId = R.string.modify_customer_success;
						}
						setResult(RESULT_OK);
						
						// Tells the exchange screen which pushed customer was handled, only when a
						// pushcusId extra was supplied.
						if(getIntent().getIntExtra("pushcusId", -1) != -1) {
							Intent intent = new Intent(ExchangeManageActivity.EXCHANGEMANAGE);
							intent.putExtra("id", getIntent().getIntExtra("pushcusId", -1));
							sendBroadcast(intent);
						}
						finish();
					} else {
						messageId = mFid == 0 ? R.string.add_customer_failed : R.string.add_customer_failed_build;
						if (mAddType == TYPE_MODIFY_INTENT) {
							messageId=R.string.modify_customer_faild;
						}
					}
					// A toast is shown only for TYPE_ADD_CUS with a project; in other cases the
					// screen finishes or stays without a message.
					if(mAddType == TYPE_ADD_CUS) {
						if(mFid != 0) {
							ToastUtils.showDefaultShort(AddCustomerActivity.this, messageId);
						}
					}
				}
			}
		}, mCustomerNameEt.getText().toString(), mobile, mOtherPhoneEt.getText().toString(), mSexManCb.isChecked() ? 0 : 1, mFid
				, multiAreaId, multiHouseType, priceRegion, multiAreaName, String.valueOf(getIntent().getIntExtra("pushcusId", -1))
				, cityId,mRemarkEt.getText().toString(),0);
	}
	
	
	/**
	 * Returns 0 when every check passes, else the string resource of the first failure. The checks
	 * run in this order: main phone pattern, other phone pattern (only when not void), name
	 * present, name length 2 to 4, name pattern, phone present, phones differ, and no '*' when
	 * ysNumber is 1. As a side effect it sets mobile, which commit sends.
	 */
	private int adjustInput() {
		// kid is nonzero only in TYPE_MODIFY_CUS, where the field shows a transformed number, so
		// the stored number is taken from cusBean.
		if (kid == 0) {
			mobile=mCustomerPhoneEt.getText().toString();
		}else {
			mobile=cusBean.mobile;
		}
		
		// filterPhoneNumber shows its own toast on failure, and commitToAddCus then shows the
		// message returned here.
		if(!filterPhoneNumber(mCustomerPhoneEt.getText().toString())) {
			return R.string.add_custom_mobyle;
		}
		if(!StringUtils.isVoid(mOtherPhoneEt.getText().toString()) && !filterPhoneNumber(mOtherPhoneEt.getText().toString())) {
			return R.string.add_custom_mobyle_other;
		}
		if(StringUtils.isVoid(mCustomerNameEt.getText().toString())) {
			return R.string.add_custom_name_hint;
		}
		if(mCustomerNameEt.getText().toString().length() < 2 || mCustomerNameEt.getText().toString().length() >4 ) {
			return R.string.add_customer_name_limit;
		}
		if(!StringUtils.isMatcherFinded("[\u4e00-\u9fa5]{1,7}",mCustomerNameEt.getText().toString()) ){
			return R.string.add_customer_name_false;
		}
		
		if(StringUtils.isVoid(mCustomerPhoneEt.getText().toString())) {
			return R.string.add_custom_phone_hint;
		}
		// An empty other phone cannot equal the main phone here, because the main phone has
		// already passed the pattern check.
		if(mCustomerPhoneEt.getText().toString().equals(mOtherPhoneEt.getText().toString())) {
			return R.string.add_custom_phone_same;
		}
		// With ysNumber 1 full numbers are required, so the '*' form accepted by filterPhoneNumber
		// is rejected here.
		if (ysNumber == 1 ) {
			if (mobile.contains("*")||mOtherPhoneEt.getText().toString().contains("*")) {
				return R.string.add_customer_whole_number_miss;
			}
		}
		
		return 0;
	}
	
	/**
	 * Keeps the two boxes mutually exclusive on check; unchecking one leaves the other unchanged,
	 * so both can end up unchecked.
	 */
	private void setCheckedChangedListener(final CheckBox checkBox) {
		OnCheckedChangeListener checkedChangeListener = new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
				if(checkBox == mSexManCb && checked) {
					mSexWomanCb.setChecked(false);
				} else if (checkBox == mSexWomanCb && checked) {
					mSexManCb.setChecked(false);
				}
			}
		};
		checkBox.setOnCheckedChangeListener(checkedChangeListener);
	}

	/**
	 * Stores the new minimum label and defaults a still-null maximum to the last mark, so both are
	 * set and autoAddSelectIntent can show the price chip.
	 */
	@Override
	public void onLeftCursorChanged(int location, String textMark) {
		mMinPriceTxt = textMark;
		mMaxpriceTxt = mMaxpriceTxt == null ? mPriceArray[mPriceArray.length -1] : mMaxpriceTxt;
		autoAddSelectIntent();
	}

	@Override
	public void onRightCursorChanged(int location, String textMark) {
		// Mirrors the left callback: a still-null minimum defaults to the first mark.
		mMaxpriceTxt = textMark;
		mMinPriceTxt =mMinPriceTxt == null ? mPriceArray[0] : mMinPriceTxt;
		autoAddSelectIntent();
	}
	
	/**
	 * Any exception thrown while dispatching a touch is printed and the event is reported as
	 * unhandled, so it does not propagate out of the activity.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		try {
			return super.dispatchTouchEvent(ev);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * A picked project updates the project, city and ysNumber, then refetches districts for that
	 * city, which clears the district selection. A picked contact fills the name and main phone.
	 * Results other than RESULT_OK are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK) {
			if(requestCode == REQUEST_CODE_SELECT_BUILD) {
				mProjectNameTv.setText(data.getStringExtra("name"));
				mFid=(data.getIntExtra("id", 0));
				String cityName = data.getStringExtra("cityName");
				cityId = data.getIntExtra("cityId", 0);
				ysNumber = data.getIntExtra("filingpattern", 0);
				requestArea(cityName,cityId,purposeBean);
			} else if(requestCode == REQUEST_CODE_CONTACT) {
				String name = data.getStringExtra("name");
				String phone = data.getStringExtra("phone");

				mCustomerNameEt.setText(name);
				mCustomerPhoneEt.setText(phone);
			}
		}
	}
	/**
	 * Observable notifications are received and ignored.
	 */
	@Override
	public void update(Observable observable, Object data) {
		
	}
}
