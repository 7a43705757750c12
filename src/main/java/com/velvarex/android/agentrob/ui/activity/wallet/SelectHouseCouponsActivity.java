/*
 * Shows a paged list of houses from the server so the user can attach one to the coupon passed in,
 * then forwards that coupon to the screen matching its subtype. Loads go through reqHttpData,
 * which merges pages into mList, restores the prior selection and hands off to showHandView. On a
 * first visit, showHandView keeps the real rows in mHttpList, pads a short list with sample rows
 * and fades in a tutorial overlay. The overlay's dismiss button restores the real rows and renders
 * them. EventBus registration in onCreate and removal in onDestroy bracket the upload-success
 * refresh.
 */
package com.velvarex.android.agentrob.ui.activity.wallet;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.uploadhouse.CooperateBean;
import com.velvarex.android.agentrob.bean.wallet.CouponsBean;
import com.velvarex.android.agentrob.bean.wallet.SelectCouponsBean;
import com.velvarex.android.agentrob.bean.wallet.SelectCouponsResult;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.activity.member.HegemonActivity;
import com.velvarex.android.agentrob.ui.activity.member.MemberBaseActivity;
import com.velvarex.android.agentrob.ui.activity.member.SmartRefreshActivity;
import com.velvarex.android.agentrob.ui.activity.uploadhouse.PubHintActivity;
import com.velvarex.android.agentrob.ui.adapter.wallet.SelectHouseCouponsAdapter;
import com.velvarex.android.agentrob.ui.widget.EmptyView;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.ui.widget.listview.MyListView;
import com.velvarex.android.agentrob.utils.MyListViewLoadUtils;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.android.agentrob.utils.ToastUtil;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Row taps set the selection, the next button validates it and routes it, and pull-to-refresh or
 * load-more drive the shared pageNo counter.
 */
public class SelectHouseCouponsActivity extends BaseActivity implements View.OnClickListener, MyListView
        .IListViewListener, AdapterView.OnItemClickListener {
    private TitleView mTitleView ;
    private MyListView mListView ;
    private SelectHouseCouponsAdapter mAdapter ;
    private EmptyView mEmptyView ;
    /**
     * Backs the adapter directly, so every change here must be followed by notifyDataSetChanged to
     * show on screen.
     */
    private ArrayList<SelectCouponsBean> mList = new ArrayList<>() ;
    /**
     * Page to request next; load-more raises it before the request and a failed load-more lowers
     * it again.
     */
    private int pageNo = 1 ;
    private CouponsBean mSelectCouponsBean ; // 选择的劵
    /**
     * Index of the highlighted row in mList, or -1 when nothing is selected yet.
     */
    private int mSelectPosition = -1 ; // 默认的
    private SelectCouponsBean mSelectBean ; // 当次选择的
    private TextView mNextTV ;
    private LoadingDialog mLoadView ;
    private ImageView mHandKnowIMG ;
    private RelativeLayout mHandRootView ;

    /**
     * The coupon travels under the key "bean", which initView reads back into mSelectCouponsBean.
     */
    public static void startSelectHouseCouponsActivity( Activity activity,CouponsBean mBean )
    {
        Intent intent = new Intent(activity, SelectHouseCouponsActivity.class) ;
        intent.putExtra("bean",mBean) ;
        activity.startActivity(intent);
    }
    /**
     * Holds the server rows while mList carries the tutorial samples, so dismissing the tutorial
     * can put the real list back.
     */
    private ArrayList<SelectCouponsBean> mHttpList = new ArrayList<>() ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_select_house_coupons);
        initView();
        // First load shows the loading dialog and replaces the list.
        reqHttpData( true,true );

    }
    private void initView()
    {
        mLoadView = new LoadingDialog(this,false) ;
        mEmptyView = (EmptyView) findViewById(R.id.ev_my_emptyView);
        mEmptyView.setPromptText(getResources().getString(R.string.select_coupons_house_error2));
        mEmptyView.setClickText(getResources().getString(R.string.select_coupons_house_error3)) ;
        mSelectCouponsBean = (CouponsBean) getIntent().getSerializableExtra("bean") ;
        mTitleView = (TitleView) findViewById( R.id.tv_select_house_title );
        mTitleView.setLeftToBack(this);
        mListView = (MyListView) findViewById( R.id.lv_select_house );
        mAdapter = new SelectHouseCouponsAdapter( this,mList,R.drawable.icon_no_house_image );
        // Disables pull-to-load before the adapter is attached; dealListViewData later sets load
        // state through MyListViewLoadUtils.
        mListView.setPullLoadEnableBeforeSetAdapter(false);
        mListView.setAdapter( mAdapter );
        mListView.setListViewListener(this) ;
        mListView.setOnItemClickListener( this );
        mNextTV = (TextView) findViewById(R.id.tv_select_house_next);
        mNextTV.setOnClickListener(this);
        mHandRootView = (RelativeLayout) findViewById(R.id.rl_teach_view) ;
        mHandKnowIMG = (ImageView) findViewById(R.id.img_select_coupons_iknow);
        mHandKnowIMG.setOnClickListener(this);
        // Returning true consumes every touch on the overlay, so the list beneath cannot be tapped
        // while the tutorial shows.
        mHandRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // With no houses, the empty view's action opens the publish-hint screen instead of
        // reloading.
        mEmptyView.setOnEmptyClickListener(new EmptyView.OnEmptyClickListener() {
            @Override
            public void onEmptyTextClick() {
                PubHintActivity.startPubHintActivity(SelectHouseCouponsActivity.this);
            }
        });
    }

    /**
     * 请求到的数据显示之前是否动画显示提示图片
     * @param refresh
     * @param needLoadView
     */
    private void reqHttpData( final boolean refresh, boolean needLoadView )
    {
        // Refresh and load-more pass false here, since the list view shows its own loading state.
        if( needLoadView )
        {
            if( !mLoadView.isShowing() )
            {
                mLoadView.show();
            }
        }
        new CrmHttpTask().getSelectHousesList(pageNo, new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                // The dialog is dismissed on every response, including null and error results.
                mLoadView.dismiss();
                if( t != null )
                {
                    SelectCouponsResult detailBean = (SelectCouponsResult) t ;
                    if( detailBean.result != 0 ) // 返回错误
                    {
                        // Rolls back the increment from onLoadMore so the same page is asked for
                        // again next time; on refresh pageNo is already 1.
                        if( !refresh )
                            pageNo -- ;
                        // Still runs on error so the current list, or the tutorial, is shown.
                        showHandView();
                        return;
                    }
                    if( refresh )
                        mList.clear();
                    mList.addAll( detailBean.list ) ;

                    // Restores the selected row's highlight after a reload on the row holding the
                    // same house, wherever it now sits in the new list.
                    if( mSelectBean != null )
                    {
                        // Cleared first so a selected house missing from the new list leaves no
                        // stale index. Example: a house chosen at index 4 that comes back at index
                        // 2 gives mSelectPosition 2, with its new object flagged.
                        mSelectPosition = -1 ;
                        for( int i = 0 ; i < mList.size(); i ++ )
                        {
                            if( isSameHouse( mList.get(i), mSelectBean ) )
                            {
                                mSelectPosition = i ;
                                mList.get(i).isSelect = true ;
                                break ;
                            }
                        }
                    }

                    showHandView();
                }
            }
        });
    }
    /**
     * Rows count as the same house only when nhid, bname and title all match; the TextUtils checks
     * treat two null strings as equal.
     */
    private boolean isSameHouse( SelectCouponsBean a, SelectCouponsBean b )
    {
        return a.nhid == b.nhid && android.text.TextUtils.equals( a.bname, b.bname )
                && android.text.TextUtils.equals( a.title, b.title ) ;
    }
    private void dealListViewData( )
    {
        // Exactly one of the empty view and the list is visible, decided by whether mList has any
        // rows.
        mEmptyView.setVisibility(  mList.size() > 0 ? View.GONE : View.VISIBLE);
        mListView.setVisibility( mList.size() > 0 ? View.VISIBLE : View.GONE );
        mAdapter.notifyDataSetChanged();
        // The third argument is true when fewer than 10 rows are loaded.
        MyListViewLoadUtils.listViewDelays( mListView, mList, mList.size() < 10, true);
    }
    public  void showHandView( )
    {
        // Runs only while the tutorial preference is still unset; after that the list is simply
        // rendered.
        if( !AccountPreferenceHelper.newInstance().getUseHand() )
        {
            mHttpList.clear();
            mHttpList.addAll(mList);
            // Padding to at least three rows guarantees an index 1 for the highlight set when the
            // fade-in ends. Example: one real row becomes four rows, with index 1 a sample.
            if( mList.size() < 2 )
            {
                for( int i = 0 ; i < 3; i ++ )
                {
                    SelectCouponsBean bean = new SelectCouponsBean();
                    bean.bname = "梅溪鑫苑名家" ;
                    bean.title = "2室一厅一卫，65㎡，西南" ;
                    bean.locaImage = R.drawable.icon_hand_coupons ;
                    mList.add(bean) ;
                }
            }
            // The list view visibility is not updated here; that waits until the overlay is
            // dismissed.
            handRootViewAlphAnima( 0.0f,1.0f );
        }else
            dealListViewData();
    }

    @Override
    public void onClick(View v) {
        switch ( v.getId() )
        {
            case R.id.tv_select_house_next:
                // validateHouse returns true on failure, so the order flow continues only on
                // false.
                if( !validateHouse( ) )
                    gotoConfirmOrder();
                break;
            case R.id.img_select_coupons_iknow:
                // Stored first so later loads skip the tutorial.
                AccountPreferenceHelper.newInstance().putUseHand( true );
                mList.clear();
                mList.addAll( mHttpList );
                if( mList.size() >= 2 )
                    mList.get(1).isSelect = false ;
                dealListViewData();
                handRootViewAlphAnima( 1.0f,0.0f );
                break;
        }
    }

    @Override
    public void onRefresh() {
        pageNo = 1 ;
        reqHttpData( true,false );
    }

    @Override
    public void onLoadMore() {
        pageNo ++ ;
        reqHttpData( false,false );
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header views shift adapter positions, so this converts to an index into mList and drops
        // taps on headers.
        position -= mListView.getHeaderViewsCount();
        if(position < 0 || mSelectPosition == position )
            return ;
        // On the first pick the old index equals the new one; the next lines clear then set the
        // same row. Example: first tap on row 3 leaves only row 3 flagged, and a later tap on row
        // 5 clears row 3 and flags row 5.
        if( mSelectPosition == -1 )
        {
            mSelectPosition = position ;
        }
        if( mList.size() > mSelectPosition )
            mList.get( mSelectPosition ).isSelect = false ;
        mSelectBean = mList.get(position) ;
        mNextTV.setTextColor( getResources().getColor(R.color._32a959) );
        mSelectBean.isSelect = true ;
        mSelectPosition = position ;
        mAdapter.notifyDataSetChanged();
    }
    /**
     * 校验所选楼盘，不通过时返回 true
     */
    private boolean validateHouse( )
    {
        boolean result = true ;
        // An empty list fails validation without any toast.
        if( mList.size() == 0 )
            return result ;
        if( mSelectCouponsBean == null || mSelectBean == null  )
        {
            ToastUtil.showShorMsg( this, getString(R.string.select_coupons_house_error1) );
        }
        else if( StringUtils.isVoid( mSelectBean.bname ) || mSelectBean.nhid == 0 )
        {
            ToastUtil.showShorMsg( this,getString(R.string.house_no_relate_area) );
        }
        else
            result = false ;
        return result ;
    }
    /**
     * 校验所选楼盘是否为合作楼盘及是否可购买
     */
    private void validatHouseIsCooperateProject( )
    {
        if( !mLoadView.isShowing() )
            mLoadView.show();
        new CrmHttpTask().getIsCooperate(mSelectBean.nhid, mSelectBean.type, new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                mLoadView.dismiss();
                if( t != null )
                {
                    CooperateBean bean = (CooperateBean) t ;
                    if( bean.result == 0 )
                    {
                        // A house already in a cooperation project is refused, and so is one whose
                        // isSellout is 0; only the remaining case opens the purchase screen.
                        if( bean.isCooperateProject == 1 )
                        {
                            ToastUtil.showShorMsg( SelectHouseCouponsActivity.this,getString(R.string.house_has_cooperation) );
                        }
                        else{
                            if( bean.isSellout == 0 )
                            {
                                ToastUtil.showShorMsg( SelectHouseCouponsActivity.this,getString(R.string.house_cannot_buy) );
                            }
                            else{
                                HegemonActivity.startHegemonActivity( SelectHouseCouponsActivity.this,mSelectCouponsBean );
                                finish();
                            }
                        }
                    }
                    else{
                        // Non-zero results show the server's own message.
                        ToastUtil.showShorMsg( SelectHouseCouponsActivity.this,bean.message );
                    }
                }
            }
        });
    }
    private void gotoConfirmOrder( )
    {
        // The chosen house's type and nhid are written into the coupon bean before it is passed
        // on.
        mSelectCouponsBean.houseType = mSelectBean.type ;
        mSelectCouponsBean.nhid = mSelectBean.nhid ;
        // Subtypes outside these four cases do nothing, so the screen stays open.
        switch ( mSelectCouponsBean.subtype )
        {
            case MemberBaseActivity.TYPE_TOP :
            case MemberBaseActivity.TYPE_CRASH :
                HegemonActivity.startHegemonActivity( this,mSelectCouponsBean );
                finish();
                break;
            case MemberBaseActivity.TYPE_SMART :
                SmartRefreshActivity.startSmartRefreshActivity( this,mSelectCouponsBean );
                finish();
                break;
            case MemberBaseActivity.TYPE_HEGEMON :
                // This subtype needs the server cooperation check, which opens HegemonActivity
                // itself on success.
                validatHouseIsCooperateProject();
                break;
        }
    }
    /**
     * 透明度变化动画效果
     * @param from
     * @param end
     */
    private void handRootViewAlphAnima(final float from,final float end)
    {
        // Fades run for 800 ms; a fade-in from 0 waits 1000 ms first.
        ValueAnimator animator = ValueAnimator.ofFloat( from,end );
        animator.setDuration( 800 );
        if( from == 0 )
            animator.setStartDelay( 1000 );
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float data = (float) animation.getAnimatedValue();
                if( from < end )
                {
                    // During a fade-in the overlay is made visible on each frame.
                    if( from == 0.0f )
                        mHandRootView.setVisibility( View.VISIBLE );
                }
                if( from > end )
                {
                    // The final frame delivers exactly the end value, so the overlay is hidden
                    // only once it is fully transparent.
                    if( data == end )
                        mHandRootView.setVisibility( View.GONE );
                }
                mHandRootView.setAlpha( data );
                if( from < end )
                {
                    // When a fade-in completes, the second row is highlighted to demonstrate a
                    // selection.
                    if( data == end )
                    {
                        mList.get(1).isSelect = true ;  // 第二条默认显示高亮
                        mAdapter.notifyDataSetChanged();
                    }
                }

            }
        });
        animator.start();
    }
    /**
     * 房源上传成功后刷新列表
     * @param status
     */
    @Subscriber(tag = "upload_house_success")
    public void uploadHouseStatu(boolean status) {
        reqHttpData( true,false );
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the registration made in onCreate so events stop reaching the destroyed screen.
        EventBus.getDefault().unregister(this);
    }

}
