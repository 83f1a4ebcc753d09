/*
 * A user's voices. Rows are bound through the caller's mapping, the first page is appended at
 * construction, and rows never open profiles.
 */
package cn.ym.voicefriend.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.HashMap;

/** A user's voices (own profile and another user's profile): rows bound through from/to. */
public class VoiceAdapter2 extends MapRowAdapter {

	public VoiceAdapter2(Context context, LayoutInflater inflater, ArrayList<HashMap<String, Object>> data, int layout,
			String[] from, int[] to) {
		super(context, layout, from, to, false);
		append(data);
	}

	/**
	 * Replaces every row; a null list leaves the list empty.
	 */
	public void setData(ArrayList<HashMap<String, Object>> data) {
		replace(data);
	}

	public void addData(ArrayList<HashMap<String, Object>> data) {
		append(data);
	}
}
