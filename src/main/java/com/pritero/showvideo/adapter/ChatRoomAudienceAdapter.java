/*
 * Binds chat-room audience rows to a list, each row built from one string split on "@userid".
 * getView splits the string, sets the identity, gift and level badges and the name, then branches
 * on identity "0". A visitor row shows a combined head count and a default avatar, while any other
 * row shows the user id and loads its head image through the shared ImageLoader. A fake-user
 * offset, changed by setFakeUserCount and read by getFakeUserCount and by the visitor row, is
 * added to the room entity's count. ViewHolder caches each row's views so a recycled row skips the
 * lookups.
 */
package com.pritero.showvideo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ym.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.pritero.showvideo.function.logic.ChatroomUtil;
import com.pritero.showvideo.function.logic.RankingTypeLogic;
import com.pritero.showvideo.http.entity.ChatroomRsEntity;

import java.util.ArrayList;

public class ChatRoomAudienceAdapter extends BaseAdapter{
    private Context context = null;
    private LayoutInflater mInflater = null;
    private ArrayList<String> data;
    private ImageLoader imageLoader = null;
    private DisplayImageOptions options = null;
    private ChatroomRsEntity mChatroomRsEntity = null;
    /**
     * Running offset changed by the deltas given to setFakeUserCount and never below 0; it is
     * added to the room's own count wherever a total is shown.
     */
    private int mFakeUserCount = 0;
  
    public ChatRoomAudienceAdapter(Context cxt,ChatroomRsEntity mChatroomRsEntity,ArrayList<String> data,ImageLoader imageLoader,DisplayImageOptions options) {
    	mInflater= LayoutInflater.from(cxt);
    	this.context = cxt;
    	this.data = data;
    	this.mChatroomRsEntity  = mChatroomRsEntity;
    	this.imageLoader = imageLoader;
    	this.options = options;
    }

    /**
     * Parses the room count inside a catch-all, so a null entity, a null count or non-numeric text
     * counts as 0. For example, count "120" with an offset of 5 returns 125.
     */
    public int getFakeUserCount() {
    	int count = 0;
    	try {
    		count = Integer.parseInt(mChatroomRsEntity.count);
		} catch (Exception e) {
			
		}
		return mFakeUserCount + count;
	}

	/**
	 * The argument is a delta added to the offset, not a new value, and the result is clamped at
	 * zero. For example, an offset of 3 followed by setFakeUserCount(-5) gives 0, not -2.
	 */
	public void setFakeUserCount(int mFakeUserCount) {
		this.mFakeUserCount += mFakeUserCount;
		if (this.mFakeUserCount < 0) {
			this.mFakeUserCount = 0;
		}
	}

	@Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A recycled convertView still carries the previous item's badges, visibility and image, so
     * both branches below set the visitor layout, the role layout and the id text explicitly.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	ViewHolder viewHolder;
    	String[] results;
        if(convertView == null){
        	viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.audience_list_show_item, null);
            
            viewHolder.userinfo_header_imageview=(ImageView) convertView.findViewById(R.id.userinfo_header_imageview);
            viewHolder.userinfo_username_textview=(TextView) convertView.findViewById(R.id.userinfo_username_textview); 
            viewHolder.userinfo_userid_textview=(TextView) convertView.findViewById(R.id.userinfo_userid_textview);
        	viewHolder.userinfo_level01_imageview = (ImageView) convertView.findViewById(R.id.userinfo_level01_imageview); 
        	viewHolder.userinfo_level02_imageview = (ImageView) convertView.findViewById(R.id.userinfo_level02_imageview); 
        	viewHolder.audienceitem_layout = (LinearLayout) convertView.findViewById(R.id.audienceitem_layout);
        	viewHolder.userinfo_useridentity_imageview = (ImageView) convertView.findViewById(R.id.userinfo_useridentity_imageview);
        	viewHolder.rankingtype_imageview = (ImageView) convertView.findViewById(R.id.rankingtype_imageview);
        	viewHolder.userrole_layout = (LinearLayout) convertView.findViewById(R.id.userrole_layout);
        	viewHolder.visitor_layout = (LinearLayout) convertView.findViewById(R.id.visitor_layout);
        	viewHolder.visitor_textview = (TextView) convertView.findViewById(R.id.visitor_textview);
        	
            // The holder is stored as the tag so a recycled row reads it back instead of calling
            // findViewById again.
            convertView.setTag(viewHolder); 
        }else{
        	viewHolder = (ViewHolder) convertView.getTag();
        } 
        // The final copy lets the anonymous image listener below reach the row's views.
        final ViewHolder holder = viewHolder;
        // A position outside the list leaves the row as it was inflated or recycled.
        if(data.size() > 0 && data.size() > position){
        	// fields: name, userid, talent level, user level, identity, head url (or visitor count)
        	results = data.get(position).split("@userid",-1);
        	 // A drawable ID above 0 shows the badge. Otherwise the background is cleared and the
        	 // view hidden, so a recycled row drops the previous badge.
        	 int identityDrawableID = ChatroomUtil.getIdentityDrawableID(results[4]);
             if (identityDrawableID > 0) {
            	 viewHolder.userinfo_useridentity_imageview.setBackgroundResource(identityDrawableID);
            	 viewHolder.userinfo_useridentity_imageview.setVisibility(View.VISIBLE);
			} else {
				viewHolder.userinfo_useridentity_imageview.setBackgroundDrawable(null);
				viewHolder.userinfo_useridentity_imageview.setVisibility(View.GONE);
			}
             
             setLastGiftStatus(viewHolder.rankingtype_imageview,results[1]);
             viewHolder.userinfo_level01_imageview.setBackgroundResource(ChatroomUtil.getUserLevelDrawableID(results[3]));
             viewHolder.userinfo_level02_imageview.setBackgroundResource(ChatroomUtil.getTalentLevelDrawableID(results[2]));
             viewHolder.userinfo_username_textview.setText(results[0]);
             
             // Identity "0" marks the visitor row, whose sixth field holds a visitor count instead
             // of an image URL.
             if("0".equals(results[4])){
            	 viewHolder.visitor_layout.setVisibility(View.VISIBLE);
            	 viewHolder.userrole_layout.setVisibility(View.GONE); 
            	 viewHolder.userinfo_userid_textview.setVisibility(View.GONE);
            	 try {
            		int count = 0;
            		 try {
						count = Integer.parseInt(mChatroomRsEntity.count);
					} catch (Exception e) {
						
					}
					// The total is offset + room count + row count. With an offset of 2, room
					// count "10" and results[5] "3", the text is 15 followed by the visitor
					// string. A non-numeric results[5] is caught below and leaves the text
					// unchanged.
					viewHolder.visitor_textview.setText(mFakeUserCount + count + Integer.parseInt(results[5])
							+ context.getString(R.string.chatroom_res_visitor_person));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
            	 
            	 // Cancelling a pending load for this reused view stops a late image from covering
            	 // the default visitor avatar.
            	 imageLoader.cancelDisplayTask(viewHolder.userinfo_header_imageview);
            	 viewHolder.userinfo_header_imageview.setImageDrawable(null);
            	 viewHolder.userinfo_header_imageview.setBackgroundResource(R.drawable.default_visitor);
             }else{
            	 viewHolder.visitor_layout.setVisibility(View.GONE);
            	 viewHolder.userrole_layout.setVisibility(View.VISIBLE); 
            	 viewHolder.userinfo_userid_textview.setVisibility(View.VISIBLE);
            	// The id is shown in parentheses, e.g. "(1234)".
            	viewHolder.userinfo_userid_textview.setText("("+results[1]+")");
            	
            	// On a load failure, the listener puts a default avatar, chosen by identity, as
            	// the background.
            	if(!TextUtils.isEmpty(results[5])){
            		imageLoader.displayImage(results[5], viewHolder.userinfo_header_imageview,  options,new ImageLoadingListener() {
            			   @Override
            			   public void onLoadingStarted(String imageUri, View view) {
            			   }
            			   @Override
            			   public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            			 	  if(!"0".equals(results[4])){
            			    	  holder.userinfo_header_imageview.setBackgroundResource(R.drawable.defualt_audience_unload);
            			      }else{
            			    	  holder.userinfo_header_imageview.setBackgroundResource(R.drawable.default_visitor);
            			      }
            			   }
            			   @Override
            			   public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            			   }
            			   @Override
            			   public void onLoadingCancelled(String imageUri, View view) {
            			   }
            		});
            	}else{
            		 // With no URL, any pending load is cancelled and the old bitmap cleared
            		 // before the default avatar is set.
            		 imageLoader.cancelDisplayTask(viewHolder.userinfo_header_imageview);
            		 viewHolder.userinfo_header_imageview.setImageDrawable(null);
            		 viewHolder.userinfo_header_imageview.setBackgroundResource(R.drawable.defualt_audience_unload);
            	}
             }
        }
        return convertView;
    }
	/**
	 * Maps the user's last gift mark to a badge: 4 and 5 each show their own image and 0 hides the
	 * view. Any other value leaves the view's visibility and background as they were.
	 */
	private void setLastGiftStatus(ImageView rankingtype_imageview,String userid) {
		int mType =  RankingTypeLogic.getInstance(context).getLastGiftMark(userid);
		if(mType == 4){
			rankingtype_imageview.setBackgroundResource(R.drawable.chatroom_liwuzhixing_image);
			rankingtype_imageview.setVisibility(View.VISIBLE);
		}else if(mType == 5){
			rankingtype_imageview.setBackgroundResource(R.drawable.chatroom_liwudaren_image);
			rankingtype_imageview.setVisibility(View.VISIBLE);
		}else if(mType == 0){
			rankingtype_imageview.setVisibility(View.GONE);
		}
	}
    
   /**
    * Holds the row's views, looked up once at inflation and kept as the row's tag.
    */
   static class ViewHolder {
    	ImageView userinfo_header_imageview;
    	ImageView userinfo_level01_imageview;
    	ImageView userinfo_level02_imageview;
    	ImageView userinfo_useridentity_imageview;
    	ImageView rankingtype_imageview;
    	TextView userinfo_username_textview;
        TextView userinfo_userid_textview;
        TextView visitor_textview;
        LinearLayout userrole_layout;
        LinearLayout visitor_layout;
        LinearLayout audienceitem_layout;
    } 

}
