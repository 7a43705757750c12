/*
 * Names for the local chat message store. CUSTOMER and AGENT are database file prefixes, and
 * SQL_NAME_MSG is the suffix DBHelper appends to the user name it is given. The other constants
 * name the single messageInfo table and its columns. DBHelper's create statement and
 * ChatAVIMListActivity's queries both use these names.
 */
package com.velvarex.android.agentrob.avim.db;

/**
 * Queries select columns by these names, but ChatAVIMListActivity reads the results back by
 * position, so renaming a constant is safe while reordering a select list is not; the time column
 * is stored as "msgtime", not "time".
 */
public final class Constants {

	/**
	 *  客户的数据库
	 */
	public static final String CUSTOMER = "customer_";

	/**
	 *  经纪人的数据库
	 */
	public static final String AGENT = "agent_";


	/**
	 * 对话数据库名
	 */
	public static final String SQL_NAME_MSG = "_msg.db";

	/**
	 * 表名
	 */
	public static final String TAB_NAME_MSG = "messageInfo";

	/**
	 * 唯一标识
	 */
	public static final String MSG_ID = "_id";

	/**
	 * 标示符，唯一
	 */
	public static final String MSG_ACCOUNT = "account";

	/**
	 * 昵称或者姓名
	 */
	public static final String MSG_NAME = "name";

	/**
	 * 电话
	 */
	public static final String MSG_PHONE = "phone";

	/**
	 * 我的头像
	 */
	public static final String MSG_HEADPHOTO = "myHeadPhoto";

	/**
	 * 对方头像
	 */
	public static final String MSG_OTHERHEADPHOTO = "otherHeadPhoto";

	/**
	 * 输入或输出标记，1表示自己输入，0表示接受的信息
	 */
	public static final String MSG_INPUTOROUTPUT = "inputOrOutput";

	/**
	 * 已读或未读标记
	 */
	public static final String MSG_ISREADORNOT = "isReadOrNot";

	/**
	 * 0发送的是文字，1发送的是图片，2是语音
	 */
	public static final String MSG_TYPE = "type";

	/**
	 * 文字
	 */
	public static final String MSG_TEXT = "content";

	/**
	 * 图片
	 */
	public static final String MSG_IMG = "img";

	/**
	 * 音频
	 */
	public static final String MSG_AUDIO = "audio";

	/**
	 * 时间
	 */
	public static final String MSG_TIME = "msgtime";

	/**
	 * 发起方用于标记播放动画
	 */
	public static final String MSG_ISPLAY = "isPlay";
	
	/**
	 * 是否是横屏拍的照片
	 */
	public static final String MSG_ISHENG = "isHeng";
	
	/**
	 * 录音类型时间
	 */
	public static final String MSG_AUDIOTIME = "audioTime";
	
	/**
	 * 经度
	 */
	public static final String MSG_LONGITUDE = "longitude";
	
	/**
	 * 纬度
	 */
	public static final String MSG_LATITUDE = "latitude";
	
	/**
	 * 位置详细地址
	 */
	public static final String MSG_ADDRESS = "address";
	
	/**
	 * 预留字段
	 */
	public static final String MSG_PREPARE1 = "prepareOne";
	
	/**
	 * 预留字段
	 */
	public static final String MSG_PREPARE2 = "prepareTwo";

}
