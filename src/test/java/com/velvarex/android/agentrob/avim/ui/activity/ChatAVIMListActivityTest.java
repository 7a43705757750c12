/*
 * Follows the home screen's message button into the conversation list, then opens one conversation
 * and deletes it. The peer sends a text and then a house card (type 5). The list row must
 * therefore show the latest message as a house, an unread count of 2, and the avatar that the
 * house message carried.
 */
package com.velvarex.android.agentrob.avim.ui.activity;

import static com.velvarex.android.agentrob.avim.ui.activity.ChatTestSupport.count;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChatAVIMListActivityTest {

    /**
     * 首页标题的“消息”打开聊天列表：每个对方一行，显示最新一条和未读数；点一行进聊天（带对方头像），
     * 长按删除整段对话。最新一条是房源时也带对方头像（收到的房源、楼盘存在 otherHeadPhoto）。
     */
    @Test
    public void conversationsShowLatestAndUnreadOpenAndDelete() {
        String agent = ChatTestSupport.login("13819000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AVIMConversation conv = ChatTestSupport.conversation("user_19001", agent);
        ChatTestSupport.text(conv, "在吗");
        // Type 5 with bname, title and bid extras is a house listing; the row later shows it as
        // [房源].
        ChatTestSupport.send(conv, new AVIMTextMessage(), 5, "bname", "望京新城", "title", "南北通透两居", "bid", 5001);
        // The home tab badge counts both unread messages before the list is opened.
        assertEquals("2", ((TextView) main.findViewById(R.id.tv_main_tab_home_tips)).getText().toString());

        main.findViewById(R.id.tv_title_left).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The intent MainActivity started is reused to build the list, so the list gets the real
        // extras.
        ChatAVIMListActivity list = Robolectric.buildActivity(ChatAVIMListActivity.class, intent).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.lv_fragment_avim);
        // There is exactly one conversation row, not counting header and footer views.
        assertEquals(1, lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
        // Adapter position 1 is the first conversation row here.
        View row = lv.getAdapter().getView(1, null, lv);
        assertEquals("张客户", text(row, R.id.tv_item_avim_name));
        assertEquals("[房源]", text(row, R.id.tv_item_avim_content));
        assertEquals("2", text(row, R.id.tv_item_avim_unread));

        lv.performItemClick(row, 1, 0);
        Intent chat = shadowOf(list).getNextStartedActivity();
        assertEquals(ChatAVIMActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("user_19001", chat.getStringExtra("account"));
        assertEquals("张客户", chat.getStringExtra("name"));
        assertEquals(ChatTestSupport.AVATAR, chat.getStringExtra("otherHeadPhoto"));

        // The long-click listener is called directly. The dialog's delete button removes every row
        // for the account, and the empty view then shows.
        lv.getOnItemLongClickListener().onItemLongClick(lv, row, 1, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_del).performClick();
        assertEquals(0, count("account=?", "user_19001"));
        assertEquals(View.VISIBLE, list.findViewById(R.id.ev_fragment_avim).getVisibility());
    }

    /**
     * Returns the text of the TextView with this id under root.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
