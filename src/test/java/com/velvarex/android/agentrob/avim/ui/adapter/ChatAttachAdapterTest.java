/*
 * Builds the attach panel adapter on a bare activity and walks every position. At each position it
 * casts the item to `AttachEnum`, checks the item's code against the position, and inflates a
 * fresh cell to compare its label with the enum's string resource.
 */
package com.velvarex.android.agentrob.avim.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.avim.enums.AttachEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 聊天"+"面板：第 pos 格就是 getCode()==pos 的附件项（ChatAVIMActivity 按位置分派），格子上显示它的名字。
 */
@RunWith(RobolectricTestRunner.class)
public class ChatAttachAdapterTest {

	@Test
	public void cellAtPositionIsTheAttachWithThatCode() {
		// A plain Activity supplies the context the adapter is built with and the strings are read
		// from.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ChatAttachAdapter adapter = new ChatAttachAdapter(activity);

		// Exactly five entries; any entry added later is also covered by the loop, and its code
		// must equal its new position.
		assertEquals(5, adapter.getCount());
		for (int pos = 0; pos < adapter.getCount(); pos++) {
			AttachEnum attach = (AttachEnum) adapter.getItem(pos);
			assertEquals(pos, attach.getCode());
			// Passing null for both the recycled view and the parent makes the adapter inflate a
			// new cell each time.
			TextView cell = (TextView) adapter.getView(pos, null, null).findViewById(R.id.tv_chatavim_attach);
			assertEquals(activity.getString(attach.getStrId()), cell.getText().toString());
		}
		// Two labels are pinned to fixed text, so a wrong string resource fails here and not only
		// as a mismatch between adapter and enum.
		assertEquals("名片", activity.getString(AttachEnum.MingPian.getStrId()));
		assertEquals("图片", activity.getString(AttachEnum.TuPian.getStrId()));
	}
}
