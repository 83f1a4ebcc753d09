/*
 * Lists the rows of a level table, one per entry of mUserLevels, each row showing a level badge
 * and three text columns. mType selects three things: which badge drawable table from
 * SaveBaseInfoToDB is used, the badge width, and which columns of the row's string array are
 * shown. getView inflates a row when needed and in both cases passes it to createView, which looks
 * up the child views and fills them for that position.
 */
package com.pritero.showvideo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ym.R;

import com.pritero.showvideo.function.logic.SaveBaseInfoToDB;
import com.pritero.showvideo.refresh.view.DipUtils;

public class UserLevelAdapter extends BaseAdapter {
	private Context mContext = null;
	/**
	 * String-array resource ids, one per row; each array holds the text columns for that level.
	 */
	private int[] mUserLevels = null;
	/**
	 * Only "0", "1" and "2" fill the row; any other value leaves the inflated texts and image as
	 * they are.
	 */
	private String mType = null;

	public UserLevelAdapter(Context cxt, int[] userLevels, String type) {
		mContext = cxt;
		mUserLevels = userLevels;
		mType = type;
	}

	@Override
	public int getCount() {
		return mUserLevels.length;
	}

	@Override
	public Object getItem(int position) {
		return mUserLevels[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.userlevel_item, null);
			createView(convertView, position);
		} else {
			createView(convertView, position);
		}
		return convertView;
	}

	public View createView(View convertView, int position) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.level_imageview = (ImageView) convertView.findViewById(R.id.level_imageview);
		viewHolder.levelvalue_textview = (TextView) convertView.findViewById(R.id.levelvalue_textview);
		viewHolder.experiencelevel01_layout = (LinearLayout) convertView.findViewById(R.id.experiencelevel01_layout);
		viewHolder.experiencelevel02_layout = (LinearLayout) convertView.findViewById(R.id.experiencelevel02_layout);
		viewHolder.experiencelevel01_textview = (TextView) convertView.findViewById(R.id.experiencelevel01_textview);
		viewHolder.experiencelevel02_textview = (TextView) convertView.findViewById(R.id.experiencelevel02_textview);
		// position indexes both this array list and the drawable table chosen below, so that table
		// must have at least as many entries as mUserLevels.
		String[] userWealthLevels = mContext.getResources().getStringArray(mUserLevels[position]);
		LinearLayout.LayoutParams layoutParams;
		// All three types keep an 18dp-high badge; its width is 45dp for "0", 27dp for "1" and
		// 38dp for "2".
		if ("0".equals(mType)) {
			layoutParams = new LinearLayout.LayoutParams(DipUtils.dip2px(mContext, 45), DipUtils.dip2px(mContext, 18));
			viewHolder.level_imageview.setImageResource(SaveBaseInfoToDB.mUserLevelsDrawable[position]);
			viewHolder.level_imageview.setLayoutParams(layoutParams);
			viewHolder.levelvalue_textview.setText(userWealthLevels[2]);
			viewHolder.experiencelevel01_textview.setText(userWealthLevels[3]);
			viewHolder.experiencelevel02_textview.setText(userWealthLevels[4]);
		} else if ("1".equals(mType)) {
			layoutParams = new LinearLayout.LayoutParams(DipUtils.dip2px(mContext, 27), DipUtils.dip2px(mContext, 18));
			viewHolder.level_imageview.setImageResource(SaveBaseInfoToDB.mTalentLevelsDrawable[position]);
			viewHolder.level_imageview.setLayoutParams(layoutParams);
			viewHolder.levelvalue_textview.setText(userWealthLevels[2]);
			viewHolder.experiencelevel01_textview.setText(userWealthLevels[3]);
			viewHolder.experiencelevel02_textview.setText(userWealthLevels[4]);
		} else if ("2".equals(mType)) {
			layoutParams = new LinearLayout.LayoutParams(DipUtils.dip2px(mContext, 38), DipUtils.dip2px(mContext, 18));
			viewHolder.level_imageview.setImageResource(SaveBaseInfoToDB.EXPERIENCELEVELIMAGE[position]);
			viewHolder.level_imageview.setLayoutParams(layoutParams);
			viewHolder.levelvalue_textview.setText(userWealthLevels[0]);
			viewHolder.experiencelevel01_textview.setText(userWealthLevels[1]);
			viewHolder.experiencelevel02_textview.setText(userWealthLevels[2]);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView level_imageview;
		TextView levelvalue_textview;
		LinearLayout experiencelevel01_layout;
		LinearLayout experiencelevel02_layout;
		TextView experiencelevel01_textview;
		TextView experiencelevel02_textview;
	}
}
