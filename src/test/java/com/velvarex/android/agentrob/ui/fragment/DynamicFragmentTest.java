/*
 * Tests the forum tab in MainActivity against the stub backend. ForumCalls seeds posts and logs
 * the agent in, and the tab's ListView reads the posts back. That list's adapter is a
 * HeaderViewListAdapter, so counts and items come from the wrapped adapter, which leaves out
 * header and footer rows. One test covers the first page, loading more and the own-posts filter.
 * The other sends a JPush message broadcast and checks that the badge and notice appear, then
 * clear when the message list returns RESULT_OK.
 */
package com.velvarex.android.agentrob.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.bean.dynamic.DynamicItem;
import com.velvarex.android.agentrob.ui.activity.MainActivity;
import com.velvarex.android.agentrob.ui.activity.MainTab;
import com.velvarex.android.agentrob.ui.activity.dynamic.ForumCalls;
import com.velvarex.android.agentrob.ui.activity.dynamic.MsgListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class DynamicFragmentTest {

    private static final String ME = "13810300001";
    private static final String OTHER = "13810300002";

    /** 主界面点“动态”标签，返回标签页的视图 */
    private static View openForumTab(MainActivity main) {
        // Idling runs the tab switch, so the fragment and its view exist before the lookup by tag.
        main.findViewById(R.id.rl_main_tab_dynamic).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag("main_tab_" + MainTab.DYNAMIC.getIdx()).getView();
    }

    /**
     * ListView wraps its adapter in HeaderViewListAdapter when headers or footers are attached,
     * and those extra rows count in getCount, which is why callers use getWrappedAdapter.
     */
    private static HeaderViewListAdapter rows(View tab) {
        return (HeaderViewListAdapter) ((ListView) tab.findViewById(R.id.listView)).getAdapter();
    }

    /**
     * The condition is exact equality, so a list that grows past count never satisfies it.
     */
    private static void waitForRows(final View tab, final int count) {
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(tab).getWrappedAdapter().getCount() == count;
            }
        });
    }

    @Test
    public void forumTabListsAllPostsInPagesOrOnlyMine() {
        // Eleven posts by another agent plus one by ME make twelve, so a first page of ten leaves
        // two for the next page.
        String[] texts = new String[11];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = "带看心得" + i;
        }
        ForumCalls.post(OTHER, texts);
        ForumCalls.post(ME, "我的第一帖");
        ForumCalls.login(ME, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = openForumTab(main);
        // ME's post is the last one created and is expected at item 0, so rows run newest first.
        waitForRows(tab, 10);
        assertEquals("我的第一帖", ((DynamicItem) rows(tab).getWrappedAdapter().getItem(0)).content);

        // 滑到底部的“加载更多”
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the idle, the footer is the adapter's last view, and clicking it loads the next
        // page.
        HeaderViewListAdapter adapter = rows(tab);
        adapter.getView(adapter.getCount() - 1, null, (ListView) tab.findViewById(R.id.listView)).performClick();
        final View allTab = tab;
        // The wait only needs more than ten rows, not an exact total.
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(allTab).getWrappedAdapter().getCount() > 10;
            }
        });

        // 标题下拉选“我的发帖”
        tab.findViewById(R.id.tv_title).performClick();
        ListView types = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.lv_popup_dynamic);
        // Position 1 in the popup list picks the own-posts filter, which leaves ME's single post.
        types.performItemClick(null, 1, 1);
        waitForRows(tab, 1);
        // The row's jid must be ForumCalls.jid(ME), so the filter is checked by the author's jid.
        assertEquals(ForumCalls.jid(ME), ((DynamicItem) rows(tab).getWrappedAdapter().getItem(0)).jid);
    }

    @Test
    public void newMessagePushShowsTheBadgeUntilTheMessagesAreRead() {
        ForumCalls.login(ME, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = openForumTab(main);

        // The broadcast is addressed by the app's package as category and carries a type 114 JSON
        // body in EXTRA_MESSAGE.
        Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
        push.addCategory(RuntimeEnvironment.getApplication().getPackageName());
        push.putExtra(JPushInterface.EXTRA_MESSAGE, "{\"type\":114,\"path\":\"\"}");
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        // Idling delivers the broadcast before the badge is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView badge = (TextView) main.findViewById(R.id.tv_main_tab_dynamic_tips);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // One push gives a count of 1 in both the tab badge and the notice text.
        assertEquals("1", badge.getText().toString());
        assertEquals("1 条新消息", ((TextView) tab.findViewById(R.id.tv_dynamic_notice)).getText().toString());

        tab.findViewById(R.id.ll_dynamic_notice).performClick();
        ShadowActivity.IntentForResult messages = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MsgListActivity.class.getName(), messages.intent.getComponent().getClassName());
        // RESULT_OK with no data stands for the message list closing, and it must hide both the
        // badge and the notice bar.
        shadowOf(main).receiveResult(messages.intent, android.app.Activity.RESULT_OK, null);
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.ll_dynamic_notice).getVisibility());
    }
}
