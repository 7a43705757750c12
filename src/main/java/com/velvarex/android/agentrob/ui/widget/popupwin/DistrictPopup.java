/*
 * A district picker that shows a grid of areas built from the constructor's Bundle. The grid lists
 * "全部" (id -1) first, then "<cityName>周边" (id -2) when isSideCity is 1, then the areaArray
 * entries. Tapping an item notifies the item listener, highlights that area and dismisses the
 * popup. Tapping the city-switch text forwards the click to the switch listener and dismisses. The
 * adapter starts with the saved area highlighted: the account preference if the user is logged in,
 * otherwise the location preference.
 */
package com.velvarex.android.agentrob.ui.widget.popupwin;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.home.AreaEntity;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.preference.LocPreferenceHelper;
import com.velvarex.android.agentrob.ui.common.BaseAbsAdapter;

import java.util.ArrayList;

public class DistrictPopup extends BasePopupWin implements AdapterView.OnItemClickListener, View.OnClickListener {

    private GridView mGridView;

    private DistrictAdapter mDistrictAdapter;

    private OnDistrictItemClickListener listener;

    private OnSwitchCityListener onSwitchCityListener;

    private TextView mCurrCityTv;

    private TextView mSwitchTv;

    private View mLoadingView;

    /**
     * data must be non-null, because onCreateView reads the cityName, isSideCity and areaArray
     * keys from it directly. onCreateView runs inside super(), before this body, and the fields it
     * sets have no initializers, so they keep their values.
     */
    public DistrictPopup(Context context, int h, Bundle data) {
        super(context, h, data);
    }

    public void setOnDistrictItemClickListener(OnDistrictItemClickListener listener) {
        this.listener = listener;
    }

    public void setOnSwitchCityListener(OnSwitchCityListener listener) {
        onSwitchCityListener = listener;
    }

    /**
     * This listener is registered only on mSwitchTv, so v is always the switch text view.
     */
    @Override
    public void onClick(View v) {
        if (onSwitchCityListener != null) {
            onSwitchCityListener.onClick(v);
        }
        dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        // Index 0 is always "全部". When isSideCity is 1, index 1 is the 周边 entry and index 2 is the
        // first areaArray item; otherwise areaArray starts at index 1.
        AreaEntity bean = (AreaEntity) mDistrictAdapter.getItem(index);
        if (listener != null) {
            listener.onItemClick(view, index, bean);
        }
        if (mDistrictAdapter != null) {
            // Selection is matched by area id, not by position, and notifyDataSetChanged redraws
            // the highlight.
            mDistrictAdapter.setSelected(bean.getAreaId());
        }
        dismiss();
    }

    @Override
    public int getAnimationStyle() {
        return R.anim.anim_falldown;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.popup_district;
    }

    @Override
    public void onCreateView(Context context, LayoutInflater mInflater, View view, Bundle bundle) {
        mGridView = (GridView) view.findViewById(R.id.gv_city);
        mDistrictAdapter = new DistrictAdapter(mContext);
        mDistrictAdapter.clear();
        mDistrictAdapter.addItem(new AreaEntity(-1, "全部", false));
        // The default of 0 means a missing key adds no 周边 entry.
        if (bundle.getInt("isSideCity", 0) == 1)
            mDistrictAdapter.addItem(new AreaEntity(-2, bundle.getString("cityName") + "周边", false));
        // The cast is unchecked: the value stored under areaArray must be an ArrayList of
        // AreaEntity.
        mDistrictAdapter.addData((ArrayList<AreaEntity>) bundle.getSerializable("areaArray"));
        mGridView.setAdapter(mDistrictAdapter);
        mGridView.setOnItemClickListener(this);
        mCurrCityTv = (TextView) view.findViewById(R.id.tv_currCity);
        mCurrCityTv.setText(bundle.getString("cityName"));
        mSwitchTv = (TextView) view.findViewById(R.id.tv_city_switch);
        mSwitchTv.setOnClickListener(this);
        mLoadingView = view.findViewById(R.id.rl_distribute_loading);
        // view is the same layout the base already gave a listener, so this listener replaces it.
        // A release below the grid's bottom edge dismisses the popup, and every touch is consumed.
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int height = mGridView.getBottom();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y > height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    class DistrictAdapter extends BaseAbsAdapter {

        /**
         * -1 is the id of the "全部" entry, so with no saved area that item is highlighted.
         */
        private int selectedAreaId = -1;

        public DistrictAdapter(Context context) {
            super(context);
            AccountPreferenceHelper pHelper = AccountPreferenceHelper.newInstance();
            if (pHelper.isUserLogined()) {
                selectedAreaId = pHelper.getPreAreaId(-1);
            } else {
                selectedAreaId = LocPreferenceHelper.newInstance().getCurrAreaId(-1);
            }
        }

        public void setSelected(int areaId) {
            selectedAreaId = areaId;
            notifyDataSetChanged();
        }

        @Override
        public View getRealView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            boolean needCreateView = false;
            // A fresh item view is inflated when there is no view to reuse or the reused view
            // carries no ViewHolder tag.
            if (convertView == null) {
                needCreateView = true;
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (holder == null) {
                needCreateView = true;
            }
            if (needCreateView) {
                convertView = mInflater.inflate(R.layout.popup_district_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            AreaEntity bean = (AreaEntity) _data.get(position);
            holder.text.setText(bean.getAreaName());
            // Every row whose id equals selectedAreaId is shown as selected; all other rows are
            // cleared so reused views don't keep a stale highlight.
            if (selectedAreaId == bean.getAreaId()) {
                holder.text.setSelected(true);
            } else {
                holder.text.setSelected(false);
            }
            return convertView;
        }

    }

    static class ViewHolder {
        TextView text;

        ViewHolder(View view) {
            text = (TextView) view.findViewById(R.id.tv_city_text);
        }
    }

    public interface OnDistrictItemClickListener {
        public void onItemClick(View view, int index, AreaEntity bean);
    }

    public interface OnSwitchCityListener {
        public void onClick(View view);
    }

}
