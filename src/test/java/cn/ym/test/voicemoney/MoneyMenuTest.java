/*
 * Checks MainTabActivity's options menu and the two screens it opens. Item id 0 starts
 * FeedbackActivity and id 1 starts AboutActivity. Feedback stores the typed text in the feedback
 * table, toasts and finishes. About shows a line containing 版本：.
 */
package cn.ym.test.voicemoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import cn.ym.stub.voice.MoneyApi;
import cn.ym.test.voice.VoiceTestBase;
import cn.ym.voicefriend.R;
import cn.ym.voicefriend.ui.AboutActivity;
import cn.ym.voicefriend.ui.FeedbackActivity;
import cn.ym.voicefriend.ui.MainTabActivity;

/** MainTab's menu: feedback (sent to the voice API) and about. */
public class MoneyMenuTest extends VoiceTestBase {

	@Test
	public void mainMenuOpensFeedbackAndAbout() throws Exception {
		MainTabActivity main = start(MainTabActivity.class, null);
		// A RoboMenuItem built with only an id is passed straight to onOptionsItemSelected, so the
		// menu is chosen by item id and no menu is inflated.
		main.onOptionsItemSelected(new RoboMenuItem(0));
		assertEquals(FeedbackActivity.class.getName(), next(main).getComponent().getClassName());
		main.onOptionsItemSelected(new RoboMenuItem(1));
		assertEquals(AboutActivity.class.getName(), next(main).getComponent().getClassName());

		FeedbackActivity f = start(FeedbackActivity.class, null);
		((EditText) f.findViewById(R.id.feedback_content)).setText("希望多一些话题");
		f.findViewById(R.id.feedback_send).performClick();
		waitToast(f.getString(R.string.feedback_sent));
		// Row 0 of the feedback table must hold the typed text, so the send reached the API before
		// the screen finished.
		assertEquals("希望多一些话题", MoneyApi.table(state, "feedback").get(0).get("content"));
		assertTrue(f.isFinishing());

		AboutActivity about = start(AboutActivity.class, null);
		assertTrue(text(about.getWindow().getDecorView()).contains("版本："));
	}
}
