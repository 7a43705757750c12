/*
 * Builds and submits the form for listing a new-build or second-hand house. The form starts either
 * from an AgentHouse passed in the intent, as for a draft, or from details fetched by house id for
 * a listing that is already published. onCreate reads the intent extras, initView binds the
 * widgets and listeners, and updateView fills them according to the HousesType. Child screens
 * started for a result (village picker, text editors, tag picker, photo picker, camera and
 * preview) write their answers back through onActivityResult into shared fields such as
 * mPhotoList, images, houseSign and the area ids. On publish or save, checkCommitVisiable gates
 * the action and getValueFromView collects every field into a fresh AgentHouse, which is then
 * either sent to the server, with mPublishCallBack handling the reply, or stored as a draft.
 */
package com.velvarex.android.agentrob.ui.activity.uploadhouse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsTimePickerView;
import com.bigkoo.pickerview.bean.AllAreaBean;
import com.velvarex.android.agentrob.AgentrobApplicaion;
import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.uploadhouse.AgentHouse;
import com.velvarex.android.agentrob.bean.uploadhouse.PubedDbBean;
import com.velvarex.android.agentrob.bean.uploadhouse.UpSuccessBean;
import com.velvarex.android.agentrob.db.DraftProvider;
import com.velvarex.android.agentrob.function.ImageLoaderHelper;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.http.ReqMethod;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.activity.distribution.LookManyPhotosActivity;
import com.velvarex.android.agentrob.ui.activity.home.WebViewActivity;
import com.velvarex.android.agentrob.ui.activity.member.MemberActivity;
import com.velvarex.android.agentrob.ui.activity.weshop.HouseManagerNewActivity;
import com.velvarex.android.agentrob.ui.activity.weshop.OptionHouseActivity;
import com.velvarex.android.agentrob.ui.adapter.ExpandCollapseAdapter;
import com.velvarex.android.agentrob.ui.adapter.uploadhouse.PhotoPagerAdapter;
import com.velvarex.android.agentrob.ui.fragment.CustomerFragment;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.BottomDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.CommonListDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.MemberTipDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.WheelDialog;
import com.velvarex.android.agentrob.utils.ToastUtil;
import com.velvarex.android.agentrob.utils.ToastUtils;
import com.velvarex.checkhouse.db.JiWuDb;
import com.velvarex.lib.ui.widget.ViewPagerInViewPager;
import com.velvarex.lib.utils.KeyboardUtils;
import com.velvarex.lib.utils.LogUtils;
import com.velvarex.lib.utils.SDCardUtils;
import com.velvarex.lib.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * 发布房源，包含二手房、新房的基本信息
 */
public class PublishHouseActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys read in onCreate: HOUSE carries a serializable AgentHouse, HOUSE_TYPE a
     * HousesType and HOUSE_ID the int server id of the listing.
     */
    public static final String HOUSE_TYPE = "house_type";
    public static final String HOUSE = "house";
    public static final String HOUSE_ID = "house_id";

    private final String DEBUG_TAG = PublishHouseActivity.class.getSimpleName();

    private final int HOUSE_TOTAL_FLOOR = 99;

    /**
     * Key for the AgentHouse.Type extra. It is private because only the static start helpers of
     * this class put it.
     */
    private static final String FLAG = "flag";

    public static final String WARNING_ADS_RULE = "http://portal.example/html/keywords/ads_rule.html";
    /**
     * Request codes passed to startActivityForResult. onActivityResult switches on them, so each
     * value must stay distinct from every other code here.
     */
    private final int REQUEST_VILLAGE_CODE = 1;
    private final int REQUEST_TOTAL_AREA = 2;
    private final int REQUEST_PRICE = 3;
    private final int REQUEST_HOUSE_TITLE = 4;
    private final int REQUEST_HOUSE_NUMBER = 5;
    private final int REQUEST_FLOOR_NEW = 6;
    private final int REQUEST_SPECIAL_HOUSE = 7;
    private final int REQUEST_DESCRIPTION = 8;
    private final int REQUEST_FLOOR_OLD = 9;
    private final int REQUEST_PHOTO_CODE = 10;

    private final int REQUEST_SIGN = 13;

    /**
     * REQUEST_PHOTO_TOKEN tags the camera capture and REQUEST_PHOTO_COMMIT the preview that
     * onActivityResult starts right after a capture succeeds, so the two results always arrive in
     * that order.
     */
    private final int REQUEST_PHOTO_TOKEN = 11;
    private final int REQUEST_PHOTO_COMMIT = 12;

    /**
     * Chooses the layout, the validation rules and the request methods. It is read from the FLAG
     * extra and not reassigned after onCreate.
     */
    private AgentHouse.Type mFlag;

    private TextView mHouseTitleTv;
    private TextView mHouseTypeTv;
    private EditText mTotalAreaTv;
    private EditText mPriceTv;
    private JiWuDb mJiwuDb;


    private ImageLoader mImageLoader;
    /**
     * Photo entries for the listing: local file paths for newly picked or captured images, http or
     * https URLs for photos already on the server. The list is handed to mPhotoAdapter at
     * construction, and the code calls notifyDataSetChanged after each change; the add paths stop
     * at 9 entries.
     */
    private ArrayList<String> mPhotoList;

    private ImageView mPhotoAddBigIv;
    private ImageView mPhotoAddIv;
    /**
     * Rebuilt from mPhotoList by addPhotoToContainer on every change, never edited piecemeal.
     */
    private LinearLayout mPhotoAddContainerLL; // 二手房照片添加的容器
    private EditText mHouseNumberTv;
    private EditText mFloorNewTv;
    private TextView mSpecialHouseTv;
    private EditText mFloorOldTv;
    private EditText mFloorAllEt;
    private TextView mFitMentTv;    //装修情况
    private TextView mOrientationTv;//房屋朝向
    private TextView mDescriptionTv;
    private TextView mSignTv;
    private TextView mPhotoNumTv;   //照片数量TV
    private TextView mPhotoPosTv;
    private ViewPagerInViewPager mViewPagerInViewPager;
    private PhotoPagerAdapter mPhotoAdapter;
    private TextView mVillageValueTv;   //小区名称
    private TextView mDistricTv;    //区域
    private LinearLayout mDistrictLl;
    private BottomDialog mAlertDialog;
    private BottomDialog mDeleteDialog;
    /**
     * Index recorded by deleteListener just before the delete dialog opens. The dialog and its
     * button handler are built only once, so the handler reads this field instead of capturing the
     * position.
     */
    private int mDeletePosition;
    /**
     * Path returned by SDCardUtils.takePhotoInternal, kept across the camera round trip so the
     * REQUEST_PHOTO_TOKEN result knows which file to preview.
     */
    private String mTokenFilePath;

    /**
     * Layout stored as rooms, halls and toilets joined with a trailing dash, for example "3-2-1-".
     * updateViewFromObj splits it on "-" to rebuild the label.
     */
    private String mHouseTypeStr = "";  //户型
    private String mHosueFloor = ""; //楼层

    /**
     * Comes from the "hasArea" extra of the village picker. When it is true, or for second-hand
     * houses, the district row stays hidden; it is also saved with the village name after a
     * successful publish.
     */
    private boolean mIsExist = false;

    /**
     * District and street picked in mUseTimeOptions. Only the ids go into the outgoing AgentHouse,
     * while the names are shown in mDistricTv; they stay 0 and empty until a pick is made.
     */
    private int areaId = 0;
    private String areaName = "";
    private int streetId = 0;
    private String streetName ="";

    /**
     * Comma-separated tag string returned by PubSignActivity. setSignNum counts its entries, and
     * second-hand listings require it to be non-empty.
     */
    private String houseSign = "";


    /**
     * District and street picker. It is built only after getArea returns a non-empty district
     * table, so it stays null until then; the district click checks mAreaBean before touching it.
     */
    private OptionsTimePickerView mUseTimeOptions;
    private LoadingDialog mLoadingDialog;

    private AllAreaBean mAreaBean;

    /**
     * Image string returned by the photo screens and sent with every publish request.
     * REQUEST_PHOTO_CODE replaces it, REQUEST_PHOTO_COMMIT appends to it with commas, and for
     * published houses an empty value falls back to mAgentHouse.path.
     */
    private String images;

    /**
     * DRAFT or PUBLISHED. It decides how updateView fills the form and which request methods the
     * publish button uses; for other values neither switch does anything.
     */
    private ExpandCollapseAdapter.HousesType mHousesType;
    /**
     * The incoming house. It comes from the HOUSE extra for drafts and is replaced by the server
     * detail for published listings. When it is null the listing is treated as new, which changes
     * navigation and counters after a save or publish.
     */
    private AgentHouse mAgentHouse;
    /**
     * 详情类型：0 新房，1 二手房
     */
    private int typeToDetail;
    private RelativeLayout mWarningRl;
    /**
     * Latest snapshot from getValueFromView. It is put back into the result intent under HOUSE so
     * the caller receives the submitted data.
     */
    private AgentHouse mPublishHouse;
    /**
     * Loading dialog used only for the area request. It is kept apart from mLoadingDialog so the
     * two requests can't dismiss each other's dialog.
     */
    private LoadingDialog loadingDialog;
    /**
     * Server id of the listing being edited, 0 when no HOUSE_ID extra was given. It is copied into
     * hId of every outgoing AgentHouse and, when non-zero, makes a successful publish return
     * RESULT_OK.
     */
    private int houseId;

    /**
     * Starts an empty form. With no HOUSE or HOUSE_ID extra, mAgentHouse starts null and houseId
     * 0, and no result is expected.
     */
    public static final void startPublishHourseActivity(
            Context context, AgentHouse.Type flag, ExpandCollapseAdapter.HousesType hosue) {
        Intent intent = new Intent(context, PublishHouseActivity.class);
        intent.putExtra(FLAG, flag);
        intent.putExtra(HOUSE_TYPE, hosue);
        context.startActivity(intent);
    }

    /**
     * Starts the form from an existing AgentHouse and expects a result. Saving or publishing calls
     * setResult(1, intent) with the new snapshot under HOUSE.
     */
    public static final void startPulishHosueFroResult(
            FragmentActivity context, AgentHouse.Type flag,
            ExpandCollapseAdapter.HousesType hosue, AgentHouse house, int requestCode) {
        Intent intent = new Intent(context, PublishHouseActivity.class);
        intent.putExtra(FLAG, flag);
        intent.putExtra(HOUSE, house);
        intent.putExtra(HOUSE_TYPE, hosue);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Same extras as the for-result variant, but the caller receives no result.
     */
    public static final void startPulishHosue(
            Context context, AgentHouse.Type flag,
            ExpandCollapseAdapter.HousesType hosue, AgentHouse house) {

        Intent intent = new Intent(context, PublishHouseActivity.class);
        intent.putExtra(FLAG, flag);
        intent.putExtra(HOUSE, house);
        intent.putExtra(HOUSE_TYPE, hosue);
        context.startActivity(intent);
    }

    /**
     * Edits a published listing by id. typeToDetail picks the detail request: 0 fetches a
     * new-build house, any other value a second-hand one; the other overloads leave it at its
     * default of 0.
     */
    public static final void startEditHouseForResult(
            FragmentActivity context, AgentHouse.Type flag, int typeToDetail,
            ExpandCollapseAdapter.HousesType hosue, int houseId, int requestCode) {
        Intent intent = new Intent(context, PublishHouseActivity.class);
        intent.putExtra(FLAG, flag);
        intent.putExtra("typeToDetail", typeToDetail);
        intent.putExtra(HOUSE_ID, houseId);
        intent.putExtra(HOUSE_TYPE, hosue);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Like the overload above but without typeToDetail, so onCreate reads the default 0 and
     * requestHouseDetail uses the new-build detail method.
     */
    public static final void startEditHouseForResult(
            FragmentActivity context, AgentHouse.Type flag,
            ExpandCollapseAdapter.HousesType hosue, int houseId, int requestCode) {
        Intent intent = new Intent(context, PublishHouseActivity.class);
        intent.putExtra(FLAG, flag);
        intent.putExtra(HOUSE_ID, houseId);
        intent.putExtra(HOUSE_TYPE, hosue);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Same extras as the FragmentActivity overload, for callers that are plain Activities.
     */
    public static final void startEditHouseForResult(
            Activity context, AgentHouse.Type flag,
            ExpandCollapseAdapter.HousesType hosue, int houseId, int requestCode) {
        Intent intent = new Intent(context, PublishHouseActivity.class);
        intent.putExtra(FLAG, flag);
        intent.putExtra(HOUSE_ID, houseId);
        intent.putExtra(HOUSE_TYPE, hosue);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_base_info);

        // Must exist before initView, because the pager adapter and the page listener created
        // there read this list.
        mPhotoList = new ArrayList<>();
        // Read before initView and updateView because both depend on it: the title is looked up by
        // mFlag.ordinal(), and updateView switches on mHousesType.
        mFlag = (AgentHouse.Type) getIntent().getSerializableExtra(FLAG);
        typeToDetail = getIntent().getIntExtra("typeToDetail", 0);
        mHousesType = (ExpandCollapseAdapter.HousesType) getIntent().getSerializableExtra(HOUSE_TYPE);

        mAgentHouse = (AgentHouse) getIntent().getSerializableExtra(HOUSE);
        houseId = getIntent().getIntExtra(HOUSE_ID, 0);

        mImageLoader = ImageLoader.getInstance();
        // Local database opened under the customer footprint name. It is used only after a
        // successful publish, to remember the village names this account has used.
        mJiwuDb = JiWuDb.create(this, CustomerFragment.CUSTOMER_FOOT_DB_NAME);

        // initView must run before updateView, because updateViewFromObj writes into the widgets
        // it binds.
        initView();

        updateView();

        AgentrobApplicaion.getInstance().startLoction();

    }

    /**
     * Draft data is already in mAgentHouse from the intent, so it is shown at once; a published
     * listing needs a server round trip before the form can be filled.
     */
    private void updateView() {
        switch (mHousesType) {
            case DRAFT:     //草稿箱
                updateViewFromObj();
                break;

            case PUBLISHED: // 已发布
                requestHouseDetail();
                break;
        }
    }

    private void requestHouseDetail() {
        // The dialog is assigned to the shared mLoadingDialog field, which the callback below
        // dismisses.
        mLoadingDialog = new LoadingDialog(this, true);
        mLoadingDialog.show();
        // typeToDetail 0 selects the new-build detail request and any other value the second-hand
        // one; for example, startEditHouseForResult with typeToDetail 1 fetches
        // GET_OLD_HOUSE_DETAIL.
        ReqMethod method = 0 == typeToDetail ? ReqMethod.GET_NEW_HOUSE_DETAIL : ReqMethod.GET_OLD_HOUSE_DETAIL;
        new CrmHttpTask().getHouseDetail(method, houseId,
                new HttpRequestBase.TaskCallBack() {
                    @Override
                    public <T> void callback(T t) {
                        // The form is filled only while the activity is alive, but the loading
                        // dialog is dismissed in either case so it can't stay on screen after a
                        // reply.
                        if (!isFinishing()) {
                            mAgentHouse = (AgentHouse) t;
                            if (null!=mAgentHouse) {
                                // Stamps the requested id onto the fetched house, so the object
                                // matches the id this screen edits.
                                mAgentHouse.hId = houseId;
                                updateViewFromObj();
                            }
                        }
                        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                            mLoadingDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Copies mAgentHouse into the widgets. Photos are appended to mPhotoList rather than replacing
     * it, so the method is meant to run once per screen; a null house leaves the form empty.
     */
    private void updateViewFromObj() {
        if (null != mAgentHouse) {
            // The cast assumes photos is an ArrayList at runtime.
            mPhotoList.addAll((ArrayList<String>)mAgentHouse.photos);
            mPhotoNumTv.setText(getString(R.string.add_photo_number, mPhotoList.size()));
            mPhotoAdapter.notifyDataSetChanged();

            mHouseTypeStr = mAgentHouse.houseType;
            mHosueFloor = mAgentHouse.floor;
            mDescriptionTv.setText(mAgentHouse.description);
            // The one description string fills both the new-build feature field and the
            // second-hand description field; getValueFromView reads back whichever one matches
            // mFlag.
            mSpecialHouseTv.setText(mAgentHouse.description);
            mFitMentTv.setText(mAgentHouse.fitment);

            (mFlag == AgentHouse.Type.OLD ? mFloorOldTv : mFloorNewTv).setText(mAgentHouse.floor);
            // For second-hand details (typeToDetail 1), houseNumber carries the total floor count.
            // This mirrors getValueFromView, which sends mFloorAllEt as houseNumber for
            // second-hand houses.
            if (1 == typeToDetail) mFloorAllEt.setText(mAgentHouse.houseNumber);
            mHouseNumberTv.setText(mAgentHouse.houseNumber);
            mVillageValueTv.setText(mAgentHouse.housesName);

            // A house with a name and a non-zero bid is tied to a known estate, so the village
            // field stops responding to taps.
            if(!StringUtils.isVoid(mAgentHouse.housesName) && mAgentHouse.bid != 0) {
                mVillageValueTv.setClickable(false);
            }

            // For example, "3-2-1-" splits into ["3","2","1"], because split drops the trailing
            // empty string, and shows 3 rooms, 2 halls and 1 toilet. Strings with fewer than three
            // parts leave the label empty, which checkCommitVisiable then rejects.
            String[] types = mAgentHouse.houseType.split("-");
            if (types.length > 2)
                mHouseTypeTv.setText(String.format(getResources().getString(R.string.publish_house_type_format), Integer.parseInt(types[0]), Integer.parseInt(types[1]), Integer.parseInt(types[2])));

            mOrientationTv.setText(mAgentHouse.orientation);
            mPriceTv.setText(mAgentHouse.price);
            mTotalAreaTv.setText(mAgentHouse.totalArea);
            // The title is set after price and area on purpose. Setting those two fires
            // mTextChanged, which rebuilds the title, so writing the stored title last keeps it.
            mHouseTitleTv.setText(mAgentHouse.title);

            //默认隐藏
            mDistrictLl.setVisibility(View.GONE);
            // The label gets the area and street text even though the row stays hidden and not
            // clickable for a loaded house.
            mDistricTv.setText(mAgentHouse.areaName +"/"+ mAgentHouse.streetName);
            mDistrictLl.setClickable(false);

            setSignNum(mAgentHouse.sign);
            // The stored tags are kept, so saving without visiting the tag picker resends them
            // unchanged.
            houseSign = mAgentHouse.sign;


            // Hides the big add button when 9 photos are present, then builds the thumbnail strip.
            setPhotoAddIconVisiable();
            addPhotoToContainer();

        }
    }

    /**
     * Counts tags for the label: null or "" gives 0, "a,b,c" gives 3, and a non-empty string with
     * no comma gives 1. "a," also gives 1, because split drops trailing empty strings.
     */
    private void setSignNum(String sign){
        if(sign == null || sign.equals("")){
            mSignTv.setText(getString(R.string.house_sign_num, 0));
        }else if(sign.contains(",")){
            String[] signs = sign.split(",");
            mSignTv.setText(getString(R.string.house_sign_num, signs.length));
        }else {
            int siNum = 1;
            mSignTv.setText(getString(R.string.house_sign_num, siNum));
        }
    }

    private void initView() {
        TitleView titleView = (TitleView) findViewById(R.id.tv_publish_title);
        titleView.setLeftToBack(this);
        titleView.mRightButtonTV.setOnClickListener(this);
        // The title is taken from msg_houses_arr at mFlag.ordinal(), so the array order must
        // follow the enum order.
        titleView.setTitle(getResources().getStringArray(R.array.msg_houses_arr)[mFlag.ordinal()]);

        // Published listings can't be moved back to drafts, so the save-to-draft button is hidden.
        if (ExpandCollapseAdapter.HousesType.PUBLISHED == mHousesType)
            titleView.mRightButtonTV.setVisibility(View.GONE);

        if (mFlag == AgentHouse.Type.NEW) {// 动态改变新房的相关信息
            ((TextView)findViewById(R.id.tv_publish_village)).setText(R.string.publish_houses_name);
            findViewById(R.id.in_layout_second_house).setVisibility(View.GONE);
            findViewById(R.id.in_layout_new_house).setVisibility(View.VISIBLE);
        }

        // 小区名称
        mVillageValueTv = (TextView) findViewById(R.id.tv_publish_village_input);
        // Clickable by default; updateViewFromObj turns this off when the loaded house is bound to
        // an estate.
        mVillageValueTv.setClickable(true);
        mVillageValueTv.setOnClickListener(this);

        // 所在区域
        mDistrictLl = (LinearLayout) findViewById(R.id.ll_publish_district);
        // Hidden until a village without a known area is picked for a new-build house in
        // onActivityResult.
        mDistrictLl.setVisibility(View.GONE);
        mDistricTv = (TextView) findViewById(R.id.tv_publish_district);
        mDistrictLl.setOnClickListener(this);

        // 户型
        mHouseTypeTv = (TextView) findViewById(R.id.tv_publish_house_type);
        mHouseTypeTv.setOnClickListener(this);


        // Area and price are typed in place. The shared mTextChanged watcher below rebuilds the
        // title on every edit.
        mTotalAreaTv = (EditText) findViewById(R.id.tv_publish_total_area);
        mPriceTv = (EditText) findViewById(R.id.tv_publish_price);
        mHouseTitleTv = (TextView) findViewById(R.id.tv_publish_house_title);
        mHouseTitleTv.setOnClickListener(this);
        mPhotoAddIv = (ImageView) findViewById(R.id.iv_photo_add);
        mPhotoAddContainerLL = (LinearLayout) findViewById(R.id.ll_photo_auto_add);
        mHouseNumberTv = (EditText) findViewById(R.id.tv_publish_house_number);
        mFloorNewTv = (EditText) findViewById(R.id.tv_publish_floor_new);
        mSpecialHouseTv = (TextView) findViewById(R.id.tv_publish_special_house);
        mSpecialHouseTv.setOnClickListener(this);
        mFloorOldTv = (EditText) findViewById(R.id.tv_publish_floor_old);
        mFloorAllEt = (EditText) findViewById(R.id.et_publish_floor_old_all);



        mFitMentTv = (TextView) findViewById(R.id.tv_publish_fitment);
        mFitMentTv.setOnClickListener(this);
        mOrientationTv = (TextView) findViewById(R.id.tv_publish_orientation);
        mOrientationTv.setOnClickListener(this);
        mDescriptionTv = (TextView) findViewById(R.id.tv_publish_description);
        mDescriptionTv.setOnClickListener(this);
        mSignTv = (TextView) findViewById(R.id.tv_publish_sign);
        mSignTv.setOnClickListener(this);

        // 添加房源图片
        mPhotoAddIv.setOnClickListener(this);
        mPhotoAddBigIv = (ImageView) findViewById(R.id.iv_publish_add_photo);
        mPhotoAddBigIv.setOnClickListener(this);
        mPhotoNumTv = (TextView) findViewById(R.id.tv_publish_photo_num);
        // Starts at 0; updateViewFromObj and the photo results refresh it with the list size.
        mPhotoNumTv.setText(getString(R.string.add_photo_number, 0));
        mTotalAreaTv.addTextChangedListener(mTextChanged);
        mPriceTv.addTextChangedListener(mTextChanged);
        findViewById(R.id.rl_publish_pub).setOnClickListener(this);
        mWarningRl = (RelativeLayout) findViewById(R.id.rl_publish_warning);
        findViewById(R.id.iv_publish_close).setOnClickListener(this);
        mWarningRl.setOnClickListener(this);
        mPhotoPosTv = (TextView) findViewById(R.id.tv_publish_photo_pos);
        mViewPagerInViewPager = (ViewPagerInViewPager) findViewById(R.id.vp_publish_base);
        // The adapter reports delete taps through deleteListener and photo taps through
        // checkListener.
        mPhotoAdapter = new PhotoPagerAdapter(this, mPhotoList, deleteListener, checkListener);
        mViewPagerInViewPager.setAdapter(mPhotoAdapter);
        mViewPagerInViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is zero-based, so 1 is added for display. Page index 2 of 5 photos
                // shows "3/5", and an empty list shows "0/0".
                int t = position;
                if (mPhotoList.size() == 0) {
                    t = 0;
                } else {
                    t = position + 1;
                }
                mPhotoPosTv.setText(t + "/" + mPhotoList.size());
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mViewPagerInViewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Handles taps from the form views and from the buttons of the lazily inflated photo
        // dialog, which register this activity as their listener.
        switch (v.getId()) {
            // 拍摄
            case R.id.btn_dialog_token:
                // The camera is refused once 9 photos are present. The dialog is dismissed either
                // way.
                if (mPhotoList.size() >= 9) {
                    ToastUtils.showDefaultMsg(R.string.publish_select_photo_max);
                } else {
                    mTokenFilePath = SDCardUtils.takePhotoInternal(this, REQUEST_PHOTO_TOKEN);
                }
                mAlertDialog.dismiss();
                break;
            // 选择
            case R.id.btn_dialog_choose:
                mAlertDialog.dismiss();
                // The static cap is set before starting the picker, and the current list and image
                // string go with it so the selection can resume from them.
                PhotoFolderListActivity.sMaxPicNum = 9;
                PhotoFolderListActivity.startPhotoFolderListActivity(this, REQUEST_PHOTO_CODE, mPhotoList, images, true);
                break;

            // 取消
            case R.id.btn_dialog_cancel:
                mAlertDialog.dismiss();
                break;

            // 发布
            case R.id.rl_publish_pub:
                // Nothing is sent unless validation passes; only then are the analytics event
                // logged and the loading dialog shown.
                if (checkCommitVisiable()) {
                    if(mFlag==AgentHouse.Type.NEW){
                        MobclickAgent.onEvent(this, "weshop_pub_new_pub");
                    } else {
                        MobclickAgent.onEvent(this, "weshop_pub_old_pub");
                    }
                    mLoadingDialog = new LoadingDialog(this, false, R.string.publish_commit_laod);
                    mLoadingDialog.show();
                    // The snapshot is taken before the request. The same object is put into the
                    // result intent when the callback reports success.
                    mPublishHouse = getValueFromView();
                    switch (mHousesType) {
                        case DRAFT:
                            // A draft is published as a new listing, while a published one uses
                            // the update methods; both replies go to mPublishCallBack.
                            ReqMethod method = mFlag == AgentHouse.Type.NEW ? ReqMethod.PUBLISH_NEW_HOUSE : ReqMethod.PUBLISH_SECOND_HOUSE;
                            new CrmHttpTask().updateHouseInfo(mFlag, method, images, mPublishHouse, mPublishCallBack);
                            break;

                        case PUBLISHED:
                            method = mFlag == AgentHouse.Type.NEW ? ReqMethod.UPDATE_NEW_HOUSE : ReqMethod.UPDATE_OLD_HOUSE;
                            // If no new photos changed the image string, the stored path string of
                            // the loaded house is sent instead.
                            if (StringUtils.isVoid(images)) images = mAgentHouse.path;
                            new CrmHttpTask().updateHouseInfo(mFlag, method, images, mPublishHouse, mPublishCallBack);
                            break;
                        default: break;
                    }
                }
                break;

            case R.id.rl_publish_warning:
                WebViewActivity.startWebViewActivity(this, WARNING_ADS_RULE, getString(R.string.publish_warning), false);
                break;

            case R.id.iv_publish_close:
                mWarningRl.setVisibility(View.GONE);
                break;

            // 添加房源图片
            case R.id.iv_publish_add_photo:
                // The dialog is inflated once and reused. Its three buttons route back into this
                // onClick through the token, choose and cancel cases.
                if (null == mAlertDialog) {
                    View view = getLayoutInflater().inflate(R.layout.alert_dialog_photo, null);
                    mAlertDialog = new BottomDialog(this, view, true);
                    view.findViewById(R.id.btn_dialog_token).setOnClickListener(this);
                    view.findViewById(R.id.btn_dialog_choose).setOnClickListener(this);
                    view.findViewById(R.id.btn_dialog_cancel).setOnClickListener(this);
                }
                mAlertDialog.show();
                break;

            // 小区名称
            case R.id.tv_publish_village_input:
                String title = mFlag==AgentHouse.Type.NEW ? getResources().getString(R.string.publish_houses_name_ex): getResources().getString(R.string.publish_village_ex);

                // The picked name comes back under REQUEST_VILLAGE_CODE and may open the district
                // row.
                OptionHouseActivity.startOptionHouseActivity(this, mFlag, REQUEST_VILLAGE_CODE);
                break;

            case R.id.ll_publish_district:
                // The picker exists only after a non-empty area list has loaded; otherwise a toast
                // explains that no districts are available.
                if (mAreaBean != null && mAreaBean.getDistricttable().size() != 0) {
                    // The listener is replaced on each open. option2 indexes the district and
                    // options3 the street within it, so option2 1 and options3 0 pick the first
                    // street of the second district. If the district has no streets, the previous
                    // street name and id are kept.
                    mUseTimeOptions.setOnoptionsSelectListener(new OptionsTimePickerView.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, String time) {

                            areaName = mAreaBean.getDistricttable().get(option2).getName();
                            areaId = mAreaBean.getDistricttable().get(option2).getDtid();
                            if (mAreaBean.getDistricttable().get(option2).getCode().size() > 0) {
                                streetName = mAreaBean.getDistricttable().get(option2).getCode().get(options3).getName();
                                streetId = mAreaBean.getDistricttable().get(option2).getCode().get(options3).getDtid();
                            }
                            mDistricTv.setText(areaName+"/"+ streetName);
                            LogUtils.d("id == "+areaId+" "+streetId);
                        }
                    });
                    // The wheels reset to their first entries each time the picker opens.
                    mUseTimeOptions.setSelectOptions(0, 0 ,0);
                    mUseTimeOptions.show();

                }else{
                    ToastUtil.showShorMsg(this, getString(R.string.publish_district_null));
                }
                break;

            case R.id.tv_publish_total_area:
                String strToEditSuffix = getResources().getString(R.string.publish_total_area_unit);
                String strTotalArea = mTotalAreaTv.getText().toString();
                if (strTotalArea.contains(strToEditSuffix)) {
                    strTotalArea = strTotalArea.substring(0, strTotalArea.length() - strToEditSuffix.length());
                }
                EditTextActivity.startEdit(this, REQUEST_TOTAL_AREA, getResources().getString(R.string.publish_total_area_ex), strTotalArea, "", 2, -1, 1, 1, false, getResources().getString(R.string.publish_total_area_hint));
                break;

            case R.id.tv_publish_price:
                strToEditSuffix = getResources().getString(R.string.publish_price_unit);
                String strPrice = mPriceTv.getText().toString();
                if (strPrice.contains(strToEditSuffix)) {
                    strPrice = strPrice.substring(0, strPrice.length() - strToEditSuffix.length());
                }
                EditTextActivity.startEdit(this, REQUEST_PRICE, getResources().getString(R.string.publish_price_ex), strPrice, "", 2, -1, 1, 1, false, getResources().getString(R.string.publish_price_hint));
                break;

            // 户型
            case R.id.tv_publish_house_type:
                String mStr_0 = getResources().getString(R.string.publish_house_room);
                String mStr_1 = getResources().getString(R.string.publish_house_hall);
                String mStr_2 = getResources().getString(R.string.publish_house_toilet);
                String lables[] = {mStr_0, mStr_1, mStr_2};
                WheelDialog wheelDialog = new WheelDialog(this,
                        mHouseTypeStr, lables, WheelDialog.END, new WheelDialog.OnSelectFinished() {
                    @Override
                    public void onSelectFinished(int valueOne, int valueTwo,
                                                 int valueThree) {
                        // The first wheel is shifted by one so that index 0 means one room; halls
                        // and toilets are used as given. Wheel values 2, 1, 1 store "3-1-1-" and
                        // show 3 rooms, 1 hall and 1 toilet.
                        mHouseTypeStr = (valueOne + 1) + "-" + valueTwo + "-" + valueThree + "-";
                        mHouseTypeTv.setText(String.format(getResources().getString(R.string.publish_house_type_format),
                                                            valueOne + 1,
                                                            valueTwo,
                                                            valueThree));
                        // The generated title changes with the layout label.
                        updateHouseTitle();
                    }
                });
                wheelDialog.show();
                break;

            // 房源标题
            case R.id.tv_publish_house_title:
                // The edited title comes back as the "text" extra under REQUEST_HOUSE_TITLE and is
                // trimmed there.
                EditTextActivity.startEdit(this, REQUEST_HOUSE_TITLE, getResources().getString(R.string.publish_house_title_ex),
                        mHouseTitleTv.getText().toString(), "", 1, 30, 1, 3, false, getResources().getString(R.string.publish_house_title_hint));
                break;

            // 房号
            case R.id.tv_publish_house_number:
                EditTextActivity.startEdit(this, REQUEST_HOUSE_NUMBER, getResources().getString(R.string.publish_house_number_ex),
                        mHouseNumberTv.getText().toString(), "", 2, -1, 1, 1, false, getResources().getString(R.string.publish_house_number_hint));
                break;

            // 楼层
            case R.id.tv_publish_floor_new:
                EditTextActivity.startEdit(this, REQUEST_FLOOR_NEW, getResources().getString(R.string.publish_floor_ex),
                        mFloorNewTv.getText().toString(), "", 2, -1, 1, 1, false, getResources().getString(R.string.publish_floor_hint));
                break;

            case R.id.tv_publish_special_house:
                // New-build feature text; getValueFromView sends it as the description for new
                // houses.
                EditTextActivity.startEdit(this, REQUEST_SPECIAL_HOUSE, getResources().getString(R.string.publish_special_house_ex),
                        mSpecialHouseTv.getText().toString(), "", 1, -1, 1, 4, false, getResources().getString(R.string.publish_special_house_hint));
                break;

            // 楼层
            case R.id.tv_publish_floor_old:
                EditTextActivity.startEdit(this, REQUEST_FLOOR_OLD, getResources().getString(R.string.publish_floor_ex),
                        mFloorOldTv.getText().toString(), "", 2, -1, 1, 1, false, getResources().getString(R.string.publish_floor_hint));
                break;

            // 装修情况
            case R.id.tv_publish_fitment:
                // The picked text is shown and later sent as-is, so the array strings are the
                // values the server receives.
                CommonListDialog commonListDialog = new CommonListDialog(this, getResources().getStringArray(R.array.fitment_arr));
                commonListDialog.setOnDialogItemClickListener(new CommonListDialog.OnDialogItemClickListener() {
                    @Override
                    public void onDialogItemClick(String text) {
                        mFitMentTv.setText(text);
                    }
                });
                commonListDialog.show();
                break;

            // 房屋朝向
            case R.id.tv_publish_orientation:
                // Works like the fitment picker, with the orientation array.
                commonListDialog = new CommonListDialog(this, getResources().getStringArray(R.array.orientation_arr));
                commonListDialog.setOnDialogItemClickListener(new CommonListDialog.OnDialogItemClickListener() {
                    @Override
                    public void onDialogItemClick(String text) {
                        mOrientationTv.setText(text);
                    }
                });
                commonListDialog.show();
                break;

            case R.id.tv_publish_sign:
                // The current tags are passed in; the new string comes back under "sign" with
                // REQUEST_SIGN.
                PubSignActivity.startPubSignActivity(this, houseSign, REQUEST_SIGN);
                break;

            // 房源描述
            case R.id.tv_publish_description:
                // The edited description comes back as "text" and is trimmed; second-hand listings
                // require it.
                EditTextActivity.startEdit(this, REQUEST_DESCRIPTION, getResources().getString(R.string.publish_description),
                        mDescriptionTv.getText().toString(), getResources().getString(R.string.publish_des_hint),
                        1, -1, 1, 10, false, getResources().getString(R.string.publish_description_hint));
                break;

            case R.id.tv_title_right_button: // 保存至草稿箱
                // Drafts pass the same validation as publishing, so an incomplete form can't be
                // saved.
                if (checkCommitVisiable()) {
                    if(mFlag==AgentHouse.Type.NEW){
                        MobclickAgent.onEvent(this, "weshop_pub_new_draft");
                    } else {
                        MobclickAgent.onEvent(this, "weshop_pub_old_draft");
                    }
                    mPublishHouse = getValueFromView();
                    // The draft is stored locally with no server call; the _id copied by
                    // getValueFromView lets an existing draft be updated.
                    DraftProvider.instance().insertOrUpdateFromUi(mPublishHouse);
                    Intent intent = getIntent();
                    intent.putExtra(HOUSE, mPublishHouse);
                    intent.putExtra("edit_save", true);

                    // Result code 1, with "edit_save" set to true, tells the caller this was a
                    // draft save rather than a publish.
                    setResult(1, intent);
                    // A brand-new listing opens the draft list before this screen closes; an
                    // edited draft just returns.
                    if (null==mAgentHouse) {
                        DraftHousesActivity.startDraftHousesActivity(this, mFlag, ExpandCollapseAdapter.HousesType.DRAFT);
                    }
                    finish();
                }
                break;
        }
    }

    // 新房、二手房发布结果的统一处理
    private HttpRequestBase.TaskCallBack mPublishCallBack = new HttpRequestBase.TaskCallBack() {

        @Override
        public <T> void callback(T t) {
            // The dialog is closed first so it never outlives the reply, even when the response is
            // null.
            if (null != mLoadingDialog && mLoadingDialog.isShowing()) mLoadingDialog.dismiss();
            if (t != null) {
            final UpSuccessBean result = ((UpSuccessBean) t);
                // A result of 0 means success and -4 means publishing is limited. Anything else is
                // reported as a failure. A null response only closes the loading dialog.
                if (result.result == 0) {
                    // Posts true under the "upload_house_success" tag for subscribers registered
                    // to it.
                    EventBus.getDefault().post(true, "upload_house_success");

                    if (!isFinishing()) {
                        ToastUtils.showDefaultShort(PublishHouseActivity.this, R.string.publish_success);
                        // 减少剩余发布数量
                        AccountPreferenceHelper.newInstance().putRestnum(AccountPreferenceHelper.newInstance().getRestnum(0)-1);
                        final Intent intent = getIntent();
                        intent.putExtra(HOUSE, mPublishHouse);
                        // 设置返回数据
                        setResult(1, intent);
                        // 添加常用小区名称到数据库
                        String village = mVillageValueTv.getText().toString();
                        // Joins the names this account saved before, building names for new houses
                        // and estate names for second-hand ones, each followed by a comma. The
                        // village is saved only if that joined string doesn't contain it, so a
                        // name that appears inside a longer saved name, or an empty name, is not
                        // saved again.
                        String nameSet = "";
                        // Rows are filtered by the account jid from preferences.
                        List<PubedDbBean> nameList = mJiwuDb.findAllByWhere(PubedDbBean.class, "jid=" + AccountPreferenceHelper.newInstance().getJid(0));
                        int size = nameList.size();
                        for (int i = 0; i < size; i++) {
                            if (mFlag==AgentHouse.Type.NEW) {
                                nameSet = nameSet + nameList.get(i).getBname() + ",";
                            }else{
                                nameSet = nameSet + nameList.get(i).getEstate() + ",";
                            }
                        }
                        if (!nameSet.contains(village)) {
                            PubedDbBean pubedDbBean = new PubedDbBean();
                            if (mFlag==AgentHouse.Type.NEW) {
                                pubedDbBean.setBname(mVillageValueTv.getText().toString());
                                // Type 0 marks a new-build name and 1 a second-hand estate.
                                pubedDbBean.setType(0);
                            } else {
                                pubedDbBean.setEstate(mVillageValueTv.getText().toString());
                                pubedDbBean.setType(1);
                            }
                            // Records whether the picked village already had an area.
                            pubedDbBean.setHasArea(mIsExist);
                            pubedDbBean.setJid(0);
                            pubedDbBean.setJid(AccountPreferenceHelper.newInstance().getJid(0));
                            mJiwuDb.save(pubedDbBean);
                        }

                        // Only fresh listings, with no incoming house, increase the stored listing
                        // count.
                        if (null == mAgentHouse) {
                            // 房源数量，如果发布成功，就增加
                            AccountPreferenceHelper acc = AccountPreferenceHelper.newInstance();
                            acc.putFynum(acc.getFynum(0) + 1);
                            // 编辑已有房源时直接返回，否则跳转到房源管理
                            if (0 != houseId) {
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                if (mFlag==AgentHouse.Type.NEW) {
                                    HouseManagerNewActivity.startHouseManagerNewActivity(PublishHouseActivity.this, 1, result.houseId);
                                } else{
                                    HouseManagerNewActivity.startHouseManagerNewActivity(PublishHouseActivity.this, 2, result.houseId);
                                }
                                finish();
                            }
                        }
                        finish();
                    }
                } else if (result.result == -4){ // 发布受限，提示开通会员
                    canNotPub();
                }else {
                    ToastUtils.showDefaultShort(PublishHouseActivity.this, R.string.publish_faild);
                }
            }
        }
    };

    /**
     * Builds a new AgentHouse from the widgets. _id is copied from the loaded house so a draft
     * update hits the same record. Description, floor and houseNumber come from whichever widgets
     * match mFlag; for second-hand houses houseNumber holds the total floors. photos is assigned
     * mPhotoList itself, not a copy.
     */
    public AgentHouse getValueFromView() {
        AgentHouse agentHouse = new AgentHouse();
        if (mAgentHouse != null) agentHouse._id = mAgentHouse._id;
        agentHouse.type = typeToDetail;
        agentHouse.hId = houseId;
        agentHouse.description = mFlag == AgentHouse.Type.NEW ? mSpecialHouseTv.getText().toString() : mDescriptionTv.getText().toString();
        agentHouse.fitment = mFitMentTv.getText().toString();
        agentHouse.sign = houseSign;
        agentHouse.flag = mFlag;
        agentHouse.floor = mFlag == AgentHouse.Type.NEW ? mFloorNewTv.getText().toString() : mFloorOldTv.getText().toString();
        agentHouse.houseNumber = mFlag == AgentHouse.Type.NEW ? mHouseNumberTv.getText().toString() : mFloorAllEt.getText().toString();
        agentHouse.housesName = mVillageValueTv.getText().toString();
        agentHouse.houseType = mHouseTypeStr;
        agentHouse.orientation = mOrientationTv.getText().toString();
        agentHouse.price = mPriceTv.getText().toString();
        agentHouse.photos = mPhotoList;
        agentHouse.title = mHouseTitleTv.getText().toString();
        agentHouse.totalArea = mTotalAreaTv.getText().toString();

        // Only the ids are sent; while no district has been picked they stay 0.
        agentHouse.areaId = areaId;
        agentHouse.streetId = streetId;

        return agentHouse;
    }

    /**
     * Counts "0" as missing, along with whatever StringUtils.isVoid rejects, so an area of "0"
     * fails while "0.0" passes.
     */
    private boolean resultIsZero(String temp) {
        return "0".equals(temp) || StringUtils.isVoid(temp);
    }

    /**
     * 校验必填项，不通过时提示并返回false
     *
     * @return
     */
    private boolean checkCommitVisiable() {
        // The shared checks run in order: photos, layout, area, price, title. The first failure
        // shows its toast and returns false, and the type-specific checks run only after all of
        // them pass.
        if (mPhotoList.isEmpty()) {
            ToastUtils.showDefaultShort(this, R.string.add_photo_pormpt);
        } else if (TextUtils.isEmpty(mHouseTypeTv.getText())) {
            ToastUtils.showDefaultShort(this, R.string.publish_house_type_toast);
        } else if (resultIsZero(mTotalAreaTv.getText().toString())) {
            ToastUtils.showDefaultShort(this, R.string.publish_total_area_toast);
        } else if (resultIsZero(mPriceTv.getText().toString())) {
            ToastUtils.showDefaultShort(this, R.string.publish_price_toast);
        } else if (TextUtils.isEmpty(mHouseTitleTv.getText())) {
            ToastUtils.showDefaultShort(this, R.string.publish_house_title_toast);
        } else {
            switch (mFlag) {
                case NEW:
                    // New-build houses also need a village or building name, floor and house
                    // number. The layout check repeats the shared one.
                    if (TextUtils.isEmpty(mVillageValueTv.getText())) {
                        ToastUtils.showDefaultShort(this, R.string.publish_houses_new_toast);
                        return false;
                    } else if (TextUtils.isEmpty(mHouseTypeTv.getText())) {
                        ToastUtils.showDefaultShort(this, R.string.publish_house_type_toast);
                        return false;
                    } else if (TextUtils.isEmpty(mFloorNewTv.getText())) {
                        ToastUtils.showDefaultShort(this, R.string.publish_floor_toast);
                        return false;
                    } else if (TextUtils.isEmpty(mHouseNumberTv.getText())) {
                        ToastUtils.showDefaultShort(this, R.string.publish_house_number_toast);
                        return false;
                    }
                    break;

                case OLD:
                    // Second-hand houses need village, floor, total floors, fitment, orientation,
                    // tags and description.
                    if (TextUtils.isEmpty(mVillageValueTv.getText())) {
                        ToastUtils.showDefaultShort(this, R.string.publish_houses_new_toast);
                        return false;
                    } else if (TextUtils.isEmpty(mFloorOldTv.getText())) {
                        ToastUtils.showDefaultShort(this, R.string.publish_floor_toast);
                        return false;
                    } else if (TextUtils.isEmpty(mFloorAllEt.getText())) {
                        ToastUtils.showDefaultShort(this, R.string.publish_floor_all_toast);
                        return false;
                    } else if(Integer.valueOf(mFloorAllEt.getText().toString()) < Integer.valueOf(mFloorOldTv.getText().toString())) {
                        ToastUtils.showDefaultShort(this, R.string.publish_floor_big);
                        return false;
                    } else if (TextUtils.isEmpty(mFitMentTv.getText())) {
                        ToastUtils.showDefaultShort(this, R.string.publish_fitment_toasat);
                        return false;
                    } else if (TextUtils.isEmpty(mOrientationTv.getText())) {
                        ToastUtils.showDefaultShort(this, R.string.publish_orientation_toast);
                        return false;
                    } else if (StringUtils.isVoid(houseSign)) {
                        ToastUtils.showDefaultShort(this, R.string.publish_sign_hint);
                        return false;
                    } else if (StringUtils.isVoid(mDescriptionTv.getText())) {
                        ToastUtils.showDefaultShort(this, R.string.publish_description_toast);
                        return false;
                    }
                    break;
            }
            return true;
        }
        return false;
    }

    /**
     * Shown when the server answers -4. A status of 0 offers membership and sends both buttons to
     * MemberActivity; any other status sends them to the house manager on tab 0.
     */
    public void  canNotPub(){
        AccountPreferenceHelper accountPreferenceHelper = AccountPreferenceHelper.newInstance();
        String title = "";
        String hint = "";
        if (accountPreferenceHelper.getCcmcStatus(0) == 0) {
            title = getString(R.string.house_manager_limit2);
            hint = getString(R.string.member_buy_now);
        } else {
            title = getString(R.string.pub_hint_vip_none);
            hint = getString(R.string.pub_hint_vip_none_title);
        }
        final MemberTipDialog dialog;
        dialog = new MemberTipDialog(PublishHouseActivity.this,false);

        // A final copy so the anonymous listener can read it.
        final AccountPreferenceHelper finalAccountPreferenceHelper = accountPreferenceHelper;
        dialog.initData(R.drawable.icon_buy_member, title,"", hint);
        dialog.setOnMemberDialogClickListener(new MemberTipDialog.OnMemberDialogClickListener() {
            @Override
            public void onCancleImgClick() {
                if (finalAccountPreferenceHelper.getCcmcStatus(0) == 0) {
                    MemberActivity.startMemberActivity(PublishHouseActivity.this);
                } else {
                    HouseManagerNewActivity.startHouseManagerNewActivity(PublishHouseActivity.this, 0, 0);
                }
                dialog.dismiss();
            }

            @Override
            public void onKnowClick() {
                if (finalAccountPreferenceHelper.getCcmcStatus(0) == 0) {
                    MemberActivity.startMemberActivity(PublishHouseActivity.this);
                } else {
                    HouseManagerNewActivity.startHouseManagerNewActivity(PublishHouseActivity.this, 0, 0);
                }
                dialog.dismiss();
            }
        });
        // Hides the dialog's body text, which initData left empty, before showing the dialog.
        dialog.setContentGone();
        dialog.show();
    }

    private void showFloorWheel(final TextView v) {
        String mStr_0 = getResources().getString(R.string.publish_floor_text);
        String[] lables = {mStr_0, mStr_0};
        WheelDialog wheelDialog = new WheelDialog(this, mHosueFloor, lables, HOUSE_TOTAL_FLOOR, new WheelDialog.OnSelectFinished() {
            @Override
            public void onSelectFinished(int valueOne, int valueTwo, int valueThree) {
                if (valueOne > valueTwo) {
                    ToastUtils.showDefaultMsg(PublishHouseActivity.this, getResources().getString(R.string.publish_floor_error), false);
                } else {
                    mHosueFloor = valueOne + "-" + valueTwo;
                    v.setText(String.format(getResources().getString(R.string.publish_house_floor_format),
                                                valueOne, valueTwo));
                }
            }
        });
        wheelDialog.show();
    }


    private void addPhotoToContainer() {
        mPhotoAddContainerLL.removeAllViews();
        int size = mPhotoList.size();
        for (int i = 0; i < size; i++) {
            View view = getLayoutInflater().inflate(R.layout.photo_delete_item, null);
            RelativeLayout rl_photo_delete = (RelativeLayout) view.findViewById(R.id.rl_photo_delete);
            String url = mPhotoList.get(i);
            ImageView inview = (ImageView) view.findViewById(R.id.iv_photo_add);
            LogUtils.i("addPhotoToContainer", "" + mPhotoList.get(i));
            if (ImageDownloader.Scheme.ofUri(mPhotoList.get(i)) != ImageDownloader.Scheme.HTTP &&
                    ImageDownloader.Scheme.ofUri(mPhotoList.get(i)) != ImageDownloader.Scheme.HTTPS) {
                setAutoAddedPhotoClickListener(rl_photo_delete, i);
                url = ImageDownloader.Scheme.FILE.wrap(url);
            } else {
                view.findViewById(R.id.iv_photo_delete).setVisibility(View.INVISIBLE);
            }
            mImageLoader.displayImage(url, inview,
                    ImageLoaderHelper.buildDisplayImageOptionsRoundDefaultRes(2, R.drawable.empty_house_edit));
            LogUtils.d("url=="+url);
            mPhotoAddContainerLL.addView(view);
        }
        // The strip rebuild doesn't know the pager position, so the label resets to "1/n", or to
        // "0/0" when there are no photos.
        int t = 0;
        if (mPhotoList.size() == 0) {
            t = 0;
        } else {
            t = 1;
        }
        mPhotoPosTv.setText(t + "/" + mPhotoList.size());
    }

    /**
     * 删除图片
     * @param v
     * @param position
     */
    private void setAutoAddedPhotoClickListener(final View v, final int position) {
        // The position is captured when the strip is built. Removing an entry rebuilds the strip,
        // so every remaining thumbnail gets a fresh index.
        View.OnClickListener onclickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhotoList.remove(position);
                addPhotoToContainer();
            }
        };
        v.setOnClickListener(onclickListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results are handled; a cancelled child screen leaves the fields as they were.
        // The super call runs in every case.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 小区名称
                case REQUEST_VILLAGE_CODE:
                    // The picker returns the name under "bname" for both house types.
                    mVillageValueTv.setText(data.getStringExtra("bname"));

                    mIsExist = data.getBooleanExtra("hasArea", false);

                    // The district row and the area request are needed only for a new-build house
                    // whose village has no known area.
                    if (mIsExist || (mFlag != AgentHouse.Type.NEW)) {
                        mDistrictLl.setVisibility(View.GONE);
                    } else {
                        mDistrictLl.setVisibility(View.VISIBLE);
                        loadingDialog = new LoadingDialog(this, false);
                        loadingDialog.show();
                        // City name and id come from preferences, with empty and 0 as defaults.
                        new CrmHttpTask().getArea(AccountPreferenceHelper.newInstance().getCityName(""),AccountPreferenceHelper.newInstance().getCityId(0), new HttpRequestBase.TaskCallBack() {
                            @Override
                            public <T> void callback(T t) {
                                if (loadingDialog !=null && loadingDialog.isShowing()){
                                    loadingDialog.dismiss();
                                }
                                if (t!=null) {
                                    mAreaBean = (AllAreaBean) t;
                                    // The picker is built only for a non-empty table; otherwise
                                    // mUseTimeOptions keeps its previous value and the district
                                    // click shows the empty-district toast.
                                    if (mAreaBean.getDistricttable().size()!=0) {
                                        mUseTimeOptions = new OptionsTimePickerView(PublishHouseActivity.this, mAreaBean);
                                        mUseTimeOptions.setPicker(true);//添加文字
                                        mUseTimeOptions.setCyclic(false, false, false);
                                        mUseTimeOptions.setSelectOptions(0, 0 ,0);
                                    }
                                }
                            }
                        });
                    }
                    // Runs straight away with the new village name; it doesn't wait for the area
                    // request.
                    updateHouseTitle();
                    break;

                case REQUEST_TOTAL_AREA:   // 总面积
                    // setText already fires mTextChanged; the explicit call rebuilds the title
                    // once more with the same result.
                    mTotalAreaTv.setText(data.getStringExtra("text"));
                    updateHouseTitle();
                    break;

                case REQUEST_PRICE:   // 价格
                    mPriceTv.setText(data.getStringExtra("text"));
                    updateHouseTitle();
                    break;

                case REQUEST_HOUSE_TITLE:   // 房源标题
                    mHouseTitleTv.setText(data.getStringExtra("text").trim());
                    break;

                case REQUEST_HOUSE_NUMBER:   // 房号
                    mHouseNumberTv.setText(data.getStringExtra("text"));
                    break;

                case REQUEST_FLOOR_NEW:   // 楼层
                    mFloorNewTv.setText(data.getStringExtra("text"));
                    break;

                case REQUEST_SPECIAL_HOUSE:   // 特色房源
                    mSpecialHouseTv.setText(data.getStringExtra("text"));
                    break;

                case REQUEST_DESCRIPTION:   // 房源描述
                    mDescriptionTv.setText(data.getStringExtra("text").trim());
                    break;

                case REQUEST_FLOOR_OLD:   // 所在楼层
                    mFloorOldTv.setText(data.getStringExtra("text"));
                    break;

                case REQUEST_SIGN:   //绑定标签
                    houseSign = data.getStringExtra("sign");
                    LogUtils.d("houseSign == "+houseSign);
                    setSignNum(houseSign);
                    break;

                case REQUEST_PHOTO_CODE:    //添加照片
                    // The picker returns the whole selection, so the list is replaced rather than
                    // appended, and the image string is replaced too.
                    mPhotoList.clear();
                    ArrayList<String> imageList = data.getStringArrayListExtra("imageList");
                    mPhotoList.addAll(imageList);
                    addPhotoToContainer();

                    setPhotoAddIconVisiable();
                    images = data.getStringExtra("images");
                    LogUtils.d("images == " + images);
                    mPhotoAdapter.notifyDataSetChanged();
                    mPhotoNumTv.setText(getString(R.string.add_photo_number, mPhotoList.size()));
                    break;

                case REQUEST_PHOTO_TOKEN: // 拍照 预览
                    LogUtils.d(DEBUG_TAG, "file path:" + mTokenFilePath);
                    ArrayList<String> list = new ArrayList<>();
                    // The single captured file goes to the preview, and galleryAddPic then makes
                    // it visible to the device gallery.
                    list.add(mTokenFilePath);
                    PreviewPhotoActivity.startPreviewPhotoActivity(this, list, true, REQUEST_PHOTO_COMMIT, true);
                    SDCardUtils.galleryAddPic(this, mTokenFilePath);
                    break;

                case REQUEST_PHOTO_COMMIT:    //添加照片预览 圈画标记
                    // Previewed photos are appended. A non-empty new image string is joined to the
                    // current one with a comma, so "a,b" plus "c" gives "a,b,c"; a published house
                    // with an empty string starts from its stored path. An empty new string
                    // replaces images.
                    mPhotoList.addAll(data.getStringArrayListExtra("list_data"));
                    addPhotoToContainer();
                    if (!StringUtils.isVoid(data.getStringExtra("images"))) {
                        if (StringUtils.isVoid(images) && mAgentHouse != null) images = mAgentHouse.path;
                        images = StringUtils.isVoid(images) ? data.getStringExtra("images") : images + "," + data.getStringExtra("images");
                    }else{
                        images = data.getStringExtra("images");
                    }
                    LogUtils.d("images == "+images);
                    mPhotoAdapter.notifyDataSetChanged();
                    setPhotoAddIconVisiable();
                    mPhotoNumTv.setText(getString(R.string.add_photo_number, mPhotoList.size()));
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 9 is the same cap used by the camera check and the picker limit.
     */
    private void setPhotoAddIconVisiable() {
        if (mPhotoList.size() >= 9) {
            mPhotoAddBigIv.setVisibility(View.GONE);
        } else {
            mPhotoAddBigIv.setVisibility(View.VISIBLE);
        }
    }

    private PhotoPagerAdapter.DeleteListener deleteListener = new PhotoPagerAdapter.DeleteListener() {
        @Override
        public void deleteListener(final int position) {

            // 对话框只创建一次，删除位置每次单独记录
            mDeletePosition = position;
            if (mDeleteDialog == null) {
                View view = getLayoutInflater().inflate(R.layout.alert_dialog_photo_delete, null);
                mDeleteDialog = new BottomDialog(PublishHouseActivity.this, view, true);
                view.findViewById(R.id.btn_dialog_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes by value, the first entry equal to the string at the recorded
                        // index, then refreshes the pager and the add button.
                        mPhotoList.remove(mPhotoList.get(mDeletePosition));
                        mDeleteDialog.dismiss();
                        mPhotoAdapter.notifyDataSetChanged();
                        mViewPagerInViewPager.refreshDrawableState();
                        setPhotoAddIconVisiable();
                    }
                });
                view.findViewById(R.id.btn_dialog_delete_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDeleteDialog.dismiss();
                    }

                });
            }
            mDeleteDialog.show();
        }
    };

    private PhotoPagerAdapter.CheckListener checkListener = new PhotoPagerAdapter.CheckListener() {
        @Override
        public void checkListener(int position) {
            // Opens the full-screen viewer at the tapped index of the current list.
            LookManyPhotosActivity.startLookManyPhotosActivity(PublishHouseActivity.this, mPhotoList, position, 0);//去看照片

        }
    };

    /**
     * 更新房源标题：小区名称+户型+面积+价格
     */
    private void updateHouseTitle() {
        // Joins village, layout label, area with its unit and price with its unit, with no
        // separators. Area and price are added only when non-empty, and tabs are removed from the
        // result.
        StringBuffer sb = new StringBuffer();
        sb.append(mVillageValueTv.getText());
        sb.append(mHouseTypeTv.getText());
        if (!StringUtils.isVoid(mTotalAreaTv.getText().toString()))
            sb.append(mTotalAreaTv.getText() + getResources().getString(R.string.publish_total_area_unit));
        if (!StringUtils.isVoid(mPriceTv.getText().toString()))
            sb.append(mPriceTv.getText() + getResources().getString(R.string.publish_price_unit));
        mHouseTitleTv.setText(sb.toString().replaceAll("\t", ""));
    }

    /**
     * 面积、价格变动时重新整合标题
     */
    private TextWatcher mTextChanged = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Fires on every change to area or price, including setText calls from code, so a
            // manually edited title is overwritten by the next change to either field.
            updateHouseTitle();
        }
    };

    @Override
    protected void onDestroy() {
        // The soft keyboard is hidden on destroy, finish and back so it doesn't stay open over the
        // next screen.
        KeyboardUtils.hideSoftInput(this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        KeyboardUtils.hideSoftInput(this);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        KeyboardUtils.hideSoftInput(this);
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics session is paired with onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
