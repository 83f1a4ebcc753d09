/*
 * Shows help topics as an expandable list in which only rows whose title equals the stored open
 * title show their body and divider. setClickPosition stores that title and asks the list to
 * rebind, and getView then decides visibility per row. Titles and contents are parallel arrays
 * read by position, and the count comes from titles, so contents must be at least as long as
 * titles.
 */
package com.pritero.showvideo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ym.R;

public class UserHelpAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	private String[] mTitles = null;
	/**
	 * Title of the expanded topic, or null when all topics are collapsed. It is matched by text,
	 * so rows that share a title expand together.
	 */
	private String mCurrentTitle = null;
	private String[] mContents = null;
	private Context mContext = null;

	public UserHelpAdapter(Context cxt, String[] titles, String[] contents) {
		mInflater = LayoutInflater.from(cxt);
		mContext = cxt;
		mTitles = titles;
		mContents = contents;
	}

	@Override
	public int getCount() {
		return mTitles.length;
	}

	@Override
	public Object getItem(int position) {
		return mTitles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = (View) mInflater.inflate(R.layout.userhelp_item, null);
			viewHolder.userhelp_title_textview = (TextView) convertView.findViewById(R.id.userhelp_title_textview);
			viewHolder.userhelp_content_textview = (TextView) convertView.findViewById(R.id.userhelp_content_textview);
			viewHolder.divider_line_imageview = (ImageView) convertView.findViewById(R.id.divider_line_imageview);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.userhelp_title_textview.setText(mTitles[position]);
		viewHolder.userhelp_content_textview.setText(mContents[position]);
		// Both the content and the divider are set on every bind, so a reused row never keeps the
		// open state of another topic.
		if (!TextUtils.isEmpty(mCurrentTitle)) {
			if (mCurrentTitle.equals(mTitles[position])) {
				viewHolder.userhelp_content_textview.setVisibility(View.VISIBLE);
				viewHolder.divider_line_imageview.setVisibility(View.VISIBLE);
			} else {
				viewHolder.userhelp_content_textview.setVisibility(View.GONE);
				viewHolder.divider_line_imageview.setVisibility(View.GONE);
			}
		} else {
			viewHolder.userhelp_content_textview.setVisibility(View.GONE);
			viewHolder.divider_line_imageview.setVisibility(View.GONE);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView userhelp_title_textview;
		TextView userhelp_content_textview;
		ImageView divider_line_imageview;
	}

	/**
	 * Tapping the open title again closes it, and another title opens in place of the previous
	 * one. An empty or null title closes everything.
	 */
	public void setClickPosition(String title) {
		if (!TextUtils.isEmpty(title)) {
			if (title.equals(mCurrentTitle)) {
				mCurrentTitle = null;
			} else {
				mCurrentTitle = title;
			}
		} else {
			mCurrentTitle = null;
		}
		this.notifyDataSetChanged();
	}
}
