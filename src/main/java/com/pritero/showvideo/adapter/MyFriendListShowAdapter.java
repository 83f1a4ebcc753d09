/*
 * Feeds a list view with one row per user entity in the supplied list, showing a role badge, an
 * avatar, a recent-gift badge, the user name, the user id and two level badges. getView inflates
 * the row layout only when no recycled view is passed in, then hands every row to createView to
 * fill from the entity at that position. The avatar is loaded asynchronously through the shared
 * ImageLoader with the display options built once in the constructor. The adapter stores a
 * reference to the caller's list rather than a copy, so getCount and getItem read whatever that
 * list holds at call time.
 */
package com.pritero.showvideo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
import com.pritero.showvideo.function.logic.RankingTypeLogic;
import com.pritero.showvideo.http.entity.UserInfoRsEntity;

import java.util.ArrayList;

/*
 * 我的朋友
 * */
public class MyFriendListShowAdapter extends BaseAdapter{
	private LayoutInflater mInflater = null;
	private Context mContext;
	private ArrayList<UserInfoRsEntity> userInfoList = null;
	private ImageLoader imageLoader = null;
	private DisplayImageOptions options;
	
	/**
	 * userInfoList must not be null, since getCount calls size() on it directly.
	 */
	public MyFriendListShowAdapter(Context cxt,ArrayList<UserInfoRsEntity> userInfoList,ImageLoader imageLoader){
		mInflater = LayoutInflater.from(cxt);
		mContext = cxt;
		this.userInfoList = userInfoList;
		this.imageLoader = imageLoader;
		// Both an empty URL and a failed load show default_showimage; results are cached in memory
		// and on disk, and RGB_565 decodes at 2 bytes per pixel instead of the 4 used by
		// ARGB_8888.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.default_showimage)
		.showImageOnFail(R.drawable.default_showimage)
		.cacheInMemory()
		.cacheOnDisc()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	@Override
	public int getCount() {
		return this.userInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.userInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever items are inserted or removed
		// ahead of a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Both branches run createView, so a recycled row is fully rebound and keeps no values
		// from the row it last showed.
		if(convertView == null) {
			convertView = LayoutInflater.from(this.mContext)
					.inflate(R.layout.myfriend_list_show_item, null);
			createView(convertView, position);
		} else
			createView(convertView, position);
		return convertView;
	}	
	/**
	 * A new holder is built on each createView call and never attached as the view's tag, so each
	 * bind repeats the findViewById lookups.
	 */
	static class ViewHolder {
		ImageView rankingtype_imageview;
		ImageView userinfo_useridentity_imageview;
		ImageView userinfo_header_imageview;
		ImageView userinfo_level01_imageview,userinfo_level02_imageview;
		TextView userinfo_username_textview;
		TextView userinfo_userid_textview;
	}
	public View createView(View convertView,int position) {
		final ViewHolder viewHolder = new ViewHolder();
		UserInfoRsEntity entity = this.userInfoList.get(position);
		viewHolder.userinfo_useridentity_imageview = (ImageView)convertView.findViewById(R.id.userinfo_useridentity_imageview);
		// A result of -1 means the role has no badge; GONE hides the view so it also takes no
		// space in the row.
		int role = ChatroomUtil.getIdentityDrawableID(entity.role);
		if(role != -1){
			viewHolder.userinfo_useridentity_imageview.setVisibility(View.VISIBLE);
			viewHolder.userinfo_useridentity_imageview.setBackgroundResource(role);
		}else{
			viewHolder.userinfo_useridentity_imageview.setVisibility(View.GONE);
		}
		viewHolder.userinfo_header_imageview = (ImageView)convertView.findViewById(R.id.userinfo_header_imageview);
		// The listener captures this call's holder, so the finished bitmap goes to the header view
		// found during this bind.
		imageLoader.displayImage(entity.headiconurl, viewHolder.userinfo_header_imageview,options,new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}
			
			@SuppressWarnings("deprecation")
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// Clearing the foreground bitmap first leaves the avatar drawn only as the
				// background, stretched to the view's bounds.
				viewHolder.userinfo_header_imageview.setImageBitmap(null);
				viewHolder.userinfo_header_imageview.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), loadedImage));
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
		viewHolder.rankingtype_imageview = (ImageView)convertView.findViewById(R.id.rankingtype_imageview);
		setLastGiftStatus(viewHolder.rankingtype_imageview,entity.userid);
		viewHolder.userinfo_username_textview = (TextView)convertView.findViewById(R.id.userinfo_username_textview);
		viewHolder.userinfo_username_textview.setText(entity.username);
		viewHolder.userinfo_userid_textview = (TextView)convertView.findViewById(R.id.userinfo_userid_textview);
		// A userid of 10086, for example, is shown as "(10086)".
		viewHolder.userinfo_userid_textview.setText("("+entity.userid+")");
		viewHolder.userinfo_level01_imageview = (ImageView)convertView.findViewById(R.id.userinfo_level01_imageview);
		viewHolder.userinfo_level02_imageview = (ImageView)convertView.findViewById(R.id.userinfo_level02_imageview);
		// richlever selects the user-level badge and talentlevel the talent-level badge, each
		// through its own ChatroomUtil lookup.
		viewHolder.userinfo_level01_imageview.setBackgroundResource(ChatroomUtil.getUserLevelDrawableID(entity.richlever));
		viewHolder.userinfo_level02_imageview.setBackgroundResource(ChatroomUtil.getTalentLevelDrawableID(entity.talentlevel));
		return convertView;
	}
	// 根据最近的礼物标识显示对应图标
	private void setLastGiftStatus(ImageView view,String userid){
		// Only marks 4 and 5 show a badge; any other value sets GONE explicitly, which also clears
		// a badge left on a recycled row.
		int mType = RankingTypeLogic.getInstance(mContext).getLastGiftMark(userid);
		if (mType == 4) {
			view.setBackgroundResource(R.drawable.other_liwuzhixing_image);
			view.setVisibility(View.VISIBLE);
		} else if (mType == 5) {
			view.setBackgroundResource(R.drawable.other_liwudaren_image);
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
	}

}
