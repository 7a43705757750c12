/*
 * Single entry point for writing and deleting chat records through one ChattingProvider, created
 * together with the singleton. When the account changes, removeInstance must be called so the next
 * instance() builds a provider for the new account.
 */
package com.velvarex.android.agentrob.function;

import com.velvarex.android.agentrob.AgentrobApplicaion;
import com.velvarex.android.agentrob.bean.chat.Chatting;
import com.velvarex.android.agentrob.bean.chat.ChattingState;
import com.velvarex.android.agentrob.db.ChattingProvider;

/**
 * 聊天记录的保存与删除。ChattingProvider 在建立时记下当前账号，换账号后要 removeInstance。
 */
public class ChattingControlImpl {

	/**
	 * volatile makes the double-checked locking in instance() publish a fully constructed object.
	 */
	private static volatile ChattingControlImpl mInstance = null;

	private ChattingProvider mProvider = new ChattingProvider(AgentrobApplicaion.getInstance());

	private ChattingControlImpl() {
	}

	public static ChattingControlImpl instance() {
		if (mInstance == null) {
			synchronized (ChattingControlImpl.class) {
				if (mInstance == null) {
					mInstance = new ChattingControlImpl();
				}
			}
		}
		return mInstance;
	}

	/**
	 * 保存收到的消息；属于当前打开的会话时记为已读。
	 */
	public void receiveNewChatting(Chatting chatting, String curSessionId) {
		// A null sessionId on the message throws here; a null curSessionId just leaves the state
		// unchanged.
		if (chatting.sessionId.equals(curSessionId)) {
			chatting.state = ChattingState.STATE_READED;
		}
		mProvider.insertChatting(chatting);
	}

	public void deleteChatting(Chatting chatting) {
		mProvider.deleteChatting(chatting);
	}

	/**
	 * 丢掉当前实例，下次 instance() 按新登录的账号重新建立。
	 */
	public void removeInstance() {
		synchronized (ChattingControlImpl.class) {
			// Callers that kept the old reference still write through the old provider.
			mInstance = null;
		}
	}
}
