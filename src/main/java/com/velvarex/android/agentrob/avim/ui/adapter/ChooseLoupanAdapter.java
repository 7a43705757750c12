/*
 * Binds CommissionItem entries into selectable rows showing an image, a selection mark, the name,
 * a city-district address and a price line. As in the other choose lists, the selected state comes
 * from each bean's isSelect flag rather than from the adapter. The price line is built from a
 * string resource, formatted with the number taken out of priceRemark and then rendered through
 * Html.fromHtml. Rows are recycled through a ViewHolder stored in the view tag.
 */
package com.velvarex.android.agentrob.avim.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.home.CommissionItem;
import com.velvarex.android.agentrob.function.ImageLoaderHelper;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.lib.ui.adapter.AbsListAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ChooseLoupanAdapter extends AbsListAdapter<CommissionItem> {

    public ChooseLoupanAdapter(Context context, List<CommissionItem> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Lookups of the five child views happen only for newly inflated rows. Recycled rows take
        // them from the tag.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_chooseloupan, null);

            holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_item_chooseloupan_img);
            holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_item_chooseloupan_select);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_item_chooseloupan_title);
            holder.tv_addr = (TextView) convertView.findViewById(R.id.tv_item_chooseloupan_addr);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_item_chooseloupan_price);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CommissionItem bean = list.get(position);


        // buildPath is passed as the image URI unchanged.
        ImageLoader.getInstance().displayImage(bean.buildPath, holder.iv_img, ImageLoaderHelper.buildDisplayImageOptionsRoundDefaultRes(3, R.drawable.empty_houses));
        // The mark is set in both cases so that a recycled row does not keep the previous bean's
        // state.
        holder.iv_select.setImageResource(bean.isSelect ? R.drawable.exchange_selected : R.drawable.exchange_not_select);
        holder.tv_title.setText(bean.bname);
        // The two names are joined with a hyphen; for example, cityName "A" and districtName "B"
        // display as "A-B".
        holder.tv_addr.setText(bean.cityName + "-" + bean.districtName);
        // The remark is passed through StringUtils.pickupNumber before formatting, so only that
        // method's result reaches the price line.
        String price = StringUtils.pickupNumber(bean.priceRemark);
        // getString substitutes price into the resource's format argument first, and the formatted
        // text is then parsed as HTML, so markup in the resource styles the price.
        holder.tv_price.setText(Html.fromHtml(context.getString(R.string.distributioin_house_price, price)));
        return convertView;
    }

    class ViewHolder {
        ImageView iv_img;
        ImageView iv_select;
        TextView tv_title;
        TextView tv_addr;
        TextView tv_price;
    }

}
