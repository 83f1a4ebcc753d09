/*
 * The nearby-users list. It uses a fixed layout and a fixed key-to-view mapping, and opens the
 * user's profile when a row is tapped. setData replaces the rows and addData appends a page.
 */
package cn.ym.voicefriend.adapter;

import android.app.Activity;

import cn.ym.voicefriend.R;

import java.util.ArrayList;
import java.util.HashMap;

/** The users near by (type 43 rows). */
public class NearbyAdapter extends MapRowAdapter {

	public NearbyAdapter(Activity parent) {
		super(parent, R.layout.nearby_list_item, new String[] { "head_url", "sex", "age", "nickname", "distance",
				"publish_time", "voice_url", "voice_duration" }, new int[] { R.id.user_head, R.id.user_gender,
				R.id.user_age, R.id.user_nickname, R.id.nearby_distance, R.id.user_time, R.id.user_play,
				R.id.user_duration }, true);
	}

	public void setData(ArrayList<HashMap<String, String>> list) {
		replace(list);
	}

	public void addData(ArrayList<HashMap<String, String>> list) {
		append(list);
	}
}
