/*
 * Tests sending feedback and showing it. The first test goes from the Mine tab to the feedback
 * list and sends text with three photos. It returns the send screen's result to the list and waits
 * for one reloaded item whose paths point into the backend's upload area, then opens the FAQ page.
 * The second test builds a FeedBackAdapter row straight from one FeedBean, with no activity or
 * backend.
 */
package com.velvarex.android.agentrob.ui.activity.mine;

import static com.velvarex.android.agentrob.ui.activity.mine.MineTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.bean.mine.FeedBean;
import com.velvarex.android.agentrob.ui.adapter.mine.FeedBackAdapter;
import com.velvarex.android.agentrob.ui.activity.uploadhouse.PhotoFolderListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FeedBackListActivityTest {

    private static final String MOBILE = "13811000005";

    @Test
    public void sendFeedbackWithThreePhotosThenSeeItInTheList() {
        MineTestSupport.login(MOBILE);
        FeedBackListActivity list = Robolectric.buildActivity(FeedBackListActivity.class,
                click(MineTestSupport.mineTab(), R.id.tv_mine_feed_back)).setup().get();
        Intent open = click(list, R.id.ll_feed_back_list);
        FeedBackActivity send = Robolectric.buildActivity(FeedBackActivity.class, open).setup().get();
        click(send, R.id.tv_title_right_button);
        // An empty submit is refused with the empty-hint toast.
        assertEquals(send.getString(R.string.feed_back_hint_null), MineTestSupport.toast());

        send.findViewById(R.id.tv_feed_back_upload).performClick();
        // Opening the upload picker sets the static picture limit to 3.
        assertEquals(3, PhotoFolderListActivity.sMaxPicNum);
        MineTestSupport.pickPhotos(send, MineTestSupport.photo("a.jpg"), MineTestSupport.photo("b.jpg"),
                MineTestSupport.photo("c.jpg"));
        // Three photos fill ll_feed_back_add, and the add button hides once the limit is reached.
        assertEquals(3, ((LinearLayout) send.findViewById(R.id.ll_feed_back_add)).getChildCount());
        assertEquals(View.GONE, send.findViewById(R.id.iv_feed_back_add).getVisibility());
        ((EditText) send.findViewById(R.id.et_feed_back_input)).setText("客户报备后一直没有审核");
        click(send, R.id.tv_title_right_button);
        MineTestSupport.waitForFinish(send);
        assertEquals(send.getString(R.string.setting_feedback_success), MineTestSupport.toast());

        // Passing the send screen's result to the list makes it reload from the backend.
        shadowOf(list).receiveResult(open, shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());
        final ListView rows = (ListView) list.findViewById(R.id.lv_feed_list);
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Header views wrap the adapter, so the real item count comes from the wrapped
                // one.
                return ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount() == 1;
            }
        });
        FeedBean mine = (FeedBean) ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getItem(0);
        assertEquals("客户报备后一直没有审核", mine.content);
        // The stored item has type 3, the same type the second test renders as a row.
        assertEquals(3, mine.type);
        String[] paths = mine.paths.split(",");
        assertEquals(3, paths.length);
        // Paths come back comma-separated; only the last is checked for the backend's upload
        // prefix.
        assertTrue(paths[2].startsWith(StubBackend.start().getBaseUrl() + "upload/"));

        // 常见问题页
        Activity faq = Robolectric.buildActivity(FeedIssueActivity.class, click(list, R.id.tv_title_right_button)).setup().get();
        // The FAQ screen loads a fixed help page into its WebView.
        assertEquals("http://t.agentapp.example/html/agentHelp/question.html",
                shadowOf((WebView) faq.findViewById(R.id.wv_feed_issue)).getLastLoadedUrl());
    }

    /** 自己发的只有图片（没有文字）的反馈：图片照样显示，文字气泡收起 */
    @Test
    public void ownFeedbackWithOnlyPhotosShowsThePhotos() {
        FeedBean photos = new FeedBean();
        photos.type = 3;
        // Empty content is the case under test: the text bubble should hide while both photo views
        // stay visible.
        photos.content = "";
        photos.ctime = "2026-12-18 09:00";
        photos.paths = "http://img.example/a.jpg,http://img.example/b.jpg";
        // getView with a null convertView inflates a new row; the ListView only serves as its
        // parent.
        View row = new FeedBackAdapter(RuntimeEnvironment.getApplication(), Collections.singletonList(photos))
                .getView(0, null, new ListView(RuntimeEnvironment.getApplication()));
        assertEquals(View.VISIBLE, row.findViewById(R.id.rl_item_feed_you_content).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.rl_item_feed_you_img_2).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.in_item_feed_you_text).getVisibility());
    }
}
