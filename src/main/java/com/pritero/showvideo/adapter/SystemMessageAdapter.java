/*
 * Renders system messages in a list, each row showing a formatted time, a title, a content text
 * and an action label whose tap opens a related screen. getView picks the texts and the click
 * target from the entity's type code "1" to "6". Codes 3 to 5 format a level into a string array
 * entry, and code 6 takes its title and body from parts packed into the message text. Each row's
 * holder is cached in the view tag, so a recycled row still carries the texts, listener and
 * visibility of whatever it showed before. For that reason each branch sets everything it relies
 * on.
 */
package com.pritero.showvideo.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ym.R;

import com.pritero.showvide.db.entity.SystemMessageEntity;
import com.pritero.showvideo.activity.PayStyleActivity;
import com.pritero.showvideo.activity.UserLevelActivity;
import com.pritero.showvideo.activity.UserinfoModifyActivity;
import com.pritero.showvideo.activity.UyiCheckPhoneActivity;
import com.pritero.showvideo.function.logic.ChatroomUtil;
import com.pritero.showvideo.function.logic.UyiImageSourceManageLogic;
import com.pritero.showvideo.refresh.view.DipUtils;
import com.pritero.showvideo.util.CommonData;

import java.util.ArrayList;

public class SystemMessageAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	private Context mContext = null;
	private ArrayList<SystemMessageEntity> mSysMessageList = null;

	public SystemMessageAdapter(Context cxt, ArrayList<SystemMessageEntity> sysMessageList) {
		mInflater = LayoutInflater.from(cxt);
		mContext = cxt;
		mSysMessageList = sysMessageList;
	}

	@Override
	public int getCount() {
		return mSysMessageList.size();
	}

	@Override
	public Object getItem(int position) {
		return mSysMessageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		final SystemMessageEntity entity = mSysMessageList.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.systemmessage_item, null);
			viewHolder.sysmessage_time_textview = (TextView) convertView.findViewById(R.id.sysmessage_time_textview);
			viewHolder.sysmessage_title_textview = (TextView) convertView.findViewById(R.id.sysmessage_title_textview);
			viewHolder.sysmessage_content_textview = (TextView) convertView.findViewById(R.id.sysmessage_content_textview);
			viewHolder.sysmessage_type_textview = (TextView) convertView.findViewById(R.id.sysmessage_type_textview);
			viewHolder.sysmessage_type_layout = (LinearLayout) convertView.findViewById(R.id.sysmessage_type_layout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The time label is fixed at 60dp wide; the first row gets a 10dp top margin and later
		// rows 25dp, with 10dp below in both cases.
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(DipUtils.dip2px(mContext, 60), LinearLayout.LayoutParams.WRAP_CONTENT);
		if (position == 0) {
			mLayoutParams.topMargin = DipUtils.dip2px(mContext, 10);
			mLayoutParams.bottomMargin = DipUtils.dip2px(mContext, 10);
		} else {
			mLayoutParams.topMargin = DipUtils.dip2px(mContext, 25);
			mLayoutParams.bottomMargin = DipUtils.dip2px(mContext, 10);
		}
		viewHolder.sysmessage_time_textview.setLayoutParams(mLayoutParams);
		viewHolder.sysmessage_time_textview.setText(CommonData.getInstance().checkAddTime(entity.time));
		if ("1".equals(entity.type)) {
			viewHolder.sysmessage_title_textview.setText(mContext.getString(R.string.systemmessage_res_regsuccess));
			viewHolder.sysmessage_content_textview.setText(mContext.getString(R.string.systemmessage_res_userreg));
			viewHolder.sysmessage_type_textview.setText(mContext.getString(R.string.systemmessage_res_reginfocomplate));
			viewHolder.sysmessage_type_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext, UserinfoModifyActivity.class);
					mContext.startActivity(intent);
				}
			});
			// Visibility is set again in each branch because a type 6 row hides this label and the
			// same view may be reused for another type.
			viewHolder.sysmessage_type_textview.setVisibility(View.VISIBLE);
		} else if ("2".equals(entity.type)) {
			// Type 2 tells success from failure, then opens UyiCheckPhoneActivity on success or
			// PayStyleActivity on failure.
			boolean isRechargeSuccess = true;
			// The message carries a status after the marker: "Paid 100@userid0" splits into ["Paid
			// 100", "0"], and a "0" there marks a failed recharge. With no marker, or any other
			// value after it, the recharge counts as successful.
			String[] results = entity.message.split("@userid");
			if (results.length > 1 && "0".equals(results[1])) {
				isRechargeSuccess = false;
			}
			if (isRechargeSuccess) {
				viewHolder.sysmessage_title_textview.setText(mContext.getString(R.string.systemmessage_res_rechargesuccess));
				viewHolder.sysmessage_type_layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(mContext, UyiCheckPhoneActivity.class);
						intent.putExtra("type", "1");
						mContext.startActivity(intent);
					}
				});
				viewHolder.sysmessage_type_textview.setText(mContext.getString(R.string.system_setting_bangding_phone));
				viewHolder.sysmessage_type_textview.setVisibility(View.VISIBLE);
			} else {
				viewHolder.sysmessage_title_textview.setText(mContext.getString(R.string.recharge_res_shenzhoufupaystyle_fail));
				viewHolder.sysmessage_type_layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(mContext, PayStyleActivity.class);
						mContext.startActivity(intent);
					}
				});
				viewHolder.sysmessage_type_textview.setText(mContext.getString(R.string.util_request));
				viewHolder.sysmessage_type_textview.setVisibility(View.VISIBLE);
			}
			// Only the part before the marker is shown, in both the success and failure cases.
			viewHolder.sysmessage_content_textview.setText(results[0]);
		} else if ("3".equals(entity.type)) {
			// Levels start at 2 for this array: an empty or unparseable level stays 2 and anything
			// below 2 is raised to 2. So level 2 reads entry 0 and level 5 reads entry 3.
			int richLevel = 2;
			if (!TextUtils.isEmpty(entity.level)) {
				try {
					richLevel = Integer.parseInt(entity.level);
					if (richLevel < 2) {
						richLevel = 2;
					}
				} catch (NumberFormatException e) {
				}
			}
			viewHolder.sysmessage_title_textview.setText(mContext.getString(R.string.systemmessage_res_update_richlevel));
			// The chosen array entry is a format string filled with ChatroomUtil's value for the
			// level, then parsed as HTML with the shared image getter so that embedded img tags
			// render as drawables.
			viewHolder.sysmessage_content_textview.setText(Html.fromHtml(String.format(
					mContext.getResources().getStringArray(R.array.richlever_systemmessage)[richLevel - 2],
					ChatroomUtil.getUserLevel(String.valueOf(richLevel))), UyiImageSourceManageLogic.getIntance(mContext).mImageGetter, null));
			viewHolder.sysmessage_type_textview.setText(mContext.getString(R.string.systemmessage_res_richleveldes));
			viewHolder.sysmessage_type_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext, UserLevelActivity.class);
					intent.putExtra("type", "0");
					mContext.startActivity(intent);
				}
			});
			viewHolder.sysmessage_type_textview.setVisibility(View.VISIBLE);
		} else if ("4".equals(entity.type)) {
			// Unlike type 3, the level defaults to 1, is not clamped, and indexes the array as
			// level minus 1, so level 1 reads entry 0. The parsed level must lie between 1 and the
			// array's length.
			int talentLevel = 1;
			if (!TextUtils.isEmpty(entity.level)) {
				try {
					talentLevel = Integer.parseInt(entity.level);
				} catch (NumberFormatException e) {
				}
			}
			viewHolder.sysmessage_title_textview.setText(mContext.getString(R.string.systemmessage_res_update_talentlevel));
			viewHolder.sysmessage_content_textview.setText(Html.fromHtml(String.format(mContext.getResources().getStringArray(
					R.array.talentlevel_systemmessage)[talentLevel - 1], ChatroomUtil.getTalentLevel(String.valueOf(talentLevel))),
					UyiImageSourceManageLogic.getIntance(mContext).mImageGetter, null));
			viewHolder.sysmessage_type_textview.setText(mContext.getString(R.string.systemmessage_res_talentleveldes));
			viewHolder.sysmessage_type_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext, UserLevelActivity.class);
					intent.putExtra("type", "1");
					mContext.startActivity(intent);
				}
			});
			viewHolder.sysmessage_type_textview.setVisibility(View.VISIBLE);
		} else if ("5".equals(entity.type)) {
			// Same scheme as type 4, applied to the experience array: the level defaults to 1,
			// reads entry level minus 1, and must stay between 1 and the array length.
			int experienceLevel = 1;
			if (!TextUtils.isEmpty(entity.level)) {
				try {
					experienceLevel = Integer.parseInt(entity.level);
				} catch (NumberFormatException e) {
				}
			}
			viewHolder.sysmessage_title_textview.setText(mContext.getString(R.string.systemmessage_res_update_experiencelevel));
			viewHolder.sysmessage_content_textview.setText(Html.fromHtml(
					String.format(mContext.getResources().getStringArray(R.array.experiencelevel_systemmessage)[experienceLevel - 1],
							ChatroomUtil.getExperienceLevel(String.valueOf(experienceLevel))),
					UyiImageSourceManageLogic.getIntance(mContext).mImageGetter, null));
			viewHolder.sysmessage_type_textview.setText(mContext.getString(R.string.systemmessage_res_experienceleveldes));
			viewHolder.sysmessage_type_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext, UserLevelActivity.class);
					intent.putExtra("type", "2");
					mContext.startActivity(intent);
				}
			});
			viewHolder.sysmessage_type_textview.setVisibility(View.VISIBLE);
		} else if ("6".equals(entity.type)) {
			// The message packs its parts around the marker: "x@useridTitle@useridBody" gives
			// ["x", "Title", "Body"], and indexes 1 and 2 become the HTML title and content. At
			// least two markers must therefore be present.
			String[] mMessages = entity.message.split("@userid");
			// An empty listener replaces any click target left behind by a recycled row of another
			// type.
			viewHolder.sysmessage_type_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
				}
			});
			viewHolder.sysmessage_title_textview.setText(Html.fromHtml(mMessages[1]));
			viewHolder.sysmessage_content_textview.setText(Html.fromHtml(mMessages[2]));
			viewHolder.sysmessage_type_textview.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Holds the row's child views; it is stored as the row's tag and fetched again when the row is
	 * reused.
	 */
	static class ViewHolder {
		TextView sysmessage_time_textview;
		TextView sysmessage_title_textview;
		TextView sysmessage_content_textview;
		LinearLayout sysmessage_type_layout;
		TextView sysmessage_type_textview;
	}
}
