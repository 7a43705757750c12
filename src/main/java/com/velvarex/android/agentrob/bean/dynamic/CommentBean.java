/*
 * Holds one comment or reply on a post: who wrote it, when, its text, the author's avatar, and,
 * for replies, the jid and name of the person replied to, plus a replyType code. The parsers in
 * this package build it with the no-arg constructor and then set each field directly.
 */
package com.velvarex.android.agentrob.bean.dynamic;

import com.velvarex.android.agentrob.bean.BaseBean;

/**
 * 描述：评论Bean<br>
 */
public class CommentBean extends BaseBean{
	private static final long serialVersionUID = 2396161573229087784L;
	public int jid;//用户ID
	public String agentName;//经济人姓名
	public String time;//评论时间
	public String content;//评论内容
	public int beReplyJid;//被回复者的jid
	public String beReplyJname;//被回复者的名称
	public String personPath;//头像地址
	public int replyType;//回复的类型

	public CommentBean() {
		super();
	}

	/**
	 * Leaves beReplyJid and replyType at 0, and the reply name and avatar path at null.
	 */
	public CommentBean(int jid, String content, String time, String agentName) {
		super();
		this.jid = jid;
		this.content = content;
		this.time = time;
		this.agentName = agentName;
	}

	public CommentBean(String content, String time, String agentName, int jid,
                       int beReplyJid, String beReplyJname, String personPath,
                       int replyType) {
		super();
		this.content = content;
		this.time = time;
		this.agentName = agentName;
		this.jid = jid;
		this.beReplyJid = beReplyJid;
		this.beReplyJname = beReplyJname;
		this.personPath = personPath;
		this.replyType = replyType;
	}
}
