/*
 * The recharge records list. setData replaces the rows, addData appends a page, and clearData
 * empties the list; each of them triggers a redraw.
 */
package cn.ym.voicefriend.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.ben.utils.AsyncImageLoader;

/**
 * 充值记录列表。
 */
public class RechargeListAdapter extends MapRowAdapter {

	public RechargeListAdapter(Context context, AsyncImageLoader imageLoader,
			List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
		super(context, imageLoader, data, resource, from, to);
	}

	public void clearData() {
		items.clear();
		notifyDataSetChanged();
	}

	/**
	 * Same as replace: clears the list first, so a null list leaves it empty.
	 */
	public void setData(ArrayList list) {
		items.clear();
		append(list);
	}

	public void addData(ArrayList list) {
		append(list);
	}
}
