/*
 * Lists cities in a SectionIndexer adapter, optionally grouping them under letter headers taken
 * from the first character of each city's pinyin. The first row gets the hot-city title before the
 * header logic is applied. A header is shown only where a row's letter differs from the previous
 * row's letter, and non-letter starts are grouped under "#". The holder is kept in a field so that
 * setAdapterData, called from getView, writes to the row currently being bound.
 */
package com.velvarex.android.agentrob.ui.adapter.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.City;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.lib.ui.adapter.AbsListAdapter;

import java.util.List;
import java.util.Locale;

public class CityAdapter extends AbsListAdapter<City>  implements SectionIndexer{
	
	/**
	 * Fixed at construction; when false, every row hides its header.
	 */
	private boolean mShowHead;
	/**
	 * Shared between getView and setAdapterData, so getView must assign it for the current row
	 * before setAdapterData runs.
	 */
	private ViewHolder mHolder;

	public CityAdapter(
			Context context, boolean showHead, List<City> cityList, List<City> hotcity){
		super(context, cityList);
		mShowHead = showHead;
	}
	
	@Override
	public City getItem(int position) {
		// Position 0 yields null here even though getView reads list.get(0) for that row.
		if(position == 0){
			return null;
		}
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = inflater.inflate(R.layout.city_item, null);
			mHolder = new ViewHolder();
			mHolder.headLetterTv = (TextView) convertView.findViewById(R.id.tv_city_head);
			mHolder.cityNameTv = (TextView) convertView.findViewById(R.id.tv_city_name);
			mHolder.headRl = (RelativeLayout) convertView.findViewById(R.id.rl_city_head);
			convertView.setTag(mHolder);
		}else{
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		City city = list.get(position);
		
		if(mShowHead){
			// For example, a pinyin of "beijing" that passes isFirstCharLetter gives 'B'; any
			// label the check rejects is grouped under '#'.
			String label = city.pinyin;
			if(!StringUtils.isFirstCharLetter(label)){
				label = "#";
			}
			char c = label.toUpperCase(Locale.CHINA).charAt(0);
			if(position == 0){
				mHolder.headLetterTv.setText(R.string.select_city_hot);
				mHolder.headRl.setVisibility(View.VISIBLE);
			}else{
				String preLabel = list.get(position-1).pinyin;
				if(!StringUtils.isFirstCharLetter(preLabel)){
					preLabel = "#";
				}
				char pre = preLabel.toUpperCase(Locale.CHINA).charAt(0);
				if(c != pre){
					mHolder.headLetterTv.setText(c+"");
					mHolder.headRl.setVisibility(View.VISIBLE);
				}else{
					mHolder.headRl.setVisibility(View.GONE);
				}
			}
		}else{
			mHolder.headRl.setVisibility(View.GONE);
		}
		

		// This runs after the block above, so the text and visibility it sets are what the row
		// finally shows. It only runs when headers are enabled.
		if (position == 0) {
			if(mShowHead){
				// The first row has no predecessor, so null is passed as the previous city.
				setAdapterData(list.get(position), null);
			}
		} else if (mShowHead) {
			setAdapterData(list.get(position), list.get(position - 1));
		}
		
		mHolder.cityNameTv.setText(city.name);
		return convertView;
	}
	
	
	/** 
	 * 首字母与上一项不同时显示分组头
	 */  
	private void setAdapterData(City city, City precity) {		
		
		char currentLetter = getCityFirstLetter(city);
		
		// Compares letters the same way as the block in getView, through getCityFirstLetter.
		if (StringUtils.isVoid(precity)) {
			mHolder.headLetterTv.setText(String.valueOf(currentLetter));
			mHolder.headRl.setVisibility(View.VISIBLE);
		} else {
			char preletter = getCityFirstLetter(precity);
			if (currentLetter != preletter) {
				mHolder.headLetterTv.setText(String.valueOf(currentLetter));
				mHolder.headRl.setVisibility(View.VISIBLE);
			}else{
				mHolder.headRl.setVisibility(View.GONE);
			}
			
		}

	}
	
	 private char getCityFirstLetter(City city){
		 String label = city.pinyin;
		 if(!StringUtils.isFirstCharLetter(label)){
			label = "#";
		}
		 return label.toUpperCase(Locale.CHINA).charAt(0);
	 }


	/**
	 * '#' jumps to the top. Any other section returns the first index whose pinyin starts with
	 * that uppercase character, or -1 if no city matches.
	 */
	@Override
	public int getPositionForSection(int section) {
		 if(section == '#'){  
	           return 0;
	       }
		 
		int len = list.size();
		for(int i = 0; i < len; i++){
			String label = list.get(i).pinyin;
            char c = label.toUpperCase(Locale.CHINA).charAt(0); 
            if(c==section){  
                return i;  
            }
		}
		
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Each position is reported as its own section number.
		return position;
	}
	
	@Override  
    public Object[] getSections() {  
        return null;  
    }
	
	 /** 
     * 存放控件
     */  
    public final class ViewHolder{
    	public RelativeLayout headRl;
        public TextView headLetterTv;  
        public TextView cityNameTv; 
    }

}
