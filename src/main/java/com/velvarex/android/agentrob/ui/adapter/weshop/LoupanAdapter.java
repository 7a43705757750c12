/*
 * Fills each row of a list with one line of text taken from a mixed list of items, choosing the
 * text by each item's runtime type. getCount follows the size of the list. getView reuses or
 * inflates a search_item row and writes the chosen text into its tv_search_name view.
 */
package com.velvarex.android.agentrob.ui.adapter.weshop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.uploadhouse.AreaHouses;
import com.velvarex.android.agentrob.bean.uploadhouse.OutletBean;
import com.velvarex.android.agentrob.bean.uploadhouse.PubedDbBean;

import java.util.List;

public class LoupanAdapter extends BaseAdapter {
    /**
     * The caller's list is stored as given, not copied, so changes to it show only after
     * notifyDataSetChanged.
     */
    private List<Object> mList;
    private Context context;

    public LoupanAdapter(Context context, List<Object> list) {
        this.context = context;
        mList = list;
    }
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is passed in; a recycled row keeps its old
        // text until it is overwritten below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.search_item, null);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.tv_search_name);
        Object obj = mList.get(position);
        // If an item matches none of the types checked here, the text view is left unchanged.
        if (obj instanceof OutletBean) {
            textView.setText(((OutletBean)mList.get(position)).getCompanyName());
        } else if (obj instanceof AreaHouses){
            textView.setText(((AreaHouses)mList.get(position)).bname);
        } else if (obj instanceof PubedDbBean){
            PubedDbBean bean = (PubedDbBean)mList.get(position);
            // A type of 0 shows getBname; any other value shows getEstate.
            if (bean.getType() == 0) {
                textView.setText(((PubedDbBean)mList.get(position)).getBname());
            } else {
                textView.setText(((PubedDbBean)mList.get(position)).getEstate());
            }
        } else if (obj instanceof AreaHouses) {
            textView.setText(((AreaHouses)mList.get(position)).bname);
        }
        return convertView;
    }
}
