package com.pritero.showvideo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ym.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.pritero.showvide.db.entity.ChatRecordEntity;
import com.pritero.showvide.db.entity.SystemMessageEntity;
import com.pritero.showvide.db.service.ChatRecordService;
import com.pritero.showvideo.emoji.SwitcheSpan;
import com.pritero.showvideo.entity.ChatRecordListEntity;
import com.pritero.showvideo.function.logic.ChatroomUtil;
import com.pritero.showvideo.function.logic.UyiImageSourceManageLogic;
import com.pritero.showvideo.http.entity.ChatroomRsEntity;
import com.pritero.showvideo.refresh.view.DipUtils;
import com.pritero.showvideo.util.CommonData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Adapter for the chat list. It mixes three row kinds chosen by mType: "1" is a system message,
 * "2" is an online reminder, and any other value is a friend chat whose avatar loads through the
 * shared ImageLoader.
 */
public class ChatRecordAdapter extends BaseAdapter  implements View.OnClickListener{
	private static final String TAG = "ChatRecordAdapter";
	private LayoutInflater mInflater = null;
	private Context mContext = null;
	private ArrayList<ChatRecordListEntity> chatRecordList = null;
	private boolean isEdit = true;
	private Map<Integer, ChatRecordListEntity> checkeddata = new HashMap<Integer, ChatRecordListEntity>();
	private ChatRecordService serivce = null;
	private ImageLoader imageLoader = null;
	private DisplayImageOptions options;
	
	public ChatRecordAdapter(Context cxt,ArrayList<ChatRecordListEntity> chatRecordList,ImageLoader imageLoader,boolean isEdit) {
		this.mContext = cxt;
		this.mInflater = LayoutInflater.from(cxt);
		this.chatRecordList = chatRecordList;
		this.isEdit = isEdit;
		this.imageLoader = imageLoader;
		
		// The loading, empty-URI and failure cases all show the same default background. A
		// RoundedBitmapDisplayer with radius 0 draws the bitmap with square corners.
		options = new DisplayImageOptions
		.Builder()
		.showImageOnLoading(R.drawable.chatroom_surface_default_bg)
		.showImageForEmptyUri(R.drawable.chatroom_surface_default_bg)
		.showImageOnFail(R.drawable.chatroom_surface_default_bg)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(0)).build();
		
		serivce = new ChatRecordService();
	}

	@Override
	public int getCount() {
		return chatRecordList.size();
	}

	@Override
	public Object getItem(int position) {
		return chatRecordList.get(position);
	}

	/**
	 * Ids are the positions themselves, so an id does not stay with its item when the list
	 * changes.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public int getCheckedSize() {
		return checkeddata.size();
	}

	// 清空选中项
	public void removeAllChecked() {
		checkeddata.clear();
	}

	/**
	 * Returns the adapter's own map, so the caller's changes show in getCheckedSize, and
	 * removeAllChecked clears them as well.
	 */
	public Map<Integer, ChatRecordListEntity> getChecked() {
		return checkeddata;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ChatRecordListEntity entity = chatRecordList.get(position);
		ViewHolder viewHolder;
		// Rows are recycled through the tag holder, so each branch below has to set every view it
		// relies on.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.chat_list_show_item, null);
			viewHolder.list_head_img = (ImageView)convertView.findViewById(R.id.list_head_img);
			viewHolder.mag_count_ImageView = (ImageView)convertView.findViewById(R.id.mag_count_ImageView);
			viewHolder.username_textview = (TextView)convertView.findViewById(R.id.username_textview);
			viewHolder.list_msg_count = (TextView)convertView.findViewById(R.id.list_msg_count);
			viewHolder.userid_textview = (TextView)convertView.findViewById(R.id.userid_textview);
			viewHolder.list_content = (TextView)convertView.findViewById(R.id.list_content);
			viewHolder.time_textview = (TextView)convertView.findViewById(R.id.time_textview);
			viewHolder.msgcount_relative = (RelativeLayout)convertView.findViewById(R.id.msgcount_relative);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if ("1".equals(entity.mType)) { // 系统消息
			SystemMessageEntity sysMessageEntity = entity.mLastSysMessageEntity;
			viewHolder.list_head_img.setImageResource(R.drawable.reminded_message);
			
			viewHolder.list_msg_count.setVisibility(View.GONE);
			
			// System and reminder rows use a small 8dp dot with no number. Friend rows enlarge it
			// to 18dp so it can hold a count.
			RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
					DipUtils.dip2px(mContext, 8), DipUtils.dip2px(mContext, 8));
			viewHolder.mag_count_ImageView.setLayoutParams(mLayoutParams);
			
			// INVISIBLE keeps the badge's space, so the row text does not shift when the badge
			// appears.
			if (entity.mMsg_count > 0) {
				viewHolder.msgcount_relative.setVisibility(View.VISIBLE);
			} else if (entity.mMsg_count == 0) {
				viewHolder.msgcount_relative.setVisibility(View.INVISIBLE);
			}
			
			viewHolder.username_textview.setText(mContext.getString(R.string.systemmessage_res_sysmessage));
			viewHolder.userid_textview.setVisibility(View.GONE);
			if ("1".equals(sysMessageEntity.type)) {// 注册成功
				viewHolder.list_content.setText(mContext.getString(R.string.systemmessage_res_regsuccess)
				+  "：" + mContext.getString(R.string.systemmessage_res_userreg));
			} else if ("2".equals(sysMessageEntity.type)) {//充值
				// The message has the form "<text>@userid<flag>". Flag "1" means success and "0"
				// means failure; any other flag, or no flag, uses the success text. For
				// "50@userid0" the row shows the failure label and "50".
				String[] results = sysMessageEntity.message.split("@userid");
				if (results.length > 1) {
					if ("1".equals(results[1])) {//充值成功
						viewHolder.list_content.setText(mContext.getString(R.string.systemmessage_res_rechargesuccess)
						+  "：" + results[0]);
					} else if ("0".equals(results[1])) {
						viewHolder.list_content.setText(mContext.getString(R.string.recharge_res_shenzhoufupaystyle_fail)
						+  "：" + results[0]);
					} else {
						viewHolder.list_content.setText(mContext.getString(R.string.systemmessage_res_rechargesuccess)
						+  "：" + results[0]);
					}
				} else if (results.length == 1) {
					viewHolder.list_content.setText(mContext.getString(R.string.systemmessage_res_rechargesuccess)
					+  "：" + results[0]);
				}
			} else if ("3".equals(sysMessageEntity.type)) {//富豪等级
				// Rich levels start at 2. A valid level lies in 2..length+1 and maps to index
				// level-2. With 10 entries, "15" clamps to 11 (index 9), and a non-numeric level
				// keeps 2 (index 0).
				int richLevel = 2;
				String[] richLevelMessages = mContext.getResources().getStringArray(R.array.richlever_systemmessage);
				if (!TextUtils.isEmpty(sysMessageEntity.level)) {
					try {
						richLevel = Integer.parseInt(sysMessageEntity.level);
						if (richLevel<2) {
							richLevel = 2;
						} else if (richLevel > richLevelMessages.length + 1) {
							richLevel = richLevelMessages.length + 1;
						}
					} catch (NumberFormatException e) {
					}
				}
				// String.format fills the array entry with the level's HTML, and image tags in the
				// result are resolved through the shared image getter.
				viewHolder.list_content.setText(mContext.getString(R.string.systemmessage_res_update_richlevel)
				+  "：" + Html.fromHtml(String.format(
						richLevelMessages[richLevel-2], 
						ChatroomUtil.getUserLevel(String.valueOf(richLevel))), UyiImageSourceManageLogic.getIntance(mContext)
						.mImageGetter, null));
			} else if ("4".equals(sysMessageEntity.type)) {//主播等级
				int talentLevel = 1;
				String[] talentLevelMessages = mContext.getResources().getStringArray(R.array.talentlevel_systemmessage);
				if (!TextUtils.isEmpty(sysMessageEntity.level)) {
					try {
						talentLevel = Integer.parseInt(sysMessageEntity.level);
					} catch (NumberFormatException e) {
					}
				}
				// The clamp runs after parsing, so levels stay in 1..length and map to index
				// level-1. With 5 entries, "0" becomes 1, "9" becomes 5, and a non-numeric level
				// stays 1.
				if (talentLevel < 1) {
					talentLevel = 1;
				} else if (talentLevel > talentLevelMessages.length) {
					talentLevel = talentLevelMessages.length;
				}
				viewHolder.list_content.setText(mContext.getString(R.string.systemmessage_res_update_talentlevel)
				+  "：" + Html.fromHtml(String.format(
						talentLevelMessages[talentLevel-1], 
						ChatroomUtil.getTalentLevel(String.valueOf(talentLevel))), UyiImageSourceManageLogic
						.getIntance(mContext).mImageGetter, null));
			} else if ("5".equals(sysMessageEntity.type)) {//消费等级
				int experienceLevel = 1;
				String[] experienceLevelMessages = mContext.getResources().getStringArray(R.array.experiencelevel_systemmessage);
				if (!TextUtils.isEmpty(sysMessageEntity.level)) {
					try {
						experienceLevel = Integer.parseInt(sysMessageEntity.level);
					} catch (NumberFormatException e) {
					}
				}
				// Same 1..length clamp as the talent level, applied against the experience message
				// array.
				if (experienceLevel < 1) {
					experienceLevel = 1;
				} else if (experienceLevel > experienceLevelMessages.length) {
					experienceLevel = experienceLevelMessages.length;
				}
				viewHolder.list_content.setText(mContext.getString(R.string.systemmessage_res_update_experiencelevel)
				+  "：" + Html.fromHtml(String.format(
						experienceLevelMessages[experienceLevel-1], 
						ChatroomUtil.getExperienceLevel(String.valueOf(experienceLevel))), UyiImageSourceManageLogic.getIntance(mContext)
						.mImageGetter, null));
			} else if ("6".equals(sysMessageEntity.type)) {
				// Needs at least three "@userid" parts. Part 0 is not shown; parts 1 and 2 are
				// joined with a full-width colon and rendered as HTML.
				String[] mMessages = sysMessageEntity.message.split("@userid");
				if (mMessages.length > 2) {
					viewHolder.list_content.setText(Html.fromHtml(mMessages[1] + "：" + mMessages[2]));
				}
			}
			
			viewHolder.time_textview.setText(CommonData.getInstance().checkAddTime(sysMessageEntity.time));
		} else
		if ("2".equals(entity.mType)) {// 在线提醒
			ChatroomRsEntity mChatroomRsEntity = entity.mChatroomRsEntity;
			viewHolder.list_head_img.setImageResource(R.drawable.attentionchatroom_tixing);
			viewHolder.username_textview.setText(mContext.getString(R.string.systemmessage_res_remindedmessage));
			viewHolder.userid_textview.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(mChatroomRsEntity.username)) {
				viewHolder.list_content.setText(String.format(mContext.getString(R.string
						.systemmessage_res_onlinemessage), mChatroomRsEntity.username));
			}
			
			viewHolder.list_msg_count.setVisibility(View.GONE);
			
			RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
					DipUtils.dip2px(mContext, 8), DipUtils.dip2px(mContext, 8));
			viewHolder.mag_count_ImageView.setLayoutParams(mLayoutParams);
			
			if (entity.mMsg_count > 0) {
				viewHolder.msgcount_relative.setVisibility(View.VISIBLE);
			} else if (entity.mMsg_count == 0) {
				viewHolder.msgcount_relative.setVisibility(View.INVISIBLE);
				viewHolder.list_msg_count.setText("");
			}
			
			viewHolder.time_textview.setText(CommonData.getInstance().checkAddTime(mChatroomRsEntity.useronlinetime));
		} else {// 好友
			final ChatRecordEntity chatRecordEntity = entity.mLastChatRecord;
			// No image request is made for a null or empty avatar URL.
			if (entity.mFriendInfoEntity.headiconurl != null && !entity.mFriendInfoEntity.headiconurl.equals("")) {
				final ViewHolder holder=viewHolder;
				imageLoader.displayImage(entity.mFriendInfoEntity.headiconurl, viewHolder.list_head_img,options,new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}
					@Override
					public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
						
					}
					@Override
					public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
						// Clears any background so the loaded avatar is drawn alone. The following
						// notifyDataSetChanged rebinds every visible row.
						holder.list_head_img.setBackgroundDrawable(null);
						holder.list_head_img.setImageBitmap(loadedImage);
						notifyDataSetChanged();
					}
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
					}
				});
				
			}
			RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
					DipUtils.dip2px(mContext, 18), DipUtils.dip2px(mContext, 18));
			viewHolder.mag_count_ImageView.setLayoutParams(mLayoutParams);
			if (entity.mMsg_count > 0) {
				// Counts above 9 show "9+" so the text fits inside the 18dp badge.
				if (entity.mMsg_count > 9) {
					viewHolder.list_msg_count.setText("9+");
				} else {
					viewHolder.list_msg_count.setText(String.valueOf(entity.mMsg_count));
				}
				viewHolder.list_msg_count.setVisibility(View.VISIBLE);
				viewHolder.msgcount_relative.setVisibility(View.VISIBLE);
			} else if (entity.mMsg_count == 0) {
				viewHolder.msgcount_relative.setVisibility(View.INVISIBLE);
				viewHolder.list_msg_count.setText("");
			}

			viewHolder.username_textview.setText(entity.mFriendInfoEntity.username);
			viewHolder.userid_textview.setText("("+entity.mFriendInfoEntity.userid+")");			
			viewHolder.list_content.setText(SwitcheSpan.setChangeEmoji(mContext, SwitcheSpan.getSmileUniCode(chatRecordEntity.chatrecord)));
			viewHolder.time_textview.setText(CommonData.getInstance().checkAddTime(chatRecordEntity.systime));
		}

		return convertView;
	}
	
	
	static class ViewHolder {
		ImageView list_head_img;//头像
		ImageView mag_count_ImageView;//没有读过消息的红点
		TextView  username_textview;//用户名
		TextView  list_msg_count;//消息数量
		TextView  userid_textview;//用户ID
		TextView  list_content;
		TextView  time_textview;//时间
		RelativeLayout msgcount_relative;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
}
