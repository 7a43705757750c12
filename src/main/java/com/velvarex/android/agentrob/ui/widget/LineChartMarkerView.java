/*
 * A chart marker popup that shows the highlighted entry's date label and value. refreshContent
 * fills the two text views for each highlight: a candle entry shows its high and any other entry
 * shows its value, with no decimals and grouped thousands. The date comes from the entry's data
 * object through formatDate, which turns the differing server formats into a month-and-day form.
 * The offsets put the popup centred horizontally above the selected point.
 */
package com.velvarex.android.agentrob.ui.widget;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Utils;
import com.velvarex.android.agentrob.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LineChartMarkerView extends MarkerView {

	private TextView tvContent;
	private TextView tvContent2;

	// 上下文
	private Context mContext;

	public LineChartMarkerView(Context context, int layoutResource) {
		super(context, layoutResource);
		this.mContext = context;

		tvContent = (TextView) findViewById(R.id.tvContent);
		tvContent2 = (TextView) findViewById(R.id.tvContent2);
	}

	// callbacks everytime the MarkerView is redrawn, can be used to update the
	// content (user-interface)
	@Override
	public void refreshContent(Entry e, Highlight highlight) {
		System.out.println("refreshContent----------->" + e.toString());
		if (e instanceof CandleEntry) {
			CandleEntry ce = (CandleEntry) e;
			// An entry without a data object shows an empty date line instead of calling
			// formatDate.
			tvContent.setText(e.getData() != null ? formatDate(e.getData().toString()) : "");
			tvContent2.setText(mContext.getString(R.string.we_shop_chart_marker_txt, Utils.formatNumber(ce.getHigh(), 0, true)));
		} else {
			tvContent.setText(e.getData() != null ? formatDate(e.getData().toString()) : "");
			tvContent2.setText(mContext.getString(R.string.we_shop_chart_marker_txt, Utils.formatNumber(e.getVal(), 0, true)));
		}
	}

	@Override
	public int getXOffset(float xpos) {
		// this will center the marker-view horizontally
		return -(getWidth() / 2);
	}

	@Override
	public int getYOffset(float ypos) {
		// this will cause the marker-view to be above the selected value
		return -getHeight();
	}

	/**
	 * 后台返回的数据不一致（有带“月”、“日”的，有带“/”的，还有带“#”的），所以需要格式化一下
	 * 
	 * @param time
	 * @return
	 */
	public String formatDate(String time) {
		if (time == null || "".equals(time)) {
			return "";
		}
		// 当返回的数据中有“#”号的情况
		if (time.startsWith("#")) {
			// Because the text starts with '#', this drops only the first character, so "#3/15"
			// becomes "3/15".
			time = time.substring(time.indexOf("#") + 1, time.length());
		}
		String month = "";
		String day = "";
		String result = "";
		if (time.contains("/")) {
			// Only the first two parts are used. For example, "3/15" becomes "3月15日", and any text
			// after a second slash is ignored.
			String[] split = time.split("/");
			month = split[0] + "月";
			day = split[1] + "日";
			result = month + day;
		} else if (time.contains("月") && time.contains("日")) {
			result = time;
		} else {
			// The month and day characters in the pattern are literals, and a text that cannot be
			// parsed against it falls through to an empty result.
			SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
			try {
				Date date = sdf.parse(time);
				result = sdf.format(date);
			} catch (ParseException e) {
				e.printStackTrace();
				result = "";
			}
		}
		return result;
	}
}
