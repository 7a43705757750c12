/*
 * Shows one house per row. In boutique-select mode, each row also shows an add or delete icon.
 * Clicking the icon sends an update request through CrmHttpTask behind a loading dialog. On any
 * result other than ERROR, the adapter flips house.isBoutique, reports the new state to the
 * listener and redraws. The adapter never changes mBoutiqueSize itself, so the owner must keep it
 * current through setBoutiqueHouseCount for the add limit to hold.
 */
package com.velvarex.android.agentrob.ui.adapter.weshop;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.weshop.WeShopHouse;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.ui.activity.weshop.WeShopActivity;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.utils.ToastUtils;

import java.util.List;

public class WeiShopListAdapter extends WeiShopAdapter<WeShopHouse> {
    // 精品房源
    private boolean mBoutiqueSelectMode;
    /**
     * Starts at 0 and is set only by setBoutiqueHouseCount; an add is refused once it reaches 6.
     */
    private int mBoutiqueSize;
    /**
     * Created on the first request and reused for later ones.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * Stays null with the two-argument constructor unless it is set later, so it is checked before
     * use.
     */
    private OnBoutiqueHouseSelectListener mBoutiqueHouseSelectListener;

    public interface OnBoutiqueHouseSelectListener {
        /**
         * hId is the house's hId whatever its flag; isBoutique is the state after the toggle.
         */
        public void onClick(int hId, boolean isBoutique);
    }

    public WeiShopListAdapter(Context context, List<WeShopHouse> list, boolean boutiqueSelectMode, OnBoutiqueHouseSelectListener listener) {
        super(context, list, R.drawable.wei_shop_house_default_icon);
        mBoutiqueSelectMode = boutiqueSelectMode;
        mBoutiqueHouseSelectListener = listener;
    }

    /**
     * Select mode stays false here, so the boutique icons are hidden and no requests can be sent.
     */
    public WeiShopListAdapter(Context context, List<WeShopHouse> list) {
        super(context, list, R.drawable.wei_shop_house_default_icon);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        WeiShopAdapter<WeShopHouse>.WeiShopViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new WeiShopAdapter.WeiShopViewHolder();
            convertView = inflater.inflate(R.layout.we_shop_list_item, parent, false);
            viewHolder.hosueIconIv = ((ImageView) convertView.findViewById(R.id.iv_wei_shop_house_icon));
            viewHolder.priceTv = ((TextView) convertView.findViewById(R.id.tv_wei_shop_house_price));
            viewHolder.districtPlotTv = ((TextView) convertView.findViewById(R.id.tv_wei_shop_house_plot));
            viewHolder.roomAreaTv = ((TextView) convertView.findViewById(R.id.tv_wei_shop_house_room_area));
            viewHolder.titleTv = ((TextView) convertView.findViewById(R.id.tv_wei_shop_house_title));
            viewHolder.boutiqueIv = (ImageView) convertView.findViewById(R.id.iv_boutique_select);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = ((WeiShopAdapter<WeShopHouse>.WeiShopViewHolder) convertView.getTag());
        }

        final WeShopHouse house = list.get(position);
        imageloader.displayImage(house.photo, viewHolder.hosueIconIv, options, displayListener);
        viewHolder.priceTv.setText(house.price + context.getResources().getString(R.string.we_shop_price_sufix));
        viewHolder.districtPlotTv.setText("[" + house.district + "]" + house.housesName);
        viewHolder.roomAreaTv.setText(house.houseType + ", " + house.totalArea + "㎡");
        viewHolder.titleTv.setText(house.title);

        // Visibility is set on every bind because a recycled row may come from a different mode
        // state.
        viewHolder.boutiqueIv.setVisibility(mBoutiqueSelectMode ? View.VISIBLE : View.GONE);
        if (mBoutiqueSelectMode) {
            setOnSelectClickListener(viewHolder.boutiqueIv, position);
            // isBoutique 0 shows the add icon; any other value shows the delete icon.
            if (house.isBoutique == 0) {
                viewHolder.boutiqueIv.setImageResource(R.drawable.boutique_add_icon);
            } else {
                viewHolder.boutiqueIv.setImageResource(R.drawable.boutique_delete_icon);
            }
        }

        return convertView;
    }

    private void setOnSelectClickListener(View v, final int position) {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestAddOrDeleteBoutique(position);
            }
        };
        v.setOnClickListener(clickListener);
    }

    private void requestAddOrDeleteBoutique(final int position) {
        final WeShopHouse house = list.get(position);
        // The house id goes into one of two slots by flag: NEW fills hId and OLD fills oHId, and
        // the other slot is 0; a house with any other flag sends 0 in both.
        final int hId = house.flag == WeShopActivity.WeiShopHouseType.NEW ? house.hId : 0;
        final int oHId = house.flag == WeShopActivity.WeiShopHouseType.OLD ? house.hId : 0;
        // i is 0 for an add request and 1 for a removal; any nonzero isBoutique counts as a
        // removal.
        final int i = house.isBoutique == 0 ? 0 : 1;

        // With a count of 6 and an add, only a toast is shown and no request is sent; removals
        // always proceed.
        if (i == 0 && mBoutiqueSize >= 6) {
            ToastUtils.showDefaultMsg(context, context.getResources().getString(R.string.we_shop_boutique_max_prompt), true);
        } else {
            if (mLoadingDialog == null) {
                mLoadingDialog = new LoadingDialog(context, false);
            }
            // The dialog is shown before the request and dismissed first thing in the callback,
            // whatever the result.
            mLoadingDialog.show();
            CrmHttpTask task = new CrmHttpTask();
            task.updateBoutiqueHouseList(String.valueOf(hId), String.valueOf(oHId), i, house.flag, new HttpRequestBase.TaskCallBack() {
                @Override
                public <T> void callback(T t) {
                    LoadingDialog.dismissDialog(mLoadingDialog);
                    HttpRequestBase.Result result = (HttpRequestBase.Result) t;
                    // On ERROR the house state is left unchanged, and no toast or listener call
                    // follows.
                    if (result != HttpRequestBase.Result.ERROR) {
                        ToastUtils.showDefaultMsg(i == 0 ? R.string.we_shop_boutique_add_success : R.string.we_shop_boutique_cancel_success);
                        // The local item is toggled instead of being fetched again, so the icon
                        // drawn after notifyDataSetChanged matches what the server was asked to
                        // do.
                        house.isBoutique = (house.isBoutique == 0 ? 1 : 0);
                        if (mBoutiqueHouseSelectListener != null) {
                            mBoutiqueHouseSelectListener.onClick(house.hId, house.isBoutique == 1 ? true : false);
                        }
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    public void setBoutiqueHouseSelectListener(OnBoutiqueHouseSelectListener listener) {
        mBoutiqueHouseSelectListener = listener;
    }

    /**
     * Must be given the current boutique count, including changes made through this adapter,
     * before the limit check in requestAddOrDeleteBoutique can be relied on.
     */
    public void setBoutiqueHouseCount(int boutiqueSize) {
        mBoutiqueSize = boutiqueSize;
    }
}
