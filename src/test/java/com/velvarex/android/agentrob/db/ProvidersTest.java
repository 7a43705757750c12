/*
 * Exercises the draft, session and chatting providers on the local database while switching the
 * logged-in account through `AccountPreferenceHelper`. The draft test counts drafts before
 * inserting and compares against those counts, so it holds however many drafts already exist. The
 * session test inserts a chatting, builds a session from it, reads both back, checks that a
 * provider set to another account sees nothing, then updates and deletes.
 */
package com.velvarex.android.agentrob.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velvarex.android.agentrob.AgentrobApplicaion;
import com.velvarex.android.agentrob.bean.chat.Chatting;
import com.velvarex.android.agentrob.bean.chat.ChattingContent;
import com.velvarex.android.agentrob.bean.chat.ChattingState;
import com.velvarex.android.agentrob.bean.chat.ChattingType;
import com.velvarex.android.agentrob.bean.chat.Session;
import com.velvarex.android.agentrob.bean.uploadhouse.AgentHouse;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * robclient.db3：房源草稿、会话、聊天记录按登录账号保存、读取、删除。
 */
@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {

    @Test
    public void draftsAreKeptPerTypeAndDeletedById() {
        // The account name set here decides which rows the draft provider reads and writes.
        AccountPreferenceHelper.newInstance().putUserName("13800000001");
        DraftProvider provider = DraftProvider.instance();
        // Both types are counted first, so every later assertion is relative to what was already
        // stored.
        int before = provider.queryCount(AgentHouse.Type.OLD);
        int newBefore = provider.queryCount(AgentHouse.Type.NEW);

        AgentHouse house = new AgentHouse();
        house.flag = AgentHouse.Type.OLD;
        house.title = "两室一厅";
        house.price = "120";
        // Two photo paths check that the list survives the round trip in order.
        house.photos.addAll(Arrays.asList("/sd/a.jpg", "/sd/b.jpg"));
        long id = provider.insert(house);

        assertTrue(id > 0);
        assertEquals(before + 1, provider.queryCount(AgentHouse.Type.OLD));
        // The new draft is expected at index `before`, right after the existing ones, so drafts
        // are expected back in insertion order.
        AgentHouse saved = provider.queryDrafts(AgentHouse.Type.OLD).get(before);
        assertEquals("两室一厅", saved.title);
        assertEquals(Arrays.asList("/sd/a.jpg", "/sd/b.jpg"), saved.photos);
        // Saving an OLD draft must leave the NEW count unchanged.
        assertEquals(newBefore, provider.queryCount(AgentHouse.Type.NEW));

        saved.title = "三室两厅";
        // `update` returns the number of rows changed, 1 here.
        assertEquals(1, provider.update(saved));
        assertEquals("三室两厅", provider.queryDrafts(AgentHouse.Type.OLD).get(before).title);

        // Deletion uses the `_id` filled in on the read-back draft and also reports 1 row.
        assertEquals(1, provider.delete(saved._id));
        assertEquals(before, provider.queryCount(AgentHouse.Type.OLD));
    }

    /** 换了账号登录（进程还在）：草稿按现在登录的账号存、取 */
    @Test
    public void draftsFollowTheAccountLoggedInNow() {
        AccountPreferenceHelper.newInstance().putUserName("13800000003");
        AgentHouse house = new AgentHouse();
        house.flag = AgentHouse.Type.OLD;
        house.title = "一室一厅";
        // The draft is stored under the first account.
        assertTrue(DraftProvider.instance().insert(house) > 0);

        AccountPreferenceHelper.newInstance().putUserName("13800000004");
        // Read again through `instance()` after the switch, the second account sees no drafts;
        // switching back shows the one saved draft again.
        assertEquals(0, DraftProvider.instance().queryCount(AgentHouse.Type.OLD));
        AccountPreferenceHelper.newInstance().putUserName("13800000003");
        assertEquals(1, DraftProvider.instance().queryCount(AgentHouse.Type.OLD));
    }

    @Test
    public void sessionsAndChattingsBelongToTheAccountThatWroteThem() {
        AccountPreferenceHelper.newInstance().putUserName("13800000002");
        AgentrobApplicaion app = AgentrobApplicaion.getInstance();
        SessionProvider sessions = new SessionProvider(app);
        ChattingProvider chattings = new ChattingProvider(app);

        // The session id is given with a host part after @.
        Chatting chatting = new Chatting("s1@host", "13900000000", "张三", null, 1000L,
                ChattingState.STATE_UNREAD, ChattingType.FROM, "你好", ChattingContent.TYPE_TEXT);
        assertTrue(chattings.insertChatting(chatting) > 0);
        Session session = new Session();
        session.sessionId = chatting.sessionId;
        session.unreadNum = 2;
        session.updateLastChatting(chatting);
        sessions.insertSession(session);

        List<Session> stored = sessions.queryAllSession();
        assertEquals(1, stored.size());
        // The stored id is "s1", without the part from @ on, and `queryBySession` below looks
        // chattings up by that short id.
        assertEquals("s1", stored.get(0).sessionId);
        assertEquals(2, stored.get(0).unreadNum);
        assertEquals("你好", chattings.queryBySession("s1").get(0).content);

        // 另一个账号看不到
        SessionProvider other = new SessionProvider(app);
        // A provider pointed at another account through `setUserAccount` sees none of these
        // sessions.
        other.setUserAccount("13800000009");
        assertTrue(other.queryAllSession().isEmpty());

        session.unreadNum = 0;
        // `updateUnreadSession` with 0 resets the stored unread count from 2 to 0.
        sessions.updateUnreadSession(session, 0);
        assertEquals(0, sessions.queryAllSession().get(0).unreadNum);

        chattings.deleteChatting(chatting);
        assertTrue(chattings.queryBySession("s1").isEmpty());
        sessions.deleteSession(session);
        assertTrue(sessions.queryAllSession().isEmpty());
    }
}
