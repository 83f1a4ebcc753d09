/*
 * Opens CompileInfomationActivity with form 2 and a who profile from state.profile. The test first
 * saves with the preset nickname no, which is refused with 请输入昵称. It then saves a full nickname,
 * age and male sex. After the save, the stored nickname and age and isInfoComplete show the
 * profile was written, and the next intent opens CallActivity for the same who account.
 */
package cn.ym.test.voicescreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.ym.stub.voice.VoiceState;
import cn.ym.test.voice.VoiceTestBase;
import cn.ym.voicefriend.R;
import cn.ym.voicefriend.common.UserManager;
import cn.ym.voicefriend.ui.CallActivity;
import cn.ym.voicefriend.ui.CompileInfomationActivity;

/** The profile editor that the gates open: checks, save (type 9), then the call it was opened for. */
public class CompileTest extends VoiceTestBase {

	@Test
	public void theEditorChecksSavesAndGoesOnToTheCall() throws Exception {
		UserManager.getInstance(app).setNickname("no");
		VoiceState.User ta = state.addUser("小红", 1, 22);
		CompileInfomationActivity c = start(CompileInfomationActivity.class,
				new Intent().putExtra("form", 2).putExtra("who", state.profile(ta, me)));
		c.findViewById(R.id.compile_save).performClick();
		assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());

		((EditText) c.findViewById(R.id.compile_nickname)).setText("阿明");
		((EditText) c.findViewById(R.id.compile_age)).setText("26");
		((RadioGroup) c.findViewById(R.id.compile_sex)).check(R.id.compile_male);
		c.findViewById(R.id.compile_save).performClick();
		// The save is answered later, so the test waits for the editor to finish before reading
		// the saved values.
		waitFor(() -> c.isFinishing());
		assertEquals("阿明", me.nickname);
		assertEquals(26, me.age);
		assertTrue(UserManager.getInstance(app).isInfoComplete());
		Intent call = next(c);
		assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
		// who reaches CallActivity as a HashMap, and its account must still be ta's.
		assertEquals(ta.account, ((java.util.HashMap) call.getSerializableExtra("who")).get("account"));
	}
}
