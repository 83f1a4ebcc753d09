/*
 * Wraps one list row view and looks up its head image, message-count badge views and text fields
 * only on first request. Each result is cached in a field, so repeated binding of a recycled row
 * does not search the hierarchy again.
 */
package com.pritero.showvideo.entity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ym.R;

public class ListInfoCache {

	/**
	 * All getters search only within this row view.
	 */
	private View baseView;
	public ListInfoCache(View baseView) {
		this.baseView = baseView;
	}

	private ImageView list_head_img;
	private ImageView mag_count_ImageView;
	private RelativeLayout msgcount_relative;
	private TextView list_msg_count;
	private TextView username_textview;
	private TextView userid_textview;
	private TextView time_textview;
	private TextView list_content;
	 

	public ImageView getList_head_img() {
		// Only a non-null result is kept; a missing id is searched again on every call. A wrong
		// view type for the id throws ClassCastException.
		if (list_head_img == null) {
			list_head_img = (ImageView) baseView.findViewById(R.id.list_head_img);
		}
		return list_head_img;
	}
	public ImageView getMag_count_ImageView() {
		if (mag_count_ImageView == null) {
			mag_count_ImageView = (ImageView) baseView.findViewById(R.id.mag_count_ImageView);
		}
		return mag_count_ImageView;
	}
	
	/**
	 * The badge layout and the count text are separate lookups, so hiding one does not affect the
	 * other.
	 */
	public RelativeLayout getMsgcount_relative() {
		if (msgcount_relative == null) {
			msgcount_relative = (RelativeLayout) baseView.findViewById(R.id.msgcount_relative);
		}
		return msgcount_relative;
	}
	
	public TextView getList_msg_count() {
		if (list_msg_count == null) {
			list_msg_count = (TextView) baseView.findViewById(R.id.list_msg_count);
		}
		return list_msg_count;
	}
	
	public TextView getUsername_textview() {
		if (username_textview == null) {
			username_textview = (TextView) baseView.findViewById(R.id.username_textview);
		}
		return username_textview;
	}
	
	public TextView getUserid_textview() {
		if (userid_textview == null) {
			userid_textview = (TextView) baseView.findViewById(R.id.userid_textview);
		}
		return userid_textview;
	}
	
	public TextView getTime_textview() {
		if (time_textview == null) {
			time_textview = (TextView) baseView.findViewById(R.id.time_textview);
		}
		return time_textview;
	}
	
	public TextView getList_content() {
		if (list_content == null) {
			list_content = (TextView) baseView.findViewById(R.id.list_content);
		}
		return list_content;
	}

	
}
