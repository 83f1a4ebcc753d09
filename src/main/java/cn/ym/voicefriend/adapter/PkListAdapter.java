/*
 * The PK board list. Rows are bound through the caller's from/to mapping, the first page is
 * appended at construction, and rows do not open profiles.
 */
package cn.ym.voicefriend.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.HashMap;

/** The PK board's voices; a row's hug control sends type 16 with the PK screen as callback. */
public class PkListAdapter extends MapRowAdapter {

	/**
	 * The context doubles as the hug reply's callback, so it has to implement ActivityCallback.
	 */
	public PkListAdapter(Context context, LayoutInflater inflater, ArrayList<HashMap<String, String>> data, int layout,
			String[] from, int[] to) {
		super(context, layout, from, to, false);
		append(data);
	}

	public void setList(ArrayList<HashMap<String, String>> list) {
		replace(list);
	}

	public void addList(ArrayList<HashMap<String, String>> list) {
		append(list);
	}
}
