/*
 * Fills a contribution ranking list with one row per DevoteListRsEntity, where the row's position
 * decides its rank badge. getView follows the ViewHolder pattern: a new row is inflated and its
 * child views cached in the tag, while a recycled row reuses its holder. The devote type sets the
 * level icon's size and drawable and the count's unit text. The type defaults to "1" and is
 * changed through setDevoteType, and a new type applies to rows bound afterwards.
 */
package com.pritero.showvideo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ym.R;

import com.pritero.showvideo.function.logic.ChatroomUtil;
import com.pritero.showvideo.http.entity.DevoteListRsEntity;
import com.pritero.showvideo.refresh.view.DipUtils;

import java.util.ArrayList;

/********************************************************************************
 * 贡献榜
 ********************************************************************************/
public class UyiDevoteListAdapter extends BaseAdapter 
{
	private LayoutInflater mInflater = null;
	private Context mContext = null;
	/**
	 * The list is stored by reference, not copied, and getCount and getItem read it directly.
	 */
	private ArrayList<DevoteListRsEntity> mDevoteListRsEntity = null;
	//贡献类型
	private String KEY_DEVOTE_TYPE = "1";

    public UyiDevoteListAdapter(Context cxt, ArrayList<DevoteListRsEntity> devoteListRsEntity) {
    	mContext = cxt;
    	mInflater = LayoutInflater.from(cxt);
    	mDevoteListRsEntity = devoteListRsEntity;
    }
    
	@Override
	public int getCount() {
		return mDevoteListRsEntity.size();
	}

	@Override
	public Object getItem(int position) {
		return mDevoteListRsEntity.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// This local shadows the list field, so below this line the name means the row's entity,
		// not the list.
		final DevoteListRsEntity mDevoteListRsEntity = this.mDevoteListRsEntity.get(position);
		
		//使用ViewHolder
		ViewHolder viewHolder = null;
		
		// Only new rows look up their child views. The holder is stored as the tag, so a recycled
		// row skips findViewById.
		if(convertView == null)
		{
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.devote_list_show_item, null);
			//名次
			viewHolder.devote_rank_imageview = (ImageView) convertView.findViewById(R.id.devote_rank_imageview);
			//级别
			viewHolder.userinfo_level_imageview = (ImageView) convertView.findViewById(R.id.userinfo_level_imageview);
			//昵称
			viewHolder.userinfo_username_textview = (TextView) convertView.findViewById(R.id.userinfo_username_textview);
			//用户ID
			viewHolder.userinfo_userid_textview = (TextView) convertView.findViewById(R.id.userinfo_userid_textview);
			//给主播贡献
			viewHolder.count_textview = (TextView) convertView.findViewById(R.id.count_textview);
			
			convertView.setTag(viewHolder);
		}else viewHolder = (ViewHolder) convertView.getTag();
		
		//名次
		if(position == 0)
		{
			// Positions 0 to 9 each get their own badge drawable. Position 9 and every later one
			// share rangking_ten_image, so row 12 shows the same badge as row 9.
			viewHolder.devote_rank_imageview.setBackgroundResource(R.drawable.imagejinpai);
			
		}else if(position == 1){
			
			viewHolder.devote_rank_imageview.setBackgroundResource(R.drawable.imageyinpai);
			
		}else if(position == 2){
			
			viewHolder.devote_rank_imageview.setBackgroundResource(R.drawable.imagetongpai);
			
		}else if(position == 3){
			
			viewHolder.devote_rank_imageview.setBackgroundResource(R.drawable.rangking_four_image);
			
		}else if(position == 4){
			
			viewHolder.devote_rank_imageview.setBackgroundResource(R.drawable.rangking_five_image);
			
		}else if(position == 5){
			
			viewHolder.devote_rank_imageview.setBackgroundResource(R.drawable.rangking_six_image);
			
		}else if(position == 6){
			
			viewHolder.devote_rank_imageview.setBackgroundResource(R.drawable.rangking_seleve_image);
			
		}else if(position == 7){
			
			viewHolder.devote_rank_imageview.setBackgroundResource(R.drawable.ranking_eight_image);
			
		}else if(position == 8){
			
			viewHolder.devote_rank_imageview.setBackgroundResource(R.drawable.rangking_nine_image);
			
		}else if(position == 9){
			
			viewHolder.devote_rank_imageview.setBackgroundResource(R.drawable.rangking_ten_image);
			
		}else{
			
			viewHolder.devote_rank_imageview.setBackgroundResource(R.drawable.rangking_ten_image);
			
		}
		
		//贡献级别
		if(("1").equals(KEY_DEVOTE_TYPE))
		{
			// Type "1" sizes the level icon to 45 by 18 through DipUtils.dip2px, gives it a 5 left
			// margin and draws it from the user level table.
			LinearLayout.LayoutParams mDevoteParams = new 
					LinearLayout.LayoutParams(DipUtils.dip2px(mContext, 45), DipUtils.dip2px(mContext, 18));
			   mDevoteParams.setMargins(DipUtils.dip2px(mContext, 5), 0, 0, 0);
			   viewHolder.userinfo_level_imageview.setLayoutParams(mDevoteParams);
			   viewHolder.userinfo_level_imageview.setBackgroundResource(ChatroomUtil.getUserLevelDrawableID(mDevoteListRsEntity.level));
			
			//给主播贡献的贝壳
			if(!TextUtils.isEmpty(mDevoteListRsEntity.count))
			{
				// The count text is the count followed by the userinfo_res_bi string. An empty
				// count leaves the text view unchanged.
				StringBuilder mCountBuild = new StringBuilder();
				viewHolder.count_textview.setText(mCountBuild.append(mDevoteListRsEntity.count).append(mContext.getString(R.string.userinfo_res_bi)).toString());
			}
			
		}else if(("2").equals(KEY_DEVOTE_TYPE)){
			
			// Type "2" uses a narrower width of 38, the experience level drawable and the
			// userinfo_res_geunit string as the count unit. Any other type skips both branches, so
			// neither the icon nor the count is set.
			LinearLayout.LayoutParams mBalloonParams = new 
					LinearLayout.LayoutParams(DipUtils.dip2px(mContext, 38), DipUtils.dip2px(mContext, 18));
			   mBalloonParams.setMargins(DipUtils.dip2px(mContext, 5), 0, 0, 0);
			   viewHolder.userinfo_level_imageview.setLayoutParams(mBalloonParams);
			   viewHolder.userinfo_level_imageview.setBackgroundResource(ChatroomUtil.getExperienceLevelDrawableID(mDevoteListRsEntity.level));
		   
			   //给主播贡献的气球
				if(!TextUtils.isEmpty(mDevoteListRsEntity.count))
				{
					StringBuilder mCountBuild = new StringBuilder();
					viewHolder.count_textview.setText(mCountBuild.append(mDevoteListRsEntity.count).append(mContext.getString(R.string.userinfo_res_geunit)).toString());
				}
				
		}
		
		//昵称
		if(!TextUtils.isEmpty(mDevoteListRsEntity.username))
		{
			// Name and id are set only when non-empty, and otherwise the text views keep what they
			// already show.
			viewHolder.userinfo_username_textview.setText(mDevoteListRsEntity.username);
		}
		
		//用户ID
		if(!TextUtils.isEmpty(mDevoteListRsEntity.userid))
		{
			StringBuilder mUserIDBuild = new StringBuilder();
			// The id is wrapped in parentheses, so 1024 becomes (1024).
			viewHolder.userinfo_userid_textview.setText(mUserIDBuild.append("(").append(mDevoteListRsEntity.userid).append(")").toString());
		}
		
		return convertView;
	}
	
	/**
	 * @param mType 贡献类型
	 */
	public void setDevoteType(String mType)
	{
		// Only the field changes here. Rows already bound keep the old layout until getView runs
		// again, for example after notifyDataSetChanged.
		this.KEY_DEVOTE_TYPE = mType;
	}
	
	//使用ViewHolder
	static class ViewHolder
	{
		//名次
		ImageView devote_rank_imageview;
		//级别
		ImageView userinfo_level_imageview;
		//昵称
		TextView userinfo_username_textview;
		//用户ID
		TextView userinfo_userid_textview;
		//给主播贡献
		TextView count_textview;
	}
}
