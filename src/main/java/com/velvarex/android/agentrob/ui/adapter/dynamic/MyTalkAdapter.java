/*
 * Binds each post in the list to a row that shows a date header and then either a text-only body
 * or an image grid with title, content and total image count. getView decides whether the date
 * header is visible by comparing each post's yuanTime with the previous post's. It then rebuilds
 * the row's content container through loadText or loadImg, depending on whether the post has image
 * paths. The image loader and its display options are fields shared by every row.
 */
package com.velvarex.android.agentrob.ui.adapter.dynamic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.dynamic.MyBbsListBean;
import com.velvarex.android.agentrob.function.ImageLoaderHelper;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.lib.ui.adapter.AbsListAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 帖子
 *
 */
public class MyTalkAdapter extends AbsListAdapter<MyBbsListBean> {

    /**
     * One shared loader instance serves all rows, and the same display options, with
     * img_default_icon as the default image, are passed on every image request.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    private DisplayImageOptions options = ImageLoaderHelper
            .buildDisplayImageOptionsDefualt(R.drawable.img_default_icon);

    public MyTalkAdapter(Context context, List<MyBbsListBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder's view lookups happen only when a new row is inflated; recycled rows reuse
        // the holder stored in the view's tag.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_dynamic_fatie, null);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_item_dynamic_fatie_time);
            holder.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_item_dynamic_fatie_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MyBbsListBean bean = list.get(position);
        // The date header appears on the first row and wherever the date changes, so consecutive
        // posts with the same yuanTime share one visible header. INVISIBLE rather than GONE keeps
        // the header's space, so rows stay aligned.
        if (position == 0) {
            holder.tv_time.setVisibility(View.VISIBLE);
        } else {
            if (bean.yuanTime.equals(list.get(position - 1).yuanTime))
                holder.tv_time.setVisibility(View.INVISIBLE);
            else
                holder.tv_time.setVisibility(View.VISIBLE);
        }
        // The text is set even when the header is invisible, so a recycled row never shows a stale
        // date once it becomes visible.
        holder.tv_time.setText(bean.yuanTime);
        // A blank or whitespace-only paths string counts as having no images and falls through to
        // the text layout.
        if (bean.paths != null && !bean.paths.trim().equals("")) {
            loadImg(holder, bean);
        } else {
            loadText(holder, bean);
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_time;
        LinearLayout ll_content;
    }

    private void loadText(ViewHolder holder, MyBbsListBean bean) {
        // Recycled rows still hold the previous post's children, so the container is emptied
        // before new views are added.
        holder.ll_content.removeAllViews();
        TextView tv = (TextView) inflater.inflate(R.layout.item_dynamic_fatie_text, null);
        tv.setText(bean.title);
        // Only the title is limited to one line; the content view keeps the layout's own line
        // settings.
        tv.setSingleLine();
        holder.ll_content.addView(tv);
        TextView tv2 = (TextView) inflater.inflate(R.layout.item_dynamic_fatie_text, null);
        tv2.setText(bean.content);
        holder.ll_content.addView(tv2);
    }

    private void loadImg(ViewHolder holder, MyBbsListBean bean) {
        // Like loadText, this clears the container first so a recycled row does not pile up old
        // content.
        holder.ll_content.removeAllViews();
        View view = inflater.inflate(R.layout.item_dynamic_fatie_img, null);
        ImageView iv1 = (ImageView) view.findViewById(R.id.iv_item_dynamic_fatie_1);
        ImageView iv2 = (ImageView) view.findViewById(R.id.iv_item_dynamic_fatie_2);
        ImageView iv3 = (ImageView) view.findViewById(R.id.iv_item_dynamic_fatie_3);
        ImageView iv4 = (ImageView) view.findViewById(R.id.iv_item_dynamic_fatie_4);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_item_dynamic_fatie_img_title);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_item_dynamic_fatie_img_content);
        TextView tv_zong = (TextView) view.findViewById(R.id.tv_item_dynamic_fatie_img_zong);
        String[] img = StringUtils.splitComma(bean.paths);
        int num;
        // At most four images are shown. For example, six comma-separated paths give num 4, while
        // the total line below still reports 6.
        if (img.length > 4)
            num = 4;
        else
            num = img.length;
        // The slots are not filled in order: three images use iv1, iv2 and iv4, and iv3 appears
        // only when there are four.
        iv4.setVisibility(num >= 3 ? View.VISIBLE : View.GONE);
        iv3.setVisibility(num == 4 ? View.VISIBLE : View.GONE);
        iv2.setVisibility(num >= 2 ? View.VISIBLE : View.GONE);
        iv1.setVisibility(num >= 1 ? View.VISIBLE : View.GONE);
        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) iv1.getLayoutParams();
        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) iv2.getLayoutParams();
        RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) iv3.getLayoutParams();
        RelativeLayout.LayoutParams lp4 = (RelativeLayout.LayoutParams) iv4.getLayoutParams();
        // Sizes per count: 1 gives a single dp76 square; 2 gives two dp37_5-wide, dp76-tall
        // halves; 3 gives a tall left half plus two dp37_5 squares; 4 gives four dp37_5 squares.
        // Layout params are rewritten each time because a recycled slot may keep an earlier size.
        switch (num) {
            case 1:
                lp1.width = context.getResources().getDimensionPixelSize(R.dimen.dp76);
                lp1.height = context.getResources().getDimensionPixelSize(R.dimen.dp76);
                iv1.setLayoutParams(lp1);
                imageLoader.displayImage(img[0], iv1, options);
                break;
            case 2:
                lp1.width = context.getResources().getDimensionPixelSize(R.dimen.dp37_5);
                lp1.height = context.getResources().getDimensionPixelSize(R.dimen.dp76);
                iv1.setLayoutParams(lp1);
                lp2.width = context.getResources().getDimensionPixelSize(R.dimen.dp37_5);
                lp2.height = context.getResources().getDimensionPixelSize(R.dimen.dp76);
                iv2.setLayoutParams(lp2);
                imageLoader.displayImage(img[0], iv1, options);
                imageLoader.displayImage(img[1], iv2, options);
                break;
            case 3:
                lp1.width = context.getResources().getDimensionPixelSize(R.dimen.dp37_5);
                lp1.height = context.getResources().getDimensionPixelSize(R.dimen.dp76);
                iv1.setLayoutParams(lp1);
                lp2.width = context.getResources().getDimensionPixelSize(R.dimen.dp37_5);
                lp2.height = context.getResources().getDimensionPixelSize(R.dimen.dp37_5);
                iv2.setLayoutParams(lp2);
                lp4.width = context.getResources().getDimensionPixelSize(R.dimen.dp37_5);
                lp4.height = context.getResources().getDimensionPixelSize(R.dimen.dp37_5);
                iv4.setLayoutParams(lp4);
                imageLoader.displayImage(img[0], iv1, options);
                imageLoader.displayImage(img[1], iv2, options);
                imageLoader.displayImage(img[2], iv4, options);
                break;
            case 4:
                lp1.width = context.getResources().getDimensionPixelSize(R.dimen.dp37_5);
                lp1.height = context.getResources().getDimensionPixelSize(R.dimen.dp37_5);
                iv1.setLayoutParams(lp1);
                lp2.width = context.getResources().getDimensionPixelSize(R.dimen.dp37_5);
                lp2.height = context.getResources().getDimensionPixelSize(R.dimen.dp37_5);
                iv2.setLayoutParams(lp2);
                lp3.width = context.getResources().getDimensionPixelSize(R.dimen.dp37_5);
                lp3.height = context.getResources().getDimensionPixelSize(R.dimen.dp37_5);
                iv3.setLayoutParams(lp3);
                lp4.width = context.getResources().getDimensionPixelSize(R.dimen.dp37_5);
                lp4.height = context.getResources().getDimensionPixelSize(R.dimen.dp37_5);
                iv4.setLayoutParams(lp4);
                imageLoader.displayImage(img[0], iv1, options);
                imageLoader.displayImage(img[1], iv2, options);
                imageLoader.displayImage(img[2], iv3, options);
                imageLoader.displayImage(img[3], iv4, options);
                break;
            default:
                break;
        }
        tv_title.setText(bean.title);
        tv_content.setText(bean.content);
        // img.length is the full count before capping, so the text can exceed the number of
        // thumbnails shown.
        tv_zong.setText(context.getString(R.string.dynamic_fatie_gong, img.length));
        holder.ll_content.addView(view);
    }
}
