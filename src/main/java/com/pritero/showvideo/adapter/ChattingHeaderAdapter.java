/*
 * Supplies one fixed-size image cell per drawable id, in the given order.
 */
package com.pritero.showvideo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pritero.showvideo.refresh.view.DipUtils;

/**
 * 表情列表适配器: one image a cell, in the order of the given drawable ids.
 */
public class ChattingHeaderAdapter extends BaseAdapter {
	private Context mContext;
	private int[] mResIds;

	public ChattingHeaderAdapter(Context context, int[] resIds) {
		mContext = context;
		mResIds = resIds;
	}

	@Override
	public int getCount() {
		return mResIds.length;
	}

	@Override
	public Object getItem(int position) {
		// The drawable id itself, boxed as an Integer.
		return mResIds[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cells are cast to ImageView, so the parent must only hand back cells made here.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(mContext);
			int size = DipUtils.dip2px(mContext, 36);
			imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		}
		// The image is set on every call, so a recycled cell shows the drawable of its new
		// position.
		imageView.setImageResource(mResIds[position]);
		return imageView;
	}
}
