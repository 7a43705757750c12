/*
 * Shows one property project's detail screen. It first fills the title and average price from the
 * Intent extras, then asks CrmHttpTask for a CommissionDetail by fid and type. The callback stores
 * that bean in mCommissionDetail and builds the screen's sections from it: notices, offers,
 * selling points, target customers, awards and floor plans. Until the callback arrives,
 * mCommissionDetail is null and onClick returns at once, and the bottom buttons get their listener
 * only in the callback. The red-packet share path requests a reward amount into shareScore, which
 * onActivityResult later shows in a toast.
 */
package com.velvarex.android.agentrob.ui.activity.distribution;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.ShareRedBean;
import com.velvarex.android.agentrob.bean.dynamic.DynamicItem;
import com.velvarex.android.agentrob.bean.dynamic.DynamicList;
import com.velvarex.android.agentrob.bean.home.AwardArray;
import com.velvarex.android.agentrob.bean.home.CommissionDetail;
import com.velvarex.android.agentrob.bean.home.DynamicNotice;
import com.velvarex.android.agentrob.bean.home.ExpandableBean;
import com.velvarex.android.agentrob.bean.home.HouseType;
import com.velvarex.android.agentrob.bean.home.OtherDetail;
import com.velvarex.android.agentrob.function.ConfigSso;
import com.velvarex.android.agentrob.function.ImageLoaderHelper;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.activity.common.LoginActivity;
import com.velvarex.android.agentrob.ui.activity.customer.AddCustomerActivity;
import com.velvarex.android.agentrob.ui.activity.dynamic.DynamicDetailActivity;
import com.velvarex.android.agentrob.ui.activity.dynamic.HouseDynamicActivity;
import com.velvarex.android.agentrob.ui.adapter.home.OtherDetailAdapter;
import com.velvarex.android.agentrob.ui.widget.ExpandableListView;
import com.velvarex.android.agentrob.ui.widget.InnerListView;
import com.velvarex.android.agentrob.ui.widget.dialog.CommonPromptDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.SharePaketDialog;
import com.velvarex.android.agentrob.utils.ShareToast;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.android.agentrob.utils.ToastUtil;
import com.velvarex.lib.ui.widget.ParallaxScrollView;
import com.velvarex.lib.utils.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 楼盘详情
 */
public class HouseDetailsActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Log tag used by the LogUtils.d calls in this class.
     */
    private final String DEBUG_TAG = HouseDetailsActivity.class.getSimpleName();

    private ImageLoader mImageLoader;
    /**
     * Shown in onCreate before the request and dismissed by mCallBack, so it covers the screen
     * while the detail loads.
     */
    private LoadingDialog mLoadingDialog;//进度dialog
    
    /**标题*/
    private RelativeLayout mTitleRl;
    /**返回*/
    private ImageView mBackIv;
    /**分享*/
    private ImageView mShareIv;
    /**标题*/
    private TextView mTitleTv;
    
    //楼盘标题
    /**楼盘地址*/
    private TextView mAddrTv;
    /**楼盘图片*/
    private ImageView mHousesIconIv;
    /**楼盘价格*/
    private TextView mAverPriceTv;
    /**楼盘信息回调*/
    private CommissionDetail mCommissionDetail;
    /**更多*/
    private TextView mMoreHousedetail;
    /**将*/
    private TextView mMoneyTV;
    private LinearLayout mProjectSort;
    private InnerListView mProjectListview;
	/**
	 * Adapter built over mOtherDetails in initView; resetData edits that same list and then calls
	 * notifyDataSetChanged.
	 */
	private OtherDetailAdapter mOtherDetailAdapter;
	/**
	 * Read from a string array in initView; resetData uses index i to pair each title with the
	 * i-th of its four content strings, so the array order must match that list.
	 */
	private String[] mBuildTitles;
	private TextView mMoneyCompany,mJipuSupportTv,mExpandSkillTv;
	private LinearLayout mExpandsKillLl;
	private ExpandableListView mCusTarget,mSalePoint;
    /**
     * Shared with mOtherDetailAdapter, so it is cleared and refilled in place rather than
     * replaced.
     */
    private ArrayList<OtherDetail> mOtherDetails = new ArrayList<OtherDetail>();//数据
	private LinearLayout mJiwuSupportLl,mSalePointLl,mTargetLl,msaleTypeMoreLL;
	private TextView mActivesTv,mSaleTypeMoreTv,mSpotFavrableTv;
    private LinearLayout mSaleTypeLl;//楼盘房型
    private TextView mHouseStatus;
	private TextView mSkill;
	/**
	 * Shared share helper; the share button and packetShare both configure it and then call
	 * openShare on its controller.
	 */
	private ConfigSso configSso;
	private TextView mSurpport;
	/**口袋红包*/
	private ImageButton mPacketIb;
	/**
	 * Parallax container whose scroll offset drives the title bar colour in the listener set in
	 * initView.
	 */
	private ParallaxScrollView mPullScrollView;
	
	/**
	 * Puts the project fid, title, average price, source type and money into the Intent; initView
	 * reads title and average_price so the header shows before the network reply.
	 */
	public static void startHouseDetailsActivityFromReceiver(Activity activity,int projectfid,String averPrice,String title,int fromType,String money){
		Intent mIntent = new Intent(activity, HouseDetailsActivity.class);
		mIntent.putExtra("fid", projectfid);
		mIntent.putExtra("title", title);
		mIntent.putExtra("average_price", averPrice);
		mIntent.putExtra("type", fromType);
        mIntent.putExtra("money", money);
		// NEW_TASK lets the launch work from a non-activity context; CLEAR_TOP removes any
		// activities above an existing instance of this screen in the task.
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(mIntent);
	}

    /**
     * Lighter overload taking any Context and passing only fid and type, so the title and price
     * stay empty until the detail loads.
     */
    public static void startHouseDetailsActivityFromReceiver(Context activity,int projectfid,int fromType){
        Intent mIntent = new Intent(activity, HouseDetailsActivity.class);
        mIntent.putExtra("fid", projectfid);
        mIntent.putExtra("type", fromType);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(mIntent);
    }

    
    /**
     * Project id from the Intent (default 0), sent as a string to commissionDetail and passed on
     * to the customer screens.
     */
    private int fid;
    /**
     * Source type from the Intent (default 0); a value of 2 hides the share icon in initView.
     */
    private int type;
    private RelativeLayout mImageRl;
    private LayoutInflater inflater;
    private LinearLayout mJiangliLl;
    private LinearLayout mIfJiangLl;
    private TextView mHezuoTv;
    private TextView mYixiangTv;
    private TextView mZuijinTv;
    private TextView mKfsGuizeTv;
    /**
     * Caps how many floor-plan rows autoAddHouseType inflates; the rest are reached through the
     * "more" row.
     */
    private final int BIGGEST_SIZE = 3;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_details);
        // Views must be bound before the request, because mCallBack writes into them as soon as
        // the reply arrives.
        initView();
        mImageLoader = ImageLoader.getInstance();

        mLoadingDialog = new LoadingDialog(this,false);
        mLoadingDialog.show();
        
        fid = getIntent().getIntExtra("fid", 0);
        type = getIntent().getIntExtra("type", 0);
        // Starts the detail request; mCallBack receives the result, fills the screen and dismisses
        // the loading dialog.
        new CrmHttpTask().commissionDetail(String.valueOf(fid),String.valueOf(type) , mCallBack);
    }
	
	/**
	 * 口袋红包金额
	 */
	private Double shareScore = 0D;

    /**
     * Copies mCommissionDetail into the static views, showing or hiding each section depending on
     * whether its data is present. size counts hidden blocks in the offers area (the activity
     * notice and the spot offer). gone counts blank entries among the four "other detail" strings.
     */
    private void resetData() {
    	int size = 0;
    	
		if(mCommissionDetail.dynamicNotice==null){
			mActivesTv.setText("");
		}else {
			mActivesTv.setText(mCommissionDetail.dynamicNotice.title);
		}
		// An absent notice or a notice id of 0 hides the notice row and counts one hidden block
		// toward size.
		if(mCommissionDetail.dynamicNotice==null||mCommissionDetail.dynamicNotice.id==0){
			findViewById(R.id.rl_houses_acitives).setVisibility(View.GONE);
    		size++;
		}
		
    	int gone = 0;
    	// The list is cleared first, so a repeated call does not duplicate rows in the adapter.
    	mOtherDetails.clear();
		String str[] ={mCommissionDetail.jgys,mCommissionDetail.targetcus_show,mCommissionDetail.cusskill_show,mCommissionDetail.jiwusupport_show};
		for (int i = 0; i < str.length; i++) {
			OtherDetail otherDetail = new OtherDetail();
			// Blank entries are skipped and counted, so mOtherDetails holds only the non-blank
			// ones while mBuildTitles[i] still matches by the original index.
			if(StringUtils.isVoid(str[i])){
				gone++;
				continue;
			}else{
				otherDetail.content = Html.fromHtml(String.format(getResources().getString(R.string.otner_detail_content), mBuildTitles[i],str[i]));
			}
			mOtherDetails.add(otherDetail);
		}

		// All four entries blank means the adapter is empty, so the whole section is hidden.
		if(gone==4){
    		mProjectSort.setVisibility(View.GONE);
    	}
		mOtherDetailAdapter.notifyDataSetChanged();
		// When pickupNumber on fxsyj gives "0", a placeholder string is shown instead of the raw
		// amount.
		if(StringUtils.pickupNumber(mCommissionDetail.fxsyj).equals("0")){
			mMoneyTV.setText(R.string.daiding);
		}else {
			mMoneyTV.setText(mCommissionDetail.fxsyj);
		}
		
		// No sale types hides both the "more" row and the row container; otherwise the "more" text
		// shows the full count, even when autoAddHouseType lists only the first BIGGEST_SIZE.
		int size2 = mCommissionDetail.saleType.size();
		if(size2==0){
			msaleTypeMoreLL.setVisibility(View.GONE);
			mSaleTypeLl.setVisibility(View.GONE);
		}else{
			mSaleTypeMoreTv.setText(Html.fromHtml(String.format(getResources().getString(R.string.house_type_title_more), mCommissionDetail.saleType.size())));
		}
		mSpotFavrableTv.setText(mCommissionDetail.spotFavrable);
		
		if(StringUtils.isVoid(mCommissionDetail.spotFavrable)){
			findViewById(R.id.sp_youhui).setVisibility(View.GONE);
			findViewById(R.id.v_activity_split).setVisibility(View.GONE);
			mSpotFavrableTv.setVisibility(View.GONE);
			size++;
		}
		
		// size reaches 2 only when both the notice and the spot offer were hidden above, and then
		// the wrapper around them is hidden too.
		if(size==2){
			findViewById(R.id.ll_youhui_huodong).setVisibility(View.GONE);
		}
		
		if(mCommissionDetail.address!=null){
			// Writes the padded text back into the bean, so any later reader of address sees the
			// trailing space.
			mCommissionDetail.address = mCommissionDetail.address+" ";
			mAddrTv.setText(mCommissionDetail.address);
		}
		
		//经营公司
		if(!StringUtils.isVoid(mCommissionDetail.jyCompany)){
			mMoneyCompany.setText(getResources().getString(R.string.project_money_deal)+mCommissionDetail.jyCompany);
		}
    	
        /**照片*/
		String largeUrl = StringUtils.getLargeImageUrl(mCommissionDetail.housesIcon);
		LogUtils.d(DEBUG_TAG, "icon:"+largeUrl);
        mImageLoader.displayImage(largeUrl, mHousesIconIv,ImageLoaderHelper.buildDisplayImageOptionsRoundDefaultRes(0, R.drawable.house_detail_default));
        /**房价*/
        if(!StringUtils.isVoid(mCommissionDetail.averPrice)){
        	mAverPriceTv.setText("￥ "+mCommissionDetail.averPrice);
        }
        /**标题*/
        mTitleTv.setText(mCommissionDetail.projectName);
        /**设置楼盘状态****/
        setSaleStatus(mCommissionDetail.salestatusText);
        /**口袋红包****/
        if(mCommissionDetail.isshareRed==0){//0非口袋红包
        	mPacketIb.setVisibility(View.GONE);
        }else {
        	mPacketIb.setVisibility(View.VISIBLE);
		}
        
        // setSalePoint and setTarget hide their own containers when none of their fields has
        // content.
        setSalePoint();  //设置卖点
        setTarget(); //设置目标
        
        if(StringUtils.isVoid(mCommissionDetail.cusskill_show)){
        	mExpandsKillLl.setVisibility(View.GONE);
        }else{
        	mExpandsKillLl.setVisibility(View.VISIBLE);
        	mExpandSkillTv.setText(""+mCommissionDetail.cusskill_show);
        }
        
        if(StringUtils.isVoid(mCommissionDetail.jiwusupport_show)){
        	mJiwuSupportLl.setVisibility(View.GONE);
        }else{
        	mJiwuSupportLl.setVisibility(View.VISIBLE);
        	mJipuSupportTv.setText(""+mCommissionDetail.jiwusupport_show);
        }
        
        mPullScrollView.scrollTo(10, 10);
    	
        // The three counters are formatted into string resources; the recent-deal line is filled
        // but then set to GONE.
        mHezuoTv.setText(getString(R.string.distributioin_house_hezuojingjiren,mCommissionDetail.countCus));
        mYixiangTv.setText(getString(R.string.distributioin_house_yixiangkehu,mCommissionDetail.yxCusNumber));
        mZuijinTv.setText(getString(R.string.distributioin_house_zuijinchengjiao,mCommissionDetail.cjCusNumber));
        
        mHezuoTv.setVisibility (View.VISIBLE);
        mYixiangTv.setVisibility(View.VISIBLE);
        mZuijinTv.setVisibility(View.GONE);
        
        // The developer rule text is formatted into a resource and rendered as HTML; a blank rule
        // hides the view.
        if (StringUtils.isVoid(mCommissionDetail.yjgz)) {
			mKfsGuizeTv.setVisibility(View.GONE);
		}else {
			mKfsGuizeTv.setVisibility(View.VISIBLE);
			mKfsGuizeTv.setText(Html.fromHtml(getString(R.string.housedetails_kfsguize, mCommissionDetail.yjgz)));
		}
		
		// addJiangli is reached only with at least one award, so addJiang can always read index 0.
		if(mCommissionDetail.awardArray.isEmpty()){
			mIfJiangLl.setVisibility(View.GONE);
		}else{
			mIfJiangLl.setVisibility(View.VISIBLE);
			addJiangli(mCommissionDetail);
		}
		
    }
    
    /**
     * Rebuilds the award rows from scratch. Because every division and remainder here is by 1,
     * resideViews is always 0 and totalView equals size once size is at least 1. Example: 3 awards
     * give totalView 3, and the loop adds one row per award.
     */
    private void addJiangli(CommissionDetail datas){
    	mJiangliLl.removeAllViews();
		int size = datas.awardArray.size();

		int totalView = 0;
		int resideViews = size % 1;
		// The else branch applies only when size is 0, which resetData never passes in.
		if (size / 1 >= 1) {
			if (resideViews == 0) {
				totalView = size / 1;
			} else {
				totalView = size / 1 + 1;
			}
		}else{
			totalView = 1;
		}
		
		// With a single award, its whole list is passed and one row shows element 0.
		if (totalView==1) {
			addJiang(resideViews ==0 ? 1:resideViews,datas.awardArray);
		} else {
			ArrayList<AwardArray> arrayList = new ArrayList<AwardArray>(1);
			for (int i = 0; i < size; i++) {
				// add at index 0 inserts at the front, so after each insert element 0 is the award
				// just read, and that is the one the following addJiang row shows.
				arrayList.add(i % 1,datas.awardArray.get(i));
				if ((i + 1) % 1 == 0 && (i + 1) / 1 > 0 && (i + 1) / 1 <= totalView) {
					addJiang(1,arrayList);
				}
			}

			if (resideViews > 0) {
			    for (int i = size-resideViews; i < size; i++) {
			        arrayList.add(i % 1,datas.awardArray.get(i));
			    }
				addJiang(resideViews,arrayList);
			}
		}
    }
    /**
     * Inflates one two-column row; the first column is filled when arrayListSize is above 0, the
     * second only when it is above 1.
     */
    private void addJiang(int arrayListSize, ArrayList<AwardArray> arrayList) {
		if (arrayListSize>0) {
			View view = inflater.inflate(R.layout.item_houses_fy_list, null);
			TextView name1Tv = (TextView) view.findViewById(R.id.tv_item_houses_fy_list_1);
			TextView name2Tv = (TextView) view.findViewById(R.id.tv_item_houses_fy_list_2);
			if(arrayListSize>0){
				// Each cell shows the award name plus ": " and its amount through an HTML string
				// resource.
				name1Tv.setText(Html.fromHtml(getString(R.string.housedetails_feiyong,arrayList.get(0).awardName+": ",arrayList.get(0).awardMoney)));
			}
			if(arrayListSize>1){
				name2Tv.setText(Html.fromHtml(getString(R.string.housedetails_feiyong,arrayList.get(1).awardName+": ",arrayList.get(1).awardMoney)));
			}
			mJiangliLl.addView(view);
		}
	}
	/***
     * 设置楼盘状态
     */
    private void setSaleStatus(String statusStr){
    	mHouseStatus.setText(statusStr);
    }
    
    
    //==========================初始化布局控件================================
    /**
     * 初始化布局控件
     *
     */
    private void initView() {
    	//===========楼盘信息的标题
    	mTitleRl = (RelativeLayout) findViewById(R.id.rl_house_details_title);
    	mBackIv = (ImageView) findViewById(R.id.iv_house_details_back);
        mShareIv = (ImageView) findViewById(R.id.iv_house_details_share);
        mTitleTv = (TextView) findViewById(R.id.tv_house_details_title);
        // Clicks arriving before the detail loads reach onClick and return at once, since
        // mCommissionDetail is still null.
        mBackIv.setOnClickListener(this);
        mShareIv.setOnClickListener(this);
        
        configSso = ConfigSso.instance();
        
        //===========楼盘信息的更多================/
        mMoreHousedetail = (TextView) findViewById(R.id.tv_house_detail_more);
        mMoreHousedetail.setOnClickListener(this);
        
        /*将*/
        mMoneyTV = (TextView) findViewById(R.id.tv_houses_detail_money);
        
        /*项目归类*/
        mProjectSort = (LinearLayout) findViewById(R.id.ll_houses_other_detail);
        mProjectSort.setOnClickListener(this);
        
        /*你可能想知道的列表*/
        mProjectListview = (InnerListView) findViewById(R.id.ilv_other_project);
        mOtherDetailAdapter = new OtherDetailAdapter(this, mOtherDetails);
        mProjectListview.setAdapter(mOtherDetailAdapter);
        // Rows come from mOtherDetails, which stays empty until resetData fills it.
        mProjectListview.setOnItemClickListener(housesOthersListener);
        
        /*初始化title数据*/
        mBuildTitles = getResources().getStringArray(R.array.detail_house_ohter_title);
        /*经营公司*/
        mMoneyCompany = (TextView) findViewById(R.id.tv_houses_detail_money_company);
        /**平台支持*/
        mJipuSupportTv = (TextView) findViewById(R.id.tv_houses_jiwu_support);
        /*扩展技巧*/
        mExpandSkillTv = (TextView) findViewById(R.id.tv_houses_expand_skill);
        // Cached for addJiang's row inflation.
        inflater = getLayoutInflater();

        mExpandsKillLl = (LinearLayout) findViewById(R.id.ll_house_detail_expand);
	    mJiwuSupportLl = (LinearLayout) findViewById(R.id.ll_house_detail_support);
		mSalePointLl = (LinearLayout) findViewById(R.id.ll_house_detail_sale_point);
		mTargetLl = (LinearLayout) findViewById(R.id.ll_house_detail_targer_customer);
		mActivesTv = (TextView) findViewById(R.id.tv_houses_acitives);
		mActivesTv.setOnClickListener(this);
		mSaleTypeMoreTv = (TextView) findViewById(R.id.tv_houses_sale_type_more);
		msaleTypeMoreLL = (LinearLayout) findViewById(R.id.ll_houses_sale_type_more);
		msaleTypeMoreLL.setOnClickListener(this);
	    mSaleTypeLl = (LinearLayout) findViewById(R.id.ll_houses_sale_type);
	    mSpotFavrableTv = (TextView) findViewById(R.id.tv_houses_spot_favorable);
	    
        //===========楼盘信息的地址================/
        mAddrTv = (TextView) findViewById(R.id.tv_houses_addr_value);
        /** 楼盘图片*/
        mHousesIconIv = (ImageView) findViewById(R.id.iv_houses_icon);
        //楼盘价格
        mAverPriceTv = (TextView) findViewById(R.id.tv_houses_aver_price);
        //楼盘状态
        mHouseStatus = (TextView) findViewById(R.id.tv_houses_status);
        
        //下拉
        mPullScrollView = (ParallaxScrollView) findViewById(R.id.psv_houses_detail);
        // The project image is the parallax view that the scroll container moves as it scrolls.
        mPullScrollView.setImageViewToParallax(mHousesIconIv);
        // Pixel height of the image area; scroll offsets up to this value fade the title bar in.
        final int imageHeight = getResources().getDimensionPixelSize(R.dimen.houses_image_height);//获取房源图片高
        mPullScrollView.setOnScrollViewListener(new ParallaxScrollView.OnScrollViewListener() {
            @Override
            public void onScrollChanged(ParallaxScrollView who, int l, int t, int oldl, int oldt) {
                // At or above the top, the title bar uses its drawable background.
                if(t<=0){
                    mTitleRl.setBackgroundResource(R.drawable.shape_home_title);
                }else if(t>0&&t<=imageHeight){
                    // 标题栏透明度随滚动距离渐变
                    float float1 = (float)t/(float)imageHeight;
                    // Alpha grows linearly with scroll. Example: with a height of 400 px, t = 100
                    // gives 63.75, which is under 64, so the drawable stays. t = 200 gives 127.5,
                    // so the bar becomes the fixed RGB colour at alpha 127.
                    float alpha = 255*float1;
                    if(alpha<64){
                        mTitleRl.setBackgroundResource(R.drawable.shape_home_title);
                    }else{
                        mTitleRl.setBackgroundColor(Color.argb((int)alpha, 50, 169, 89));
                    }
                }else{//255
                    // Past the image height, the title bar is the same colour fully opaque.
                    mTitleRl.setBackgroundColor(Color.argb(255, 50, 169, 89));
                }
            }
        });
        
        mHousesIconIv.setOnClickListener(this);
        findViewById(R.id.ll_house_detail_money).setOnClickListener(this);
        findViewById(R.id.rl_houses_acitives).setOnClickListener(this);
        mAddrTv.setOnClickListener(this);
        findViewById(R.id.iv_house_details_imagemore).setOnClickListener(this);
        
        //===========口袋红包==========
        mPacketIb = (ImageButton) findViewById(R.id.ib_house_get_packet);
        mPacketIb.setOnClickListener(this);
        // Hidden until resetData sees a non-zero isshareRed.
        mPacketIb.setVisibility(View.GONE);
        
        // Empty or missing extras give blank text instead of a lone currency sign.
        mAverPriceTv.setText(StringUtils.isVoid(getIntent().getStringExtra("average_price"))? "":"￥ "+getIntent().getStringExtra("average_price"));
        mTitleTv.setText(StringUtils.isVoid(getIntent().getStringExtra("title"))? "":getIntent().getStringExtra("title"));
        
        // Source type 2 hides the share icon; it is read straight from the Intent here, before fid
        // and type are stored in onCreate.
        if(getIntent().getIntExtra("type", 0)==2){
            mShareIv.setVisibility(View.GONE);
        }
        
        mImageRl = (RelativeLayout) findViewById(R.id.rl_house_details_img);
        mImageRl.setFocusable(true);
        mImageRl.setFocusableInTouchMode(true);
        // Gives the image block focus when the screen is built, so focus does not start on a view
        // lower in the scroll content.
        mImageRl.requestFocus();
        
        //卖点目标客户
        mSalePoint = (ExpandableListView) findViewById(R.id.project_house_sale_point).findViewById(R.id.expand_text_view);
        mCusTarget = (ExpandableListView) findViewById(R.id.project_house_customTarget_expand).findViewById(R.id.expand_text_view);
        
        
        mHezuoTv = (TextView) findViewById(R.id.tv_houses_hezuo);
        mYixiangTv = (TextView) findViewById(R.id.tv_houses_yixiang);
        mZuijinTv = (TextView) findViewById(R.id.tv_houses_zuijin);
        mKfsGuizeTv = (TextView) findViewById(R.id.tv_houses_kfsguize);
        
        mIfJiangLl = (LinearLayout) findViewById(R.id.ll_houses_ifjiang);
        mJiangliLl = (LinearLayout) findViewById(R.id.ll_houses_jiang);
    }
    
    /**
     * Adds up to four selling-point entries, price and then three area topics, and shows the list
     * only if at least one was non-blank.
     */
    private void setSalePoint(){
    	int nums = 0;
    	// setItemData returns 1 per entry it added, so nums counts non-blank fields. Example: only
    	// price and transport set gives nums 2.
    	nums = nums+setItemData(getResources().getString(R.string.house_details_jiage),mCommissionDetail.jgys,mSalePointList);
    	nums = nums+setItemData(getResources().getString(R.string.house_details_xuequ),mCommissionDetail.xqpt,mSalePointList);
    	nums = nums+setItemData(getResources().getString(R.string.house_details_jiaotong),mCommissionDetail.jtpt,mSalePointList);
    	nums = nums+ setItemData(getResources().getString(R.string.house_details_shenghuo), mCommissionDetail.shpt, mSalePointList);
    	if(nums==0){
    		mSalePointLl.setVisibility(View.GONE);
    	}else{
    		mSalePoint.setData(mSalePointList);
    	}
    }
    
    /**
     * Same pattern as setSalePoint over six customer fields (age, purpose, budget, job, work area,
     * living area) into mtargetList.
     */
    private void setTarget() {
    	int nums = 0;
    	nums = nums+setItemData(getResources().getString(R.string.house_details_kehunianling),mCommissionDetail.khnl,mtargetList);
    	nums = nums+setItemData(getResources().getString(R.string.house_details_goufangmudi), mCommissionDetail.gfmd, mtargetList);
    	nums = nums+setItemData(getResources().getString(R.string.house_details_goufangyusuan), mCommissionDetail.gfys, mtargetList);
    	nums = nums+setItemData(getResources().getString(R.string.house_details_kehuzhiye), mCommissionDetail.kfzy, mtargetList);
    	nums = nums+setItemData(getResources().getString(R.string.house_details_gongzuoquyu), mCommissionDetail.gzqy, mtargetList);
    	nums = nums+setItemData(getResources().getString(R.string.house_details_juzhuquyu), mCommissionDetail.jzqy, mtargetList);
    	if(nums==0){
    		mTargetLl.setVisibility(View.GONE);
    	}else{
    		mCusTarget.setData(mtargetList);
    		
    	}
	}
    
    /**
     * Appends one title and content pair and returns 1, or returns 0 for blank content. The
     * content is passed through Html.fromHtml and toString, so markup is stripped and plain text
     * is stored.
     */
    private int setItemData(String Title,String content,List<ExpandableBean> list){
    	int i = 0;
		if (!StringUtils.isVoid(content)) {
			ExpandableBean bean = new ExpandableBean();
			bean.title = Title;
			bean.content = (Html.fromHtml(content)).toString();
			list.add(bean);
			i = 1;
		}
		return i;
	}
    
    /**
     * Neither list is cleared before setSalePoint and setTarget append to it.
     */
    private List<ExpandableBean> mSalePointList = new ArrayList<ExpandableBean>();
    private List<ExpandableBean> mtargetList = new ArrayList<ExpandableBean>();
	
	
    /***
     * 添加楼盘销售户型
     */
    private void autoAddHouseType(){
    	mSaleTypeLl.removeAllViews();
    	int housesCount = 0;
    	// Example: 5 sale types gives 3 rows; 2 types gives 2 rows.
    	if(mCommissionDetail.saleType.size()>BIGGEST_SIZE){
    		housesCount = BIGGEST_SIZE;
    	}else{
    		housesCount = mCommissionDetail.saleType.size();
    	}
		for (int i = 0; i < housesCount; i++) {
			final HouseType houseType = mCommissionDetail.saleType.get(i);
			View view = getLayoutInflater().inflate(
					R.layout.houses_sale_type_item, null);
			View rl = view.findViewById(R.id.rl_houses_sale_type_item);
			// Each row opens the floor-plan pager at its own index.
			house_DetailViewClickListener(rl, houseType,i);// listener

			ImageView iv = (ImageView) view.findViewById(R.id.iv_houses_sale_icon);
			TextView name = (TextView) view.findViewById(R.id.tv_houses_type_area);
			TextView price = (TextView) view.findViewById(R.id.tv_houses_type_price);
			
			mImageLoader.displayImage(houseType.path, iv,ImageLoaderHelper.buildDisplayImageOptionsDefualt());//图片
			name.setText(houseType.name);//名称
			/**总价*/
			try {
				float totalPrice = Float.parseFloat(houseType.price)*Float.parseFloat(houseType.area)/10000f;
				String.format(Locale.CHINA, "%.2f", totalPrice);
			} catch (NumberFormatException e) {
				
			}
			// The price line shows the area followed by a unit string from resources.
			price.setText(houseType.area+ getResources().getString(R.string.publish_total_area_unit_ex));
			mSaleTypeLl.addView(view);
			
			// A 1 px divider follows every row but the last, so 3 rows get 2 dividers.
			if(i!=(housesCount-1)){
				View spitView = new View(this);
				ViewGroup.LayoutParams layoutparams = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, 1);
				spitView.setLayoutParams(layoutparams);
				spitView.setBackgroundResource(R.color.gray_list_divider);
				mSaleTypeLl.addView(spitView);
			}
		}
    }
    
    /**
     * house item click
     * 
     * @param position 户型位置
     */
    private void house_DetailViewClickListener(View view, final HouseType HouseType,final int position) {
    	// Passes the whole saleType list with the index, so the pager opens on the tapped plan.
    	view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HouseTypeViewPagerActivity.startHouseTypeViewPager(HouseDetailsActivity.this,mCommissionDetail.saleType,position);
                MobclickAgent.onEvent(HouseDetailsActivity.this, "house_detail_huxing");
            }
    	});
    }


    //==========================设置点击事件================================
    @Override
    public void onClick(View v) {
        // Stops every click until the detail has loaded.
        if(mCommissionDetail==null){
        	return;
        }
        
        switch (v.getId()) {
            case R.id.iv_houses_icon:
                LogUtils.d(DEBUG_TAG, "iv_houses_icon:isnull:"+(mCommissionDetail==null)+";is empty:"+mCommissionDetail.hosueImgs.isEmpty());
                if(mCommissionDetail!=null&&(!mCommissionDetail.hosueImgs.isEmpty())){
                    HouseImgViewPagerActivity.startHouseImgViewPagerActivity(this,mCommissionDetail.hosueImgs);
                    MobclickAgent.onEvent(this, "house_detail_picture");
                }
                break;

            case R.id.iv_house_details_imagemore:
                LogUtils.d(DEBUG_TAG, "iv_houses_icon:isnull:"+(mCommissionDetail==null)+";is empty:"+mCommissionDetail.hosueImgs.isEmpty());
                // The "more images" icon shows itself and opens the gallery when there are images;
                // otherwise it hides itself.
                if(mCommissionDetail!=null&&(!mCommissionDetail.hosueImgs.isEmpty())){
                	findViewById(R.id.iv_house_details_imagemore).setVisibility(View.VISIBLE);
                    HouseImgViewPagerActivity.startHouseImgViewPagerActivity(this,mCommissionDetail.hosueImgs);
                }else{
                	findViewById(R.id.iv_house_details_imagemore).setVisibility(View.GONE);
                }
                break;
            case R.id.tv_house_detail_more:
                HouseOptionActivity.startHouseOptionActivity(this,mCommissionDetail);
                MobclickAgent.onEvent(this, "house_detail_parameter");
                break;
            case R.id.tv_houses_addr_value://点击楼盘地址，查看地图
            	LogUtils.d(DEBUG_TAG,"latitude:"+mCommissionDetail.latitude+";longitude"+mCommissionDetail.longitude);
			    // A latitude or longitude of exactly 0.0 counts as no location and shows a toast
			    // instead of the map.
			    if(mCommissionDetail.latitude!=0.0&&mCommissionDetail.longitude!=0.0){
			    	// The Intent's title, which mCallBack fills from projectName if it was
			    	// missing, names the place on the map.
			    	BaiduMapHouseActivity.startBaiduMapHouseActivity(this,mCommissionDetail.longitude,mCommissionDetail.latitude,getIntent().getStringExtra("title"));
			    	LogUtils.d("HouseDetails Location", "longitude:"+mCommissionDetail.longitude+",latitude:"+mCommissionDetail.latitude);
			    }else {
			    	ToastUtil.showCenterShortMsg(this,getResources().getString(R.string.location_useless));
				}
                break;
            case R.id.ll_house_detail_money:// 酬金点进点出详细
                ProjectMoneyActivty.startProjectMoneyActivty(this , mCommissionDetail);
                MobclickAgent.onEvent(this, "house_detail_reward");
            	break;
            case R.id.rl_houses_acitives://相关动态
            	if(mCommissionDetail!=null ){
            		HouseDynamicActivity.startHouseNewsActivity(this, mCommissionDetail.houseId, getIntent().getStringExtra("title"));
            		MobclickAgent.onEvent(this, "house_detail_dynamic");
            	}
            	break;
            case R.id.tv_houses_acitives://最新动态的标题：查看这条动态
            	// Opens the notice named by dynamicNotice.id, in the same project and city.
            	DynamicNoticeDetailActivity.startDynamicNoticeDetailActivity(this, DynamicNotice.MessageType.DYNAMIC,
            			mCommissionDetail.dynamicNotice.id, mCommissionDetail.houseId, mCommissionDetail.cityId);
            	break;
            case R.id.ll_houses_sale_type_more://查看全部户型
            	HouseTypeViewPagerActivity.startHouseTypeViewPager(this,mCommissionDetail.saleType,0);
            	MobclickAgent.onEvent(this, "house_detail_huxing");
            	break;
            case R.id.ll_houses_other_detail:
            	ProjectFitActivity.startProjectFitActivity(this,mCommissionDetail);
        		break;
            case R.id.ib_house_get_packet://口袋红包
            	if(mCommissionDetail!=null){
            		packetShare();
            	}
            	break;
            case R.id.tv_house_details_client:
            	// Goes on to the customer list only when loginIfNotLogined returns false.
            	if(!LoginActivity.loginIfNotLogined(this, true)){
            		HouseMyCusActivity.startHouseMyCusActivity(this, fid, mCommissionDetail.projectName, mCommissionDetail.filingpattern,mCommissionDetail.cityId);
            		MobclickAgent.onEvent(this, "house_detail_mu_customer");
            	}
            	break;
            case R.id.tv_house_details_haibao:
            	GeneratorPosterActivity.startGeneratorPosterActivity(this);
            	MobclickAgent.onEvent(this, "house_detail_poster");
            	break;
            case R.id.btn_house_details_phone:
            	// Needs a non-blank service phone; the prompt text stays empty when no service
            	// contact name is given.
            	if(mCommissionDetail!=null&&!StringUtils.isVoid(mCommissionDetail.servicePhone)){
            		String content = StringUtils.isVoid(mCommissionDetail.housesService)?"":getString(R.string.housedetails_linkman, mCommissionDetail.housesService,mCommissionDetail.servicePhone);
            		CommonPromptDialog mCallphone = new CommonPromptDialog(this, false, content,new com.velvarex.android.agentrob.ui.widget.dialog.CommonPromptDialog.OnDialogButtonClickListener() {
						
						@Override
						public void dialogBtnClick(boolean isOkClick, boolean isCancel) {
							if (isOkClick) {
				                // ACTION_DIAL only fills in the dialer with the number; the user
				                // still places the call.
				                Intent phoneIntent = new Intent("android.intent.action.DIAL",Uri.parse("tel:" + mCommissionDetail.servicePhone));
				                startActivity(phoneIntent);
							}
						}
					});
            		mCallphone.setOkTvText(getString(R.string.common_call));
            		mCallphone.setCancelTvTextColor(getResources().getColor(R.color.rule_text_greeen));
            		mCallphone.show();
            		MobclickAgent.onEvent(this, "house_detail_service_phone");
            	}
            	break;
            case R.id.btn_house_details_baobei:
            	if(!LoginActivity.loginIfNotLogined(this, true)){
            		AddCustomerActivity.startAddCustomerActivity(this, fid, mCommissionDetail.projectName, mCommissionDetail.filingpattern,mCommissionDetail.cityId);
            		MobclickAgent.onEvent(this, "house_detail_baobei");
            	}
            	break;
            case R.id.iv_house_details_back://返回
                finish();
                break;
            case R.id.iv_house_details_share://分享
                if(mCommissionDetail!=null){
                	// isshareRed 0 uses the project's own share title and content; any other value
                	// goes through the red-packet dialog.
                	if(mCommissionDetail.isshareRed==0){
                		configSso.configSso(this,mCommissionDetail.shareTitle,mCommissionDetail.shareContent, mCommissionDetail.housesIcon, mCommissionDetail.buildPath,"commissionShare");
                		configSso.mController.openShare(this, false);
                	}else{
                		packetShare();
                	}
                	MobclickAgent.onEvent(this, "house_detail_share");
                }
                break;
        }
    }
    
    private SharePaketDialog shareDialog = null;
    /**  
	 * @description  开启口袋红包
	 */
    private void packetShare(){
    	View.OnClickListener shareClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mCommissionDetail!=null){
					shareDialog.dismiss();
            		LogUtils.d(DEBUG_TAG, "title:"+mCommissionDetail.projectName+"\n content:"+mCommissionDetail.address
            				+"\n icon:"+mCommissionDetail.housesIcon+"\n callback:"+mCommissionDetail.buildPath);
            		
            		configSso.configSso(HouseDetailsActivity.this ,getString(R.string.share_house_detail_title,mCommissionDetail.projectName,mCommissionDetail.averPrice),
            				getString(R.string.share_house_detail_content2,mCommissionDetail.projectName),
            				mCommissionDetail.housesIcon, mCommissionDetail.buildPath,"commissionShare");
                	// shareSuccess runs from onStart, so the reward request goes out when sharing
                	// starts; onComplete does nothing.
                	configSso.mController.openShare(HouseDetailsActivity.this,new SocializeListeners.SnsPostListener() {
        				@Override
        				public void onStart() {//分享开始
        					shareSuccess();
        				}
        				@Override
        				public void onComplete(SHARE_MEDIA share_media, int result, SocializeEntity entity) {
        				}
        			});
            	}
			}
		};
		shareDialog = new SharePaketDialog(HouseDetailsActivity.this, shareClick);
		shareDialog.show();
    }
    
    /**
     * Requests a red-packet reward only when isshareRed is exactly 1; a reply with result 0 stores
     * randomMoney in shareScore for onActivityResult to show.
     */
    private void shareSuccess(){
    	if(mCommissionDetail.isshareRed==1){
    		LogUtils.d("show dialog");
        	CrmHttpTask crmHttpTask = new CrmHttpTask();
        	crmHttpTask.shareRed(1,mCommissionDetail.fid, 
        			mCommissionDetail.buildPath, new HttpRequestBase.TaskCallBack() {
				@Override
				public <T> void callback(T t) {
					// A null reply, or a result other than 0, leaves shareScore as it was.
					if (t!=null) {
						ShareRedBean bean = (ShareRedBean) t;
						if (bean.result==0) {//成功
							shareScore = bean.randomMoney;
							LogUtils.d("shareScore == "+String.valueOf(shareScore));
						}
					}
				}
        	});
    	}
    }
    
  //==========================楼盘详情回调================================
    private HttpRequestBase.TaskCallBack mCallBack = new HttpRequestBase.TaskCallBack() {
        @Override
        public <T> void callback(T t) {
    		// The bottom action buttons get their listener only here, once the detail exists.
    		findViewById(R.id.btn_house_details_phone).setOnClickListener(HouseDetailsActivity.this);
    		findViewById(R.id.btn_house_details_baobei).setOnClickListener(HouseDetailsActivity.this);
    		findViewById(R.id.tv_house_details_client).setOnClickListener(HouseDetailsActivity.this);
    		findViewById(R.id.tv_house_details_haibao).setOnClickListener(HouseDetailsActivity.this);
            mCommissionDetail = (CommissionDetail) t;
            // Fills a missing title extra from projectName, since the map and dynamic screens read
            // the title from the Intent.
            if(!getIntent().hasExtra("title")){
            	getIntent().putExtra("title", mCommissionDetail.projectName);
            }
            // resetData runs before autoAddHouseType; both read the bean just stored.
            resetData();
            autoAddHouseType();
            
            if(mLoadingDialog!=null&&mLoadingDialog.isShowing()){ 
                mLoadingDialog.dismiss();
            }
        }
    };

    private AdapterView.OnItemClickListener housesOthersListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			
			
			// Every row opens the same screen with the whole detail, whatever position was tapped.
			ProjectFitActivity.startProjectFitActivity(HouseDetailsActivity.this, mCommissionDetail);
		}
	};

    
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Closes the shared share board so it is not left open when this screen is paused.
        ConfigSso.instance().mController.dismissShareBoard();//关闭分享面板
    }
    
    /**
     * 从服务器获取动态信息 
     */
    private void getNewestHouseDetail(){
      // Reuses the loading dialog, dismissed first thing in the callback.
      mLoadingDialog.show();
      new CrmHttpTask().getNewestHouseDetail(new HttpRequestBase.TaskCallBack() {
          @Override
          public <T> void callback(T t) {
              if(mLoadingDialog!=null&&mLoadingDialog.isShowing()){
                  mLoadingDialog.dismiss();
              }
              if(t!=null){
                  final DynamicList mDynamicList;
                  mDynamicList = (DynamicList) t;
                  // Only a result of 0 with at least one item opens the detail screen.
                  if(mDynamicList.result==0&&!mDynamicList.list.isEmpty()){
                      final DynamicItem dynamicItem = mDynamicList.list.get(0);
                      LogUtils.d("mydebug---", "shijian : "+dynamicItem.publishedTime);
                      dynamicItem.buildSharePath = mCommissionDetail.buildPath;
                      DynamicDetailActivity.startDynamicDetailActivity(HouseDetailsActivity.this, dynamicItem, false);
                  }
              }
          }
          }, mCommissionDetail.dynamicNotice.id);
  }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes the result to any SSO handler registered for this request code, so the share
		// library can finish its authorization.
		UMSsoHandler ssoHandler = ConfigSso.instance().getController()
				.getConfig().
				getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		// For code 0 and the three other listed codes, a non-zero shareScore is shown as a toast.
		// The same text appears in both branches.
		if(requestCode == 0){
			if(shareScore!=0){
	        	ShareToast.showToast(getString(R.string.share_success_score,String.valueOf(shareScore)), false);
	        }
	        
		}
		else if(requestCode == 10086||requestCode == 10085||requestCode==5668){
			 if(shareScore!=0){
		        	ShareToast.showToast(getString(R.string.share_success_score,String.valueOf(shareScore)), false);
		        }
		        
		}
		// The base class still gets the result after the share handling above.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
