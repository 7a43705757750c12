/*
 * Opens a project's post feed the way a project page does, with bid 5004 and the project's name,
 * and checks that the feed starts on its empty view. Publishing from the feed's title button must
 * tie the new post to that project. Once the composer's result is handed back, the feed shows that
 * one post and hides the empty view.
 */
package com.velvarex.android.agentrob.ui.activity.dynamic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.bean.dynamic.DynamicItem;
import com.velvarex.android.agentrob.ui.activity.distribution.HouseSpeakActivity;
import com.velvarex.android.agentrob.ui.widget.TitleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class HouseDynamicActivityTest {

    private static final String ME = "13810600001";

    @Test
    public void aProjectsFeedStartsEmptyAndShowsWhatIsPostedFromIt() {
        ForumCalls.login(ME, true);
        // 楼盘详情“相关动态”：楼盘 id（bid）与名称
        Activity project = ForumCalls.host();
        HouseDynamicActivity.startHouseNewsActivity(project, 5004, "运河公馆");
        final HouseDynamicActivity feed = ForumCalls.next(project, HouseDynamicActivity.class);
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return feed.findViewById(R.id.ev_fragment_active).getVisibility() == View.VISIBLE;
            }
        });

        ((TitleView) feed.findViewById(R.id.tv_house_news_title)).mRightButtonTV.performClick();
        // The composer is started for a result; the same intent builds it and then carries its
        // result back to the feed.
        ShadowActivity.IntentForResult publish = shadowOf(feed).getNextStartedActivityForResult();
        HouseSpeakActivity speak = Robolectric.buildActivity(HouseSpeakActivity.class, publish.intent).setup().get();
        ((EditText) speak.findViewById(R.id.et_house_speak)).setText("运河公馆加推两栋");
        speak.findViewById(R.id.tv_title_right_button).performClick();
        ForumCalls.waitForFinish(speak);
        shadowOf(feed).receiveResult(publish.intent, Activity.RESULT_OK, shadowOf(speak).getResultIntent());
        ListView lv = (ListView) feed.findViewById(R.id.lv_fragment_active);
        ForumCalls.waitForRows(lv, 1);
        DynamicItem post = (DynamicItem) lv.getAdapter().getItem(lv.getHeaderViewsCount());
        assertEquals("运河公馆加推两栋", post.content);
        // Only the text was filled in, so the project name on the post comes from how the feed
        // launched the composer.
        assertEquals("运河公馆", post.fname);
        assertEquals(View.GONE, feed.findViewById(R.id.ev_fragment_active).getVisibility());
    }
}
