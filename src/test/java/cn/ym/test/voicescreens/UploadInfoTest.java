/*
 * Opens the school form with coordinates in the intent, checks that saving an empty name is
 * refused with a toast and leaves me.school empty, then saves a name and checks that the stub
 * server stored it with the intent's latitude and that the form closes.
 */
package cn.ym.test.voicescreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.ym.test.voice.VoiceTestBase;
import cn.ym.voicefriend.R;
import cn.ym.voicefriend.ui.UploadInfoActivity;

/** The school form and its empty-name check. */
public class UploadInfoTest extends VoiceTestBase {

	@Test
	public void anEmptyNameIsRefusedAndASchoolIsSaved() throws Exception {
		UploadInfoActivity u = start(UploadInfoActivity.class,
				new Intent().putExtra("longitude", "116.4").putExtra("latitude", "39.9"));
		u.findViewById(R.id.text_btn_right).performClick();
		// The refusal toast is read at once, with no wait, unlike the upload result below.
		assertEquals("请输入学校名称", ShadowToast.getTextOfLatestToast());
		assertEquals("", me.school);

		((EditText) u.findViewById(R.id.edit_quick)).setText("北京大学");
		u.findViewById(R.id.text_btn_right).performClick();
		waitToast("上传成功");
		assertEquals("北京大学", me.school);
		assertEquals("39.9", me.lat);
		assertTrue(u.isFinishing());
	}
}
