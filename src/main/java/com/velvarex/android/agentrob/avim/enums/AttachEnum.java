/*
 * Lists the attachment entries of the chat panel, each pairing an icon with a label resource.
 * getCode returns the ordinal, so reordering or inserting constants changes every later code. For
 * example, a new first entry would move TuPian from 4 to 5.
 */
package com.velvarex.android.agentrob.avim.enums;

import com.velvarex.android.agentrob.R;

/**
 * 聊天"+"面板里的附件项，按声明顺序排成格子；code 即格子位置。
 */
public enum AttachEnum {
	MingPian(R.drawable.chatavim_attach_mingpian, R.string.msg_mingpian), // 名片
	FangYuan(R.drawable.chatavim_attach_fangyuan, R.string.msg_fangyuan), // 房源
	LouPan(R.drawable.chatavim_attach_loupan, R.string.msg_loupan), // 楼盘
	WeiZhi(R.drawable.chatavim_attach_weizhi, R.string.msg_weizhi), // 位置
	TuPian(R.drawable.chatavim_attach_tupian, R.string.msg_tupian); // 图片

	private int mResId;
	private int mStrId;

	private AttachEnum(int resId, int strId) {
		mResId = resId;
		mStrId = strId;
	}

	public int getCode() {
		return ordinal();
	}

	public int getResId() {
		return mResId;
	}

	public int getStrId() {
		return mStrId;
	}
}
