/*
 * Lists the people who liked a dynamic, one row per PraiseAgent with a rounded avatar, the name,
 * the agent name and a time string. Rows reuse views through ViewHolder tags, and the avatar
 * options are built once in the constructor and shared by every row.
 */
package com.velvarex.android.agentrob.ui.adapter.dynamic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.dynamic.PraiseAgent;
import com.velvarex.android.agentrob.function.ImageLoaderHelper;
import com.velvarex.lib.ui.adapter.AbsListAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DynamicZansAdapter extends AbsListAdapter<PraiseAgent> {
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public DynamicZansAdapter(Context context, List<PraiseAgent> list) {
		super(context, list);
		
		imageLoader=ImageLoader.getInstance();
		options=ImageLoaderHelper.buildDisplayImageOptionsRoundDefaultRes(3, R.drawable.person_icon);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.item_dynamic_zans, null);
			holder.iv_head=(ImageView) convertView.findViewById(R.id.iv_item_dynamic_zans_head);
			holder.tv_name=(TextView) convertView.findViewById(R.id.tv_item_dynamic_zans_name);
			holder.tv_company=(TextView) convertView.findViewById(R.id.tv_item_dynamic_zans_company);
			holder.tv_time=(TextView) convertView.findViewById(R.id.tv_item_dynamic_zans_time);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		// Every shown field is set on each bind, so a recycled row keeps nothing from the item it
		// showed before.
		PraiseAgent bean=list.get(position);
		imageLoader.displayImage(bean.path, holder.iv_head, options);
		holder.tv_name.setText(bean.jname);
		holder.tv_company.setText(bean.agentname);
		// ctime is shown exactly as received, with no formatting applied here.
		holder.tv_time.setText(bean.ctime);
		
		return convertView;
	}
	
	class ViewHolder {
		ImageView iv_head;
		TextView tv_name,tv_company,tv_time;
	}
	
}
