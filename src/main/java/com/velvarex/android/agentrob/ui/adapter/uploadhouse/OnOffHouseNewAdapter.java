/*
 * Binds a list of AgentHouse records to rows of a house-management list and wires each row's
 * buttons to server requests, dialogs and analytics events. getView inflates or reuses a row and
 * fills its texts, photo and badge icons. It then attaches click listeners that capture the row's
 * position. The onOff value given to the constructor decides whether a row offers share, refresh
 * and a more callback, or instead an on-shelf button and delete. Deleting, refreshing and on/off
 * toggling each go through CrmHttpTask and update the shared list and row views from the callback,
 * with notifyDataSetChanged redrawing after changes. The type field is shared state that every
 * bind rewrites and several handlers read.
 */
package com.velvarex.android.agentrob.ui.adapter.uploadhouse;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.BaseBean;
import com.velvarex.android.agentrob.bean.uploadhouse.AgentHouse;
import com.velvarex.android.agentrob.function.ConfigSso;
import com.velvarex.android.agentrob.function.ImageLoaderHelper;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.member.MemberActivity;
import com.velvarex.android.agentrob.ui.adapter.ExpandCollapseNewAdapter;
import com.velvarex.android.agentrob.ui.widget.VerticalTextview;
import com.velvarex.android.agentrob.ui.widget.dialog.CommonPromptDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.MemberTipDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.PubNewSucDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.PubOldSucDialog;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.android.agentrob.utils.ToastUtils;
import com.velvarex.lib.utils.LogUtils;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.List;

public class OnOffHouseNewAdapter extends ExpandCollapseNewAdapter<AgentHouse> {

    private final String DEBUG_TAG = OnOffHouseNewAdapter.class.getSimpleName();

    /**
     * Shared ConfigSso instance taken in the constructor; the share button configures it and then
     * opens its share panel.
     */
    ConfigSso configSso;
    private MoreListener moreListener;
    private boolean isSelectMode = false;
    /**
     * Set once by the constructor. A value of 0 gives rows the more, promote, share and refresh
     * layout; any other value gives the delete and on-shelf layout and makes the promote button
     * send on/off requests.
     */
    private int onOff;
    private AgentHouse.Type type;
    /**
     * Social share service obtained when the adapter is built; the constructor removes two
     * platforms from its config. The share button itself opens configSso's controller, not this
     * one.
     */
    final UMSocialService mController = UMServiceFactory.getUMSocialService(
            "com.umeng.share", RequestType.SOCIAL);
    /**
     * Told of a successful on/off change; it may stay null, which is checked before each use.
     */
    private OnShangXiaJiaListener onShangXiaJiaListener;
    private OnDraftHousesUpdateListener mDeleteListener;
    private IWXAPI api;
    /**
     * Holds the row bound most recently and is reassigned on every getView call, so listeners get
     * the views they need as arguments instead of reading this field.
     */
    private ViewHolder viewHolder;


    /**
     * Stores the activity, the initial type, the onOff mode and the more callback. The type passed
     * in holds only until the first getView overwrites it.
     */
    public OnOffHouseNewAdapter(Activity context, List<AgentHouse> agentHouses, AgentHouse.Type type,
                             int isOnOrOff, MoreListener moreListener) {
        super(context, agentHouses, 3);
        this.activity = context;
        this.type = type;
        LogUtils.d("type == " + type);
        this.onOff = isOnOrOff;
        configSso = ConfigSso.instance();
        // Drops RENREN and DOUBAN from this adapter's share service config before any share can be
        // opened.
        mController.getConfig().removePlatform(SHARE_MEDIA.RENREN,SHARE_MEDIA.DOUBAN);
        this.moreListener = moreListener;
    }

    /**
     * Rows follow the view-holder pattern: child views are looked up once when a row is inflated
     * and recovered through the tag afterwards. Each setting below both shows and hides views,
     * because a recycled row keeps whatever state its previous item left.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.manage_houses_item_new, null);

            viewHolder = new ViewHolder();

            viewHolder.houseIv = (ImageView) convertView.findViewById(R.id.iv_house_item_new);
            viewHolder.jingpinIv = (ImageView) convertView.findViewById(R.id.iv_house_jingpin_new);
            viewHolder.houseTileTv = (TextView) convertView.findViewById(R.id.tv_house_title_new);
            viewHolder.houseTypeTv = (TextView) convertView.findViewById(R.id.tv_house_type_new);
            viewHolder.remarkTv = (TextView) convertView.findViewById(R.id.tv_house_goodness_new);
            viewHolder.timeTv = (TextView) convertView.findViewById(R.id.tv_house_time_new);
            viewHolder.clickTimeTv = (TextView) convertView.findViewById(R.id.tv_house_click_count_new);
            viewHolder.showTimeTv = (VerticalTextview) convertView.findViewById(R.id.tv_house_show_time_new);
            viewHolder.showRuleIv = (ImageView) convertView.findViewById(R.id.img_tip_icon);

            viewHolder.refreshTV = (TextView) convertView.findViewById(R.id.tv_item_house_new_refresh);
            viewHolder.promotetv = (TextView) convertView.findViewById(R.id.tv_item_house_new_promote);
            viewHolder.shareTv = (TextView) convertView.findViewById(R.id.tv_item_house_new_share);
            viewHolder.moreTv = (TextView) convertView.findViewById(R.id.tv_item_house_new_more);

            viewHolder.cTextView = (CheckedTextView)convertView.findViewById(R.id.ctv_house_item_new);
            viewHolder.memberLl = (LinearLayout)convertView.findViewById(R.id.ll_item_house_new_member);
            viewHolder.topIv = (ImageView)convertView.findViewById(R.id.iv_item_house_new_top);
            viewHolder.refreshIv = (ImageView)convertView.findViewById(R.id.iv_item_house_new_refresh);
            viewHolder.explosionIv = (ImageView)convertView.findViewById(R.id.iv_item_house_new_explosion);
            viewHolder.overloardIv = (ImageView)convertView.findViewById(R.id.iv_item_house_new_overlord);
            // Kept as the tag so that the else branch gets back the same holder when this view is
            // recycled.
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        final AgentHouse agentHouse = list.get(position);

        // This field is reassigned on every bind: 0 maps to NEW and any other value to OLD.
        // The refresh analytics event and the on/off request read this field; the delete
        // confirmation sets it to the tapped row's type before deleteHouse reads it.
        type = agentHouse.type == 0 ? AgentHouse.Type.NEW : AgentHouse.Type.OLD;
        viewHolder.houseTileTv.setText(agentHouse.bname);
        // The empty-string concatenation makes the argument a String, so setText never treats the
        // value as a resource id.
        viewHolder.houseTypeTv.setText("" + agentHouse.houseRoom);
        viewHolder.remarkTv.setText(agentHouse.title);
        viewHolder.timeTv.setText(String.format(context.getResources().getString(R.string.publish_save_time_pre), StringUtils.fromatTime(context, agentHouse.time)));
        viewHolder.clickTimeTv.setText(String.format(context.getResources().getString(R.string.house_manage_click_time), agentHouse.clickTimes));
        // A recycled row may still be cycling through the lines that a successful refresh started.
        // Scrolling is stopped before the plain remaining-time text is set.
        viewHolder.showTimeTv.stopAutoScroll();
        viewHolder.showTimeTv.setCurrentText(String.format(context.getResources().getString(R.string.house_manager_restTime), agentHouse.restShowTime));
        // Only the first photo is shown; with no photos the uri stays empty.
        String uri = "";
        if (!agentHouse.photos.isEmpty()) {
            uri = agentHouse.photos.get(0);
            if (ImageDownloader.Scheme.ofUri(uri) != ImageDownloader.Scheme.HTTP
                    && ImageDownloader.Scheme.ofUri(uri) != ImageDownloader.Scheme.HTTPS) {
                uri = ImageDownloader.Scheme.FILE.wrap(uri);
            }
        }
        imageloader.displayImage(uri, viewHolder.houseIv,
                ImageLoaderHelper.buildDisplayImageOptionsRoundDefaultRes(2,R.drawable.empty_house_manager),
                displayListener);
        // These follow mIsOnline, but the onOff branch below runs later and sets the same two
        // views again, so that branch decides what is shown.
        viewHolder.refreshTV.setVisibility(mIsOnline ? View.VISIBLE: View.INVISIBLE);
        viewHolder.shareTv.setVisibility(mIsOnline ? View.VISIBLE: View.INVISIBLE);
        // Edit mode shows the check mark with the item's isSelect flag and hides the badge
        // container; otherwise it is the reverse.
        if (mIsEditMode) {
            viewHolder.cTextView.setVisibility(View.VISIBLE);
            viewHolder.cTextView.setChecked(agentHouse.isSelect);
            viewHolder.memberLl.setVisibility(View.GONE);
        } else {
            viewHolder.cTextView.setVisibility(View.GONE);
            viewHolder.memberLl.setVisibility(View.VISIBLE);
        }
        // Each badge shows for any nonzero flag and hides only for 0.
        viewHolder.topIv.setVisibility(agentHouse.isHouseTop == 0 ? View.GONE : View.VISIBLE);
        viewHolder.explosionIv.setVisibility(agentHouse.isHouseExplosion == 0 ? View.GONE : View.VISIBLE);
        viewHolder.refreshIv.setVisibility(agentHouse.isHouseRefresh == 0 ? View.GONE : View.VISIBLE);
        viewHolder.overloardIv.setVisibility(agentHouse.isHouseOverlord == 0 ? View.GONE : View.VISIBLE);
        // In edit mode the four action buttons are greyed and disabled, so the listeners attached
        // below do not receive clicks.
        setCanClick(mIsEditMode, viewHolder.refreshTV, viewHolder.shareTv,viewHolder.promotetv,viewHolder.moreTv);
        setEditOnClick(viewHolder.promotetv, position);
        setRefreshOnClick(viewHolder.refreshTV, viewHolder.showTimeTv, position);
        setShareOnClick(viewHolder.shareTv,position);
        // With onOff 0, promote, share, refresh and the remaining-time text are shown, and the
        // count line shows clicks. Otherwise refresh, share and remaining time are hidden, the
        // promote button becomes the on-shelf action and the count line shows the publish time
        // instead.
        if(onOff == 0){
            viewHolder.moreTv.setText(context.getString(R.string.tab_more_fragment));
            viewHolder.promotetv.setText(context.getString(R.string.item_house_manage_promote));
            viewHolder.shareTv.setVisibility(View.VISIBLE);
            viewHolder.refreshTV.setVisibility(View.VISIBLE);
            viewHolder.showTimeTv.setVisibility(View.VISIBLE);
            viewHolder.clickTimeTv.setText(String.format(context.getResources().getString(R.string.house_manage_click_time), agentHouse.clickTimes));
            // The same handler is attached in both branches; it checks onOff itself when tapped.
            setOnOffClick(viewHolder.promotetv,position);
        }else {
            viewHolder.moreTv.setText(context.getString(R.string.exchange_manage_del));
            viewHolder.promotetv.setText(context.getString(R.string.item_house_manage_on));
            setOnOffClick(viewHolder.promotetv,position);
            viewHolder.shareTv.setVisibility(View.GONE);
            viewHolder.refreshTV.setVisibility(View.GONE);
            viewHolder.showTimeTv.setVisibility(View.GONE);
            viewHolder.clickTimeTv.setText(String.format(context.getResources().getString(R.string.publish_pub_time_pre), StringUtils.fromatTime(context, agentHouse.time)));
        }
        // The listener is recreated on each bind, so it captures this row's position and item.
        viewHolder.moreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In mode 0 the more action is handed to the owner through MoreListener with the
                // row position, and no dialog is shown.
                if(onOff == 0) {
                    moreListener.moreListener(position);
                    return;
                }

                CommonPromptDialog deleteDialog = new CommonPromptDialog(context, R.string.delete_house, R.string.delete_house_hint, new CommonPromptDialog.OnDialogButtonClickListener() {
                    @Override
                    public void dialogBtnClick(boolean ok, boolean isNeverShow) {
                        if(ok){
                            // Further binds may have rewritten the field since this row was drawn,
                            // so it is set again at confirmation time. deleteHouse copies it at
                            // once.
                            type = agentHouse.type == 0 ? AgentHouse.Type.NEW : AgentHouse.Type.OLD;
                            deleteHouse(agentHouse.hId);
                        }
                    }
                });
                deleteDialog.show();

            }
        });

        // Shows the display-rule explanation. Only the know button dismisses it; the close-image
        // callback does nothing.
        viewHolder.showRuleIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final MemberTipDialog dialog = new MemberTipDialog(OnOffHouseNewAdapter.this.context, false);
                dialog.initData(R.drawable.icon_time_rule,
                        OnOffHouseNewAdapter.this.context.getString(R.string.house_manager_show_rule),
                        OnOffHouseNewAdapter.this.context.getString(R.string.house_manager_show_content),
                        OnOffHouseNewAdapter.this.context.getString(R.string.member_ikonw));

                dialog.setOnMemberDialogClickListener(new MemberTipDialog.OnMemberDialogClickListener() {
                    @Override
                    public void onCancleImgClick() {

                    }

                    @Override
                    public void onKnowClick() {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

        if(agentHouse.isBoutique == 0){//是否是精品房源，1：是，0：非
            viewHolder.jingpinIv.setVisibility(View.GONE);
        }else {
            viewHolder.jingpinIv.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Sends the removal request and, on success, drops the matching row locally. The type is
     * copied into houseType first because the field can change through further binds before the
     * callback runs. Both the request and the later match use that copy.
     */
    private void deleteHouse(final int houseId){
        final AgentHouse.Type houseType = type;
        CrmHttpTask task = new CrmHttpTask();
        task.removeHouse(houseType, houseId, new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                HttpRequestBase.Result result = (HttpRequestBase.Result)t;
                int stringResId = (result == HttpRequestBase.Result.OK) ?
                        R.string.house_speak_delete_success : R.string.rob_client_delete_failed;
                // A toast is shown for success and failure alike.
                ToastUtils.showDefaultShort(context,stringResId);
                if (result == HttpRequestBase.Result.OK) {
                    // A row matches only if both hId and its mapped type agree, and only the first
                    // match is removed. Example: removing id 7 as OLD leaves a NEW row with id 7
                    // in place.
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).hId == houseId && (list.get(i).type == 0 ? AgentHouse.Type.NEW : AgentHouse.Type.OLD) == houseType) {
                            list.remove(i);
                            break;
                        }
                    }
                }
                // Runs for failures too, which redraws the rows unchanged.
                notifyDataSetChanged();
            }
        });
    }


    public void setSelectMode(boolean isSelectMode){
        this.isSelectMode = isSelectMode;
        notifyDataSetChanged();
    }

    /**
     * When the flag is true, all four views turn the dddddd colour and are disabled. Otherwise
     * they get the deep gray colour and are enabled again. A disabled view does not deliver
     * clicks.
     */
    private void setCanClick(boolean isSelectMode,TextView tv1,TextView tv2,TextView tv3,TextView tv4){
        if(isSelectMode){
            tv1.setTextColor(context.getResources().getColor(R.color.dddddd));
            tv2.setTextColor(context.getResources().getColor(R.color.dddddd));
            tv3.setTextColor(context.getResources().getColor(R.color.dddddd));
            tv4.setTextColor(context.getResources().getColor(R.color.dddddd));
            tv1.setEnabled(false);
            tv2.setEnabled(false);
            tv4.setEnabled(false);
            tv3.setEnabled(false);
        }else {
            tv1.setTextColor(context.getResources().getColor(R.color.text_color_gray_deep));
            tv2.setTextColor(context.getResources().getColor(R.color.text_color_gray_deep));
            tv3.setTextColor(context.getResources().getColor(R.color.text_color_gray_deep));
            tv4.setTextColor(context.getResources().getColor(R.color.text_color_gray_deep));
            tv1.setEnabled(true);
            tv2.setEnabled(true);
            tv4.setEnabled(true);
            tv3.setEnabled(true);
        }

    }

    /**
     * Attaches the promote/on-shelf handler. In mode 0 it only opens a promotion dialog. In the
     * other mode it sends an on/off request and, on success, removes the row, updates a stored
     * counter and notifies both listeners.
     */
    private void setOnOffClick(View v, final int position) {

        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The promotion dialog is picked by the row's type. Type 0 gets the new-house
                // dialog with only the id; any other value gets the old-house dialog with name,
                // bid and type.
                if(onOff == 0){
                    if(list.get(position).type == 0){
                        PubNewSucDialog newSucDialog = new PubNewSucDialog(context,list.get(position).hId);
                        newSucDialog.setTitle(context.getString(R.string.item_house_manage_promote));
                        newSucDialog.show();
                    }else{
                        LogUtils.d("name == " + list.get(position).bname + " " + list.get(position).housesName);
                        PubOldSucDialog oldSucDialog = new PubOldSucDialog(context,list.get(position).hId,list.get(position).bname,list.get(position).bid,list.get(position).type);
                        oldSucDialog.setTitle(context.getString(R.string.item_house_manage_promote));
                        oldSucDialog.show();
                    }
                }else {

                    final LoadingDialog dialog = new LoadingDialog(context,true);
                    dialog.show();

                    CrmHttpTask task = new CrmHttpTask();
                    // For row type 1 the id goes in the first string argument and the second is
                    // empty; for any other type it is the reverse. The leading argument is the
                    // shared type field, not the row's own type.
                    task.OnOffLineHosue(type, (list.get(position).type == 1 ? String.valueOf(list.get(position).hId) : ""), (list.get(position).type == 1 ? "" : String.valueOf(list.get(position).hId)), 0, new HttpRequestBase.TaskCallBack() {
                        @Override
                        public <T> void callback(T t) {
                            // The loading dialog is dismissed first, whatever the result.
                            dialog.dismiss();
                            BaseBean result = (BaseBean) t;
                            if (result.result == 0) {
                                // The toast text follows mIsOnline: the off-success text when
                                // true, the on-success text when false.
                                int resId = mIsOnline? R.string.item_house_manage_off_success : R.string.item_house_manage_on_success;

                                AccountPreferenceHelper preferenceHelper = AccountPreferenceHelper.newInstance();
                                // The counter is read with a default of 0 and raised by one, so
                                // the first success stores 1.
                                preferenceHelper.putRestnum(preferenceHelper.getRestnum(0) + 1);

                                // The dialog reads the row before it is removed below. Moving the
                                // removal earlier would make it read the next row, or fail when
                                // the tapped row was the last.
                                PubOldSucDialog oldSucDialog = new PubOldSucDialog(context, list.get(position).hId, list.get(position).bname, list.get(position).bid, list.get(position).type);
                                oldSucDialog.setTitle(context.getString(R.string.item_house_manage_promote));
                                oldSucDialog.show();

                                // Removal uses the position captured at bind time.
                                // notifyDataSetChanged below rebinds every row, so later taps
                                // carry updated positions.
                                list.remove(position);
                                if (mDeleteListener != null) {
                                    mDeleteListener.onDelete();
                                }
                                if(onShangXiaJiaListener != null){
                                    LogUtils.d("mydebug---","上架或下架 ： " + mIsOnline);
                                    onShangXiaJiaListener.onShangXiaJia(mIsOnline);
                                }
                                notifyDataSetChanged();
                                ToastUtils.showDefaultShort(context, resId);
                            } else if (result.result == -100) {
                                final MemberTipDialog dialog = new MemberTipDialog(OnOffHouseNewAdapter.this.context, false);
                                dialog.initData(R.drawable.icon_buy_member,
                                        OnOffHouseNewAdapter.this.context.getString(R.string.house_manager_limit),
                                        "",
                                        OnOffHouseNewAdapter.this.context.getString(R.string.member_buy_now));
                                dialog.setOnMemberDialogClickListener(new MemberTipDialog.OnMemberDialogClickListener() {
                                    @Override
                                    public void onCancleImgClick() {
                                        MemberActivity.startMemberActivity((Activity) OnOffHouseNewAdapter.this.context);
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onKnowClick() {
                                        MemberActivity.startMemberActivity((Activity) OnOffHouseNewAdapter.this.context);
                                        dialog.dismiss();
                                    }
                                });
                                // The content text was passed as an empty string, so its view is
                                // hidden.
                                dialog.setContentGone();
                                dialog.show();
                            }
                        }
                    });
                }
                // Logged and reported on every tap, whichever branch ran.
                LogUtils.d(DEBUG_TAG, "setOnOffOnClick");
                MobclickAgent.onEvent(context, "newhouse_grounding_down");
            }
        };
        v.setOnClickListener(listener);
    }

    /**
     * The click only logs and reports an analytics event; it does no other work.
     */
    private void setEditOnClick(View v, final int position) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d(DEBUG_TAG, "EditOnClick");
                MobclickAgent.onEvent(context,"newhouse_grounding_edit");
            }
        };
        v.setOnClickListener(listener);
    }

    /**
     * Refreshes the row's house on the server. On success it resets the remaining display time to
     * 90 and starts the remaining-time view scrolling through three lines. timeTV is the view that
     * was bound when the listener was attached.
     */
    private void setRefreshOnClick(View v, final VerticalTextview timeTV, final int position) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d(DEBUG_TAG, "setRefreshOnClick");
                // The analytics event follows the shared type field, while the request below
                // follows the row's own type.
                if(OnOffHouseNewAdapter.this.type == AgentHouse.Type.NEW){
                    MobclickAgent.onEvent(context,"weshop_manager_new_fresh");
                }else {
                    MobclickAgent.onEvent(context,"weshop_manager_old_refresh");
                }

                final LoadingDialog houseDialog = new LoadingDialog(context, true);
                houseDialog.show();
                CrmHttpTask task = new CrmHttpTask();
                // For OLD the id goes in the first string argument, otherwise in the second; the
                // choice follows the tapped row's type.
                final AgentHouse.Type houseType = list.get(position).type == 0 ? AgentHouse.Type.NEW : AgentHouse.Type.OLD;
                task.refreshHouse(houseType, houseType == AgentHouse.Type.OLD ? "" + list.get(position).hId : "", houseType == AgentHouse.Type.OLD ? "" : "" + list.get(position).hId, new HttpRequestBase.TaskCallBack() {
                    @Override
                    public <T> void callback(T t) {
                        // The loading dialog is dismissed before the result is checked, so it
                        // closes on failure too.
                        houseDialog.dismiss();
                        HttpRequestBase.Result result = (HttpRequestBase.Result)t;
                        int stringResId = (result == HttpRequestBase.Result.OK) ?
                                R.string.item_house_manage_refresh_success : R.string.item_house_manage_refresh_failed;
                        ToastUtils.showDefaultShort(context,stringResId);
                        if(result == HttpRequestBase.Result.OK){
                            // 90 matches the 90-day text in the scroll list. The model is updated
                            // so that a later rebind shows the new value through setCurrentText.
                            list.get(position).restShowTime = 90;
                            timeTV.setTextList(String.format(context.getResources().getString(R.string.house_manager_restTime), list.get(position).restShowTime),"刷新成功 曝光量增加","90天展示");
                            // getView stops this scrolling when the view is bound again.
                            timeTV.startAutoScroll();
                        }

                    }
                });
            }
        };
        v.setOnClickListener(listener);
    }

    /**
     * Fills the shared ConfigSso with a title made of the account's true name (empty by default)
     * plus a suffix, a fixed description, the first photo or an empty string, and the house url.
     * Its share panel opens only after that, so the panel carries this row's content.
     */
    private void setShareOnClick(View v, final int position){

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final AgentHouse agentHouse = list.get(position);
                final String photo = agentHouse.photos.isEmpty() ? "" : agentHouse.photos.get(0);
                LogUtils.d(DEBUG_TAG, "setShareOnClick " + photo);
                LogUtils.d(DEBUG_TAG,"url:" + agentHouse.url);
                configSso.configSso((Activity) context, AccountPreferenceHelper.newInstance().getTrueName("") + context.getResources().getString(R.string.share_my_house_suffix), context.getResources().getString(R.string.share_my_house_new_old), photo, agentHouse.url);
                configSso.mController.openShare((Activity) context, false);
                MobclickAgent.onEvent(context,"newhouse_grounding_share");
            }
        };
        v.setOnClickListener(listener);

    }

    /**
     * Child views of one row, found once at inflation and kept as the row view's tag.
     */
    private final class ViewHolder{
        public ImageView houseIv;//房源图片
        private ImageView jingpinIv;
        public TextView houseTileTv;//楼盘名称
        public TextView houseTypeTv;//房型信息
        private TextView remarkTv;//备注信息
        public TextView timeTv;//发布时间
        public TextView clickTimeTv;//点击次数
        private VerticalTextview showTimeTv;
        private ImageView showRuleIv;
        public TextView refreshTV;   //刷新按钮
        public TextView promotetv;
        public TextView shareTv;
        public TextView moreTv;

        private CheckedTextView cTextView;
        private LinearLayout memberLl;
        private ImageView topIv;
        private ImageView refreshIv;
        private ImageView explosionIv;
        private ImageView overloardIv;
    }

    /**
     * Receives the position of the row whose more button was tapped in mode 0.
     */
    public interface MoreListener{
        public void moreListener(int position);
    }

    /**
     * Receives mIsOnline after a successful on/off request, once the row has been removed from the
     * list but before the redraw.
     */
    public interface OnShangXiaJiaListener{
        public void onShangXiaJia(boolean status);
    }

    /**
     * May be left unset; the adapter checks for null before calling it.
     */
    public void setOnShangXiaJiaListener(OnShangXiaJiaListener onShangXiaJiaListener) {
        this.onShangXiaJiaListener = onShangXiaJiaListener;
    }

}
