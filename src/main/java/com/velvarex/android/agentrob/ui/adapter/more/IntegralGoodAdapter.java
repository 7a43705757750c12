/*
 * Binds each row of a points-shop list to show a gift's name, image, stock, price and the exchange
 * and lucky-draw buttons, and handles taps on those two buttons. getView fills a shared ViewHolder
 * and rebuilds the shared prompt and loading dialogs, which the click listeners and setClick use
 * later. A tap runs a fixed chain of gates: login, then the verification text in convertCondition,
 * then the VIP flag, then the time window, then the user's score held in IntegralShopActivity.
 * Only after all of these pass does it call CrmHttpTask or open the address screen. setExpandItem
 * chooses the one row whose description is shown.
 */
package com.velvarex.android.agentrob.ui.adapter.more;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.more.CommonBean;
import com.velvarex.android.agentrob.bean.more.DrawGiftBean;
import com.velvarex.android.agentrob.bean.more.IntegralGoodBean;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.common.LoginActivity;
import com.velvarex.android.agentrob.ui.activity.mine.MyCenterActivity;
import com.velvarex.android.agentrob.ui.activity.more.IntegralShopActivity;
import com.velvarex.android.agentrob.ui.activity.more.MakeIntegralActivity;
import com.velvarex.android.agentrob.ui.activity.more.WriteAddressActivity;
import com.velvarex.android.agentrob.ui.widget.BRQuadrantTextView;
import com.velvarex.android.agentrob.ui.widget.dialog.CommonPromptDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.ExtractFailDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.ExtractWinDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.ExtractingDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.RobShareDialog;
import com.velvarex.android.agentrob.utils.ToastUtil;
import com.velvarex.android.agentrob.utils.ToastUtils;
import com.velvarex.lib.ui.adapter.AbsImageAdapter;
import com.velvarex.lib.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 积分商城适配器
 */
public class IntegralGoodAdapter extends AbsImageAdapter<IntegralGoodBean> {

    /**
     * Holder of the row that getView is binding right now; updateConvertButtonText writes through
     * it, so it must be called only after getView has set it for the same row.
     */
    private ViewHolder mHolder;
    /**
     * Index of the single row whose description may be expanded; -1 matches no row, so every
     * description starts hidden.
     */
    private int mLastPosition = -1;
    private int mLastVisibility = View.GONE;
    private AccountPreferenceHelper mPreferenceHelper;
    /**
     * Replaced on every getView call, so both click listeners show the dialog built by the most
     * recent bind, whatever row was tapped; they set its cancel and content text just before
     * showing it.
     */
    private CommonPromptDialog promptDialog;
    /**
     * Parses convertstime and convertetime; a value that does not fit this pattern throws
     * ParseException, and each caller then skips that time check.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
    protected ExcShareCallBack mShareCallBack;
    /**
     * Also rebuilt on every getView call; setClick shows whichever instance was built last.
     */
    private LoadingDialog mDialog;
    /**
     * Holds the open share dialog so that its close and share listeners can dismiss it; each
     * showExcShareDialog call replaces it.
     */
    RobShareDialog dialog = null;
    private List<IntegralGoodBean> mList;
    private Context mContext;

    /**
     * Keeps the list and context in its own fields for getView and the listeners, and also passes
     * both to the image-adapter base.
     */
    public IntegralGoodAdapter(List<IntegralGoodBean> list, Context mContext) {
        super(mContext, list, 3, R.drawable.jf_duihuan);
        this.mPreferenceHelper = AccountPreferenceHelper.newInstance();
        this.mList = list;
        this.mContext = mContext;
    }

    /**
     * Rebinds every view of the row on each call, because recycled views keep the state of the row
     * they showed before. Enabled state comes first, then the time-based text, then the listeners,
     * the visibility flags, the expansion and last the price.
     */
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        // A new row inflates the layout and caches its children in a holder stored as the view's
        // tag; a recycled view reuses that holder.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_integral_article, viewGroup, false);
            mHolder = new ViewHolder();
            mHolder.picIv = (ImageView) view.findViewById(R.id.iv_item_integral);
            mHolder.nameTv = (TextView) view.findViewById(R.id.tv_item_intergral_title);
            mHolder.scoreTv = (TextView) view.findViewById(R.id.tv_item_integral_price);
            mHolder.restNumTv = (TextView) view.findViewById(R.id.tv_item_integral_rest);
            mHolder.restNumLl = (LinearLayout) view.findViewById(R.id.ll_item_integral_duihuan_rest);
            mHolder.chouRestNumTv = (TextView) view.findViewById(R.id.tv_item_integral_chou_rest);
            mHolder.chouRestNumLl = (LinearLayout) view.findViewById(R.id.ll_item_integral_chou_rest);
            mHolder.exchangeBtn = (Button) view.findViewById(R.id.btn_item_integral);
            mHolder.choujiangBtn = (Button) view.findViewById(R.id.btn_item_integral_choujiang);
            mHolder.describeLl = (LinearLayout) view.findViewById(R.id.ll_item_integral_describe);
            mHolder.describeTv = (TextView) view.findViewById(R.id.tv_item_integral_describe);
            mHolder.truePriceTv = (TextView) view.findViewById(R.id.tv_item_integral_true_price);
            mHolder.truePriceRl = (RelativeLayout) view.findViewById(R.id.rl_item_integral_true_price);
            mHolder.rebateTv = (TextView) view.findViewById(R.id.tv_item_intergral_rebate);
            mHolder.conditionTv = (TextView) view.findViewById(R.id.tv_item_intergral_condition);
            mHolder.tagTv = (BRQuadrantTextView) view.findViewById(R.id.tv_item_integral_tag);

            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }

        // Built fresh on each bind, so it serves only the next exchange that setClick starts.
        mDialog = new LoadingDialog(mContext, true);


        // With no stock left, the exchange button is greyed and disabled, so its listener cannot
        // fire.
        if (mList.get(position).getResidueNumber() > 0) {
            mHolder.exchangeBtn.setClickable(true);
            mHolder.exchangeBtn.setEnabled(true);
            mHolder.exchangeBtn.setBackgroundResource(R.drawable.shape_mine_login_button);
            mHolder.exchangeBtn.setText(context.getResources().getString(R.string.integral_item_to_exchange));
        } else {
            mHolder.exchangeBtn.setClickable(false);
            mHolder.exchangeBtn.setEnabled(false);
            mHolder.exchangeBtn.setBackgroundResource(R.drawable.shape_gray_button);
            mHolder.exchangeBtn.setText(context.getResources().getString(R.string.integral_item_norest));
        }

        IntegralGoodBean bean = mList.get(position);
        // drawNumber is the remaining draw count; when it is 0 or less, the draw button is
        // disabled in the same way. Otherwise its label is formatted with the draw cost drawJf.
        if (bean.drawNumber > 0) {
            mHolder.choujiangBtn.setClickable(true);
            mHolder.choujiangBtn.setEnabled(true);
            mHolder.choujiangBtn.setBackgroundResource(R.drawable.shape_feba64);
            mHolder.choujiangBtn.setText(context.getString(R.string.integral_take_prize, bean.drawJf));
        } else {
            mHolder.choujiangBtn.setClickable(false);
            mHolder.choujiangBtn.setEnabled(false);
            mHolder.choujiangBtn.setBackgroundResource(R.drawable.shape_gray_button);
            mHolder.choujiangBtn.setText(context.getResources().getString(R.string.integral_item_null_chou));
        }

        mHolder.nameTv.setText(mList.get(position).getName());
        mHolder.restNumTv.setText("" + mList.get(position).getResidueNumber());
        mHolder.chouRestNumTv.setText("" + bean.drawNumber);
        mHolder.describeTv.setText(mList.get(position).getRemark());
        imageloader.displayImage(mList.get(position).getPath(), mHolder.picIv, options, displayListener);
        // Runs after the enable logic, so for an ended item its grey background and ended text
        // replace the ones just set. It does not change whether the buttons are enabled or
        // clickable.
        updateConvertButtonText(bean);

        // The positive button opens MyCenterActivity with true; the other button only dismisses
        // the dialog if it is still showing.
        promptDialog = new CommonPromptDialog(context, "",
                context.getString(R.string.auth_person),
                new CommonPromptDialog.OnDialogButtonClickListener() {

                    @Override
                    public void dialogBtnClick(boolean b, boolean l) {
                        if (b) {
                            MyCenterActivity.startMyCenterActivity(context, true);
                        } else {
                            if (promptDialog != null && promptDialog.isShowing()) {
                                promptDialog.dismiss();
                            }
                        }
                    }
                });
        promptDialog.setTitleGone();
        promptDialog.setOkTvText(context.getString(R.string.auth_go));


        // Each listener is bound to this position and reads the bean again at click time, rather
        // than keeping this bind's bean.
        mHolder.exchangeBtn.setOnClickListener(convertIntegral(position));
        mHolder.choujiangBtn.setOnClickListener(choujiangListener(position));
        // An empty or void condition shows a placeholder string instead of blank text.
        if (StringUtils.isVoid(bean.convertCondition)) {
            mHolder.conditionTv.setText(context.getString(R.string.string_null));
        } else {

            mHolder.conditionTv.setText(bean.convertCondition);
        }

        // isDraw 0 hides the draw button and its remaining-count row; any other value shows them.
        if (bean.isDraw == 0) {
            mHolder.choujiangBtn.setVisibility(View.GONE);
            mHolder.chouRestNumLl.setVisibility(View.GONE);
        } else {
            mHolder.choujiangBtn.setVisibility(View.VISIBLE);
            mHolder.chouRestNumLl.setVisibility(View.VISIBLE);
        }
        // This flag works the other way round: 0 shows the exchange button, price and stock row,
        // and any other value hides them.
        if (bean.isjfConvert == 0) {
            mHolder.exchangeBtn.setVisibility(View.VISIBLE);
            mHolder.scoreTv.setVisibility(View.VISIBLE);
            mHolder.restNumLl.setVisibility(View.VISIBLE);
        } else {
            mHolder.exchangeBtn.setVisibility(View.GONE);
            mHolder.scoreTv.setVisibility(View.GONE);
            mHolder.restNumLl.setVisibility(View.GONE);
        }
        // The corner tag needs both a text and a color; if either is void, the tag is hidden.
        if (!StringUtils.isVoid(bean.giftTag) && !StringUtils.isVoid(bean.tagColor)) {
            mHolder.tagTv.setVisibility(View.VISIBLE);
            mHolder.tagTv.setPaintColorAndDraw(bean.tagColor);
            mHolder.tagTv.setText(bean.giftTag+"");
        } else {
            mHolder.tagTv.setVisibility(View.GONE);
        }

        // Only the row recorded by setExpandItem gets the stored visibility; every other row is
        // forced to GONE, so at most one description is open.
        if (mLastPosition == position) {
            mHolder.describeLl.setVisibility(mLastVisibility);
        } else {
            mHolder.describeLl.setVisibility(View.GONE);
        }
        // A discount below 1 can show two prices: scoreTv gets discountprice and truePriceTv gets
        // convertprice. At 0 every user sees both. Otherwise only a user whose getCcmcStatus(0) is
        // not 0 sees them, and others see convertprice alone. For example, with convertprice 100
        // and discountprice 80, a VIP sees 80 as the price with 100 beside it.
        if (mList.get(position).convertDiscount < 1) {
            //折扣为0时所有人都显示折后价，否则只有vip显示
            if (mList.get(position).convertDiscount == 0) {
                mHolder.rebateTv.setVisibility(View.VISIBLE);
                mHolder.truePriceRl.setVisibility(View.VISIBLE);
                mHolder.truePriceTv.setText(mList.get(position).getConvertprice() + context.getString(R.string.integral_suffix));
                //显示折后价
                mHolder.scoreTv.setText(mList.get(position).discountprice + context.getString(R.string.integral_suffix));
            } else {
                /**
                 * 只有vip才显示折后价
                 */
                if (AccountPreferenceHelper.newInstance().getCcmcStatus(0) == 0) {
                    mHolder.rebateTv.setVisibility(View.GONE);
                    mHolder.truePriceRl.setVisibility(View.GONE);
                    mHolder.scoreTv.setText(mList.get(position).getConvertprice() + context.getString(R.string.integral_suffix));
                } else {
                    mHolder.rebateTv.setVisibility(View.VISIBLE);
                    mHolder.truePriceRl.setVisibility(View.VISIBLE);
                    mHolder.truePriceTv.setText(mList.get(position).getConvertprice() + context.getString(R.string.integral_suffix));
                    mHolder.scoreTv.setText(mList.get(position).discountprice + context.getString(R.string.integral_suffix));
                }

            }
        } else {
            // A discount of 1 or more hides the discount badge and original-price row.
            mHolder.rebateTv.setVisibility(View.GONE);
            mHolder.truePriceRl.setVisibility(View.GONE);
            //没有折扣时直接显示兑换价
            mHolder.scoreTv.setText(mList.get(position).getConvertprice() + context.getString(R.string.integral_suffix));
        }

        return view;
    }

    /**
     * 积分抽奖
     * @param position
     * @return
     */
    public View.OnClickListener choujiangListener(final int position) {

        // Handles the lucky-draw tap by running the gates in order and stopping at the first one
        // that fails. A draw request is sent only when login, verification, VIP, time window and
        // score all pass.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MobclickAgent.onEvent(context, "market_extract");
                // A user who is not logged in is sent to login, and none of the later checks run.
                if (!mPreferenceHelper.isUserLogined()) {
                    LoginActivity.loginIfNotLogined(mContext,true);
                    return;
                }else {

                    // The shared dialog has its cancel label set here because the exchange
                    // listener sets a different one.
                    promptDialog.setCancelTvText(context.getString(R.string.auth_quit_chou));
                    // A null condition becomes empty, so neither verification string matches and
                    // the code goes straight to the VIP check.
                    String condition = list.get(position).convertCondition;
                    if (condition == null) {
                        condition = "";
                    }
                    /**
                     * 需要个人和公司认证才可以抽奖
                     */
                    if (condition.contains(context.getString(R.string.auth_person)) && condition.contains(context.getString(R.string.personal_firm_approve))
                            && (mPreferenceHelper.getCompanyStatus() != 3 || mPreferenceHelper.getIdcardStatus() != 3)) {
                        // Reached when the condition names both personal and company verification
                        // and either status is not 3. The later branches cover a condition that
                        // names only one of them; when the required status is 3, control falls
                        // through to the draw.
                        promptDialog.setContentText(context.getString(R.string.auth_chou_all));
                        promptDialog.show();
                    }
                    /**
                     * 只需要个人认证就可以抽奖
                     */
                    else if (condition.contains(context.getString(R.string.auth_person)) && (!condition.contains(context.getString(R.string.personal_firm_approve)))
                            && mPreferenceHelper.getIdcardStatus() != 3) {
                        promptDialog.setContentText(context.getString(R.string.auth_chou_person));
                        promptDialog.show();
                    }
                    /**
                     * 只需要公司认证就可以抽奖
                     */
                    else if (!condition.contains(context.getString(R.string.auth_person)) && condition.contains(context.getString(R.string.personal_firm_approve))
                            && mPreferenceHelper.getCompanyStatus() != 3) {
                        promptDialog.setContentText(context.getString(R.string.auth_chou_firm));
                        promptDialog.show();
                    } else {
                        IntegralGoodBean bean = mList.get(position);
                        /**
                         * 如果是vip才行，没有vip return
                         */
                        int isVip = AccountPreferenceHelper.newInstance().getCcmcStatus(0);
                        // Only vipValue 1 limits the item to VIP users, and only getCcmcStatus(0)
                        // equal to 0 counts as not VIP.
                        if (bean.vipValue == 1 && isVip == 0) {
                            ToastUtils.showDefaultShort(context, R.string.integral_vip_only);
                            return;
                        }
                        /**
                         * 结束时间小于现在
                         */
                        long cusTime = System.currentTimeMillis();
                        // The end-time check runs before the start-time check. A void or
                        // unparsable time skips that check rather than blocking the draw.
                        if (!StringUtils.isVoid(bean.convertetime)) {
                            try {
                                long testTime = sdf.parse(bean.convertetime).getTime();
                                if (cusTime > testTime) {
                                    ToastUtils.showDefaultShort(context, R.string.integral_end_time_not_ok_chou);
                                    return;
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        /**
                         * 开始时间大于现在
                         */
                        if (!StringUtils.isVoid(bean.convertstime)) {
                            try {
                                long testTime = sdf.parse(bean.convertstime).getTime();
                                if (cusTime < testTime) {
                                    ToastUtils.showDefaultShort(context, R.string.integral_start_time_not_ok_chou);
                                    return;
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }

                        // Compares against the static score field of IntegralShopActivity, so that
                        // value must be current before the tap.
                        if (IntegralShopActivity.score < bean.drawJf) {
                            showLackDialog(context.getString(R.string.integral_get_chou));
                        } else {
                            // This dialog is local and final so that the callback can tell whether
                            // it is still on screen.
                            final ExtractingDialog dialog = new ExtractingDialog(context);
                            dialog.show();
                            new CrmHttpTask().drawGift(mList.get(position).getGid(), new HttpRequestBase.TaskCallBack() {
                                @Override
                                public <T> void callback(final T t) {
                                    // If the user has already closed the waiting dialog, the
                                    // result is dropped. Otherwise the no-argument Handler posts
                                    // to the looper of the callback's thread, keeping the
                                    // animation up for a further 2000 ms before the result shows.
                                    if (dialog != null && dialog.isShowing()) {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                dialog.dismiss();
                                                if (t != null) {
                                                    DrawGiftBean bean = (DrawGiftBean) t;

                                                    // Result 0 is a win: type 0 items open the share
                                                    // dialog, and other types open ExtractWinDialog with
                                                    // the returned id. Result -8 shows the city toast,
                                                    // and any other result shows the fail dialog. A null
                                                    // result shows nothing beyond closing the waiting
                                                    // dialog.
                                                    if (bean.result == 0) {

                                                        //中奖了，要看是否需要分享
                                                        if (mList.get(position).getType() == 0) {
                                                            showExcShareDialog();
                                                        } else {
                                                            ExtractWinDialog dialog = new ExtractWinDialog(context, bean.id, 90);
                                                            dialog.show();
                                                        }
                                                    }else if (bean.result == -8){
                                                        ToastUtil.showShorMsg(context,context.getString(R.string.integral_city_not_ok));
                                                    } else {
                                                        ExtractFailDialog dialog = new ExtractFailDialog(context);
                                                        dialog.show();
                                                    }
                                                }
                                            }
                                        }, 2000);
                                    }
                                }
                            });
                        }
                    }
                }

            }
        };
    }

    /**
     * 积分兑换
     *
     * @param position
     * @return
     */
    public View.OnClickListener convertIntegral(final int position) {

        // Handles the exchange tap with the same gate order as the draw listener, but with
        // exchange-specific strings. It ends in judgeScore instead of a draw request.
        return new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MobclickAgent.onEvent(context, "market_convert");
                if (!mPreferenceHelper.isUserLogined()) {
                    LoginActivity.loginIfNotLogined(mContext, true);
                    return;
                } else {

                    // Changes the shared dialog's cancel label to the exchange wording before any
                    // verification prompt can show.
                    promptDialog.setCancelTvText(context.getString(R.string.auth_quit_dui));
                    String condition = list.get(position).convertCondition;
                    if (condition == null) {
                        condition = "";
                    }
                    /**
                     * 需要个人和公司认证才可以兑换
                     */
                    if (condition.contains(context.getString(R.string.auth_person)) && condition.contains(context.getString(R.string.personal_firm_approve))
                            && (mPreferenceHelper.getCompanyStatus() != 3 || mPreferenceHelper.getIdcardStatus() != 3)) {
                        // The same verification rules as the draw: any status other than 3 for a
                        // required verification shows the prompt and stops here.
                        promptDialog.setContentText(context.getString(R.string.auth_duihuan_all));
                        promptDialog.show();
                    }
                    /**
                     * 只需要个人认证就可以兑换
                     */
                    else if (condition.contains(context.getString(R.string.auth_person)) && (!condition.contains(context.getString(R.string.personal_firm_approve)))
                            && mPreferenceHelper.getIdcardStatus() != 3) {
                        promptDialog.setContentText(context.getString(R.string.auth_duihuan_person));
                        promptDialog.show();
                    }
                    /**
                     * 只需要公司认证就可以兑换
                     */
                    else if (!condition.contains(context.getString(R.string.auth_person)) && condition.contains(context.getString(R.string.personal_firm_approve))
                            && mPreferenceHelper.getCompanyStatus() != 3) {
                        promptDialog.setContentText(context.getString(R.string.auth_duihuan_firm));
                        promptDialog.show();
                    } else {
                        IntegralGoodBean bean = mList.get(position);
                        /**
                         * 如果是vip才行，没有vip return
                         */
                        int isVip = AccountPreferenceHelper.newInstance().getCcmcStatus(0);
                        // Same VIP rule as the draw: vipValue 1 with a CCMC status of 0 shows a
                        // toast and stops.
                        if (bean.vipValue == 1 && isVip == 0) {
                            ToastUtils.showDefaultShort(context, R.string.integral_vip_only);
                            return;
                        }
                        /**
                         * 结束时间小于现在
                         */
                        long cusTime = System.currentTimeMillis();
                        // The time-window checks match the draw listener and use the exchange
                        // toasts; a parse failure again lets the exchange continue.
                        if (!StringUtils.isVoid(bean.convertetime)) {
                            try {
                                long testTime = sdf.parse(bean.convertetime).getTime();
                                if (cusTime > testTime) {
                                    ToastUtils.showDefaultShort(context, R.string.integral_end_time_not_ok);
                                    return;
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        /**
                         * 开始时间大于现在
                         */
                        if (!StringUtils.isVoid(bean.convertstime)) {
                            try {
                                long testTime = sdf.parse(bean.convertstime).getTime();
                                if (cusTime < testTime) {
                                    ToastUtils.showDefaultShort(context, R.string.integral_start_time_not_ok);
                                    return;
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }

                        //有折扣时按折后价判断
                        if (mList.get(position).convertDiscount < 1) {
                            // Whenever convertDiscount is below 1, the score is checked against
                            // discountprice, whatever the user's VIP status, and otherwise against
                            // convertprice.
                            judgeScore(bean.discountprice, position);
                        }
                        //没有折扣时按兑换价判断
                        else {
                            judgeScore(mList.get(position).getConvertprice(), position);
                        }
                    }
                }
            }
        };
    }

    /**
     * 设置兑换按钮状态和文字
     *
     * @param bean
     */
    private void updateConvertButtonText(IntegralGoodBean bean) {

        // Changes the row only when the end time has passed. If the start time is still in the
        // future, the method returns first and leaves the buttons as getView set them.
        long cusTime = System.currentTimeMillis();
        // A void or unparsable start time moves on to the end-time check.
        if (!StringUtils.isVoid(bean.convertstime)) {
            try {
                long testTime = sdf.parse(bean.convertstime).getTime();
                if (cusTime < testTime) {
                    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    sdf1.format(sdf.parse(bean.convertstime));
                    return;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if (!StringUtils.isVoid(bean.convertetime)) {
            try {
                long testTime = sdf.parse(bean.convertetime).getTime();
                // Greys both buttons' backgrounds but changes only the exchange button's text.
                if (cusTime > testTime) {
                    mHolder.exchangeBtn.setText(context.getResources().getString(R.string.integral_ended_time));
                    mHolder.exchangeBtn.setBackgroundResource(R.drawable.shape_gray_button);
                    mHolder.choujiangBtn.setBackgroundResource(R.drawable.shape_gray_button);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 抽奖兑换、积分兑换，兑换成功后的分享弹窗
     * (抽奖的，没中奖不能显示分享弹窗)
     */
    private void showExcShareDialog() {
        //抽奖兑换和积分兑换，兑换成功后的分享弹窗
        int RES = R.layout.exchange_success_share_dialog;
        //分享按钮
        final int EXCHANGE_SUC_SHARE_BTN = R.id.iv_exchange_success_share_btn;
        //关闭按钮
        final int EXCHANGE_SUC_SHARE_CLOSE = R.id.iv_exchange_success_share_close;

        // Builds a share dialog from the exchange-success layout. Both listeners read the dialog
        // field when clicked, so they act on the dialog created by the latest call.
        View.OnClickListener closeListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        };

        // The dialog is dismissed before the callback runs. With no callback registered, tapping
        // share only closes the dialog.
        View.OnClickListener shareClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (dialog != null) {
                    dialog.dismiss();

                    //点击分享按钮，触发分享
                    if (mShareCallBack != null) {
                        mShareCallBack.callBack(R.string.exchange_suc_share_title, R.string.exchange_suc_share_content);
                    }
                }
            }
        };
        // The true flag and the two view ids go to RobShareDialog together with their listeners;
        // the dialog is shown at once.
        dialog = new RobShareDialog(mContext, RES, true, EXCHANGE_SUC_SHARE_BTN, shareClickListener,
                EXCHANGE_SUC_SHARE_CLOSE, closeListener);
        dialog.show();
    }

    //抽奖、积分兑换成功，点分享后的回调
    public interface ExcShareCallBack {
        /**
         * Receives string resource ids, not text, for the share title and content.
         */
        void callBack(int TitleStringId, int ContextStringId);
    }

    /**
     * Until this is set, the share button of the success dialog only closes the dialog.
     */
    public void setExcShareCallBack(ExcShareCallBack callBack) {
        mShareCallBack = callBack;
    }


    /**
     * Type 0 items are exchanged at once through convertGift, and a result of 0 opens the share
     * dialog. Any other type opens WriteAddressActivity with the gid, type and 90, so the exchange
     * continues on that screen.
     */
    private void setClick(final int position) {
        if (mList.get(position).getType() == 0) {
            // Copied into a final local so that the callback dismisses the same dialog it showed,
            // even if a later getView replaces mDialog.
            final LoadingDialog loadingDialog = mDialog;
            loadingDialog.show();
            // The count 1 and the five empty strings are passed as they are; this path sends no
            // address data.
            new CrmHttpTask().convertGift(mList.get(position).getGid(), mList.get(position).getType(), 1, "", "", "", "", "",
                    new HttpRequestBase.TaskCallBack() {
                        @Override
                        public <T> void callback(T t) {
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            CommonBean bean = (CommonBean) t;
                            // A null or non-zero result only closes the loading dialog and shows
                            // nothing more.
                            if (bean != null && bean.result == 0) {
                                showExcShareDialog();
                            }
                        }
                    });
        } else {
            //礼品兑换

            WriteAddressActivity.startWriteAddressActivity(mContext, mList.get(position).getGid(), mList.get(position).getType(), 90);
        }
    }

    /**
     * 判断积分是否足够
     *
     * @param score
     * @param position
     */
    private void judgeScore(int score, int position) {
        // With a current score of 50 and a price of 80, the lack dialog opens. With a score of 80
        // or more, setClick starts the exchange.
        if (IntegralShopActivity.score < score) {
            showLackDialog(context.getString(R.string.integral_get_duihuan));
        } else {
            //积分足够兑换时
            setClick(position);
        }
    }

    /**
     * 积分不够时
     */
    private void showLackDialog(String content) {
        // A separate local dialog, so showing it leaves the shared verification prompt untouched.
        CommonPromptDialog promptDialog = new CommonPromptDialog(mContext, context.getResources().getString(R.string.integral_get_how),
                content, new CommonPromptDialog.OnDialogButtonClickListener() {

            @Override
            public void dialogBtnClick(boolean b, boolean l) {
                // Only the positive button acts, by opening MakeIntegralActivity.
                if (b) {
                    Intent intent = new Intent(context, MakeIntegralActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        promptDialog.setOkTvText(context.getResources().getString(R.string.integral_make));
        promptDialog.show();
    }

    /**
     * Marks which row's description is open; the change shows only when getView next binds the
     * row. Starting from -1 and GONE, setExpandItem(2) stores 2 and VISIBLE. A call with 5 after
     * that stores 5 and VISIBLE, so row 2 is drawn collapsed through the GONE branch in getView.
     */
    public void setExpandItem(int position) {
        // A second call for the same row collapses it again, as the tap on the row does.
        mLastVisibility = (mLastPosition == position && mLastVisibility == View.VISIBLE) ? View.GONE : View.VISIBLE;
        mLastPosition = position;
    }

    /**
     * Caches the child views of one inflated row so that a recycled row skips findViewById; it is
     * stored as the row view's tag.
     */
    private final class ViewHolder {

        public LinearLayout restNumLl;
        public ImageView picIv;
        public TextView nameTv;
        public TextView scoreTv;
        public TextView restNumTv;
        private Button exchangeBtn;
        private LinearLayout describeLl;
        private TextView describeTv;

        public LinearLayout chouRestNumLl;
        public TextView chouRestNumTv;
        private Button choujiangBtn;

        private TextView truePriceTv;
        private RelativeLayout truePriceRl;
        private TextView rebateTv;
        private TextView conditionTv;
        private BRQuadrantTextView tagTv;

    }
}
