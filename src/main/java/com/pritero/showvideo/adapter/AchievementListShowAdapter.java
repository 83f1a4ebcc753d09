/*
 * Turns a list of honor records into rows of a scrolling list, each row built from the
 * achievement_list_show_item layout. getView inflates a row only when no recycled view is offered,
 * then createView fills it from the record at that position. The image is fetched asynchronously
 * through the shared ImageLoader and shown as the view's background once loaded. Text fields that
 * KOStringUtil reports as null are set to empty text.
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
import com.pritero.showvideo.http.entity.GetHonorListRsEntity;
import com.pritero.showvideo.http.util.KOStringUtil;

import java.util.ArrayList;

public class AchievementListShowAdapter extends BaseAdapter {

	private LayoutInflater mInflater = null;
	private Context mContext;
	/**
	 * Kept as the reference passed in, so getCount and getItem read whatever that list holds at
	 * call time.
	 */
	private ArrayList<GetHonorListRsEntity> gethonorList = null;
	private ImageLoader imageLoader = null;
	private DisplayImageOptions options;
	
	public AchievementListShowAdapter(Context cxt,ArrayList<GetHonorListRsEntity> gethonorList,ImageLoader imageLoader) {
		this.mInflater = LayoutInflater.from(cxt);
		this.mContext = cxt;
		this.gethonorList = gethonorList;
		this.imageLoader = imageLoader;
		
		// Caching in memory and on disc lets rows scrolled back into view reuse the image without
		// fetching it again, and RGB_565 uses 2 bytes per pixel instead of 4, with no alpha.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory()
		.cacheOnDisc()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}

	@Override
	public int getCount() {
		return gethonorList.size();
	}

	@Override
	public Object getItem(int position) {
		return gethonorList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the ID, so an ID names a different record once the list is
		// reordered or changed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Both branches bind through createView, so a recycled row is always refilled with the
		// data for its new position.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.achievement_list_show_item, null);
			createView(convertView, position);

		} else {
			createView(convertView, position);
		}
		return convertView;
	}

	public View createView(View convertView, int position) {
		
		GetHonorListRsEntity getHonorListRsEntity = gethonorList.get(position);
		// A fresh holder is built on every bind and never stored as the view's tag, so every
		// findViewById lookup runs each time a row is shown.
		final ViewHolder viewHolder = new ViewHolder();
		
		viewHolder.userinfo_header_imageview = (ImageView)convertView.findViewById(R.id.userinfo_header_imageview);
		if(!KOStringUtil.getInstance().isNull(getHonorListRsEntity.honorimage)){
			imageLoader.displayImage(getHonorListRsEntity.honorimage,viewHolder.userinfo_header_imageview,options,new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				@Override
				public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
				}
				@Override
				public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
					// The source bitmap is cleared so that only the background shows the loaded
					// image.
					viewHolder.userinfo_header_imageview.setImageBitmap(null);
					viewHolder.userinfo_header_imageview.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), loadedImage));
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		}else{
			// Cancelling stops a load still pending from the row's previous use from landing on
			// this reused view.
			imageLoader.cancelDisplayTask(viewHolder.userinfo_header_imageview);
			viewHolder.userinfo_header_imageview.setBackgroundDrawable(null);
		}
		viewHolder.userinfo_title_textview = (TextView)convertView.findViewById(R.id.userinfo_title_textview);
		if(!KOStringUtil.getInstance().isNull(getHonorListRsEntity.title)){//标题
			viewHolder.userinfo_title_textview.setText(getHonorListRsEntity.title);
		}else{
			// An empty string clears text left over from the record this recycled row showed
			// before.
			viewHolder.userinfo_title_textview.setText("");
		}
		viewHolder.userinfo_content_textview = (TextView)convertView.findViewById(R.id.userinfo_content_textview);
		if(!KOStringUtil.getInstance().isNull(getHonorListRsEntity.content)){//内容
			viewHolder.userinfo_content_textview.setText(getHonorListRsEntity.content);
		}else{
			viewHolder.userinfo_content_textview.setText("");
		}
		viewHolder.userinfo_time_textview = (TextView)convertView.findViewById(R.id.userinfo_time_textview);
		if(!KOStringUtil.getInstance().isNull(getHonorListRsEntity.time)){//时间
			viewHolder.userinfo_time_textview.setText(getHonorListRsEntity.time);
		}else{
			viewHolder.userinfo_time_textview.setText("");
		}
		return convertView;
	}
	
	static class ViewHolder {
		ImageView userinfo_header_imageview;//头像 
		TextView  userinfo_title_textview;//标题
		TextView  userinfo_content_textview;//内容
		TextView  userinfo_time_textview;//时间
	}
}
