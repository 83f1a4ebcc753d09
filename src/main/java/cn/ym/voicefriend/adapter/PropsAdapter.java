/*
 * Binds each map's from keys to the to views through SimpleAdapter's standard text and image
 * binding.
 */
package cn.ym.voicefriend.adapter;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * 道具列表：每行一个标题和一段说明。
 */
public class PropsAdapter extends SimpleAdapter {

	public PropsAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to) {
		super(context, data, resource, from, to);
	}
}
