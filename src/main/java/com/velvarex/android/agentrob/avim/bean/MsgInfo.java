/*
 * Data holder for one row of the chat list and for chat message data. ChatAVIMListActivity fills a
 * MsgInfo from the messageInfo table, reading the account, names, head photos, direction, type,
 * text, time and phone columns. It sets unReadCount from a separate count query. The int flags
 * copy the integer columns of that table, and the time field holds the value read from the msgtime
 * column.
 */
package com.velvarex.android.agentrob.avim.bean;

import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.velvarex.android.agentrob.bean.BaseBean;

/**
 * 未读消息列表实体类
 */
public class MsgInfo extends BaseBean{
	/**
	 * Typed LeanCloud IM message object; the list screen builds MsgInfo from database rows and
	 * does not set this field.
	 */
	public AVIMTypedMessage message;

	/**
	 * 标示符，唯一
	 */
	public long _id;

	/**
	 * 标示符，唯一
	 */
	public String account;

	/**
	 * 姓名或昵称
	 */
	public String name;

	/**
	 * 电话号码
	 */
	public String phone;
	
	/**
	 * 未读消息条数
	 */
	public int unReadCount;

	/**
	 * 我的头像
	 */
	public String headPhoto = "";

	/**
	 * 其他人的头像
	 */
	public String otherHeadPhoto = "";

	/**
	 * 输入或输出标记，1表示自己输入，0表示接受的信息
	 */
	public int inputOrOutput;

    /**
     * 发送失败标记
     */
    public int isSendSuccess = 0;

    /**
     * 是否正在发送中
     */
    public int isSending = 0;

	/**
	 * 0发送的是文字，1发送的是图片,2是语音
	 */
	public int type;

	// 文字
	public String content;

	// 图片
	public String img;

	// 音频
	public String audio;
	
	/**
	 * 录音类型时间
	 */
	public String audioTime;
	
	/**
	 * 发起方用于标记播放动画
	 */
	public int isPlay;
	
	/**
	 * 是否横屏标记1表示横屏，0表示竖屏
	 */
	public int imgHeng;
	
	/**
	 * 位置经度
	 */
	public String longitude;
	
	/**
	 * 位置纬度
	 */
	public String latitude;
	
	/**
	 * 位置详细地址
	 */
	public String address;
	
	/**
	 * 本地或LeanCloud消息标记
	 */
	public int isLocOrLeanCloud;

	/**
	 * 时间
	 */
	public long time;
}
