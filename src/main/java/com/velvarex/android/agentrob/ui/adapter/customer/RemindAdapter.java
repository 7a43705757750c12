/*
 * Turns RemindBean records into reminder rows with a contact line, a status label and a time. The
 * contact line starts as the name and mobile joined by two spaces, and tapping it opens the phone
 * dialer on that number. For statuses 1, 2, 3, 5, 9, 10 and 12, the switch replaces that line with
 * a string resource filled from the bean, with the mobile number colored green through a
 * ForegroundColorSpan. The other listed statuses only set the status label. setApplyText does a
 * similar format-and-span step for a three-argument resource.
 */
package com.velvarex.android.agentrob.ui.adapter.customer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.customer.RemindBean;
import com.velvarex.lib.ui.adapter.AbsListAdapter;

import java.util.List;

public class RemindAdapter extends AbsListAdapter<RemindBean> {

    public RemindAdapter(Context context, List<RemindBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_remind, null);
            mHolder = new ViewHolder();
            mHolder.nameTv = (TextView) convertView.findViewById(R.id.tv_item_remind_name);
            mHolder.statucTv = (TextView) convertView.findViewById(R.id.tv_item_remind_status);
            mHolder.timeTv = (TextView) convertView.findViewById(R.id.tv_item_remind_time);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder)convertView.getTag();
        }
        final RemindBean bean = list.get(position);
        // This default text stays only for statuses whose case does not call setText on nameTv
        // again.
        mHolder.nameTv.setText(bean.truename + "  " + bean.mobile);
        mHolder.timeTv.setText(bean.ctime);

        mHolder.nameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only opens the dialer with the number filled in. The user still has
                // to start the call, so no CALL_PHONE permission is needed.
                Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + bean.mobile));
                context.startActivity(phoneIntent);
            }
        });

        // Shared by the three-argument cases below. Slot 1 holds where the mobile number starts in
        // the formatted text, and it is the only slot used to place the span.
        int[] index = new int[3];
        switch (bean.status) {
            case 0:
                mHolder.statucTv.setText(R.string.house_status_0);
                break;
            case 1: {
                // Arguments fill the resource in the order name, mobile, bname. indexOf returns
                // the first match, so if the name text contains the mobile digits earlier, the
                // highlight lands there. The span end is the start plus the mobile's length: a
                // start of 12 and an 11-digit number give a span from 12 to 23. The formatted text
                // must contain the mobile, because setSpan does not accept a start of -1.
                String mainStatusText = String.format(context.getString(R.string.remind_status_1), bean.truename, bean.mobile, bean.bname);
                index[0] = mainStatusText.indexOf(bean.truename);
                index[1] = mainStatusText.indexOf(bean.mobile);
                index[2] = mainStatusText.indexOf(bean.bname);
                SpannableStringBuilder style = new SpannableStringBuilder(mainStatusText);
                // SPAN_EXCLUSIVE_INCLUSIVE would extend the color to text inserted right after the
                // number, but this builder is not edited again before it is displayed.
                style.setSpan(new ForegroundColorSpan(Color.parseColor("#32A959")), index[1], index[1] + bean.mobile.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                mHolder.nameTv.setText(style);
                // Status 1 sets the label after the contact line, while the other formatted cases
                // set the label first. The order makes no difference to the result.
                mHolder.statucTv.setText(R.string.house_status_1);
                break;
            }
            case 2: {
                mHolder.statucTv.setText(R.string.house_status_2);
                String mainStatusText = String.format(context.getString(R.string.remind_status_2), bean.truename, bean.mobile, bean.bname);
                index[0] = mainStatusText.indexOf(bean.truename);
                index[1] = mainStatusText.indexOf(bean.mobile);
                index[2] = mainStatusText.indexOf(bean.bname);
                SpannableStringBuilder style = new SpannableStringBuilder(mainStatusText);
                style.setSpan(new ForegroundColorSpan(Color.parseColor("#32A959")), index[1], index[1] + bean.mobile.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                mHolder.nameTv.setText(style);
                break;
            }
            case 3:
                mHolder.statucTv.setText(R.string.house_status_3);
                // Status 3 uses four arguments with remark first, so the mobile is the third value
                // and its position is held in indx[2].
                String statusContent = String.format(context.getString(R.string.remind_status_3), bean.remark, bean.truename, bean.mobile, bean.bname);
                int[] indx = new int[4];
                // Appending an empty string turns each value into a String before searching. A
                // null field is therefore searched as the text "null", which matches how
                // String.format prints it.
                indx[0] = statusContent.indexOf(bean.remark + "");
                indx[1] = statusContent.indexOf(bean.truename + "");
                indx[2] = statusContent.indexOf(bean.mobile + "");
                indx[3] = statusContent.indexOf(bean.bname + "");

                SpannableStringBuilder sqr = new SpannableStringBuilder(statusContent);
                sqr.setSpan(new ForegroundColorSpan(Color.parseColor("#32A959")), indx[2], indx[2] + bean.mobile.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                mHolder.nameTv.setText(sqr);
                break;
            case 4:
                mHolder.statucTv.setText(R.string.house_status_4);
                break;
            case 5:
                mHolder.statucTv.setText(R.string.house_status_5);
                // Status 5 adds oname and position as the fourth and fifth arguments. Only ina[1],
                // the mobile's start, is used for the span.
                String statusNa = String.format(context.getString(R.string.remind_status_5), bean.truename, bean.mobile, bean.bname, bean.oname, bean.position);
                int[] ina = {statusNa.indexOf(bean.truename), statusNa.indexOf(bean.mobile), statusNa.indexOf(bean.bname), statusNa.indexOf(bean.oname), statusNa.indexOf(bean.position)};
                SpannableStringBuilder sqr1 = new SpannableStringBuilder(statusNa);
                sqr1.setSpan(new ForegroundColorSpan(Color.parseColor("#32A959")), ina[1], ina[1] + bean.mobile.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                mHolder.nameTv.setText(sqr1);
                break;
            case 6:
                mHolder.statucTv.setText(R.string.house_status_6);
                break;
            case 7:
                mHolder.statucTv.setText(R.string.house_status_7);
                break;
            case 8:
                mHolder.statucTv.setText(R.string.house_status_8);
                break;
            case 9: {
                mHolder.statucTv.setText(R.string.house_status_9);
                String mainStatusText = String.format(context.getString(R.string.remind_status_9), bean.truename, bean.mobile, bean.bname);
                index[0] = mainStatusText.indexOf(bean.truename);
                index[1] = mainStatusText.indexOf(bean.mobile);
                index[2] = mainStatusText.indexOf(bean.bname);
                SpannableStringBuilder style = new SpannableStringBuilder(mainStatusText);
                style.setSpan(new ForegroundColorSpan(Color.parseColor("#32A959")), index[1], index[1] + bean.mobile.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                mHolder.nameTv.setText(style);
                break;
            }
            case 10: {
                mHolder.statucTv.setText(R.string.house_status_10);
                String mainStatusText = String.format(context.getString(R.string.remind_status_10), bean.truename, bean.mobile, bean.bname);
                index[0] = mainStatusText.indexOf(bean.truename);
                index[1] = mainStatusText.indexOf(bean.mobile);
                index[2] = mainStatusText.indexOf(bean.bname);
                SpannableStringBuilder style = new SpannableStringBuilder(mainStatusText);
                style.setSpan(new ForegroundColorSpan(Color.parseColor("#32A959")), index[1], index[1] + bean.mobile.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                mHolder.nameTv.setText(style);
                break;
            }
            case 12: {
                mHolder.statucTv.setText(R.string.house_status_12);
                String mainStatusText = String.format(context.getString(R.string.remind_status_12), bean.truename, bean.mobile, bean.bname);
                index[0] = mainStatusText.indexOf(bean.truename);
                index[1] = mainStatusText.indexOf(bean.mobile);
                index[2] = mainStatusText.indexOf(bean.bname);
                SpannableStringBuilder style = new SpannableStringBuilder(mainStatusText);
                style.setSpan(new ForegroundColorSpan(Color.parseColor("#32A959")), index[1], index[1] + bean.mobile.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                mHolder.nameTv.setText(style);
                break;
            }
            // Statuses 16 and 18, like 0, 4, 6, 7 and 8, only set the label and keep the plain
            // name-and-mobile line.
            case 16:
                mHolder.statucTv.setText(R.string.house_status_16);
                break;
            case 18:
                mHolder.statucTv.setText(R.string.house_status_18);
                break;
        }
        return convertView;
    }

    /**
     * Formats the resource with name, mobile and bname, then colors exactly two characters
     * starting at the first occurrence of bname in the result. This means bname must appear in the
     * text with at least two characters before the text ends.
     */
    private void setApplyText(TextView tv, int resId, String name, String mobile, String bname) {
        String value = String.format(context.getString(resId), name, mobile, bname);
        int[] ina = {value.indexOf(name), value.indexOf(mobile), value.indexOf(bname)};
        SpannableStringBuilder sqr1 = new SpannableStringBuilder(value);
        sqr1.setSpan(new ForegroundColorSpan(Color.parseColor("#32A959")), ina[2], ina[2] + 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tv.setText(sqr1);
    }

    private class ViewHolder {
        private TextView nameTv;
        private TextView mobileTv;
        private TextView timeTv;
        private TextView statucTv;
        private TextView bnameTv;
    }
}
