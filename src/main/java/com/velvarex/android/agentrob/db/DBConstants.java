/*
 * Central table names, column names and database settings that DBHelper uses to build the schema
 * and that providers use in their SQL. DATABASE_NAME and DATABASE_VERSION_1_0 are passed to
 * SQLiteOpenHelper, and a higher version makes DBHelper.onUpgrade run. USER_ACCOUNT names the
 * column that each of the three tables DBHelper creates carries and that DataProviderBase filters
 * on. The nested types extend or implement BaseColumns, which supplies _ID; fields in TB_MESSAGE
 * and TB_SESSION are implicitly public static final as interface members. The message and session
 * tables both keep the talker name under the column name user_name.
 */
package com.velvarex.android.agentrob.db;

import android.provider.BaseColumns;

/**
 * @className DBConstants
 */
public class DBConstants {

    //数据库名称
    public static final String DATABASE_NAME = "robclient.db3";
    //数据库版本
    public static final int DATABASE_VERSION_1_0 = 203;
    //账号
    public static final String USER_ACCOUNT = "account";

    /** rob_client数据库链接表. */
    public static final class TB_ROB_ClIENT implements BaseColumns {

        /**
         * Defines only a table name, besides the _ID and _COUNT names inherited from BaseColumns.
         */
        public static final String TABLE_NAME = "rob_client";

    }


    /** message聊天记录表. */
    public interface TB_MESSAGE extends BaseColumns {

        //默认 _ID

        public static final String TABLE_NAME = "message";
        //联系人手机号
        public static final String TALKER_PHONE = "talker_phone";
        //用户昵称
        public static final String TALKER_NAME = "user_name";
        //用户头像
        public static final String TALKER_AVATAR = "talker_avatar";
        //用户性别
        public static final String TALKER_SEX = "talker_sex";
        //会话ID
        public static final String SESSION_ID = "session_id";
        //时间
        public static final String TIME = "create_time";
        //消息的状态
        public static final String CHATTING_STATE = "state";
        //发送与接收
        public static final String SEND_TYPE = "send_type";
        //消息的内容
        public static final String CONTENT = "content";
        //消息的长度
        public static final String CONTENT_LENGTH = "length";
        //消息的类别(文本或图片)
        public static final String CONTENT_TYPE = "content_type";

    }

    /** session会话表. */
    public interface TB_SESSION extends BaseColumns {

        //默认 _ID

        public static final String TABLE_NAME = "session";

        //会话ID
        public static final String SESSION_ID = "session_id";
        //联系人手机号
        public static final String TALKER_PHONE = "talker_phone";
        //用户昵称
        public static final String TALKER_NAME = "user_name";
        //用户头像
        public static final String TALKER_AVATAR = "talker_avatar";
        //时间
        public static final String TIME = "create_time";
        //消息的内容
        public static final String CONTENT = "content";
        //消息的类别(文本或图片)
        public static final String CONTENT_TYPE = "content_type";
        //未读消息数量
        public static final String UREAD_NUM = "unread_num";
        //是否置顶
        public static final String IS_TOP = "is_top";
        //是否开启通知
        public static final String NOTIFY_OPEN = "notify_open";
    }

    /** 草稿箱草稿表. */
    public static final class TB_DRAFT implements BaseColumns {

        /**
         * DBHelper creates this table with these columns, all TEXT except FLAG, which is INTEGER,
         * plus the account column, so SAVE_TIME is kept as text rather than a number.
         */
        public static final String TABLE_NAME = "draft_msg";
        /** 描述. */
        public static final String DESCRIPTION = "description";
        /** 装修程度. */
        public static final String FITMENT = "fitment";
        /** 标志(售、租). */
        public static final String FLAG = "flag";
        /** 楼层. */
        public static final String FLOOR = "floor";
        /** 户型. */
        public static final String HOUSE_NUMBER = "number";
        /** 户型特点. */
        public static final String HOUSE_SPECIAL = "special";
        /** 楼盘名称. */
        public static final String HOUSES_NAME = "hosues_name";
        /** 朝向. */
        public static final String ORIENTATION = "orientation";
        /** 价格. */
        public static final String PRICE = "price";
        /** 标题. */
        public static final String TITLE = "title";
        /** 总面积. */
        public static final String TOTAL_AREA = "total_area";
        /** 保存的时间. */
        public static final String SAVE_TIME = "time";
        /** 保存的类型(普通、快速). */
        public static final String TYPE = "type";
        /** 图片. */
        public static final String PHOTOS = "photos";

    }
}
