/*
 * The plaza's public voices. The mapping is fixed, with voice_publish_time shown in the time view,
 * and tapping a row opens the user's profile.
 */
package cn.ym.voicefriend.adapter;

import android.app.Activity;

import cn.ym.voicefriend.R;

import java.util.ArrayList;

/** The public voices of the plaza (type 11 rows). */
public class VoiceAdapter extends MapRowAdapter {

	public VoiceAdapter(Activity parent) {
		super(parent, R.layout.voice_list_item, new String[] { "head_url", "sex", "age", "nickname",
				"voice_publish_time", "voice_url", "voice_duration" }, new int[] { R.id.user_head, R.id.user_gender,
				R.id.user_age, R.id.user_nickname, R.id.user_time, R.id.user_play, R.id.user_duration }, true);
	}

	/**
	 * Replaces every row; appendItems adds the next page.
	 */
	public void setItems(ArrayList list) {
		replace(list);
	}

	public void appendItems(ArrayList list) {
		append(list);
	}
}
