/*
 * Covers two forum screens for the logged-in agent: the list of new messages about his posts, and
 * the standalone reply box. Setup posts, comments and likes through ForumCalls as different
 * agents. It then logs ME back in, because each of those calls leaves its own agent logged in.
 */
package com.velvarex.android.agentrob.ui.activity.dynamic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.dynamic.DynamicItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 我的动态消息（MsgListActivity），以及独立的回复框（DynamicReplyActivity） */
@RunWith(RobolectricTestRunner.class)
public class MsgListActivityTest {

    private static final String ME = "13810400001";
    private static final String OTHER = "13810400002";

    @Test
    public void myMessagesShowCommentsAndLikesOnMyPostsAndOpenThePost() {
        int id = ForumCalls.post(ME, "出租一套两居").id;
        ForumCalls.comment(OTHER, id, "还在吗");
        ForumCalls.like(OTHER, id);
        ForumCalls.login(ME, false);
        // 动态标签点“新消息”时这样打开
        Activity forum = ForumCalls.host();
        MsgListActivity.startNewsListActivityForResult(forum, 300);
        MsgListActivity messages = ForumCalls.next(forum, MsgListActivity.class);
        ListView lv = (ListView) messages.findViewById(R.id.lv_news_list);
        // Two rows are expected, the like and the comment; the like, made last, is listed first.
        ForumCalls.waitForRows(lv, 2);
        int first = lv.getHeaderViewsCount();
        // Rows are built straight from the adapter with no recycled view, so their child views can
        // be inspected.
        View like = lv.getAdapter().getView(first, null, lv);
        View comment = lv.getAdapter().getView(first + 1, null, lv);
        assertEquals(View.VISIBLE, like.findViewById(R.id.iv_item_dynamic_msg_zan).getVisibility());
        assertEquals("还在吗", ((TextView) comment.findViewById(R.id.tv_item_dynamic_msg_huifu)).getText().toString());
        assertEquals("出租一套两居", ((TextView) comment.findViewById(R.id.tv_item_dynamic_msg_content)).getText().toString());

        // Opening a comment's row starts the post detail with the post id; leaving the list then
        // returns RESULT_OK to the caller.
        lv.performItemClick(comment, first + 1, 0);
        assertEquals(id, shadowOf(messages).getNextStartedActivity().getIntExtra("id", 0));
        messages.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(messages).getResultCode());
    }

    @Test
    public void replyBoxCommentsOnThePostAndRefusesBlankText() {
        DynamicItem post = ForumCalls.post(OTHER, "周末开放日");
        ForumCalls.login(ME, false);
        Activity feed = ForumCalls.host();
        DynamicReplyActivity.startDynamicReplyActivityForResult(feed, post, 0, 400);
        DynamicReplyActivity reply = ForumCalls.next(feed, DynamicReplyActivity.class);
        EditText input = (EditText) reply.findViewById(R.id.et_dynamic_comment);
        // Whitespace-only text is refused with the not-empty toast, and the box stays open.
        input.setText("  ");
        reply.findViewById(R.id.btn_dynamic_comment_send).performClick();
        assertEquals(reply.getString(R.string.dynamic_empty_not_commit), ForumCalls.lastToast());

        input.setText("我报名");
        reply.findViewById(R.id.btn_dynamic_comment_send).performClick();
        ForumCalls.waitForFinish(reply);
        // The result carries the post back under "dynamicItem" with its reply count at 1.
        assertEquals(1, ((DynamicItem) shadowOf(reply).getResultIntent().getSerializableExtra("dynamicItem")).replyCount);
        assertEquals("我报名", ForumCalls.comments(post.id).list.get(0).content);
    }
}
