/*
 * Shows one customer from a list of CustomChangeBean at a time: name, city, sex, badge, claim
 * status and main purchase intent. Left and right arrows step through the list, and a toggle
 * expands the extra intent rows. setmListDatas copies the data and picks the content or empty
 * layout. refreshView(int) clamps an index and hands it to refresh, which stores currentPosition,
 * fills the views and collapses the extra intents. The claim button only reports the current bean
 * to a listener. requestExchangeCustomer sends the claim, then updates the bean, this view, the
 * static handlers of two screens and opens a success screen or a failure dialog.
 */
package com.velvarex.android.agentrob.ui.activity.change2.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.exchange.CustomChangeBean;
import com.velvarex.android.agentrob.bean.exchange.CustomerObject;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.ui.activity.change2.SongKeListActivity;
import com.velvarex.android.agentrob.ui.activity.change2.SongKeSuccessActivity;
import com.velvarex.android.agentrob.ui.fragment.CustomerChangeFragment;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CustomerDetailView extends AbsHolder implements View.OnClickListener {

    private ImageView ivHead; private ImageView ivRenzheng;
    private TextView tv_cusname; private TextView tv_address; private TextView tv_mobile; private TextView tv_sex; 
    private TextView tv_otherpurpose; private TextView tv_joinProject; private TextView tv_area; private TextView tv_price;
    private TextView tv_hasGetStatusInfo; private LinearLayout ll_empty;  private RelativeLayout rl_view;

    private LinearLayout llAddress; private LinearLayout ll_sex;  private LinearLayout ll_otherpurpose;

    private LinearLayout ll_yiXiangContainer;
    private RelativeLayout rlShowMore ;
    private RelativeLayout rlHideMore;

    RelativeLayout rl_getBtnItem;
    Button bt_getBtn;

    private ImageView iv_leftBtn;
    private ImageView iv_rightBtn;

    private LoadingDialog loadingDialog;

    /**
     * This list is created in initView, so setmListDatas, refresh and showMore all need initView
     * to have run first. Its contents are copied in by setmListDatas, so later changes to the
     * caller's list object do not show here, though the beans themselves are shared.
     */
    private List<CustomChangeBean> mListDatas;
    /**
     * This is the index on screen. Only refresh assigns it, and it is always a valid index at that
     * moment. The arrows, the claim button and showMore all read it.
     */
    private int currentPosition = 0;
    
    public CustomerDetailView(Activity context) {
        super(context);
    }

    private View contentView;
    /**
     * 需要实现的部分。
     *
     * @return 实际的子View，由子类处理获得返回对应的具体实例
     */
    @Override
    public View initView() {
        contentView = View.inflate(context, R.layout.view_songke_view1, null);

        rl_view = (RelativeLayout) contentView.findViewById(R.id.rl_view);
        ll_empty = (LinearLayout) contentView.findViewById(R.id.ll_empty);
        ivHead = (ImageView) contentView.findViewById(R.id.iv_head);
        
        ivRenzheng = (ImageView) contentView.findViewById(R.id.iv_renzheng);
        tv_cusname = (TextView) contentView.findViewById(R.id.tv_cusname);

        tv_address = (TextView) contentView.findViewById(R.id.tv_address);

        tv_mobile = (TextView) contentView.findViewById(R.id.tv_mobile);
        tv_sex = (TextView) contentView.findViewById(R.id.tv_sex);
        tv_otherpurpose = (TextView) contentView.findViewById(R.id.tv_otherpurpose);

        
        tv_joinProject = (TextView) contentView.findViewById(R.id.tv_joinProject);
        tv_area = (TextView) contentView.findViewById(R.id.tv_area);
        tv_price = (TextView) contentView.findViewById(R.id.tv_price);

        tv_hasGetStatusInfo = (TextView) contentView.findViewById(R.id.tv_hasGetStatusInfo);
         rl_getBtnItem = (RelativeLayout) contentView.findViewById(R.id.rl_getBtnItem);
         bt_getBtn = (Button) contentView.findViewById(R.id.bt_getBtn);

        llAddress = (LinearLayout) contentView.findViewById(R.id.ll_address);
        ll_sex = (LinearLayout) contentView.findViewById(R.id.ll_sex);
        ll_otherpurpose = (LinearLayout) contentView.findViewById(R.id.ll_otherpurpose);

        ll_yiXiangContainer = (LinearLayout) contentView.findViewById(R.id.ll_yiXiangContainer);
        rlShowMore = (RelativeLayout) contentView.findViewById(R.id.rl_showMore);
        rlHideMore = (RelativeLayout) contentView.findViewById(R.id.rl_hideMore);

        iv_leftBtn = (ImageView) contentView.findViewById(R.id.iv_leftBtn);
        iv_rightBtn = (ImageView) contentView.findViewById(R.id.iv_rightBtn);

        iv_leftBtn.setOnClickListener(this);
        iv_rightBtn.setOnClickListener(this);
        bt_getBtn.setOnClickListener(this);
        // One listener, onClick, serves all five controls and tells them apart by view id.
        rlShowMore.setOnClickListener(this);
        rlHideMore.setOnClickListener(this);
        
        mListDatas = new ArrayList<CustomChangeBean>();
        return contentView;
    }

    /**
     * This does not redraw the fields; a refreshView call has to follow. A null argument keeps the
     * previous contents but still switches to the empty layout, while an empty list clears the
     * contents first.
     */
    public void setmListDatas(List<CustomChangeBean> mListDatas) {
        if(mListDatas != null) {
            this.mListDatas.clear();
            this.mListDatas.addAll(mListDatas);
            if(mListDatas.isEmpty()) {
                rl_view.setVisibility(View.GONE);
                ll_empty.setVisibility(View.VISIBLE);
            } else {
                rl_view.setVisibility(View.VISIBLE);
                ll_empty.setVisibility(View.GONE);
            }
        } else {
            rl_view.setVisibility(View.GONE);
            ll_empty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The index is clamped into range. With 3 items, 5 becomes 2 and -1 becomes 0. With an empty
     * list, 5 becomes -1 and then 0, and the final check 0 <= -1 fails, so nothing is drawn and
     * currentPosition keeps its old value.
     */
    public void refreshView(int positon) {
        if(positon > mListDatas.size() - 1) {
        	// 防止出现意外情况  
            positon = mListDatas.size() - 1 ;
        }
        if(positon < 0) {
            positon = 0;
        }
        
        if(positon >= 0 && positon <= mListDatas.size() - 1) {
            refresh(positon);
        }

    }

    /**
     * This fills every field from the bean at positon. It skips the bounds clamp, so callers must
     * pass a valid index.
     */
    private void refresh(int positon) {
        if (mListDatas == null || mListDatas.isEmpty()) {
            return;
        }
        currentPosition = positon;
        if (positon == 0) {
            iv_leftBtn.setVisibility(View.GONE);
            iv_rightBtn.setVisibility(View.VISIBLE);
        } else if (positon == mListDatas.size() - 1) {
            iv_rightBtn.setVisibility(View.GONE);
            iv_leftBtn.setVisibility(View.VISIBLE);
        } else {
            iv_leftBtn.setVisibility(View.VISIBLE);
            iv_rightBtn.setVisibility(View.VISIBLE);
        }

        // A single item is both first and last. The positon == 0 branch above would leave the
        // right arrow visible, so both arrows are hidden here.
        if (mListDatas.size() == 1) {
            iv_leftBtn.setVisibility(View.GONE);
            iv_rightBtn.setVisibility(View.GONE);
        }
        
        CustomChangeBean data = mListDatas.get(positon);
        if(data != null) {

            // An empty name falls back to a string resource instead of showing a blank.
            if (StringUtils.isVoid(data.name)) {
                tv_cusname.setText(context.getResources().getString(R.string.jiwu_customer1));
            } else {
                tv_cusname.setText(data.name);
            }

            if (StringUtils.isVoid(data.cityname)) {
                llAddress.setVisibility(View.GONE);
            } else {
                llAddress.setVisibility(View.VISIBLE);
                tv_address.setText(data.cityname);
            }

            if(StringUtils.isVoid(data.otherpurpose)) {
                ll_otherpurpose.setVisibility(View.GONE);
            } else {
                ll_otherpurpose.setVisibility(View.VISIBLE);
                tv_otherpurpose.setText(data.otherpurpose);
            }

            // Type 1 shows the badge. Every other type uses INVISIBLE rather than GONE, so the
            // badge still takes up its space in the layout.
            if(data.type == 1) {
                ivRenzheng.setVisibility(View.VISIBLE);
            }else {
                ivRenzheng.setVisibility(View.INVISIBLE);
            }

            // Sex 0 and 1 map to the two labels, and any other value clears the field.
            if(data.sex == 0) {
                tv_sex.setText("男");
            } else if(data.sex == 1) {
                tv_sex.setText("女");
            } else {
                tv_sex.setText("");
            }
  
            // Status 1 or 2 names the agent and store that hold the customer and hides the claim
            // button. Status 0 offers the button. Any other status hides both the text and the
            // button.
            if(data.status == 1 || data.status == 2) {
                String s = "已被"+data.agentName+"-"+data.jname+"领取";
                tv_hasGetStatusInfo.setText(s);
                tv_hasGetStatusInfo.setVisibility(View.VISIBLE);
                rl_getBtnItem.setVisibility(View.GONE);
            } else if(data.status == 0) {
                tv_hasGetStatusInfo.setText("");
                tv_hasGetStatusInfo.setVisibility(View.INVISIBLE);
                rl_getBtnItem.setVisibility(View.VISIBLE);
            } else {
                tv_hasGetStatusInfo.setText("");
                tv_hasGetStatusInfo.setVisibility(View.INVISIBLE);
                rl_getBtnItem.setVisibility(View.GONE);
            }

            // Null text fields are shown as empty strings, so no literal "null" appears.
            tv_mobile.setText(data.mobile == null ? "":data.mobile);
            tv_joinProject.setText(data.purposebuild == null ? "":data.purposebuild);
            tv_area.setText(data.purposearea == null ? "":data.purposearea);
            tv_price.setText(data.purposeprice == null ? "":data.purposeprice);

            // 关闭更多意向
            showMore(false);
        }
    }

    /**
     * This expands or collapses the extra intents of the current bean. If currentPosition is out
     * of range, the exception is swallowed and data stays null, so no view changes.
     */
    private void showMore(boolean isShow) {
    	
        CustomChangeBean data = null;
        try {
            data = mListDatas.get(currentPosition);
        } catch (Exception e) {
        }
        if(data != null && data.cusPurposeArray != null && data.cusPurposeArray.size() > 0) {

            if(isShow) {
                ll_yiXiangContainer.removeAllViews();
                ll_yiXiangContainer.setVisibility(View.VISIBLE);
                // The loop starts at 1, so entry 0 of cusPurposeArray is never added here. With 3
                // entries, rows for entries 1 and 2 are inflated. The container is emptied first,
                // so expanding again does not duplicate rows.
                for(int i=1; i<data.cusPurposeArray.size(); i++ ) {
                    View view = View.inflate(context, R.layout.view_songke_view1_item, null);
                    TextView tmp_tvJoinProject = (TextView) view.findViewById(R.id.tv_joinProject);
                    TextView tmp_tvArea = (TextView) view.findViewById(R.id.tv_area);
                    TextView tmp_tvPrice = (TextView) view.findViewById(R.id.tv_price);
                    CustomChangeBean.ExchangeCustomIntentBean tmp = data.cusPurposeArray.get(i);
                    tmp_tvJoinProject.setText(tmp.bname == null ? "":tmp.bname);
                    tmp_tvArea.setText(tmp.purposeArea == null ? "":tmp.purposeArea);
                    tmp_tvPrice.setText(tmp.purposePrice == null ? "":tmp.purposePrice);
                    ll_yiXiangContainer.addView(view);
                }
                // Once expanded, only the hide toggle is offered. With a single entry the loop
                // adds nothing and neither toggle appears.
                if(data.cusPurposeArray.size() > 1) {
                    rlShowMore.setVisibility(View.GONE);
                    rlHideMore.setVisibility(View.VISIBLE);
                } else {
                    rlHideMore.setVisibility(View.GONE);
                    rlShowMore.setVisibility(View.GONE);
                }

            } else {

                // Collapsing only hides the container and keeps the inflated rows; the next expand
                // rebuilds them.
                ll_yiXiangContainer.setVisibility(View.GONE);
                if(data.cusPurposeArray.size() > 1) {
                    rlShowMore.setVisibility(View.VISIBLE);
                    rlHideMore.setVisibility(View.GONE);
                } else {
                    rlHideMore.setVisibility(View.GONE);
                    rlShowMore.setVisibility(View.GONE);
                }
            }
        } else if(data != null) {
            ll_yiXiangContainer.removeAllViews();
            ll_yiXiangContainer.setVisibility(View.GONE);
            rlHideMore.setVisibility(View.GONE);
            rlShowMore.setVisibility(View.GONE);
        }
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * 提供默认的调用方式，就是刷新数据的时候调用这个
     */
    @Override
    public void refreshView() {
        refreshView(0);
    }

    /**
     * The arrows go through refreshView(int), so a stale index is clamped instead of throwing.
     */
    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_showMore :
                showMore(true);
                break;
            case R.id.rl_hideMore :
                showMore(false);
                break;
            case R.id.bt_getBtn :
                // The claim button sends no request itself. It passes the current bean and index
                // to the listener set by setOnGetClickListener, if one is set.
                if(mListDatas != null && mListDatas.size() > currentPosition) {
                    CustomChangeBean b = mListDatas.get(currentPosition);
                    if(onGetClickListener != null) {
                        onGetClickListener.onItemClick(b, currentPosition);
                    }
                }
                break;
            case R.id.iv_leftBtn :
                refreshView(currentPosition - 1);
                break;
            case R.id.iv_rightBtn :
                refreshView(currentPosition + 1);
                break;
            default:
                break;
        }
        
    }

    private CustomerListItem.OnItemClickListener onGetClickListener = null;
    public void setOnGetClickListener(CustomerListItem.OnItemClickListener listener) {
        this.onGetClickListener = listener;
    }

    private SongkeFailDialog songkeFailDialog;

    /********************************* 请求服务器 ***************************************/
    public void requestExchangeCustomer(final CustomChangeBean bean, final int position) {
        if(loadingDialog == null) {
            loadingDialog = new LoadingDialog(context, false);
        }
        if(loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        CrmHttpTask crmHttpTask = new CrmHttpTask();
        crmHttpTask.exchangeCustomer(new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                if(loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // A null t means there is no response object to read, so nothing but the dismiss
                // happens.
                if(t != null) {
                    CustomerObject customerObject = (CustomerObject) t;
                    if(customerObject.result == 0) {
                        // Result 0 marks the entry claimed, redraws at that position, sends the COMMON message
                        // for type 0 or the APPROVE one for type 1 to whichever static handlers exist, then
                        // opens the success screen.
                        bean.status = 1;
                        refreshView(position);
                        if(SongKeListActivity.handler != null) {
                            if(bean.type == 0) {
                                SongKeListActivity.handler.sendEmptyMessage(SongKeListActivity.HANDLER_WHAT_DISCREME_COMMON);
                            } else if(bean.type == 1) {
                                SongKeListActivity.handler.sendEmptyMessage(SongKeListActivity.HANDLER_WHAT_DISCREME_APPROVE);
                            }
                        }

                        if(CustomerChangeFragment.handler != null) {
                            if(bean.type == 0) {
                                CustomerChangeFragment.handler.sendEmptyMessage(CustomerChangeFragment.HANDLER_WHAT_DISCREME_COMMON);
                            } else if(bean.type == 1) {
                                CustomerChangeFragment.handler.sendEmptyMessage(CustomerChangeFragment.HANDLER_WHAT_DISCREME_APPROVE);
                            }
                        }

                        CustomChangeBean allBean = null;
                        // The success screen gets the list activity's aggregate bean when this
                        // view sits in SongKeListActivity. In any other host it gets a fresh empty
                        // bean.
                        if(context instanceof  SongKeListActivity) {
                            allBean = ((SongKeListActivity) context).getCustomChangeBean();
                        } else {
                            allBean = new CustomChangeBean();
                        }
                        SongKeSuccessActivity.startSongKeSuccessActivity(context, bean, customerObject.mobile, allBean);
                    } else if(customerObject.result == -5) {
                        bean.status = 1;
                        refresh(position);

                        // The failure dialog is built once and reused. Its button only dismisses
                        // it.
                        if(songkeFailDialog == null) {
                            String title = CustomerDetailView.this.context.getResources().getString(R.string.dialog_tip2);
                            String btnTitle = CustomerDetailView.this.context.getResources().getString(R.string.back);
                            songkeFailDialog = new SongkeFailDialog(CustomerDetailView.this.context, title, btnTitle, new View.OnClickListener() {
                                public void onClick(View view) {
                                    songkeFailDialog.dismiss();
                                }
                            });
                        }
                        // Only a SongKeListActivity host is asked whether it is still alive before
                        // the dialog is shown. Any other host is assumed alive.
                        boolean isLiving = true;
                        if(CustomerDetailView.this.context instanceof SongKeListActivity) {
                            SongKeListActivity songKeListActivity = (SongKeListActivity) CustomerDetailView.this.context;
                            isLiving = songKeListActivity.isLiving();
                        }
                        if(isLiving) {
                            if(!songkeFailDialog.isShowing()) {
                                songkeFailDialog.show();
                            }
                        }
                    }
                }

            }
        }, bean.id + "");
        // The analytics event is recorded on every call, once the request call returns, whatever
        // the server later answers.
        MobclickAgent.onEvent(context, "sendcus_get_click");
    }

}
