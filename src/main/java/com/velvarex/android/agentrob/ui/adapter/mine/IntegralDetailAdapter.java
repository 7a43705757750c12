/*
 * Binds each IntegralDetailBean to a row showing the operation behind a points change, a short
 * date and the signed score, reusing row views through a ViewHolder tag.
 */
package com.velvarex.android.agentrob.ui.adapter.mine;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.more.IntegralDetailBean;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.lib.ui.adapter.AbsListAdapter;

import java.util.List;

public class IntegralDetailAdapter extends AbsListAdapter<IntegralDetailBean> {

    public IntegralDetailAdapter(Context context, List<IntegralDetailBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_integral_detail,
                    null);
            holder.mIntegralFrom = (TextView) convertView.findViewById(R.id.tv_integral_detail_from);
            holder.mIntegralTime = (TextView) convertView.findViewById(R.id.tv_integral_detail_time);
            holder.mIntegralScore = (TextView) convertView.findViewById(R.id.tv_integral_detail_score);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        IntegralDetailBean integral = list.get(position);
        holder.mIntegralFrom.setText(integral.getOperation());
        // Only elements 1 and 2 of the array that returnCurrentDay builds from ctime are shown,
        // joined by a hyphen.
        String[] time = StringUtils.returnCurrentDay(integral.getCtime());
        holder.mIntegralTime.setText(time[1] + "-" + time[2]);
        int score = integral.getScore();
        // Positive scores get an explicit plus: 12 shows "+12", 0 shows "0", and -5 keeps its own
        // minus as "-5".
        if (score > 0) {
            holder.mIntegralScore.setText("+" + score);
        } else {
            // Prefixing an empty string makes the int a String, so setText shows the number
            // instead of treating it as a resource id.
            holder.mIntegralScore.setText("" + score);
        }
        return convertView;
    }

    class ViewHolder {
        TextView mIntegralFrom;
        TextView mIntegralTime;
        TextView mIntegralScore;
    }
}
