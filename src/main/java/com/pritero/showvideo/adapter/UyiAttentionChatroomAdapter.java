/*
 * Fills a list of followed chat rooms, with one row per ChatroomRsEntity in the given list.
 * getView inflates the row layout only when no recycled view is offered. In both cases it passes
 * the row to createView, which looks up each child view afresh, loads the room image through the
 * shared ImageLoader and fills the level icons and text fields from the entity. Level drawables
 * come from ChatroomUtil and the time text from CommonData's checkAddTime, and the item id is
 * simply the position.
 */
package com.pritero.showvideo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ym.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.pritero.showvideo.function.logic.ChatroomUtil;
import com.pritero.showvideo.http.entity.ChatroomRsEntity;
import com.pritero.showvideo.util.CommonData;

import java.util.ArrayList;

/********************************************************************************
 * 我关注的
 ********************************************************************************/
public class UyiAttentionChatroomAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The list is stored by reference, and getCount, getItem and createView all index into it, so
	 * a position must be below its size.
	 */
	private ArrayList<ChatroomRsEntity> mChatroomRsQueue = null;
	private ImageLoader mImageLoader = null;
	private DisplayImageOptions mOptions = null;

    public UyiAttentionChatroomAdapter(Context cxt, ArrayList<ChatroomRsEntity> chatroomQueue, ImageLoader imageLoader, DisplayImageOptions options) {
    	mContext = cxt;
    	mChatroomRsQueue = chatroomQueue;
    	mImageLoader = imageLoader;
    	mOptions = options;
    }
    
	@Override
	public int getCount() {
		return mChatroomRsQueue.size();
	}

	@Override
	public Object getItem(int position) {
		return mChatroomRsQueue.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView gets a freshly inflated row, and otherwise the recycled row is reused
		// as it is. Either way createView rebinds it.
		if(convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.attentionchatroom_list_show_item, null);
			convertView = createView(convertView, position);
			
		}else{
			
			convertView = createView(convertView, position);
		}
		
		return convertView;
	}
	
	public View createView(View convertView, int position)
	{
		final ChatroomRsEntity mChatroomRsEntity = mChatroomRsQueue.get(position);
		// A new holder is built on each call and never set as the view's tag, so every child is
		// found by findViewById each time. It is final so the loading listener below can reach the
		// header view.
		final ViewHolder viewHolder = new ViewHolder();
		
		//头像
		viewHolder.userinfo_header_imageview = (ImageView) convertView.findViewById(R.id.userinfo_header_imageview);
		
		//头像识别
		viewHolder.userinfo_useridentity_imageview = (ImageView) convertView.findViewById(R.id.userinfo_useridentity_imageview);
		
		//等级
		viewHolder.userinfo_level01_imageview = (ImageView) convertView.findViewById(R.id.userinfo_level01_imageview);
		viewHolder.userinfo_level02_imageview = (ImageView) convertView.findViewById(R.id.userinfo_level02_imageview);
		
		//昵称
		viewHolder.userinfo_username_textview = (TextView) convertView.findViewById(R.id.userinfo_username_textview);
		
		//用户ID
		viewHolder.userinfo_userid_textview = (TextView) convertView.findViewById(R.id.userinfo_userid_textview);
		
		//直播间所在区域
		viewHolder.attentionchatroom_area_textview = (TextView) convertView.findViewById(R.id.attentionchatroom_area_textview);
		
		//直播间观众
		viewHolder.attentionchatroom_count_textview = (TextView) convertView.findViewById(R.id.attentionchatroom_count_textview);

		//关注时间
		viewHolder.userinfo_time_textview = (TextView) convertView.findViewById(R.id.userinfo_time_textview);
		
		// The identity badge is hidden for every row.
		viewHolder.userinfo_useridentity_imageview.setVisibility(View.GONE);
		
		// With a room image URL the header loads asynchronously. With an empty or null URL, the
		// ic_launche drawable becomes its background instead.
		if(!TextUtils.isEmpty(mChatroomRsEntity.roomimage))
		{
			mImageLoader.displayImage(mChatroomRsEntity.roomimage, 
					viewHolder.userinfo_header_imageview, 
					mOptions, 
					new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					
				}
				
				@SuppressWarnings("deprecation")
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// On success the foreground bitmap is cleared and the loaded bitmap becomes
					// the background drawable, so the image shows only as the background.
					viewHolder.userinfo_header_imageview.setImageBitmap(null);
					viewHolder.userinfo_header_imageview.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), loadedImage));
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					
				}
			});
		}else{viewHolder.userinfo_header_imageview.setBackgroundResource(R.drawable.ic_launche);}
		
		// The wealth level icon is set only when the level text is present, and otherwise the row
		// keeps whatever background it already has.
		if(!TextUtils.isEmpty(mChatroomRsEntity.userwealthlever))
		{
			viewHolder.userinfo_level01_imageview.setBackgroundResource(ChatroomUtil.getUserLevelDrawableID(mChatroomRsEntity.userwealthlever));
		}
		
		if(!TextUtils.isEmpty(mChatroomRsEntity.usertalentlevel)){}
			viewHolder.userinfo_level02_imageview.setBackgroundResource(ChatroomUtil.getTalentLevelDrawableID(mChatroomRsEntity.usertalentlevel));
		
		// Name and area text are set to empty when missing, so a reused row does not keep text
		// from another room.
		if(!TextUtils.isEmpty(mChatroomRsEntity.username))
		{
			viewHolder.userinfo_username_textview.setText(mChatroomRsEntity.username);
		}
		else
		{
			viewHolder.userinfo_username_textview.setText("");
		}
		
		// The user id is shown in parentheses, so 1024 becomes (1024).
		if(!TextUtils.isEmpty(mChatroomRsEntity.userid))
		{
			viewHolder.userinfo_userid_textview.setText("(" + mChatroomRsEntity.userid + ")");
		}
		
		if(!TextUtils.isEmpty(mChatroomRsEntity.address))
		{
			StringBuilder builder = new StringBuilder();
			viewHolder.attentionchatroom_area_textview.setText(builder.append(mChatroomRsEntity.address).toString());
		}
		else
		{
			viewHolder.attentionchatroom_area_textview.setText("");
		}
		
		// The audience text is the count string followed by the chatroom_res_visitor_person
		// string, for example 35 followed by that suffix.
		if(!TextUtils.isEmpty(mChatroomRsEntity.count))
		{
			viewHolder.attentionchatroom_count_textview.setText(new StringBuilder().append(mChatroomRsEntity.count)
					.append(mContext.getString(R.string.chatroom_res_visitor_person)).toString());
		}
		else
		{
			viewHolder.attentionchatroom_count_textview.setText("");
		}
		
		//关注时间
		if(!TextUtils.isEmpty(mChatroomRsEntity.useronlinetime))
		{
			// Only a non-empty online time is passed to checkAddTime, and the text it returns is
			// shown as is.
			viewHolder.userinfo_time_textview.setText(CommonData.getInstance().checkAddTime(mChatroomRsEntity.useronlinetime));
		}
		
		return convertView;
	}

	/**
	 * Holds the row's child views. Here it only groups locals and is filled again on every
	 * createView call.
	 */
	static class ViewHolder
	{
		//头像
		ImageView userinfo_header_imageview;
		//头像识别
		ImageView userinfo_useridentity_imageview;
		//级别
		ImageView userinfo_level01_imageview;
		ImageView userinfo_level02_imageview;
		//昵称
		TextView userinfo_username_textview;
		//用户ID
		TextView userinfo_userid_textview;
		
		//直播间所在区域
		TextView attentionchatroom_area_textview;
		
		//直播间观众
		TextView attentionchatroom_count_textview;

		//关注时间
		TextView userinfo_time_textview;
	}

}
