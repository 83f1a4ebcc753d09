/*
 * Signed in as me, checks the PK board against VoiceServer: another user's type-2 voice is listed,
 * a failed type-20 pull ends so the next asks again, a held talk button uploads a recorded voice,
 * and a hug from that user's row changes both users' counts.
 */
package cn.ym.test.voicescreens;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import cn.ben.customlistview.PullToRefreshListView;
import cn.ym.stub.voice.VoiceState;
import cn.ym.test.voice.VoiceTestBase;
import cn.ym.voicefriend.R;
import cn.ym.voicefriend.ui.PkActivity;

/** The PK board: its list, a recorded PK voice, a hug from a row, a failed pull. */
public class PkTest extends VoiceTestBase {

	@Test
	public void listRecordUploadAndHugFromARow() throws Exception {
		VoiceState.User ta = state.addUser("小红", 1, 22);
		voice(ta, 2);
		me.hugsLeft = 1;
		PkActivity pk = start(PkActivity.class, null);
		ListView list = ((PullToRefreshListView) pk.findViewById(android.R.id.list)).getRefreshableView();
		// Only ta's voice is on the server at first, so the list waits for one row.
		waitFor(() -> list.getAdapter().getCount() == 1);

		View status = pk.findViewById(R.id.info_txt);
		failedPullThenPullAgain(pk.findViewById(android.R.id.list), 20,
				() -> status.getVisibility() == View.VISIBLE && pk.getString(R.string.server_error).equals(text(pk, R.id.info_txt)));

		pk.findViewById(R.id.pk_talk).performClick();
		View hold = ShadowDialog.getLatestDialog().findViewById(R.id.pk_talk);
		// Holding for 5 s of looper time yields a voice stored with duration 5.
		touch(hold, MotionEvent.ACTION_DOWN, 0);
		idleFor(5);
		touch(hold, MotionEvent.ACTION_UP, 0);
		waitToast("音缘文件上传成功");
		assertEquals(5, state.voices(2, me.account, null).get(0).duration);
		waitFor(() -> list.getAdapter().getCount() == 2);

		ListAdapter rows = list.getAdapter();
		// Finds ta's row by its friendId and clicks its hug count; ta's hot must reach 1 and
		// me.hugsLeft drop from 1 to 0.
		for (int i = 0; i < rows.getCount(); i++)
			if (ta.account.equals(((Map) rows.getItem(i)).get("friendId")))
				rows.getView(i, null, list).findViewById(R.id.hug_num).performClick();
		waitToast("抱抱成功");
		assertEquals(1, ta.hot);
		assertEquals(0, me.hugsLeft);
	}
}
