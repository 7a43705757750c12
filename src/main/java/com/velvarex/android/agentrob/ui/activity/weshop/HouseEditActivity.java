/*
 * Shows one published house listing (first photo, name, room and title) and lets the agent edit,
 * preview, take it on or off line, mark or unmark it as boutique, or share it. A caller starts it
 * through startHouseEditActivity with a serialized AgentHouse and an int type. onCreate reads
 * both, then initView finds views and sets listeners before initData fills them, so that order
 * must hold. A successful on/off-line change or a finished edit calls setResult(RESULT_OK) and
 * finishes, so the caller can reload its list.
 */
package com.velvarex.android.agentrob.ui.activity.weshop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.BaseBean;
import com.velvarex.android.agentrob.bean.uploadhouse.AgentHouse;
import com.velvarex.android.agentrob.function.ConfigSso;
import com.velvarex.android.agentrob.function.ImageLoaderHelper;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.activity.home.WebViewActivity;
import com.velvarex.android.agentrob.ui.activity.member.MemberActivity;
import com.velvarex.android.agentrob.ui.activity.uploadhouse.PublishHouseActivity;
import com.velvarex.android.agentrob.ui.adapter.ExpandCollapseAdapter;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.MemberTipDialog;
import com.velvarex.android.agentrob.utils.ToastUtil;
import com.velvarex.android.agentrob.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class HouseEditActivity extends BaseActivity implements View.OnClickListener {

	private TitleView mTitleView;
	private ImageView mPathIv;
	private TextView mNameTv, mHallTv,mGoodneesTv,mEditTv,mPreviewTv,mOnTv,moffTv;
	private ConfigSso mConfigSso = null;
    private SHARE_MEDIA platform;
	private LinearLayout shareLl;
	private RelativeLayout mBoutiqueRl;
	private ImageView mBoutiqueIv;
	/**
	 * Display mode from the caller: 0 shows the take-down button, share row and boutique toggle;
	 * any other value shows only the put-up button.
	 */
	private int type;
	/**
	 * Listing read from the intent; initData and every click handler dereference it without a null
	 * check.
	 */
	private AgentHouse mHouse;
	/**
	 * Created lazily on the first boutique request and reused for later toggles.
	 */
	private LoadingDialog mLoadingDialog;
	/**
	 * Set in initData from mHouse.type (0 gives NEW, anything else OLD) and sent with the boutique
	 * and on/off-line requests.
	 */
	private AgentHouse.Type mType;

	/**
	 * 编辑
	 */
	public final static int REQUEST_EDIT = 100;

	/**
	 * The house travels as a Serializable in a bundle and the type as an int extra; the result
	 * comes back to the caller's onActivityResult under requestCode.
	 */
	public static void startHouseEditActivity(Activity activity, int type, AgentHouse house, int requestCode){
		Intent intent = new Intent(activity, HouseEditActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("house", house);
		intent.putExtras(bundle);
		intent.putExtra("type",type);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_house_edit);

        mHouse = (AgentHouse) getIntent().getSerializableExtra("house");
		// A missing extra defaults to 0, the online layout.
		type = getIntent().getIntExtra("type",0);

		initView();

		initData();
	}

	private void initView() {
		mTitleView = (TitleView) findViewById(R.id.tv_house_edit_title);
		mTitleView.setLeftToBack(this);

		mPathIv = (ImageView) findViewById(R.id.iv_house_edit_icon);
		mNameTv = (TextView) findViewById(R.id.tv_house_edit_name);
		mHallTv = (TextView) findViewById(R.id.tv_house_edit_hall);
		mGoodneesTv = (TextView) findViewById(R.id.tv_house_edit_goodness);
		mEditTv = (TextView) findViewById(R.id.tv_house_edit_edit);
		mPreviewTv = (TextView) findViewById(R.id.tv_house_edit_preview);
		mOnTv = (TextView) findViewById(R.id.tv_house_edit_on);
		moffTv = (TextView) findViewById(R.id.tv_house_edit_off);

		mEditTv.setOnClickListener(this);
		mPreviewTv.setOnClickListener(this);
		mOnTv.setOnClickListener(this);
		moffTv.setOnClickListener(this);

		shareLl = (LinearLayout)findViewById(R.id.ll_house_edit_content);
		mBoutiqueRl = (RelativeLayout)findViewById(R.id.rl_house_edit_boutique);

		findViewById(R.id.tv_edit_share_weixin).setOnClickListener(this);
		findViewById(R.id.tv_edit_share_qq).setOnClickListener(this);
		findViewById(R.id.tv_edit_share_friend).setOnClickListener(this);
		findViewById(R.id.tv_edit_share_weibo).setOnClickListener(this);

        mBoutiqueIv = (ImageView)findViewById(R.id.iv_house_edit_boutique);
        mBoutiqueIv.setOnClickListener(new ChangeListener());

	}

    private void initData() {
		String path = "";
        // Only the first photo is used; with no photos path stays empty and the loader gets the
        // empty string with options carrying empty_house_edit.
        if(!mHouse.photos.isEmpty()){
			path = mHouse.photos.get(0);
			// Any URI that is not http or https is taken as a local path and wrapped with the file
			// scheme, so a plain path such as /sdcard/a.jpg becomes a file URI the loader can
			// open.
			if(ImageDownloader.Scheme.ofUri(path) != ImageDownloader.Scheme.HTTP
					&& ImageDownloader.Scheme.ofUri(path) != ImageDownloader.Scheme.HTTPS){
				path = ImageDownloader.Scheme.FILE.wrap(path);
			}
		}
		mConfigSso = ConfigSso.instance();

		ImageLoader.getInstance().displayImage(
				path, mPathIv,  ImageLoaderHelper.buildDisplayImageOptionsRoundDefaultRes(3,R.drawable.empty_house_edit), null);
		mNameTv.setText(mHouse.bname);
		// Concatenating with "" turns the value into text; a null title would show as "null".
		mHallTv.setText(mHouse.houseRoom+"");
		mGoodneesTv.setText(mHouse.title+"");

		if(type == 0){
			mOnTv.setVisibility(View.GONE);
			moffTv.setVisibility(View.VISIBLE);
			shareLl.setVisibility(View.VISIBLE);
			mBoutiqueRl.setVisibility(View.VISIBLE);
		}else{
			mOnTv.setVisibility(View.VISIBLE);
			moffTv.setVisibility(View.GONE);
			shareLl.setVisibility(View.GONE);
			mBoutiqueRl.setVisibility(View.GONE);
		}

         //是否是精品
        if(mHouse.isBoutique == 1){
            // The selected state is the only on-screen record of boutique status; ChangeListener
            // reads it to decide between add and remove.
            mBoutiqueIv.setSelected(true);
        }else{
            mBoutiqueIv.setSelected(false);
        }


        mType = mHouse.type == 0 ? AgentHouse.Type.NEW:AgentHouse.Type.OLD;

	}

    /**
     * Selected sends addOrDelete 1 (remove) and unselected sends 0 (add), matching the success
     * messages and counter updates in requestAddOrDeleteBoutique.
     */
    private class ChangeListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            if(mBoutiqueIv.isSelected()){
                requestAddOrDeleteBoutique(1);
            }else{
                requestAddOrDeleteBoutique(0);
            }
        }
    }

    /**
     * The hId goes into the id slot that matches mHouse.type (0 new, 1 old) and the other slot
     * gets "0"; for any other type both are "0".
     */
    private void requestAddOrDeleteBoutique(final int addOrDelete){
		String newHouseId,  oldHouseId;
		if(mHouse.type == 0){
			newHouseId = String.valueOf(mHouse. hId);
		}else{
			newHouseId = "0";
		}
		if(mHouse.type == 1){
			oldHouseId = String.valueOf(mHouse. hId);
		}else{
			oldHouseId = "0";
		}
		final AccountPreferenceHelper preferenceHelper = AccountPreferenceHelper.newInstance();
		// Remaining boutique slots kept in preferences, default 0; it is read once here and the
		// callback adjusts this captured value.
		final int restNum = preferenceHelper.getShowCase(0);
		// Adding is refused with a toast when no slots remain; removal is always sent.
		if(restNum == 0 && addOrDelete == 0){
			ToastUtil.showShorMsg(this, this.getString(R.string.house_manage_no_jingping));
		}else {
			if(mLoadingDialog==null){
				mLoadingDialog = new LoadingDialog(this,false);
			}
			mLoadingDialog.show();
			new CrmHttpTask().updateBoutiqueHouseList(newHouseId, oldHouseId,
					addOrDelete, mType, new HttpRequestBase.TaskCallBack() {
						@Override
						public <T> void callback(T t) {
							LoadingDialog.dismissDialog(mLoadingDialog);
							HttpRequestBase.Result result = (HttpRequestBase.Result)t;
							// Any result except ERROR counts as success; on ERROR there is no
							// toast and neither the selection nor the counter changes.
							if(result != HttpRequestBase.Result.ERROR){

								int msg;
								if(addOrDelete == 0){
									msg = R.string.we_shop_boutique_add_success;
								}else{
									msg = R.string.we_shop_boutique_cancel_success;
								}
								ToastUtils.showDefaultMsg(msg);
								if(addOrDelete == 0){
									mBoutiqueIv.setSelected(true);
									// With 3 slots left, a successful add stores 2 and a
									// successful remove stores 4.
									preferenceHelper.putShowCase(restNum-1);
								}else{
									mBoutiqueIv.setSelected(false);
									preferenceHelper.putShowCase(restNum+1);
								}
							}
						}
					});
		}
	}




	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.tv_house_edit_edit://编辑
				MobclickAgent.onEvent(this, "weshop_manager_edit");
				// Returns under REQUEST_EDIT; onActivityResult then closes this screen with
				// RESULT_OK.
				PublishHouseActivity.startEditHouseForResult(this, AgentHouse.Type.OLD, mHouse.type, ExpandCollapseAdapter.HousesType.PUBLISHED, mHouse.hId, REQUEST_EDIT);
				break;
			case R.id.tv_house_edit_preview://预览
				//跳转H5
				WebViewActivity.startWebViewActivity(this, mHouse.previewUrl,mHouse.shareTitle,false);
				break;
			case R.id.tv_house_edit_on:
				setOnlin();
				break;
			case R.id.tv_house_edit_off:
				setOffline();
				break;
			case R.id.tv_edit_share_weixin://微信
				MobclickAgent.onEvent(this, "weshop_manager_weixin");
				// Each share case reloads the shared ConfigSso with this house's title, content,
				// image and url before postShare, so the controller posts this listing and not
				// whatever was configured last.
				mConfigSso.configSso(this, mHouse.shareTitle, mHouse.shareContent, mHouse.shareImg, mHouse.shareUrl);
				platform = SHARE_MEDIA.WEIXIN;
				mConfigSso.mController.postShare(this, platform, null);

				break;
			case R.id.tv_edit_share_qq://QQ
				MobclickAgent.onEvent(this, "weshop_manager_qq");
				mConfigSso.configSso(this, mHouse.shareTitle, mHouse.shareContent, mHouse.shareImg, mHouse.shareUrl);
				platform = SHARE_MEDIA.QQ;
				mConfigSso.mController.postShare(this, platform, null);

				break;
			case R.id.tv_edit_share_friend://朋友圈
				MobclickAgent.onEvent(this, "weshop_manager_circle");
				mConfigSso.configSso(this, mHouse.shareTitle, mHouse.shareContent, mHouse.shareImg, mHouse.shareUrl);
				platform = SHARE_MEDIA.WEIXIN_CIRCLE;
				mConfigSso.mController.postShare(this, platform, null);
				break;
			case R.id.tv_edit_share_weibo://新浪微博
				MobclickAgent.onEvent(this, "weshop_manager_sina");
				mConfigSso.configSso(this, mHouse.shareTitle, mHouse.shareContent, mHouse.shareImg, mHouse.shareUrl);
				platform = SHARE_MEDIA.SINA;
				mConfigSso.mController.postShare(this, platform, null);
				break;
		}
	}
	/**
	 * Sends the on/off-line request with flag 1. A result of 0 shows the success toast and
	 * finishes; any other result shows the failure toast. setResult(RESULT_OK) runs in both cases.
	 */
	private void setOffline() {
		final LoadingDialog dialog = new LoadingDialog(this,true);
		dialog.show();
        new CrmHttpTask().OnOffLineHosue(mType,String.valueOf(mHouse. hId),"",1, new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                dialog.dismiss();
				int id;
                BaseBean baseBean = (BaseBean) t;
                if (baseBean.result==0){
					id = R.string.item_house_manage_off_success;
					setResult(RESULT_OK);
					finish();
                }else {
					id = R.string.item_house_manage_off_failed;
                }
				setResult(RESULT_OK);
                ToastUtils.showDefaultShort(HouseEditActivity.this, id);
            }
        });
        MobclickAgent.onEvent(this, "newhouse_grounding_down");
	}

	/**
	 * Same request as setOffline but with flag 0. A result of -100 opens a membership dialog
	 * instead of a toast, and its confirm button opens MemberActivity.
	 */
	private void setOnlin() {
		final LoadingDialog dialog = new LoadingDialog(this,true);
		dialog.show();
       new CrmHttpTask().OnOffLineHosue(mType,String.valueOf(mHouse. hId),"",0, new HttpRequestBase.TaskCallBack() {
           @Override
           public <T> void callback(T t) {
               dialog.dismiss();
			   final int id;
               BaseBean baseBean = (BaseBean) t;
               if (baseBean.result==0){
				   id = R.string.item_house_manage_on_success;
                   setResult(RESULT_OK);
                   finish();
               }else {
				   id = R.string.item_house_manage_on_failed;
               }
			   if (baseBean.result ==-100){
                   final MemberTipDialog memberDialog = new MemberTipDialog(HouseEditActivity.this,false);
				   memberDialog.initData(R.drawable.icon_buy_member,getString(R.string.house_manager_limit),"",getString(R.string.member_buy_now));
				   memberDialog.setOnMemberDialogClickListener(new MemberTipDialog.OnMemberDialogClickListener() {
					   @Override
					   public void onKnowClick() {
						   MemberActivity.startMemberActivity(HouseEditActivity.this);
						   memberDialog.dismiss();
					   }

					   @Override
					   public void onCancleImgClick() {
					   }
				   });
				   memberDialog.setContentGone();
				   memberDialog.show();
			   }else {
				   ToastUtils.showDefaultShort(HouseEditActivity.this, id);
			   }
           }
       });
        MobclickAgent.onEvent(this, "newhouse_grounding_down");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK (-1) or 1 go on; any other result code, such as a cancelled edit, is
		// ignored.
		if(!(resultCode == Activity.RESULT_OK || resultCode == 1)){
			return;
		}

		if(requestCode == REQUEST_EDIT){
			setResult(RESULT_OK);
			finish();
		}
	}
}
