/*
 * Binds GiftOderBean records into list rows, each showing a name, a price followed by the "积分"
 * suffix, ctime, status and an image. The image is loaded through the base class's image loader,
 * options and display listener. The base class receives the context, the list, the value 3 and
 * jf_duihuan as its defaults.
 */
package com.velvarex.android.agentrob.ui.adapter.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.more.GiftOderBean;
import com.velvarex.lib.ui.adapter.AbsImageAdapter;
import com.velvarex.lib.utils.LogUtils;

import java.util.List;

public class ExchangeRecodeAdapter extends AbsImageAdapter<GiftOderBean> {
    /**
     * This holder is a field, not a local, so each getView call replaces it with the holder of the
     * row being bound.
     */
    private ViewHolder mHolder;
    private Context mContext;

    public ExchangeRecodeAdapter(List<GiftOderBean> mList, Context mContext) {
        super(mContext, mList, 3, R.drawable.jf_duihuan);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_exchange_recode, null);
            mHolder = new ViewHolder();
            mHolder.image = (ImageView) convertView.findViewById(R.id.iv_item_excrecode);
            mHolder.titleTv = (TextView) convertView.findViewById(R.id.tv_item_excrecode_title);
            mHolder.scoreTv = (TextView) convertView.findViewById(R.id.tv_item_excrecode_price);
            mHolder.timeTv = (TextView) convertView.findViewById(R.id.tv_item_excrecode_time);
            mHolder.statusTv = (TextView) convertView.findViewById(R.id.tv_item_excrecode_status);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        
        mHolder.titleTv.setText(list.get(position).name);
        // The name of every bound row is written to the debug log.
        LogUtils.d("mList.name == " + list.get(position).name);
        mHolder.scoreTv.setText(list.get(position).convertprice + "积分");
        // Appending "" makes ctime and status go through setText(CharSequence) and not the
        // resource-id overload.
        mHolder.timeTv.setText(list.get(position).ctime + "");
        mHolder.statusTv.setText(list.get(position).status + "");
        // options and displayListener are inherited from AbsImageAdapter and are not set in this
        // class.
        imageloader.displayImage(list.get(position).path, mHolder.image,options, displayListener);
        return convertView;
    }

    private final class ViewHolder {
        private TextView titleTv, scoreTv, timeTv, statusTv;
        private ImageView image;
    }
}
