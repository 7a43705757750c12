/*
 * Renders a feedback conversation as chat rows. Items whose type is 3 are drawn in the right-hand
 * layout with up to three images, their text and the sender's avatar; every other item is drawn in
 * the left-hand layout as text with an avatar. A time header appears on the first row and whenever
 * an item's ctime differs from the previous item's. Image URLs arrive as one comma-separated paths
 * string, which getView splits to fill the image slots and to set path1 to path3. The row's click
 * listeners capture those addresses so that a tap opens that image through lookPhoto.
 */
package com.velvarex.android.agentrob.ui.adapter.mine;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.avim.ui.activity.LookManyPhotosActivity;
import com.velvarex.android.agentrob.bean.mine.FeedBean;
import com.velvarex.android.agentrob.function.ImageLoaderHelper;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.lib.ui.adapter.AbsListAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 评价反馈的对话列表的适配器；
 */
public class FeedBackAdapter extends AbsListAdapter<FeedBean> {

    /**
     * headOptions is built once and reused for every avatar, while the options for content images
     * are built anew on each displayImage call.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions headOptions = ImageLoaderHelper.buildDisplayImageOptionsRoundDefaultRes(
            3, R.drawable.head_icon);

    public FeedBackAdapter(Context context, List<FeedBean> list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_feed_back, null);
            initHolder(convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FeedBean msg = list.get(position);
        // The sending spinner is hidden on every row, so no row in this list ever shows it.
        holder.pb_send.setVisibility(View.GONE);
        //时间显示多拉
        if (position == 0) {
            // The first row always shows its time, and this is the only branch that makes the
            // header container visible.
            holder.ll_msgtime.setVisibility(View.VISIBLE);
            holder.tv_msgtime.setVisibility(View.VISIBLE);
            holder.tv_msgtime.setText(msg.ctime);
        } else {
            // Later rows compare their time with the previous item's: for times "10:00", "10:00",
            // "10:05", a header shows on rows 0 and 2 only.
            FeedBean msgPre = list.get(position - 1);
            if (msg.ctime.equals(msgPre.ctime)) {
                holder.tv_msgtime.setVisibility(View.GONE);
            } else {
                holder.tv_msgtime.setVisibility(View.VISIBLE);
                holder.tv_msgtime.setText(msg.ctime);
            }
        }

        if (msg.type == 3) { //我自己；
            //显示自己;
            holder.ll_zuo.setVisibility(View.GONE);
            // Only type 3 reaches this right-side branch; every other type falls to the left-side
            // branch below.
            holder.rl_you.setVisibility(View.VISIBLE);

            // Type 0 puts the right side in text mode: rl_you_text visible, rl_you_img gone.
            loadRightType(holder,0);
            //加载图片;
            if (!StringUtils.isVoid(msg.paths)) {
                // Any comma selects the multi-image branch; split drops trailing empty strings, so
                // "a.jpg," yields one element and lands in the length-1 case.
                if (msg.paths.contains(",")) { //多图
                    String[] path = msg.paths.split(",");
                    // Each count shows that many slots and hides the rest; for example, "a,b"
                    // shows slots 1 and 2, hides slot 3, sets path1 and path2, and draws the same
                    // avatar beside each visible slot.
                    if (path.length == 1) {
                        holder.rl_you_img_1.setVisibility(View.VISIBLE);
                        holder.rl_you_img_2.setVisibility(View.GONE);
                        holder.rl_you_img_3.setVisibility(View.GONE);
                        path1 = path[0];
                        imageLoader.displayImage(path[0], holder.iv_you_img_1,
                                ImageLoaderHelper.buildDisplayImageOptionsRoundDefaultRes(3, R.drawable.img_default_icon));
                        imageLoader.displayImage(msg.personpath, holder.iv_you_head_1, headOptions);

                    } else if (path.length == 2) {
                        holder.rl_you_img_1.setVisibility(View.VISIBLE);
                        holder.rl_you_img_2.setVisibility(View.VISIBLE);
                        holder.rl_you_img_3.setVisibility(View.GONE);
                        path1 = path[0];
                        path2 = path[1];
                        imageLoader.displayImage(path[0], holder.iv_you_img_1,
                                ImageLoaderHelper.buildDisplayImageOptionsRoundDefaultRes(3, R.drawable.img_default_icon));
                        imageLoader.displayImage(msg.personpath, holder.iv_you_head_1, headOptions);
                        imageLoader.displayImage(path[1], holder.iv_you_img_2,
                                ImageLoaderHelper.buildDisplayImageOptionsRoundDefaultRes(3, R.drawable.img_default_icon));
                        imageLoader.displayImage(msg.personpath, holder.iv_you_head_2, headOptions);
                    } else if (path.length == 3) {
                        holder.rl_you_img_1.setVisibility(View.VISIBLE);
                        holder.rl_you_img_2.setVisibility(View.VISIBLE);
                        holder.rl_you_img_3.setVisibility(View.VISIBLE);
                        path1 = path[0];
                        path2 = path[1];
                        path3 = path[2];
                        imageLoader.displayImage(path[0], holder.iv_you_img_1,
                                ImageLoaderHelper.buildDisplayImageOptionsRoundDefaultRes(3, R.drawable.img_default_icon));
                        imageLoader.displayImage(msg.personpath, holder.iv_you_head_1, headOptions);
                        imageLoader.displayImage(path[1], holder.iv_you_img_2,
                                ImageLoaderHelper.buildDisplayImageOptionsRoundDefaultRes(3, R.drawable.img_default_icon));
                        imageLoader.displayImage(msg.personpath, holder.iv_you_head_2, headOptions);
                        imageLoader.displayImage(path[2], holder.iv_you_img_3,
                                ImageLoaderHelper.buildDisplayImageOptionsRoundDefaultRes(3, R.drawable.img_default_icon));
                        imageLoader.displayImage(msg.personpath, holder.iv_you_head_3, headOptions);
                    }

                } else { //单图
                    // No comma means the whole string is the single image, shown in slot 1 with
                    // slots 2 and 3 hidden.
                    holder.rl_you_img_1.setVisibility(View.VISIBLE);
                    holder.rl_you_img_2.setVisibility(View.GONE);
                    holder.rl_you_img_3.setVisibility(View.GONE);
                    path1 = msg.paths;
                    imageLoader.displayImage(msg.paths, holder.iv_you_img_1,
                            ImageLoaderHelper.buildDisplayImageOptionsRoundDefaultRes(3, R.drawable.img_default_icon));
                    imageLoader.displayImage(msg.personpath, holder.iv_you_head_1, headOptions);
                }
            } else {
                // With no paths, all three image slots are hidden.
                holder.rl_you_img_1.setVisibility(View.GONE);
                holder.rl_you_img_2.setVisibility(View.GONE);
                holder.rl_you_img_3.setVisibility(View.GONE);
            }

            // Empty content hides only the text bubble, so the image slots set above still show.
            // Non-empty content shows the text and hides the image container.
            if (StringUtils.isVoid(msg.content)) { //多图格式；
                holder.rl_you_text.setVisibility(View.GONE);
            } else { //文字格式；
                holder.rl_you.setVisibility(View.VISIBLE);
                holder.rl_you_img.setVisibility(View.GONE);
                holder.tv_you_text_content.setVisibility(View.VISIBLE);
                holder.tv_you_text_content.setText(msg.content);
            }

            //加载头像
            imageLoader.displayImage(msg.personpath, holder.iv_you_head, headOptions);
            // iv_you_img_shu gets the first comma-separated path, or null when paths is empty; for
            // "a,b" it loads "a".
            imageLoader.displayImage(StringUtils.isVoid(msg.paths) ? null : msg.paths.split(",")[0], holder.iv_you_img_shu,
                    ImageLoaderHelper.buildDisplayImageOptionsRoundDefaultRes(3, R.drawable.img_default_icon));
        } else {
            //显示别人；
            holder.ll_zuo.setVisibility(View.VISIBLE);
            holder.rl_you.setVisibility(View.GONE);

            // Left rows always use text mode; their image container is hidden again just below.
            loadLeftType(holder,0);
            imageLoader.displayImage(msg.personpath, holder.iv_zuo_head, headOptions);
            holder.tv_zuo_text_content.setText(msg.content);
            holder.rl_zuo_img.setVisibility(View.GONE);
        }

        // 每一行保留自己的图片地址，点击时不受后绑定的行影响
        final String photo1 = path1;
        final String photo2 = path2;
        final String photo3 = path3;
        // Listeners are replaced on every bind, so a recycled view never keeps the listener of the
        // row it showed before.
        holder.iv_you_img_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lookPhoto(photo1);

            }
        });
        holder.iv_you_img_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lookPhoto(photo2);

            }
        });
        holder.iv_you_img_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lookPhoto(photo3);
            }
        });

        return convertView;
    }

    /**
     * Scheme.FILE.wrap prefixes a path without a scheme with the file scheme, so the viewer loads it
     * as a local file; a path that already has a scheme is passed as is. The viewer opens at index 0
     * with this one image. context must be an Activity or the
     * cast throws.
     */
    private void lookPhoto(String img) {
        List<String> ls = new ArrayList<>();
        ls.add(ImageDownloader.Scheme.ofUri(img) == ImageDownloader.Scheme.UNKNOWN
                ? ImageDownloader.Scheme.FILE.wrap(img) : img);
        // toArray with an empty array allocates a String array of the list's size, here one
        // element.
        LookManyPhotosActivity.startLookManyPhotosActivity((Activity) context, ls.toArray(new String[]{}), 0);
    }

    /**
     * Looks up every view of the right side, the left side and the spinner once per inflated row;
     * getView relies on all these fields being set before the holder is stored as the tag.
     */
    private void initHolder(View convertView, ViewHolder holder) {
        holder.ll_msgtime = (LinearLayout) convertView.findViewById(R.id.ll_item_feed_time);
        holder.tv_msgtime = (TextView) convertView.findViewById(R.id.tv_item_feed_time);
        //you
        holder.rl_you = (RelativeLayout) convertView.findViewById(R.id.rl_item_feed_you_content);
        holder.iv_you_head = (ImageView) convertView.findViewById(R.id.iv_item_feed_you_head);
        holder.rl_you_text = (RelativeLayout) convertView.findViewById(R.id.in_item_feed_you_text);
        holder.rl_you_img = (RelativeLayout) convertView
                .findViewById(R.id.in_item_feed_you_img);
        holder.tv_you_text_content = (TextView) convertView
                .findViewById(R.id.tv_item_chatavim_you_text_content);
        holder.iv_you_img_heng = (ImageView) convertView
                .findViewById(R.id.iv_item_chatavim_you_img_heng);
        holder.iv_you_img_shu = (ImageView) convertView
                .findViewById(R.id.iv_item_chatavim_you_img_shu);
        holder.rl_you_img_1 = (RelativeLayout) convertView.findViewById(R.id.rl_item_feed_you_img_1);
        holder.rl_you_img_2 = (RelativeLayout) convertView.findViewById(R.id.rl_item_feed_you_img_2);
        holder.rl_you_img_3 = (RelativeLayout) convertView.findViewById(R.id.rl_item_feed_you_img_3);
        holder.iv_you_head_1 = (ImageView) convertView.findViewById(R.id.iv_item_feed_you_head_1);
        holder.iv_you_head_2 = (ImageView) convertView.findViewById(R.id.iv_item_feed_you_head_2);
        holder.iv_you_head_3 = (ImageView) convertView.findViewById(R.id.iv_item_feed_you_head_3);
        holder.iv_you_img_1 = (ImageView) convertView.findViewById(R.id.iv_item_feed_you_img_1);
        holder.iv_you_img_2 = (ImageView) convertView.findViewById(R.id.iv_item_feed_you_img_2);
        holder.iv_you_img_3 = (ImageView) convertView.findViewById(R.id.iv_item_feed_you_img_3);

        //==============================================zuo============================================
        holder.ll_zuo = (LinearLayout) convertView.findViewById(R.id.ll_item_feed_zuo_content);
        holder.iv_zuo_head = (ImageView) convertView.findViewById(R.id.iv_item_feed_zuo_head);
        holder.tv_zuo_text_content = (TextView) convertView.findViewById(R.id.in_item_feed_zuo_text);
        holder.rl_zuo_img = (RelativeLayout) convertView
                .findViewById(R.id.in_item_feed_zuo_img);
        holder.iv_zuo_img_heng = (ImageView) convertView
                .findViewById(R.id.iv_item_chatavim_zuo_img_heng);
        holder.iv_zuo_img_shu = (ImageView) convertView
                .findViewById(R.id.iv_item_chatavim_zuo_img_shu);

        holder.pb_send = (ProgressBar) convertView.findViewById(R.id.v_item_chatavim_you_text_sending);
    }

    /**
     * Type 0 shows the left text view and hides the left image container, 1 does the reverse, and
     * any other value hides both; getView only passes 0.
     */
    private void loadLeftType(ViewHolder holder, int type) {

        //显示第几种类型?
        holder.tv_zuo_text_content.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
        holder.rl_zuo_img.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Same switch for the right side's text and image containers.
     */
    private void loadRightType(ViewHolder holder, int type) {

        //显示第几种类型?
        holder.rl_you_text.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
        holder.rl_you_img.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Image addresses written by getView's image branches when it fills slots 1 to 3; each bind
     * copies their current values into that row's click listeners.
     */
    private String path1;
    private String path2;
    private String path3;

    /**
     * Views of one inflated row, filled by initHolder and kept as the row's tag; the you fields
     * belong to the right side, the zuo fields to the left side, and pb_send is the spinner.
     */
    private class ViewHolder {
        LinearLayout ll_msgtime;
        TextView tv_msgtime;

        //右侧布局
        RelativeLayout rl_you;
        RelativeLayout rl_you_text;
        RelativeLayout rl_you_img;
        ImageView iv_you_head;
        TextView tv_you_text_content;
        ImageView iv_you_img_heng, iv_you_img_shu;

        RelativeLayout rl_you_img_1, rl_you_img_2, rl_you_img_3;
        ImageView iv_you_head_1, iv_you_head_2, iv_you_head_3;
        ImageView iv_you_img_1, iv_you_img_2, iv_you_img_3;

        //左侧布局
        LinearLayout ll_zuo;
        ImageView iv_zuo_head;
        TextView tv_zuo_text_content;
        RelativeLayout rl_zuo_img;
        ImageView iv_zuo_img_heng, iv_zuo_img_shu;

        //其它部件
        ProgressBar pb_send;
    }
}
