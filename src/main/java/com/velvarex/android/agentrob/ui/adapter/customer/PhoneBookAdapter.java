/*
 * Binds PhoneBookBean records to contact rows that show a name, a time, the mobile number passed
 * through StringUtils.replaceNumber, a customer-type badge, a red-dot marker and a footprint
 * summary. Each row has two click targets. The add button opens AddCustomerActivity for the bean's
 * kid. The footprint area clears the row's red dot, posts the bean on EventBus under the tag
 * "phone_book_foot" and opens FootPrintActivity. updataView is the one place that changes a bean,
 * and it triggers a full rebind so getView redraws from the changed data.
 */
package com.velvarex.android.agentrob.ui.adapter.customer;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.customer.PhoneBookBean;
import com.velvarex.android.agentrob.ui.activity.customer.AddCustomerActivity;
import com.velvarex.android.agentrob.ui.activity.customer.FootPrintActivity;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.lib.ui.adapter.AbsListAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.simple.eventbus.EventBus;

public class PhoneBookAdapter extends AbsListAdapter<PhoneBookBean> {

    public PhoneBookAdapter(Context context, List<PhoneBookBean> list) {
        super(context, list);
    }

    @Override
    public View getView(final int posi, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_phone_book, null);
            mHolder = new ViewHolder();
            mHolder.nameTv = (TextView) convertView.findViewById(R.id.tv_item_phone_book_name);
            mHolder.timeTv = (TextView) convertView.findViewById(R.id.tv_item_phone_book_time);
            mHolder.typeTv = (TextView) convertView.findViewById(R.id.tv_item_phone_book_type);
            mHolder.mobileTv = (TextView) convertView.findViewById(R.id.tv_item_phone_book_phone);
            mHolder.addBtn = (Button) convertView.findViewById(R.id.btn_item_phone_book_add);
            mHolder.footRl = (RelativeLayout) convertView.findViewById(R.id.rl_item_phone_book_foot);
            mHolder.hongdianV = convertView.findViewById(R.id.v_item_phone_book_hongdian);
            mHolder.footContentTv = (TextView) convertView.findViewById(R.id.tv_item_phone_book_change);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder)convertView.getTag();
        }
        final PhoneBookBean bean = list.get(posi);
        mHolder.nameTv.setText(bean.trueName);
        mHolder.timeTv.setText(bean.ctime);
        mHolder.mobileTv.setText(StringUtils.replaceNumber(bean.mobile));
        // The red dot follows isVisible on every bind. GONE rather than INVISIBLE lets the layout
        // take back its space.
        mHolder.hongdianV.setVisibility(bean.isVisible ? View.VISIBLE : View.GONE);
        mHolder.footContentTv.setText(bean.footText);
        // Type 0 gets the gray text and frame, and every other value gets the orange pair, so a
        // recycled row never keeps the previous row's styling.
        if (bean.type == 0) {
            mHolder.typeTv.setText(context.getString(R.string.new_cus_type0));
            mHolder.typeTv.setBackgroundResource(R.drawable.frame_gray);
            mHolder.typeTv.setTextColor(context.getResources().getColor(R.color.rule_text_gray));
        } else {
            mHolder.typeTv.setText(context.getString(R.string.new_cus_type1));
            mHolder.typeTv.setBackgroundResource(R.drawable.frame_orange);
            mHolder.typeTv.setTextColor(context.getResources().getColor(R.color.rule_text_orange));
        }
        // Listeners are set again on each bind because they capture this position's bean. Without
        // this, a recycled row would act on the bean it showed before.
        mHolder.addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast requires the adapter to be built with an Activity context. Any other
                // Context fails here with a ClassCastException.
                AddCustomerActivity.startAddCustomerActivityFromNew((Activity) context, bean.kid);
                MobclickAgent.onEvent(context, "customer_new_add");
            }
        });
        mHolder.footRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "customer_new_foot");
                // The red dot is cleared before the post. Because updataView edits this same bean
                // object, subscribers receive it with isVisible already false.
                updataView(posi, bean.footText, false);
                EventBus.getDefault().post(bean, "phone_book_foot");
                // The sixth argument is false for type 0 and true for any other type. The other
                // arguments are the same in both branches.
                if (bean.type == 0) {
                    FootPrintActivity.startFootPrintActivity(context, bean.kid, bean.trueName, bean.mobile, 0, false, true);
                } else {
                    FootPrintActivity.startFootPrintActivity(context, bean.kid, bean.trueName, bean.mobile, 0, true, true);
                }
            }
        });
        return convertView;
    }

    /**
     * 更新红点和足迹内容
     * @param posi  列表位置
     * @param content 足迹内容
     * @param visible 可见
     */
    public void updataView(int posi, String content, boolean visible) {
        // Edits the bean in place in the shared list, then calls notifyDataSetChanged so the list
        // calls getView again for the visible rows. posi must be a valid index of that list.
        PhoneBookBean bean = list.get(posi);
        bean.footText = content;
        bean.isVisible = visible;
        notifyDataSetChanged();
    }

    class ViewHolder {
        private TextView nameTv;
        private TextView timeTv;
        private TextView typeTv;
        private TextView mobileTv;
        private Button addBtn;
        private RelativeLayout footRl;
        private View hongdianV;
        private TextView footContentTv;
    }
}
