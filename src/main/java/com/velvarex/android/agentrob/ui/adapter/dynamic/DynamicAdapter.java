/*
 * Binds each feed item (a DynamicItem) into a recycled list row: the author header, a body chosen
 * by the item's type, a praise row and a comment preview, with click handlers for each part.
 * getView is the single entry point. It picks the body builder (loadImgs for an image grid,
 * loadGonggao for an announcement card), then fills the praise avatars through loadZanHead and
 * getZanHeadIv and the comments through loadPinglun. mCollapsedStatus is keyed by list position
 * and keeps each text's expanded or collapsed state when rows are recycled. A successful praise
 * changes the bean held in the list in place and then calls notifyDataSetChanged, so the row is
 * rebuilt from that bean.
 */
package com.velvarex.android.agentrob.ui.adapter.dynamic;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.Html;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.dynamic.DynamicItem;
import com.velvarex.android.agentrob.bean.dynamic.PraiseAgent;
import com.velvarex.android.agentrob.function.ConfigSso;
import com.velvarex.android.agentrob.function.ImageLoaderHelper;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.common.LoginActivity;
import com.velvarex.android.agentrob.ui.activity.distribution.HouseDetailsActivity;
import com.velvarex.android.agentrob.ui.activity.distribution.LookManyPhotosActivity;
import com.velvarex.android.agentrob.ui.activity.dynamic.DynamicDetailActivity;
import com.velvarex.android.agentrob.ui.activity.dynamic.DynamicZansActivity;
import com.velvarex.android.agentrob.ui.activity.mine.DetailAgentActivity;
import com.velvarex.android.agentrob.ui.widget.ExpandableTextView;
import com.velvarex.android.agentrob.ui.widget.InnerListView;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.android.agentrob.utils.ToastUtil;
import com.velvarex.android.agentrob.utils.ToastUtils;
import com.velvarex.lib.ui.adapter.AbsListAdapter;
import com.velvarex.lib.ui.widget.GridViewInListView;
import com.velvarex.lib.utils.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Uses the list, inflater and context inherited from AbsListAdapter; every getView call rebinds
 * all parts of the row, because convertView may still hold the content of another item.
 */
public class DynamicAdapter extends AbsListAdapter<DynamicItem> {

    /**
     * Used to check whether a user is logged in, and to read the current user's jid and profile
     * fields when a praise is recorded locally.
     */
    private AccountPreferenceHelper helper = AccountPreferenceHelper.newInstance();
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Built once per adapter and reused for every row. options is used for agent avatars (type 0)
     * and for praise avatars; optionsAdmin is used for the header of every other type.
     */
    private DisplayImageOptions options = ImageLoaderHelper.buildDisplayImageOptionsRoundDefaultRes(3, R.drawable.person_icon);
    private DisplayImageOptions optionsAdmin = ImageLoaderHelper.buildDisplayImageOptionsRoundDefaultRes(3, R.drawable.head_icon_admin);
    /**
     * Only passed on to DynamicPhotoAdapter when an image grid is built.
     */
    private int screenWidth;
    /**
     * Not used here except to be handed to each DynamicInnerComtAdapter created in loadPinglun.
     */
    private Handler mHandler;


    public DynamicAdapter(Context context, List<DynamicItem> list, int screenWidth, Handler hd) {
        super(context, list);
        this.screenWidth = screenWidth;
        mHandler = hd;
        // Assigned here because the field is final and declared near the end of the class; it must
        // exist before the first getView, which passes it to ExpandableTextView.
        mCollapsedStatus = new SparseBooleanArray();
    }


    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        // Standard view-holder reuse: a new row is inflated and tagged only when convertView is
        // null; otherwise the cached lookups come from the tag.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_dynamic_all, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Final so the click listeners created below can capture the item for this binding.
        final DynamicItem bean = list.get(position);
        holder.tv_name.setText(bean.publishedName);
        // Reset on every bind so that a recycled row which showed a pinned announcement does not
        // keep the marker; only the type 1 branch turns it back on.
        holder.v_ding.setVisibility(View.GONE);
        holder.tv_time.setText(bean.publishedTime);
        //头像   公司  内容  图片  楼盘
        if (bean.type == 0) {
            imageLoader.displayImage(bean.avatar, holder.iv_head, options);
            holder.tv_company.setText(bean.agencyName);

            holder.tv_title.setVisibility(View.VISIBLE);

            //content部分中子view的添加方法
            holder.tv_title.setText(Html.fromHtml(bean.content), mCollapsedStatus, position);

            // The container is hidden when there are no image paths, but loadImgs is still called
            // so it removes views left by a previous item.
            holder.ll_content.setVisibility(StringUtils.isVoid(bean.imgPaths) ? View.GONE : View.VISIBLE);
            loadImgs(holder, bean.imgPaths, position);

            //有楼盘id
            holder.iv_buildname.setVisibility(View.VISIBLE);
            holder.tv_buildname.setVisibility(View.VISIBLE);
            holder.tv_buildname.setText(bean.fname);
            // The building name text is always set, even when empty, while only the icon is hidden
            // for a void name.
            if (StringUtils.isVoid(bean.fname)) {
                holder.iv_buildname.setVisibility(View.GONE);
            }

            holder.tv_share.setVisibility(View.GONE);
        } else if (bean.type == 1) {
            imageLoader.displayImage(bean.avatar, holder.iv_head, optionsAdmin);
            holder.tv_company.setText(bean.role);

            // Only announcements can show the pinned marker, based on isDing.
            holder.v_ding.setVisibility(bean.isDing ? View.VISIBLE : View.GONE);

            holder.tv_title.setVisibility(View.GONE);

            holder.ll_content.setVisibility(View.VISIBLE);
            // Replaces the image grid with a single card built from imgPaths and title.
            loadGonggao(holder, bean);

            holder.iv_buildname.setVisibility(View.GONE);
            holder.tv_buildname.setVisibility(View.GONE);

            holder.tv_share.setVisibility(View.VISIBLE);
        }
        else if (bean.type == 4) {
            imageLoader.displayImage(bean.avatar, holder.iv_head, optionsAdmin);
            holder.tv_title.setVisibility(View.VISIBLE);
            holder.tv_title.setText(Html.fromHtml(bean.content), mCollapsedStatus, position);
            holder.tv_company.setText(bean.role);

            holder.ll_content.setVisibility(StringUtils.isVoid(bean.imgPaths) ? View.GONE : View.VISIBLE);
            loadImgs(holder, bean.imgPaths, position);

            //有楼盘id
            holder.iv_buildname.setVisibility(View.VISIBLE);
            holder.tv_buildname.setVisibility(View.VISIBLE);
            holder.tv_buildname.setText(bean.fname);
            if (StringUtils.isVoid(bean.fname)) {
                holder.iv_buildname.setVisibility(View.GONE);
            }

            holder.tv_share.setVisibility(View.GONE);
        } else {
            imageLoader.displayImage(bean.avatar, holder.iv_head, optionsAdmin);
            holder.tv_title.setVisibility(View.VISIBLE);
            holder.tv_title.setText(Html.fromHtml(bean.content), mCollapsedStatus, position);
            holder.tv_company.setText(bean.role);

            holder.ll_content.setVisibility(StringUtils.isVoid(bean.imgPaths) ? View.GONE : View.VISIBLE);
            loadImgs(holder, bean.imgPaths, position);

            //有楼盘id
            holder.iv_buildname.setVisibility(View.VISIBLE);
            holder.tv_buildname.setVisibility(View.VISIBLE);
            holder.tv_buildname.setText(bean.fname);
            if (StringUtils.isVoid(bean.fname)) {
                holder.iv_buildname.setVisibility(View.GONE);
            }

            holder.tv_share.setVisibility(View.GONE);
        }

        //点赞 未点赞
        holder.tv_zan.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.mipmap.dynamic_zan_hui), null, null, null);
        holder.tv_zan.setTextColor(Color.parseColor("#999999"));
        holder.tv_zan.setText("" + bean.praiseNumber);
        if (helper.isUserLogined()) {
            for (int i = 0; i < bean.praiseList.size(); i++) {
                if (helper.getJid(0) == bean.praiseList.get(i).jid) {
                    holder.tv_zan.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.mipmap.dynamic_zan_cheng), null, null, null);
                    holder.tv_zan.setTextColor(Color.parseColor("#ff924c"));
                    break;
                }
            }
        }

        // The praise row is hidden for an empty list, even if praiseNumber is non-zero.
        if (bean.praiseList.isEmpty()) {
            holder.ll_zannum.setVisibility(View.GONE);
        } else {
            holder.ll_zannum.setVisibility(View.VISIBLE);
            loadZanHead(holder, bean);
        }

        holder.tv_pinglun.setText("" + bean.replyCount);
        // Hidden by default; loadPinglun shows it again only when replyCount is over 3.
        holder.tv_gengduopinglun.setVisibility(View.GONE);
        if (bean.remarkList.isEmpty()) {
            holder.ll_plbottom.setVisibility(View.GONE);
        } else {
            holder.ll_plbottom.setVisibility(View.VISIBLE);
            loadPinglun(holder, bean, position);
        }

        //点击头像，跳到经纪人主页或者管理员主页
        holder.iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile opens only when loginIfNotLogined returns false. The last argument
                // is 2 for type 0, 0 for type 1 and 1 for every other type; types other than 0
                // also pass the name, role and avatar.
                if (!LoginActivity.loginIfNotLogined(context, true)) {
                    if (bean.type == 0) {
                        DetailAgentActivity.startDetailAgentActivity((Activity) context, bean.jid, 2);
                        MobclickAgent.onEvent(context, "dynamic_person_detail");
                    } else if (bean.type == 1) {
                        DetailAgentActivity.startDetailAgentActivity((Activity) context, bean.jid, bean.publishedName, bean.role, bean.avatar, 0);
                        MobclickAgent.onEvent(context, "dynamic_icon_manage");
                    } else {
                        DetailAgentActivity.startDetailAgentActivity((Activity) context, bean.jid, bean.publishedName, bean.role, bean.avatar, 1);
                        MobclickAgent.onEvent(context, "dynamic_icon_aid");
                    }
                }
            }
        });
        //点击楼盘，查看楼盘详情
        holder.tv_buildname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HouseDetailsActivity.startHouseDetailsActivityFromReceiver(context, bean.fid, 1);
            }
        });
        //分享
        holder.tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Default share link built from the item id; for type 2 the item's own
                // buildSharePath is used instead.
                String shareurl = "http://m.housing.example/jjr/announce_new/" + bean.id + ".html";
                if (bean.type == 2) {
                    shareurl = bean.buildSharePath;
                }
                // Shares the title, the content stripped of HTML, and the first comma-separated
                // image path, or an empty string when there is no image.
                ConfigSso.instance().configSso((Activity) context, bean.title,
                        Html.fromHtml(bean.content).toString(),
                        com.velvarex.lib.utils.StringUtils.isVoid(bean.imgPaths) ? "" : bean.imgPaths.split(",")[0],
                        shareurl, "dynamic share");
                ConfigSso.instance().getController().openShare((Activity) context, false);
                MobclickAgent.onEvent(context, "dynamic_share");
            }
        });

        //点赞
        holder.tv_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginActivity.loginIfNotLogined(context, true)) {
                    // Stops at the first praise whose jid matches the current user: it shows a
                    // toast and sends no request, so one user cannot praise the same item twice
                    // from this row.
                    int j = helper.getJid(0);
                    boolean iszan = true;
                    for (int i = 0; i < bean.praiseList.size(); i++) {
                        if (bean.praiseList.get(i).jid == j) {
                            ToastUtils.showDefaultShort(context, R.string.dynamic_has_praised);
                            iszan = false;
                            break;
                        }
                    }
                    if (iszan) {
                        // The local item is updated only when the result is Result.OK. The current
                        // user is appended as a PraiseAgent stamped with the device's current
                        // time, and praiseNumber is incremented. notifyDataSetChanged then redraws
                        // the row with the highlighted icon and the new avatar, without reloading
                        // from the server.
                        new CrmHttpTask().priaseOrReport(new HttpRequestBase.TaskCallBack() {
                            @Override
                            public <T> void callback(T data) {
                                HttpRequestBase.Result result = (HttpRequestBase.Result) data;
                                if (result == HttpRequestBase.Result.OK) {
                                    bean.praiseList.add(new PraiseAgent(helper.getJid(0),
                                            helper.getTrueName(""), helper.getPersonPath(""),
                                            helper.getAgentName(""), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                            .format(new Date())));
                                    bean.praiseNumber++;
                                    notifyDataSetChanged();
                                }
                            }
                        }, 0, bean.id);
                    }
                    // The analytics event is logged after a login check passes, whether or not a
                    // request was sent.
                    MobclickAgent.onEvent(context, "dynamic_zan");
                }
            }
        });

        //内容体
        holder.ll_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.type == 1) {
                    MobclickAgent.onEvent(context, "dynamic_notice_detail");
                }
                // The three detail openings differ only in two booleans: the body opens with
                // false,false, "more comments" with true,false, and the comment button with
                // true,true; only the comment button requires a login first.
                DynamicDetailActivity.startDynamicDetailActivity((Activity) context, bean, position, null, false, false, 200);
            }
        });

        //查看更多评论
        holder.tv_gengduopinglun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DynamicDetailActivity.startDynamicDetailActivity((Activity) context, bean, position, null, true, false, 200);
            }
        });

        //评论
        holder.tv_pinglun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginActivity.loginIfNotLogined(context, true)) {
                    DynamicDetailActivity.startDynamicDetailActivity((Activity) context, bean, position, null, true, true, 200);
                    MobclickAgent.onEvent(context, "dynamic_comment");
                }
            }
        });


        // Copied into a separate variable because holder is reassigned above, so the long-click
        // listener cannot capture it directly.
        ViewHolder finalHolder1 = holder;
        //动态内容长按复制
        holder.tv_title.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                LogUtils.d("......");
                // Uses the android.text clipboard API and copies the displayed text as a plain
                // string, so HTML formatting from Html.fromHtml is dropped.
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(finalHolder1.tv_title.getText().toString());
                ToastUtil.showShorMsg(context, context.getResources().getString(R.string.approve_finish_taost));
                // Returning true consumes the long press, so no ordinary click is delivered after
                // it.
                return true;
            }
        });

        return convertView;
    }

    private void loadImgs(ViewHolder holder, String paths, final int position) {
        // Always clears first, so the row is left empty when paths is void or the split yields
        // nothing.
        holder.ll_content.removeAllViews();
        if (!StringUtils.isVoid(paths)) {
            String[] imgs = StringUtils.splitComma(paths);
            if (imgs == null || imgs.length <= 0) {
                return;
            }
            // A fresh three-column grid and adapter are created on every bind; nothing from the
            // earlier grid is reused.
            GridViewInListView gridView = (GridViewInListView) inflater.inflate(R.layout.dynamic_img_more, null);
            int numColumns = 3;
            gridView.setNumColumns(numColumns);
            gridView.setAdapter(new DynamicPhotoAdapter(context, imgs, screenWidth, numColumns));
            // This position parameter shadows the row position: it is the tapped cell's index into
            // imgs. For example, tapping the second image opens the viewer on index 1 of the full
            // array.
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    LookManyPhotosActivity.startLookManyPhotosActivity((Activity) context, imgs, position);
                }
            });
            gridView.setOnTouchInvalidPositionListener(new GridViewInListView.OnTouchInvalidPositionListener() {
                @Override
                public boolean onTouchInvalidPosition(int motionEvent) {
                    // 这里返回false是不将触摸事件处理掉
                    return false;
                }
            });

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            holder.ll_content.addView(gridView, params);
        }
    }

    private void loadGonggao(final ViewHolder holder, final DynamicItem bean) {
        holder.ll_content.removeAllViews();
        View view = inflater.inflate(R.layout.item_dynamic_all_gonggao, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_item_dynamic_all_gonggao_img);
        TextView tv = (TextView) view.findViewById(R.id.tv_item_dynamic_all_gonggao_tv);

        // The whole imgPaths string is used as one image URL here, not split on commas, with
        // ic_launcher as the default image; the display options are built on each call.
        imageLoader.displayImage(bean.imgPaths, iv, ImageLoaderHelper.buildDisplayImageOptionsDefualt(R.drawable.ic_launcher));
        tv.setText(bean.title);
        holder.ll_content.addView(view);
    }

    private void loadZanHead(final ViewHolder holder, final DynamicItem bean) {
        holder.ll_zanhead.removeAllViews();
        // Shows at most the first five praise avatars; for example, a list of 8 shows avatars 0
        // through 4.
        for (int i = 0; i < bean.praiseList.size() && i < 5; i++) {
            holder.ll_zanhead.addView(getZanHeadIv(bean.praiseList.get(i)));
        }
        // The "more" tile depends on praiseNumber, not on the list size, so it appears whenever
        // the count is above 5, even if fewer entries were loaded. Opening the full praise list
        // requires a login.
        if (bean.praiseNumber > 5) {
            View view = inflater.inflate(R.layout.item_dynamic_all_zanmore, null);
            view.findViewById(R.id.rl_item_dynamic_all_zanmore).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!LoginActivity.loginIfNotLogined(context, true)) {
                        DynamicZansActivity.startDynamicZansActivity((Activity) context, bean.id);
                    }
                }
            });
            holder.ll_zanhead.addView(view);
        }

    }

    /**
     * @param bean 要展示的item
     */
    private ImageView getZanHeadIv(final PraiseAgent bean) {
        ImageView iv = new ImageView(context);
        // A square of the dp30 dimension, with a right margin of 8 raw pixels, not dp.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.dp30), context.getResources().getDimensionPixelSize(R.dimen.dp30));
        lp.rightMargin = 8;
        iv.setLayoutParams(lp);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageLoader.displayImage(bean.path, iv, options);

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginActivity.loginIfNotLogined(context, true)) {
                    // Opens the praiser's agent page with the same final argument, 2, used for a
                    // type 0 author.
                    DetailAgentActivity.startDetailAgentActivity((Activity) context, bean.jid, 2);
                }
            }
        });

        return iv;
    }

    private void loadPinglun(final ViewHolder holder, final DynamicItem bean, final int position) {
        holder.ll_plcontent.removeAllViews();
        if (!bean.remarkList.isEmpty()) {
            // For example, a replyCount of 5 shows the "more comments" link, while a count of 3
            // hides it, even though remarkList is shown in both cases.
            holder.tv_gengduopinglun.setVisibility(bean.replyCount > 3 ? View.VISIBLE : View.GONE);
            InnerListView innerListView = new InnerListView(context);
            innerListView.setDivider(null);
            // A new InnerListView and adapter are built on each bind over the item's remarkList,
            // and the row position and shared handler are passed on to it.
            innerListView.setAdapter(new DynamicInnerComtAdapter((Activity) context, bean.remarkList, position, mHandler));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            holder.ll_plcontent.addView(innerListView, params);
        }
    }

    /**
     * Maps list position to collapsed state. Entries belong to positions, not items, so they stay
     * put if the list order changes.
     */
    private final SparseBooleanArray mCollapsedStatus;

    /**
     * Holds the views found once per inflated row, so rebinding avoids repeated findViewById
     * calls.
     */
    class ViewHolder {
        ImageView iv_head;
        TextView tv_name;
        TextView tv_company;
        ExpandableTextView tv_title;
        View v_ding;
        LinearLayout ll_content;
        TextView tv_time;
        ImageView iv_buildname;
        TextView tv_buildname;
        TextView tv_share;

        LinearLayout ll_zannum;
        LinearLayout ll_zanhead;
        LinearLayout ll_plbottom;
        LinearLayout ll_plcontent;


        TextView tv_zan;
        TextView tv_pinglun;
        TextView tv_gengduopinglun;

        public ViewHolder(View v) {
            iv_head = (ImageView) v.findViewById(R.id.iv_item_dynamic_all_head);
            tv_name = (TextView) v.findViewById(R.id.tv_item_dynamic_all_name);
            tv_company = (TextView) v.findViewById(R.id.tv_item_dynamic_all_company);
            tv_title = (ExpandableTextView) v.findViewById(R.id.tv_item_dynamic_all_title);
            v_ding = v.findViewById(R.id.v_item_dynamic_all_ding);
            ll_content = (LinearLayout) v.findViewById(R.id.ll_item_dynamic_all_content);
            tv_time = (TextView) v.findViewById(R.id.tv_item_dynamic_all_time);
            iv_buildname = (ImageView) v.findViewById(R.id.iv_item_dynamic_all_buildname);
            tv_buildname = (TextView) v.findViewById(R.id.tv_item_dynamic_all_buildname);
            tv_share = (TextView) v.findViewById(R.id.tv_item_dynamic_all_share);

            ll_zannum = (LinearLayout) v.findViewById(R.id.ll_item_dynamic_all_zannum);
            ll_zanhead = (LinearLayout) v.findViewById(R.id.ll_item_dynamic_all_zanhead);
            ll_plbottom = (LinearLayout) v.findViewById(R.id.ll_item_dynamic_all_plbottom);
            ll_plcontent = (LinearLayout) v.findViewById(R.id.ll_item_dynamic_all_plcontent);

            tv_zan = (TextView) v.findViewById(R.id.tv_item_dynamic_all_zan);
            tv_pinglun = (TextView) v.findViewById(R.id.tv_item_dynamic_all_pinglun);
            tv_gengduopinglun = (TextView) v.findViewById(R.id.tv_item_dynamic_all_gengduopinglun);
        }
    }

}
