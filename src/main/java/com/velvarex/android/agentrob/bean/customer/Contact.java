/*
 * Serializable record for a phone contact or a call-log entry, with a call count and the latest
 * time for grouping calls.
 */
package com.velvarex.android.agentrob.bean.customer;

import java.io.Serializable;

/**
 * 手机联系人或一条通话记录；也作为 JiWuDb 的表（按 jid 区分经纪人）。
 */
public class Contact implements Serializable {

    /** 通话类型，顺序与通话记录图标对应；NULL 表示不是通话记录 */
    public enum CallType {
        INCOMING_TYPE, OUTGOING_TYPE, MISSED_TYPE, NULL
    }

    public String contactName;
    public String pinyin;
    public String phone;
    /** 所属经纪人 */
    public int jid;
    /** 通话次数 */
    public int callTimes;
    /** 最近一次通话时间（毫秒） */
    public long latestTime;
    /**
     * Defaults to NULL, so a contact built from the address book is not taken for a call record.
     */
    public CallType callType = CallType.NULL;
}
