/*
 * Supplies an endlessly repeating series of item views for a list of chatroom entries. getCount
 * reports Integer.MAX_VALUE and getView maps each position onto the list with a modulo, so the
 * entries cycle. Binding an item also writes its level icon, name and visitor count into views
 * found in the hosting Activity, so the context must be an Activity that contains them. The room
 * image goes through the given ImageLoader into the item's background, and a click starts
 * ChatroomActivity for that entry.
 */
package com.pritero.showvideo.fastscroll;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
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
import com.pritero.showvideo.activity.ChatroomActivity;
import com.pritero.showvideo.activity.MyApplication;
import com.pritero.showvideo.function.logic.ChatroomUtil;
import com.pritero.showvideo.http.entity.ChatroomRsEntity;

import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
    private Context mContext;
  
    private ImageLoader mImageLoader=null;
    private DisplayImageOptions mOptions=null;
	
    /**
     * Height in pixels applied to each item's image view.
     */
    private int mViewFlowHight=0;
    private ArrayList<ChatroomRsEntity> mTodayCommandList=null;
  
    

	public ImageAdapter(Context context,ArrayList<ChatroomRsEntity> todayCommandList,int ViewFlowHight,ImageLoader  ImageLoader,DisplayImageOptions Options) {
        this.mContext = context;
        mTodayCommandList=todayCommandList;
        mInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        mViewFlowHight=ViewFlowHight;
        mImageLoader=ImageLoader;
        mOptions=Options;
        
    }

    @Override
    public int getCount() {
        // Effectively unbounded, so the cyclic positions mapped in getView never run out.
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int pos) {
        // Returns the raw position, not the entry; callers must apply the same modulo to reach it.
        return pos;
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }
    
    
 

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	// Any failure, including an empty list where the modulo divides by zero, is only logged,
    	// and convertView is returned as it stands.
    	try {
        	   if (convertView == null) {
                   convertView = mInflater.inflate(R.layout.fastscrollimage_item, null);
               }  
        	   // With three entries, position 7 maps to 7 % 3 = 1, the second entry.
        	   final int mCurrentPosition=position%mTodayCommandList.size();
               // These views belong to the Activity, not the item, so each bind overwrites them
               // with the entry just bound.
               ImageView  userlevel_left_imageview=(ImageView)((Activity) mContext).findViewById(R.id.userlevel_left_imageview);
               TextView   userlevel_left_textview=(TextView)((Activity) mContext).findViewById(R.id.userlevel_left_textview);
               TextView   onlinecount_left_textview=(TextView)((Activity) mContext).findViewById(R.id.onlinecount_left_textview);
               userlevel_left_imageview.setImageResource(ChatroomUtil.getTalentLevelDrawableID(mTodayCommandList.get(mCurrentPosition).usertalentlevel ));
               // Name and count are set only when non-empty; otherwise those views keep their
               // earlier text.
               if(!TextUtils.isEmpty(mTodayCommandList.get(mCurrentPosition).username))
               userlevel_left_textview.setText(mTodayCommandList.get(mCurrentPosition).username);
               if(!TextUtils.isEmpty(mTodayCommandList.get(mCurrentPosition).count))
               onlinecount_left_textview.setText(mTodayCommandList.get(mCurrentPosition).count+ mContext.getString(R.string.chatroom_res_visitor_person));
               
               android.widget.LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.FILL_PARENT, mViewFlowHight);   
               final ImageView mImageView=(ImageView)convertView.findViewById(R.id.imgView);
               mImageView.setLayoutParams(params);
               
               mImageLoader.displayImage(mTodayCommandList.get(mCurrentPosition).roomimage, mImageView, mOptions, new ImageLoadingListener() {
       			
       			@Override
       			public void onLoadingStarted(String arg0, View arg1) {
       			 
       			}
       			
       			@Override
       			public void onLoadingFailed(String arg0, View arg1,FailReason arg2) {
       			}
       			
       			@Override
       			public void onLoadingComplete(String arg0, View mview,Bitmap bitmap) { 
       				// Clears the foreground image and shows the loaded bitmap as the background,
       				// which stretches it to the view's bounds.
       				mImageView.setImageBitmap(null);
       				mImageView.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), bitmap)) ; 
       			}
       			
       			@Override
       			public void onLoadingCancelled(String arg0, View arg1) {
       			 
       				
       			}
       		});
              
             
            
               // A new listener on each bind makes a recycled view open the entry it now shows.
               convertView.setOnClickListener(new View.OnClickListener() {
       			@Override
       			public void onClick(View view) { 
       				enterChatroom(mTodayCommandList.get(mCurrentPosition)) ;
       			}
       		});
                
		} catch (Exception e) {
			Log.i("ImageAdapter", "run ImageAdapter exception");
		}
      
        return convertView;
    }
    
	/**
	 * Calls MyApplication.finishChatroomActivity, then starts ChatroomActivity with the entry
	 * under the extra key chatroomRs.
	 */
	private void enterChatroom(ChatroomRsEntity ChatroomRsEntity) {
		MyApplication.getInstance().finishChatroomActivity();
        Intent mIntent=new Intent(mContext,ChatroomActivity.class);
        mIntent.putExtra("chatroomRs",ChatroomRsEntity);
        mContext.startActivity(mIntent);
	}
}
