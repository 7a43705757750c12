/*
 * Shows NamePinyinCode items as a list with a letter header above each group, and lets a side
 * index jump to a letter through SectionIndexer. A header shows only on the first row or where the
 * first pinyin letter differs from the previous row's, so the list is expected to be ordered by
 * pinyin.
 */
package com.velvarex.android.agentrob.ui.adapter.wallet;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.wallet.NamePinyinCode;
import com.velvarex.lib.ui.adapter.AbsListAdapter;

import java.util.List;
import java.util.Locale;

/**
 * 选择城市对象
 */
public class CommonSortAdapter extends AbsListAdapter<NamePinyinCode> implements SectionIndexer {

	public CommonSortAdapter(Context context, List<NamePinyinCode> list) {
		super(context, list);
	}

	/**
	 * Every item's pinyin must have at least one non-blank character, because trim().substring(0,
	 * 1) is taken of the current item and, for later rows, of the previous one.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_common_sort, null);
			holder.Rl = (RelativeLayout) convertView.findViewById(R.id.rl_commonsort_head);
			holder.head = (TextView) convertView.findViewById(R.id.tv_commonsort_head);
			holder.content = (TextView) convertView.findViewById(R.id.tv_commonsort_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
		}
		NamePinyinCode city = list.get(position);
		holder.head.setText(city.pinyin.trim().substring(0, 1).toUpperCase());// 获取拼音的首字母(大写)
		holder.content.setText(city.name);// 获取名字
		// The first row always shows its header. When its name contains 安徽省, the letter is forced
		// to A whatever the pinyin says.
		if (position == 0) {//如果是第一个item 则判断是否是安徽，是显示字母A，否就拿拼音首字母来使用
			holder.Rl.setVisibility(View.VISIBLE);
			if (city.name.contains("安徽省")) {
				holder.head.setText("A");
			}
		} else {
			String prestr = list.get(position - 1).pinyin.trim().substring(0, 1);
			String nextstr = city.pinyin.trim().substring(0, 1);
			// For example, a previous item "beijing" and a current item "baoding" both give "b",
			// so the header is hidden. The else branch is needed because recycled rows keep their
			// last visibility.
			if (!prestr.equals(nextstr)) {//如果和上一个字符不相等，就产生索引效果
				holder.Rl.setVisibility(View.VISIBLE);
			} else {
				holder.Rl.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	class ViewHolder {
		RelativeLayout Rl;
		TextView head;// 索引拼音字母(按省份名的拼音来索引)
		TextView content;// 在索引下显示的具体内容（省份名）
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	/**
	 * 根据首字母返回其在列表中第一次出现的位置
	 */
	@Override
	public int getPositionForSection(int section) {
		// '#' maps to position 0. Any other section is compared with the upper-cased first pinyin
		// character of each item in order, so for the items anhui and beijing the section 'B'
		// returns 1. A letter with no match returns -1.
		if (section != '#') {
			int len = list.size();
			for (int i = 0; i < len; i++) {//通过循环查找与当前索引参数相等的拼音首字母进而将获取到的 i 值返回
				String label = list.get(i).pinyin;
				char c = label.toUpperCase(Locale.CHINA).charAt(0);
				if (c == section) {
					return i;
				}
			}
			return -1;
		} else {
			return 0;
		}
	}

	@Override
	public int getSectionForPosition(int position) {
		return position;
	}

}
