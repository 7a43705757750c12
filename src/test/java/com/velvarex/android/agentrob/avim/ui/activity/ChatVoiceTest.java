/*
 * Drives the hold-to-talk button on the chat screen through four gestures in a row on one
 * activity, so each step starts from the state the previous one left. `touch` sends events to the
 * talk view. `record` writes fake audio frames into the file the activity's recorder is set to
 * write. `waitForVoices` polls until the number of stored voice rows reaches a target. `record`
 * must be called after the ACTION_DOWN touch, because it reads the output path the recorder holds
 * at that moment.
 */
package com.velvarex.android.agentrob.avim.ui.activity;

import static com.velvarex.android.agentrob.avim.ui.activity.ChatTestSupport.count;
import static com.velvarex.android.agentrob.avim.ui.activity.ChatTestSupport.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.function.SDCardStoragePath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/** 按住说话：松开发出，上滑取消，不到 0.5 秒不发，满 60 秒自动发 */
@RunWith(RobolectricTestRunner.class)
public class ChatVoiceTest {

    /**
     * The activity under test, opened once by `holdToTalk` and then read by the `touch` and
     * `record` helpers.
     */
    private ChatAVIMActivity mChat;
    private View mTalk;

    @Test
    public void holdToTalk() {
        String agent = ChatTestSupport.login("13819000012");
        ChatTestSupport.text(ChatTestSupport.conversation("user_19012", agent), "方便说话吗");
        // External storage is marked as mounted and the default folder is created, so the activity
        // has a place to write the recording.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(SDCardStoragePath.DEFAULT_FOLDER_PATH).mkdirs();
        mChat = ChatTestSupport.open("user_19012");
        // Clicking the input toggle switches the bottom bar from text entry to the talk view
        // checked just below.
        mChat.findViewById(R.id.v_chatavim_bottom_input).performClick();
        mTalk = mChat.findViewById(R.id.tv_chatavim_bottom_input);
        assertEquals(View.VISIBLE, mTalk.getVisibility());

        // 说 2 秒松开：发出，存的时长是整秒加一
        touch(MotionEvent.ACTION_DOWN, 500);
        File clip = record(100);
        touch(MotionEvent.ACTION_UP, 500);
        waitForVoices(1);
        List<?> got = received("user_19012");
        assertEquals(2.0, ((AVIMAudioMessage) got.get(got.size() - 1)).getDuration(), 0.001);
        // Exactly one row matches, so the first send stored no duplicate.
        assertEquals(1, count("type=2 and audioTime='3'"));

        // 太短：提示，不发
        touch(MotionEvent.ACTION_DOWN, 500);
        // 100 frames gave 2 seconds, so 10 frames is 0.2 seconds, under the half-second minimum.
        record(10);
        touch(MotionEvent.ACTION_UP, 500);
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mChat.findViewById(R.id.rl_chatavim_yuyin_taiduan).getVisibility() == View.VISIBLE;
            }
        });

        // 上滑 80 像素以上松开：取消，录音删掉
        touch(MotionEvent.ACTION_DOWN, 500);
        clip = record(100);
        // Moving from y 500 to 400 is a 100 pixel upward slide, past the 80 pixel limit, so the
        // cancel notice must show before the release.
        touch(MotionEvent.ACTION_MOVE, 400);
        assertEquals(View.VISIBLE, mChat.findViewById(R.id.rl_chatavim_yuyin_quxiao).getVisibility());
        touch(MotionEvent.ACTION_UP, 400);
        // The anonymous Callable needs a final variable, and `clip` is reassigned, hence this
        // copy.
        final File cancelled = clip;
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !cancelled.exists();
            }
        });

        // 按住不放满 60 秒（手指总有些移动）：自动发出
        touch(MotionEvent.ACTION_DOWN, 500);
        // A 5 pixel move stays well under the 80 pixel cancel distance, so the press still counts
        // as a send.
        touch(MotionEvent.ACTION_MOVE, 495);
        // At the rate of the first clip (100 frames for 2 seconds), 3000 frames is 60 seconds of
        // audio.
        record(3000);
        // Advancing the main looper by 60 seconds fires the limit that ends and sends the
        // recording with no release.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitForVoices(2);
        // The later release must not add a third voice, as the count of 2 below shows, and the
        // activity must stay open.
        touch(MotionEvent.ACTION_UP, 500);
        assertEquals(2, count("type=2"));
        assertFalse(mChat.isFinishing());
    }

    /**
     * Each event has zero down and event times and x fixed at 10; only the action and y change.
     */
    private void touch(int action, int y) {
        mTalk.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
    }

    /** 麦克风：把录音写进录音机的输出文件 */
    private File record(int frames) {
        // Reads the activity's private `recorder` field by reflection, so renaming that field
        // breaks this helper.
        MediaRecorder recorder = ReflectionHelpers.getField(mChat, "recorder");
        return ChatTestSupport.amr(shadowOf(recorder).getOutputPath(), frames);
    }

    /**
     * The condition is exact equality, so a count that jumps past `n` never satisfies it.
     */
    private static void waitForVoices(final int n) {
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count("type=2") == n;
            }
        });
    }
}
