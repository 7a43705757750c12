/*
 * Lists houses that are either online or offline, as the inherited mIsOnline flag says, and drives
 * taking them on or off line, editing, refreshing and sharing. getView binds each row from an
 * AgentHouse, switches its controls by the online and edit-mode flags, and attaches click handlers
 * that capture the row position. The on/off handler calls the server and, on success, drops the
 * row from this list and notifies the listeners. Refresh only toasts its outcome. Sharing fills
 * the shared ConfigSso with the house's text, photo and url before opening its share panel.
 */
package com.velvarex.android.agentrob.ui.adapter.uploadhouse;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.BaseBean;
import com.velvarex.android.agentrob.bean.uploadhouse.AgentHouse;
import com.velvarex.android.agentrob.function.ConfigSso;
import com.velvarex.android.agentrob.function.ImageLoaderHelper;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.uploadhouse.DraftHousesActivity;
import com.velvarex.android.agentrob.ui.activity.uploadhouse.PublishHouseActivity;
import com.velvarex.android.agentrob.ui.adapter.ExpandCollapseAdapter;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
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

public class OnOffHouseAdapter extends ExpandCollapseAdapter<AgentHouse> {
    private final String DEBUG_TAG = OnOffHouseAdapter.class.getSimpleName();

    /**
     * Reassigned on every getView call; it holds the holder of the row currently being bound.
     */
    private ViewHolder viewHolder;

    /**
     * 上下架后回调
     */
    private OnShangXiaJiaListener onShangXiaJiaListener;

    private boolean isSelectMode = false;

    private AgentHouse.Type type;

    private OnDraftHousesUpdateListener mDeleteListener;

    private IWXAPI api;

    /**
     * The constructor strips Renren and Douban from this service's platform list, while sharing
     * itself goes through the controller held by configSso.
     */
    final UMSocialService mController = UMServiceFactory.getUMSocialService(
            "com.umeng.share", RequestType.SOCIAL);
    /**
     * A shared instance fetched in the constructor; setShareOnClick fills it with the house's
     * content and then opens its share panel.
     */
    ConfigSso configSso;

    public OnOffHouseAdapter(FragmentActivity context,
            List<AgentHouse> agentHouses, AgentHouse.Type type) {
        super(context, agentHouses, 3);
        this.activity = context;
        this.type = type;
        configSso = ConfigSso.instance();
        mController.getConfig().removePlatform(SHARE_MEDIA.RENREN,
                SHARE_MEDIA.DOUBAN);

        // A hosting DraftHousesActivity is registered as the on/off listener automatically, and
        // any other host must call setOnShangXiaJiaListener itself.
        if (context instanceof DraftHousesActivity) {
            setOnShangXiaJiaListener(((DraftHousesActivity) context));
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.manage_houses_item,
                    null);
            viewHolder = new ViewHolder();
            viewHolder.houseIv = (ImageView) convertView
                    .findViewById(R.id.iv_house_item);
            viewHolder.jingpinIv = (ImageView) convertView
                    .findViewById(R.id.iv_house_jingpin);
            viewHolder.houseTileTv = (TextView) convertView
                    .findViewById(R.id.tv_house_title);
            viewHolder.houseTypeTv = (TextView) convertView
                    .findViewById(R.id.tv_house_type);
            viewHolder.remarkTv = (TextView) convertView
                    .findViewById(R.id.tv_house_goodness);
            viewHolder.refreshIv = (ImageView) convertView
                    .findViewById(R.id.iv_house_refresh);
            viewHolder.timeTv = (TextView) convertView
                    .findViewById(R.id.tv_house_time);
            viewHolder.clickTimeTv = (TextView) convertView
                    .findViewById(R.id.tv_house_click_count);
            viewHolder.publishIv = (ImageView) convertView
                    .findViewById(R.id.iv_expand_toggle);
            viewHolder.onOffV = convertView
                    .findViewById(R.id.v_house_onoff);
            viewHolder.onOffTv = (TextView) convertView
                    .findViewById(R.id.tv_house_onoff);
            viewHolder.editv = convertView.findViewById(R.id.v_house_edit);
            viewHolder.shareV = convertView.findViewById(R.id.v_house_share);
            viewHolder.refreshV = convertView.findViewById(R.id.v_house_refresh);
            viewHolder.cTextView = (CheckedTextView) convertView.findViewById(R.id.ctv_house_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (position == mExpandPosition)
            viewHolder.publishIv.setImageResource(R.drawable.icon_arrow_up);
        else
            viewHolder.publishIv.setImageResource(R.drawable.icon_arrow_down);

        AgentHouse agentHouse = list.get(position);
        viewHolder.houseTileTv.setText(agentHouse.bname);
        // Joining with the empty string makes the value a String whatever its type, so the
        // CharSequence overload of setText is used.
        viewHolder.houseTypeTv.setText("" + agentHouse.houseRoom);
        viewHolder.remarkTv.setText(agentHouse.title);
        // The raw time goes through StringUtils.fromatTime before it fills the save-time pattern.
        viewHolder.timeTv.setText(String.format(context.getResources()
                .getString(R.string.publish_save_time_pre),
                StringUtils.fromatTime(context, agentHouse.time)));
        viewHolder.clickTimeTv.setText(String.format(context.getResources()
                .getString(R.string.house_manage_click_time),
                agentHouse.clickTimes));

        String uri = "";
        if (!agentHouse.photos.isEmpty()) {
            uri = agentHouse.photos.get(0);
            if (ImageDownloader.Scheme.ofUri(uri) != ImageDownloader.Scheme.HTTP
                    && ImageDownloader.Scheme.ofUri(uri) != ImageDownloader.Scheme.HTTPS) {
                uri = ImageDownloader.Scheme.FILE.wrap(uri);
            }
        }
        imageloader.displayImage(uri, viewHolder.houseIv, ImageLoaderHelper
                .buildDisplayImageOptionsRoundDefaultRes(2,
                        R.drawable.empty_house_manager), displayListener);

        // Refresh and share only show in the online list. INVISIBLE rather than GONE keeps the
        // row's spacing unchanged. The on/off label names the action that applies: off for online
        // rows and on for offline ones.
        viewHolder.refreshV.setVisibility(mIsOnline ? View.VISIBLE : View.INVISIBLE);
        viewHolder.shareV.setVisibility(mIsOnline ? View.VISIBLE : View.INVISIBLE);
        viewHolder.onOffTv.setText(mIsOnline ? R.string.item_house_manage_off : R.string.item_house_manage_on);
        // Edit mode shows the check box with the house's isSelect state, disables the expand arrow
        // and hides the refresh icon. Leaving edit mode undoes each of these.
        if (mIsEditMode) {
            viewHolder.cTextView.setVisibility(View.VISIBLE);
            viewHolder.publishIv.setEnabled(false);
            viewHolder.cTextView.setChecked(agentHouse.isSelect);
            viewHolder.refreshIv.setVisibility(View.GONE);
        } else {
            viewHolder.cTextView.setVisibility(View.GONE);
            viewHolder.publishIv.setClickable(true);
            viewHolder.publishIv.setEnabled(true);
            viewHolder.refreshIv.setVisibility(View.VISIBLE);
        }

        setOnOffOnClick(viewHolder.onOffV, position);
        setEditOnClick(viewHolder.editv, position);
        setRefreshOnClick(viewHolder.refreshV, position);
        // The refresh icon and the refresh area share one handler.
        setRefreshOnClick(viewHolder.refreshIv, position);
        setShareOnClick(viewHolder.shareV, position);

        // The arrow's clickability then follows the check box, so the arrow on a checked row can't
        // be tapped.
        if(viewHolder.cTextView.isChecked()) {
            viewHolder.publishIv.setClickable(false);
        } else {
            viewHolder.publishIv.setClickable(true);
        }

        // The badge shows for any non-zero isBoutique value.
        if (agentHouse.isBoutique == 0) {
            viewHolder.jingpinIv.setVisibility(View.GONE);
        } else {
            viewHolder.jingpinIv.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    public void setSelectMode(boolean isSelectMode) {
        this.isSelectMode = isSelectMode;
        notifyDataSetChanged();
    }

    public void setIsAllSelected(boolean isAllSelected) {
    }

    private final class ViewHolder {
        public ImageView houseIv;
        public TextView houseTileTv;
        public TextView houseTypeTv;
        private TextView remarkTv;
        public TextView timeTv;
        public TextView clickTimeTv;
        public ImageView publishIv;
        public View editv;
        public View shareV;
        public View onOffV;
        public TextView onOffTv;
        public View refreshV;
        private ImageView refreshIv;
        private ImageView jingpinIv;
        private CheckedTextView cTextView;
    }

    private void setOnOffOnClick(View v, final int position) {
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap creates its own loading dialog and request.
                final LoadingDialog dialog = new LoadingDialog(context, true);
                dialog.show();
                // Online lists pass 1 and offline lists pass 0. The house id is sent as a string.
                new CrmHttpTask().OnOffLineHosue(type,
                        String.valueOf(list.get(position).hId),
                        "", !mIsOnline ? 0 : 1, new HttpRequestBase.TaskCallBack() {

                            @Override
                            public <T> void callback(T t) {
                                dialog.dismiss();
                                // The task hands back a BaseBean (null on an empty reply). A null
                                // value or a non-zero result falls into the failure branch.
                                BaseBean bean = (BaseBean) t;
                                int resId;
                                if (bean != null && bean.result == 0) {
                                    if (mIsOnline) {
                                        resId = R.string.item_house_manage_off_success;
                                    } else {
                                        resId = R.string.item_house_manage_on_success;
                                    }
                                    // A successful change moves the house to the other list, so
                                    // its row is removed here before the listeners run and the
                                    // list redraws.
                                    list.remove(position);
                                    if (mDeleteListener != null)
                                        mDeleteListener.onDelete();

                                    if (onShangXiaJiaListener != null) {
                                        LogUtils.d("mydebug---", "上架或下架 ： " + mIsOnline);
                                        onShangXiaJiaListener.onShangXiaJia(mIsOnline);
                                    }
                                    notifyDataSetChanged();
                                } else {
                                    if (mIsOnline) {
                                        resId = R.string.item_house_manage_off_failed;
                                    } else {
                                        resId = R.string.item_house_manage_on_failed;
                                    }
                                }

                                // One toast covers every outcome, and the online flag decides
                                // whether it names taking the house on or off line.
                                ToastUtils.showDefaultShort(context, resId);
                            }
                        });

                LogUtils.d(DEBUG_TAG, "setOnOffOnClick");
                // The same analytics event is logged for both directions, right after the request
                // starts and before it answers.
                MobclickAgent.onEvent(context, "newhouse_grounding_down");
            }
        };
        v.setOnClickListener(listener);
    }

    private void setEditOnClick(View v, final int position) {
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtils.d(DEBUG_TAG, "EditOnClick");
                // The edit screen gets the house's server id hId, not the AgentHouse object, and
                // opens in published mode.
                PublishHouseActivity.startEditHouseForResult(activity, type,
                        HousesType.PUBLISHED, list.get(position).hId,
                        343);
                MobclickAgent.onEvent(context, "newhouse_grounding_edit");
            }
        };

        v.setOnClickListener(listener);
    }

    private void setRefreshOnClick(View v, final int position) {
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtils.d(DEBUG_TAG, "setRefreshOnClick");
                if (type == AgentHouse.Type.NEW) {
                    MobclickAgent.onEvent(context, "weshop_manager_new_fresh");
                } else {
                    MobclickAgent.onEvent(context, "weshop_manager_old_refresh");
                }

                final LoadingDialog dialog = new LoadingDialog(context, true);
                dialog.show();

                // The house id is sent as text, and the callback expects an
                // HttpRequestBase.Result.
                new CrmHttpTask().refreshHouse(type, "" + list.get(position).hId, "", new HttpRequestBase.TaskCallBack() {

                    @Override
                    public <T> void callback(T t) {
                        dialog.dismiss();
                        HttpRequestBase.Result result = (HttpRequestBase.Result) t;
                        int resId;
                        // Only Result.OK counts as success; any other value, null included, shows
                        // the failure toast.
                        if (result == HttpRequestBase.Result.OK) {
                            resId = R.string.item_house_manage_refresh_success;
                        } else {
                            resId = R.string.item_house_manage_refresh_failed;
                        }

                        ToastUtils.showDefaultShort(context, resId);
                    }
                });
            }
        };

        v.setOnClickListener(listener);
    }

    private void setShareOnClick(View v, final int position) {
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AgentHouse agentHouse = list.get(position);
                // A house with no photos shares an empty image string.
                String photo = agentHouse.photos.isEmpty() ? "" : agentHouse.photos.get(0);
                LogUtils.d(DEBUG_TAG, "setShareOnClick " + photo);
                LogUtils.d(DEBUG_TAG, "url:" + agentHouse.url);
                // The share title is the account's true name, read with an empty default, plus a
                // fixed suffix. A fixed description, the photo and the house url follow.
                configSso.configSso((Activity) context, AccountPreferenceHelper
                                .newInstance().getTrueName("")
                                + context
                                .getResources()
                                .getString(R.string.share_my_house_suffix),
                        context.getResources().getString(
                                R.string.share_my_house_new_old),
                        photo, agentHouse.url);
                // This must run after configSso so the panel opens with this house's content.
                configSso.mController.openShare((Activity) context, false);
                MobclickAgent.onEvent(context, "newhouse_grounding_share");
            }
        };

        v.setOnClickListener(listener);
    }

    /**
     * 上下架 Listener
     */
    public void setOnShangXiaJiaListener(
            OnShangXiaJiaListener onShangXiaJiaListener) {
        // Replaces any listener set earlier, including the one the constructor registers.
        this.onShangXiaJiaListener = onShangXiaJiaListener;
    }

    /**
     * The flag passed is the adapter's online flag at the time of the change, so it is true when a
     * house was taken off line.
     */
    public interface OnShangXiaJiaListener {
        /**
         * 上下架操作成功之后执行
         */
        void onShangXiaJia(boolean isOnline);
    }
}
