/*
 * Binds each EvaluateDetailBean to a row with the reviewer's name, the time and the review text,
 * and falls back to a stock phrase when the text is empty. Views are cached in a ViewHolder kept
 * as the row's tag.
 */
package com.velvarex.android.agentrob.ui.adapter.mine;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.mine.EvaluateDetailBean;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.lib.ui.adapter.AbsListAdapter;

import java.util.List;

/**
 * <p/>
 * 经纪人评价详细的界面对应的适配器；
 */
public class EvaDetailAdapter extends AbsListAdapter<EvaluateDetailBean> {

    public EvaDetailAdapter(Context context, List<EvaluateDetailBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the layout params declared on the row's root are not
            // resolved against the list.
            convertView = inflater.inflate(R.layout.item_evaluate_adapter, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_item_eva_detail_name);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_item_eva_detail_time);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_item_eva_detail_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        EvaluateDetailBean bean = list.get(position);
        holder.tv_name.setText("" + bean.trueName);
        holder.tv_time.setText("" + bean.ctime);
        if (StringUtils.isVoid(bean.content)) { //如果评论内容为空，那就填充默认的值；

            // The bean's type picks the stock phrase: 1 gives evaluate_good, 2 gives
            // evaluate_general and 3 gives evaluate_bad, so a type-2 review with no text shows the
            // evaluate_general string.
            switch (bean.type) {
                case 1:
                    holder.tv_content.setText(context.getString(R.string.evaluate_good));
                    break;
                case 2:
                    holder.tv_content.setText(context.getString(R.string.evaluate_general));
                    break;
                case 3:
                    holder.tv_content.setText(context.getString(R.string.evaluate_bad));
                    break;
            }
        } else {
            holder.tv_content.setText("" + bean.content);
        }
        return convertView;
    }

    /**
     * Caches the three text views of an inflated row; getView stores it as the view's tag and
     * reads it back on recycling.
     */
    private class ViewHolder {
        private TextView tv_name;
        private TextView tv_time;
        private TextView tv_content;
    }
}
