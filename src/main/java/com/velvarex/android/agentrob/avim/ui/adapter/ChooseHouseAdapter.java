/*
 * Binds AgentHouse entries from the inherited list into selectable rows showing a thumbnail, a
 * selection mark and the title. The adapter holds no selection of its own: the mark is read from
 * each bean's isSelect flag. Callers change the selection by updating the flags and refreshing the
 * list. Row views are recycled through a ViewHolder stored in the view tag.
 */
package com.velvarex.android.agentrob.avim.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.uploadhouse.AgentHouse;
import com.velvarex.android.agentrob.function.ImageLoaderHelper;
import com.velvarex.lib.ui.adapter.AbsListAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ChooseHouseAdapter extends AbsListAdapter<AgentHouse> {

    public ChooseHouseAdapter(Context context, List<AgentHouse> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are found once per inflated row and cached, which avoids a findViewById call
        // on every bind.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_choosehouse, null);

            holder.iv_house = (ImageView) convertView.findViewById(R.id.iv_item_choosehouse_house);
            holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_item_choosehouse_select);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_item_choosehouse_title);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AgentHouse bean = list.get(position);

        // The first photo is the thumbnail. When photos is empty, an empty string is passed
        // instead of calling get(0), which would throw IndexOutOfBoundsException.
        ImageLoader.getInstance().displayImage(bean.photos.isEmpty() ? "" : bean.photos.get(0), holder.iv_house, ImageLoaderHelper.buildDisplayImageOptionsRoundDefaultRes(3, R.drawable.empty_houses));
        // Both states are set explicitly because a recycled row still shows the previous bean's
        // mark.
        holder.iv_select.setImageResource(bean.isSelect ? R.drawable.exchange_selected : R.drawable.exchange_not_select);
        holder.tv_title.setText(bean.title);
        return convertView;
    }

    class ViewHolder {
        ImageView iv_house;
        ImageView iv_select;
        TextView tv_title;
    }

}
