/*
 * Shows a line chart of shop visit counts over one of three windows chosen by a ChartType ordinal.
 * Once the activity exists it requests visits from a start date up to today. The callback lays a
 * zero entry on each day from getXsets2, overwrites the days that were returned, and sums every
 * count into the total text. It then passes the entries through generateDataLine to the inherited
 * fillLineChar. getXsets and getXsets2 build the same days as display labels and as lookup keys,
 * so their indexes must stay aligned.
 */
package com.velvarex.android.agentrob.ui.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.weshop.VisitBean;
import com.velvarex.android.agentrob.bean.weshop.VisitResult;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.utils.CalendarUtil;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class ChartFragment extends ChartBaseFragment {

    /**
     * Ordinal of ChartType: 0 for DAY, 1 for WEEK; any other value takes the month branches
     * throughout.
     */
    private int type;
    private LineChart lineChart;
    private ArrayList<Entry> chartData = new ArrayList<>();
    private TextView mViewCountTv;

    public static ChartFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        ChartFragment fragment = new ChartFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the bundle set by newInstance; the framework restores arguments on recreation,
        // so the type survives it.
        type = getArguments().getInt("type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.chart_linechart, null);
        lineChart = (LineChart) rootView.findViewById(R.id.lineChart);
        mViewCountTv = (TextView) rootView.findViewById(R.id.tv_shop_viewcount);
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Shows a zero total until the response arrives; mViewCountTv was bound in onCreateView,
        // which runs before this.
        setViewCount(0);
        requestChartData();
    }

    /**加载浏览量数据*/
    private void requestChartData() {
        String dateformat = "yyyy-MM-dd";
        String startTime;
        String endTime;
        // Window length in days before today: DAY 1, WEEK 7, otherwise 30, with both ends
        // formatted as yyyy-MM-dd.
        if(type== ChartType.DAY.ordinal()){
           startTime= CalendarUtil.getPreviousNDays(1,dateformat);
           endTime= CalendarUtil.getNowTime(dateformat);
        }else if(type== ChartType.WEEK.ordinal()){
            startTime=CalendarUtil.getPreviousNDays(7,dateformat);
            endTime= CalendarUtil.getNowTime(dateformat);
        }else{
            startTime=CalendarUtil.getPreviousNDays(30,dateformat);
            endTime= CalendarUtil.getNowTime(dateformat);
        }
        CrmHttpTask task=new CrmHttpTask();
        task.getMicroShopVisit(startTime, endTime, new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                // Clearing first means a failed or empty response leaves no entries, which
                // generateDataLine turns into a hidden placeholder line.
                chartData.clear();
                VisitResult result= (VisitResult) t;
                if(result!=null&&result.result==0){
                    // Posted before the history check, so the flag goes out on every response with
                    // result 0.
                    EventBus.getDefault().post(result.isshareRed,"shop_hongbao_tag");
                    if(result.historyArray!=null&&result.historyArray.size()!=0){
                        ArrayList<VisitBean> orignList=result.historyArray;
                        List<String> daysList=getXsets2();
                        //默认0
                        for(int i=0;i<daysList.size();i++){
                            // One zero entry per day, so days absent from the response plot as 0;
                            // for WEEK that is 8 entries, today included.
                            chartData.add(new Entry(0,i,CalendarUtil.formatStr(daysList.get(i))));
                        }
                        int viewTotal=0;
                        //开始填充数据
                        for(int i=orignList.size()-1;i>=0;i--){
                            VisitBean itemBean=orignList.get(i);
                            if(daysList.contains(itemBean.getTime())){
                                int index=daysList.indexOf(itemBean.getTime());
                                chartData.get(index).setVal(itemBean.getNumber());
                            }
                            //计算总数
                            viewTotal=viewTotal+itemBean.getNumber();
                        }
                        setViewCount(viewTotal);
                    }
                }
                // Runs whatever the outcome, so the chart is always redrawn.
                fillLineChar(lineChart, generateDataLine(chartData), FormatType.GEWEI);
            }
        });
    }

    private void setViewCount(int viewTotal) {
        if(type==ChartType.DAY.ordinal()){
            mViewCountTv.setText(Html.fromHtml(getString(R.string.we_shop_yesterday_data_txt,viewTotal)));
        }else if(type==ChartType.WEEK.ordinal()){
            mViewCountTv.setText(Html.fromHtml(getString(R.string.we_shop_week_data_txt,viewTotal)));
        }else{
            mViewCountTv.setText(Html.fromHtml(getString(R.string.we_shop_month_data_txt,viewTotal)));
        }
    }

    /**
     * With no entries it builds one zero point per label from getXsets and hides the set, so the
     * axes still show the period but no line is drawn; MONTH, for example, gives 31 hidden zeros.
     */
    protected LineData generateDataLine(ArrayList<Entry> e1Org) {
        boolean hasData=true;
        ArrayList<Entry> e1 = e1Org;
        if (e1 == null||e1.isEmpty()) {
            hasData=false;
            e1 = new ArrayList<>();
            for (int i = 0; i < getXsets().size() ; i++) {
                e1.add(new Entry(0,i,getXsets().get(i)));
            }
        }

        LineDataSet d1 = new LineDataSet(e1, null);
        d1.setVisible(hasData);
        d1.setLineWidth(1.5f);
        d1.setCircleSize(2.5f);
        d1.setHighLightColor(getResources().getColor(R.color.dddddd));
        d1.setDrawValues(false);
        d1.setColor(getResources().getColor(R.color.app_color));
        d1.setCircleColor(getResources().getColor(R.color.app_color));
        d1.setCircleColorHole(getResources().getColor(R.color.white));
        d1.setDrawCircleHole(true);
        d1.setDrawFilled(false);
        d1.setFillColor(getResources().getColor(R.color.app_color));
        d1.setFillAlpha(10);//透明度


        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(d1);

        // The x labels come from getXsets, whose count matches getXsets2 (DAY 2, WEEK 8, MONTH
        // 31), so entry index i lines up with label i.
        LineData cd = new LineData(getXsets(), dataSets);
        return cd;
    }

    /**
     * Builds MM/dd display labels for the window, oldest first, with a "#" prefix on some of them.
     */
    private List<String> getXsets() {
        List<String> list = new ArrayList();
        if(type== ChartType.DAY.ordinal()){ //天
            list.add(CalendarUtil.getPreviousNDays(1,"MM/dd"));
            list.add(CalendarUtil.getNowTime("MM/dd"));
        }else if(type== ChartType.WEEK.ordinal()){ //周
            for (int i = 7; i >=0 ; i--) {
                // For WEEK, i runs from 7 down to 0: the two end days keep plain labels and the
                // six in between get the prefix.
                if(i!=7&&i!=0){
                    list.add("#"+CalendarUtil.getPreviousNDays(i,"MM/dd"));
                }else{
                    list.add(CalendarUtil.getPreviousNDays(i,"MM/dd"));
                }
            }
        }else{ //月
            for (int i = 30; i >=0 ; i--) {
                // For MONTH only i = 30, 25, ..., 0 keep plain labels, 7 of them; the other 24 get
                // the prefix.
                if(i%5==0){
                    list.add(CalendarUtil.getPreviousNDays(i,"MM/dd"));
                }else{
                    list.add("#"+CalendarUtil.getPreviousNDays(i,"MM/dd"));
                }
            }
        }
        return list;
    }

    /**
     * Builds the same days as getXsets in yyyy-MM-dd form, used as lookup keys for the times the
     * server returns.
     */
    private List<String> getXsets2() {
        List<String> list = new ArrayList();
        if(type== ChartType.DAY.ordinal()){ //天
            list.add(CalendarUtil.getPreviousNDays(1,"yyyy-MM-dd"));
            list.add(CalendarUtil.getNowTime("yyyy-MM-dd"));
        }else if(type== ChartType.WEEK.ordinal()){ //周
            for (int i = 7; i >=0 ; i--) {
                list.add(CalendarUtil.getPreviousNDays(i,"yyyy-MM-dd"));
            }
        }else{ //月
            for (int i = 30; i>=0 ; i--) {
                list.add(CalendarUtil.getPreviousNDays(i,"yyyy-MM-dd"));
            }
        }
        return list;
    }

    public enum ChartType{DAY,WEEK,MONTH}

}
