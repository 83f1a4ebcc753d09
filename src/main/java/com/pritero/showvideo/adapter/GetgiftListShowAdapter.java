/*
 * Backs a list of received gifts: each row pairs a GetReceiveGiftRsEntity with the goods record
 * that GoodsListService finds by its productid, then fills a sender image, a gift icon and six
 * text fields. getView inflates a row only when no recycled view is passed, and in both cases
 * binds it through createView. createView looks up every child view by id again on each call. The
 * sender image loads asynchronously through the shared ImageLoader, using the cache options built
 * in the constructor.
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
import com.pritero.showvide.db.service.GoodsListService;
import com.pritero.showvideo.http.entity.GetReceiveGiftRsEntity;
import com.pritero.showvideo.http.entity.GoodsListRsEntity;
import com.pritero.showvideo.http.util.KOStringUtil;

import java.util.ArrayList;

public class GetgiftListShowAdapter extends BaseAdapter{
    private LayoutInflater mInflater=null;  
    private Context mContext;
    /**
     * Backing list. getCount, getItem and createView index it directly, so it must be non-null and
     * positions must be within its size.
     */
    private ArrayList<GetReceiveGiftRsEntity> getReceiveGiftRsList = null;
	private ImageLoader imageLoader = null;//图片加载器
	/**
	 * Built once in the constructor: memory and disc caching with RGB_565 bitmaps, which use two
	 * bytes per pixel.
	 */
	private DisplayImageOptions options;//头像
	private GoodsListService goodsListService = null;
	
	public GetgiftListShowAdapter(Context cxt,ArrayList<GetReceiveGiftRsEntity> getReceiveGiftRsList, ImageLoader imageLoader) {
		mInflater=LayoutInflater.from(cxt);  
		this.mContext=cxt;   
		this.getReceiveGiftRsList = getReceiveGiftRsList;
		this.imageLoader = imageLoader; 
		this.goodsListService = new GoodsListService();
		options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build(); //缓存
	}

	@Override
	public int getCount() {
		return getReceiveGiftRsList.size();
	}

	@Override
	public Object getItem(int position) {
		return getReceiveGiftRsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow an item if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with a null parent, so no layout params from the list are applied here.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.getgift_list_show_item, null);
			createView(convertView, position);
		} else {
			createView(convertView, position);
		}
		return convertView;
	}
	
	public View createView(View convertView , int position) {
		ViewHolder viewHolder = new ViewHolder();
		GetReceiveGiftRsEntity getReceiveGiftRsEntity = getReceiveGiftRsList.get(position);
		// May be null when no goods record matches the productid; the gift icon, name and value
		// sections each check for this.
		GoodsListRsEntity goodsListRsEntity = goodsListService.getGoodsByProductid(getReceiveGiftRsEntity.productid);
		
		//用户头像
		viewHolder.userinfo_header_imageview = (ImageView) convertView.findViewById(R.id.userinfo_header_imageview);
		// Loading is skipped when the user image URL is null or empty as judged by KOStringUtil.
		if (!KOStringUtil.getInstance().isNull(getReceiveGiftRsEntity.userimage)) {
				imageLoader.displayImage(getReceiveGiftRsEntity.userimage,viewHolder.userinfo_header_imageview, options, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri,View view) {
					}
					@Override
					public void onLoadingFailed(String imageUri,View view, FailReason failReason) {
					}
					@Override
					public void onLoadingComplete(String imageUri,View view, Bitmap loadedImage) {
						// Clears any foreground bitmap and shows the loaded image as the
						// background drawable instead.
						viewHolder.userinfo_header_imageview.setImageBitmap(null);
						viewHolder.userinfo_header_imageview.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),loadedImage));
					}
					@Override
					public void onLoadingCancelled(String imageUri,View view) {
					}
				});
		}
		// 礼物图片
		viewHolder.userinfo_giftimage_imageview = (ImageView) convertView.findViewById(R.id.userinfo_giftimage_imageview);
		if(goodsListRsEntity!=null){
			// icourl holds a number that is parsed and used as a drawable resource id. A
			// non-numeric value throws NumberFormatException.
			viewHolder.userinfo_giftimage_imageview.setBackgroundResource(Integer.parseInt(goodsListRsEntity.icourl));
		}
		
		//用户昵称
		viewHolder.userinfo_username_textview = (TextView) convertView.findViewById(R.id.userinfo_username_textview);
		if (!KOStringUtil.getInstance().isNull(getReceiveGiftRsEntity.username)) {
			viewHolder.userinfo_username_textview.setText(getReceiveGiftRsEntity.username);
		}else{
			// Set to empty so a recycled row does not keep the previous item's name; the other
			// text fields follow the same pattern.
			viewHolder.userinfo_username_textview.setText("");
		}
		//用户id
		viewHolder.userinfo_userid_textview = (TextView) convertView.findViewById(R.id.userinfo_userid_textview);
		if (!KOStringUtil.getInstance().isNull(getReceiveGiftRsEntity.userid)) {
			viewHolder.userinfo_userid_textview.setText(getReceiveGiftRsEntity.userid);
		}else{
			viewHolder.userinfo_userid_textview.setText("");
		}
		// 礼物名称
		viewHolder.userinfo_giftname_textview = (TextView) convertView.findViewById(R.id.userinfo_giftname_textview);
		if(goodsListRsEntity!=null && !KOStringUtil.getInstance().isNull(goodsListRsEntity.productname)){
			viewHolder.userinfo_giftname_textview.setText(goodsListRsEntity.productname+": ");
		} else{
			viewHolder.userinfo_giftname_textview.setText("");
		}
		// 礼物价值
		viewHolder.userinfo_giftcountvalue_textview = (TextView) convertView.findViewById(R.id.userinfo_giftcountvalue_textview);
		// The value line is shown only when a goods record with a product name exists.
		if(goodsListRsEntity!=null && !KOStringUtil.getInstance().isNull(goodsListRsEntity.productname)){
			// For example, productvalue 10 and count 3 give "10", then the userinfo_res_bi string,
			// then " x 3", then the userinfo_res_geunit string.
			viewHolder.userinfo_giftcountvalue_textview.setText(goodsListRsEntity.productvalue+mContext.getString(R.string.userinfo_res_bi)+" x "+getReceiveGiftRsEntity.count+mContext.getString(R.string.userinfo_res_geunit));
		} else{
			viewHolder.userinfo_giftcountvalue_textview.setText("");
		}
		// 获取才艺值
		viewHolder.userinfo_caiyivalue_textview =(TextView) convertView.findViewById(R.id.userinfo_caiyivalue_textview);
		if(!KOStringUtil.getInstance().isNull(getReceiveGiftRsEntity.gettalentvalue)){
			// Shown with a leading plus, so a talent value of 5 displays as "+5".
			viewHolder.userinfo_caiyivalue_textview.setText("+"+getReceiveGiftRsEntity.gettalentvalue);
		}else{
			viewHolder.userinfo_caiyivalue_textview.setText("");
		}
		// 获取豆
		viewHolder.userinfo_douvalue_textview = (TextView) convertView.findViewById(R.id.userinfo_douvalue_textview);
		if(!KOStringUtil.getInstance().isNull(getReceiveGiftRsEntity.getwealthvalue)){
			// Wraps the wealth value between a fixed prefix and the userinfo_res_jifen string, for
			// example prefix, 20, suffix.
			viewHolder.userinfo_douvalue_textview.setText("得到"+getReceiveGiftRsEntity.getwealthvalue+mContext.getString(R.string.userinfo_res_jifen));
		}else{
			viewHolder.userinfo_douvalue_textview.setText("");
		}

		return convertView;
	}
	
	/**
	 * Holds the child views for one row binding. createView makes a new one on each call and never
	 * stores it on the row view.
	 */
	static class ViewHolder {
		ImageView userinfo_header_imageview;
		ImageView userinfo_giftimage_imageview;
		TextView userinfo_username_textview;
		TextView userinfo_userid_textview;
		TextView userinfo_giftname_textview;
		TextView userinfo_giftcountvalue_textview;
		TextView userinfo_caiyivalue_textview;
		TextView userinfo_douvalue_textview;
	}
}
