package cn.ym.voicefriend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.ben.utils.AsyncImageLoader;

/**
 * 列表/网格共用的行绑定：from 的每个键对应 to 的控件，图片控件按网址加载，其余显示为文字。
 */
abstract class MapListAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final AsyncImageLoader imageLoader;
	private final int resource;
	private final String[] from;
	private final int[] to;
	protected final ArrayList<Map<String, ?>> items = new ArrayList<Map<String, ?>>();

	MapListAdapter(Context context, AsyncImageLoader imageLoader, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to) {
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = imageLoader;
		this.resource = resource;
		this.from = from;
		this.to = to;
		append(data);
	}

	protected void append(List<? extends Map<String, ?>> data) {
		if (data != null) items.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : inflater.inflate(resource, parent, false);
		Map<String, ?> item = items.get(position);
		for (int i = 0; i < from.length; i++) {
			View v = view.findViewById(to[i]);
			Object value = item.get(from[i]);
			if (v instanceof ImageView) {
				if (value != null && imageLoader != null) imageLoader.loadAndShow((ImageView) v, value.toString());
			} else if (v instanceof TextView) {
				((TextView) v).setText(value == null ? "" : value.toString());
			}
		}
		return view;
	}
}
