/*
 * Turns numeric drawable ids from HTML image tags into drawables with set bounds, for chat text
 * rendered through Html. The getter parses the id and remaps red-envelope, gift and identity ids
 * through SaveBaseInfoToDB and ChatroomUtil. It then asks getImageWH for pixel bounds, which come
 * from the first matching icon table's dp size converted by DipUtils. The held Context supplies
 * the resources and density for each lookup.
 */
package com.pritero.showvideo.function.logic;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;

import cn.ym.R;

import com.pritero.showvideo.refresh.view.DipUtils;

public class UyiImageSourceManageLogic {

	private Context mContext=null;
	
	
	public UyiImageSourceManageLogic(Context cxt){
		this.mContext=cxt;
	}
	
	
	/**
	 * Builds a new instance on each call; nothing is cached.
	 */
	public static UyiImageSourceManageLogic getIntance(Context cxt){
		return  new  UyiImageSourceManageLogic(cxt);
	}
	
	
	/**
	 * 根据id获取建多的宽高	
	 */
	private int[] getImageWH(int source){
		// Stays {0,0} when the id matches no table, and the getter then substitutes a default
		// size.
		int[] wh={0,0};
		/**
		 * 达人
		 */
		for(int i=0;i<SaveBaseInfoToDB.mTalentLevelsDrawable.length;i++){
			if(source==SaveBaseInfoToDB.mTalentLevelsDrawable[i]){
				wh[0]=DipUtils.dip2px(mContext, 27);
				wh[1]=DipUtils.dip2px(mContext, 18);
				return wh;
			}
		}
		/**
		 * 土豪
		 */
		for(int i=0;i<SaveBaseInfoToDB.mUserLevelsDrawable.length;i++){
			if(source==SaveBaseInfoToDB.mUserLevelsDrawable[i]){
				wh[0]=DipUtils.dip2px(mContext, 45);
				wh[1]=DipUtils.dip2px(mContext, 18);
				return wh;
			}
		}
		/**
		 * 礼物
		 */
		for(int i=0;i<SaveBaseInfoToDB.mGiftsDrawable.length;i++){
			if(source==SaveBaseInfoToDB.mGiftsDrawable[i]){
				wh[0]=DipUtils.dip2px(mContext, 36);
				wh[1]=DipUtils.dip2px(mContext, 36);
				return wh;
			}
		}
		/**
		 * 气球
		 */
		for(int i=0;i<PopularLoveLogic.POPULARBALLOON.length;i++){
			if(source==PopularLoveLogic.POPULARBALLOON[i]){
				wh[0]=DipUtils.dip2px(mContext, 14);
				wh[1]=DipUtils.dip2px(mContext, 20);
				return wh;
			}
		}
		
		/**
		 * 经验
		 */
		for(int i=0;i<SaveBaseInfoToDB.EXPERIENCELEVELIMAGE.length;i++){
			if(source==SaveBaseInfoToDB.EXPERIENCELEVELIMAGE[i]){
				wh[0]=DipUtils.dip2px(mContext, 38);
				wh[1]=DipUtils.dip2px(mContext, 18);
				return wh;
			}
		}
		
		if(source==R.drawable.vip_identity||source==R.drawable.mrg_identity||source==R.drawable.sell_identity){//vip
			wh[0]=DipUtils.dip2px(mContext, 18);
			wh[1]=DipUtils.dip2px(mContext, 18);
		}else if(source==R.drawable.small_balloon){
			wh[0]=DipUtils.dip2px(mContext, 14);
			wh[1]=DipUtils.dip2px(mContext, 20);
		}
		if(source==R.drawable.small_redenvelopes){
			wh[0]=DipUtils.dip2px(mContext, 30);
			wh[1]=DipUtils.dip2px(mContext, 30);
			
		}
		
		
		return wh;
	}
	
	
	/**
	 * 图片提供
	 */
	public Html.ImageGetter mImageGetter=new Html.ImageGetter(){

		@Override
		public Drawable getDrawable(String id) {
			Drawable d=null;
			// The id must be a decimal integer string, and parsing happens before the try.
			int sourceid=Integer.parseInt(id);
			if(sourceid==SaveBaseInfoToDB.KEY_REDENVELOPES){
				sourceid=R.drawable.small_redenvelopes;
			}
			sourceid=ChatroomUtil.getGiftsDrawable(sourceid);//礼物图标替换
			// Identity filtering runs only when the gift lookup left the id unchanged.
			if(id.equals(String.valueOf(sourceid))){
				sourceid=ChatroomUtil.filterMessageImage(sourceid);//身份人月图标替换
			}
			try{
			int[] wh=getImageWH(sourceid);
			d=mContext.getResources().getDrawable(sourceid);
			int reply_icon_width = (int) mContext.getResources().getDimension(R.dimen.chatroom_headerimage_size);//头像大小
			// With no width found, both sides become the chatroom header image size.
			if(wh[0]==0&&wh[0]==0){
				wh[0]=wh[1]=reply_icon_width;
			}
			
			d.setBounds(0,0, wh[0], wh[1]);
			}catch(Resources.NotFoundException e){
				d=mContext.getResources().getDrawable(R.drawable.ic_launche);
				// Fallback bounds are raw pixels, not converted from dp.
				d.setBounds(0,0, 80, 80);
			}
			return d;
		}
		
	};
}
