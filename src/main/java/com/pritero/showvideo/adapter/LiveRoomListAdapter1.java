/*
 * Shows chat rooms in a list where each row holds up to two rooms side by side, taken from a list
 * of per-row lists. getView inflates or reuses a row through a ViewHolder, sets the row's margins,
 * then fills the left and right cells through setLeftLiveroom and setRightLiveroom. Each cell
 * loads its cover image through the shared ImageLoader, shows a gift badge, and gets a transparent
 * overlay whose tap opens ChatroomActivity for that room. The constructor derives the cell width
 * once from a saved display width. The overlay height is measured from the first cell that lays
 * out with a positive height and is then cached in mHeigh for every later row. Cover images fade
 * in only the first time their URI appears, until removeDisplayImages is called.
 */
package com.pritero.showvideo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ym.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.pritero.showvideo.activity.ChatroomActivity;
import com.pritero.showvideo.activity.MainLiveRoomActivity1;
import com.pritero.showvideo.activity.MyApplication;
import com.pritero.showvideo.function.logic.ChatroomUtil;
import com.pritero.showvideo.function.logic.RankingTypeLogic;
import com.pritero.showvideo.http.entity.ChatroomRsEntity;
import com.pritero.showvideo.refresh.view.DipUtils;
import com.pritero.showvideo.util.SharePreferenceSave;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class LiveRoomListAdapter1 extends BaseAdapter {
	/**
	 * Supplied by the caller; this adapter only calls displayImage on it with its own options.
	 */
	private ImageLoader imageLoader = null;
	private DisplayImageOptions options;
	/**
	 * URIs whose image has already been faded in. contains is a linear scan, so each completed
	 * load costs time in proportion to the number of distinct images shown so far.
	 */
	private List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
	private Context mContext;
	/**
	 * Pixel width of one cell; 0 means no saved width was found, and the image sizes then come
	 * from the layout XML.
	 */
	private int mWidth = 0;
	/**
	 * Height of a cell layout, shared by left and right cells of every row; stays 0 until a global
	 * layout pass reports a positive height.
	 */
	private int mHeigh = 0;
	/**
	 * One entry per row; getView fills only rows whose inner list has 0, 1 or 2 rooms.
	 */
	private ArrayList<List<ChatroomRsEntity>> chatroomList;

	public LiveRoomListAdapter1(Context cxt, ArrayList<List<ChatroomRsEntity>> chatroomLists, ImageLoader imageLoader) {
		this.mContext = cxt;
		this.chatroomList = chatroomLists;
		this.imageLoader = imageLoader;
		this.options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.chatroom_surface_default_bg) // 设置图片加载或解码过程中的图片显示
				.showImageForEmptyUri(R.drawable.chatroom_surface_default_bg) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.chatroom_surface_default_bg) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.displayer(new RoundedBitmapDisplayer(0)) // 是否设置为圆角，弧度为多少
				.build(); // 创建配置过得DisplayImageOption对象

		// The stored value is a string, so an absent entry and the literal "null" are both
		// skipped, leaving mWidth at 0; a non-numeric value makes parseInt throw here.
		String displayWidth = SharePreferenceSave.getInstance(mContext).getParameterSharePreference("displayWidth");
		if (!TextUtils.isEmpty(displayWidth) && !"null".equals(displayWidth)) {
			// Half of what remains after subtracting 24 dp of total horizontal spacing; e.g. with
			// displayWidth "1080" and dip2px returning 72, mWidth = (1080 - 72) / 2 = 504.
			mWidth = (Integer.parseInt(displayWidth) - DipUtils.dip2px(mContext, 24)) / 2;
		}
	}

	/**
	 * After clearing, the next completed load of every URI fades in again.
	 */
	public void removeDisplayImages() {
		displayedImages.clear();
	}

	@Override
	public int getCount() {
		return chatroomList.size();
	}

	@Override
	public Object getItem(int position) {
		return chatroomList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		List<ChatroomRsEntity> chatroomRsList = chatroomList.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			// Inflated with a null parent, so the root's XML layout params are not applied; the
			// margins set below with explicit LayoutParams decide the spacing.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.liveroom_list_show_item1, null);
			viewHolder = new ViewHolder();

			viewHolder.liveroom_listitem_layout = (LinearLayout) convertView.findViewById(R.id.liveroom_listitem_layout);

			viewHolder.liveroom_left_layout = (LinearLayout) convertView.findViewById(R.id.liveroom_left_layout);
			viewHolder.userlevel_left_layout = (LinearLayout) convertView.findViewById(R.id.userlevel_left_layout);
			viewHolder.onlinecount_left_layout = (LinearLayout) convertView.findViewById(R.id.onlinecount_left_layout);
			viewHolder.liveroom_left_headerimage = (ImageView) convertView.findViewById(R.id.liveroom_left_headerimage);
			viewHolder.userlevel_left_imageview = (ImageView) convertView.findViewById(R.id.userlevel_left_imageview);
			viewHolder.onlinecount_left_imageview = (ImageView) convertView.findViewById(R.id.onlinecount_left_imageview);
			viewHolder.userlevel_left_textview = (TextView) convertView.findViewById(R.id.userlevel_left_textview);
			viewHolder.onlinecount_left_textview = (TextView) convertView.findViewById(R.id.onlinecount_left_textview);
			viewHolder.transparent_left_imageview = (ImageView) convertView.findViewById(R.id.transparent_left_imageview); // 透明层
			viewHolder.address_left_textview = (TextView) convertView.findViewById(R.id.address_left_textview);

			viewHolder.liveroom_right_layout = (LinearLayout) convertView.findViewById(R.id.liveroom_right_layout);
			viewHolder.onlinecount_right_layout = (LinearLayout) convertView.findViewById(R.id.onlinecount_right_layout);
			viewHolder.liveroom_right_headerimage = (ImageView) convertView.findViewById(R.id.liveroom_right_headerimage);
			viewHolder.userlevel_right_imageview = (ImageView) convertView.findViewById(R.id.userlevel_right_imageview);
			viewHolder.onlinecount_right_imageview = (ImageView) convertView.findViewById(R.id.onlinecount_right_imageview);
			viewHolder.userlevel_right_textview = (TextView) convertView.findViewById(R.id.userlevel_right_textview);
			viewHolder.onlinecount_right_textview = (TextView) convertView.findViewById(R.id.onlinecount_right_textview);
			viewHolder.transparent_right_imageview = (ImageView) convertView.findViewById(R.id.transparent_right_imageview); // 透明层
			viewHolder.address_right_textview = (TextView) convertView.findViewById(R.id.address_right_textview);

			viewHolder.chatroom_mark_layout = (RelativeLayout) convertView.findViewById(R.id.chatroom_mark_layout);
			viewHolder.chatroom_mark_textview = (TextView) convertView.findViewById(R.id.chatroom_mark_textview);
			viewHolder.liveroom_buttom_left_layout = (LinearLayout) convertView.findViewById(R.id.liveroom_buttom_left_layout);

			viewHolder.rankingtype_left_imageview = (ImageView) convertView.findViewById(R.id.rankingtype_left_imageview);
			viewHolder.rankingtype_right_imageview = (ImageView) convertView.findViewById(R.id.rankingtype_right_imageview);

			// The holder travels with the view so a recycled row skips all the findViewById
			// lookups above.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final int px = DipUtils.dip2px(mContext, 8);
		// Only the first row shows the header mark; its top margins depend on whether either
		// static list in MainLiveRoomActivity1 has entries, so both lists must be non-null
		// whenever row 0 is drawn.
		if (position == 0) {
			viewHolder.chatroom_mark_layout.setVisibility(View.VISIBLE);

			RelativeLayout.LayoutParams listItemParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			if (MainLiveRoomActivity1.mLatestOnlineLists.size() > 0 || MainLiveRoomActivity1.mTodayCommandLists.size() > 0) {
				// Entries present: 11 dp above the row and no margin on the mark; otherwise 19 dp
				// above the row and 8 dp above the mark.
				listItemParams.setMargins(px, DipUtils.dip2px(mContext, 11), px, px);
				viewHolder.liveroom_listitem_layout.setLayoutParams(listItemParams);

				rootParams.setMargins(0, 0, 0, 0);
				viewHolder.chatroom_mark_layout.setLayoutParams(rootParams);
			} else {
				listItemParams.setMargins(px, DipUtils.dip2px(mContext, 19), px, px);
				viewHolder.liveroom_listitem_layout.setLayoutParams(listItemParams);

				rootParams.setMargins(0, DipUtils.dip2px(mContext, 8), 0, 0);
				viewHolder.chatroom_mark_layout.setLayoutParams(rootParams);
			}
		} else {
			// Recycled views may come from row 0, so other rows must hide the mark and reset the
			// top margin to 0 every time.
			viewHolder.chatroom_mark_layout.setVisibility(View.GONE);
			
			RelativeLayout.LayoutParams listItemParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			listItemParams.setMargins(px, 0, px, px);
			viewHolder.liveroom_listitem_layout.setLayoutParams(listItemParams);
		}

		// INVISIBLE rather than GONE keeps the cells' space, so an empty or half-empty row keeps
		// the same height and column alignment.
		if (chatroomRsList.size() == 0) { // 没有聊天室
			viewHolder.liveroom_left_layout.setVisibility(View.INVISIBLE);
			viewHolder.liveroom_right_layout.setVisibility(View.INVISIBLE);
		} else if (chatroomRsList.size() == 1) { // 只有一个聊天室
			viewHolder.liveroom_right_layout.setVisibility(View.INVISIBLE);
			setLeftLiveroom(viewHolder, chatroomRsList.get(0));
		} else if (chatroomRsList.size() == 2) { // 两个聊天室
			setLeftLiveroom(viewHolder, chatroomRsList.get(0));
			setRightLiveroom(viewHolder, chatroomRsList.get(1));
		}
		return convertView;
	}

	private void setLeftLiveroom(final ViewHolder viewHolder, final ChatroomRsEntity chatroomRsEntity) {
		// Runs first; it may show, swap or hide the badge on a recycled view.
		setLastGiftStatus(viewHolder.rankingtype_left_imageview, chatroomRsEntity.userid); // 左侧礼物状态
		
		// A recycled row may have had this cell hidden by the empty-row case.
		viewHolder.liveroom_left_layout.setVisibility(View.VISIBLE);

		// 所在地区
		if (!TextUtils.isEmpty(chatroomRsEntity.address))
			viewHolder.address_left_textview.setText(chatroomRsEntity.address);
		else
			viewHolder.address_left_textview.setText("");
		// 用户名
		if (!TextUtils.isEmpty(chatroomRsEntity.username))
			viewHolder.userlevel_left_textview.setText(chatroomRsEntity.username);
		else
			viewHolder.userlevel_left_textview.setText("");
		// 观赏人数
		if (!TextUtils.isEmpty(chatroomRsEntity.count))
			viewHolder.onlinecount_left_textview.setText(chatroomRsEntity.count + mContext.getString(R.string.chatroom_res_visitor_person));
		else
			viewHolder.onlinecount_left_textview.setText("");
		// 魅力级别
		viewHolder.userlevel_left_imageview.setImageResource(ChatroomUtil.getTalentLevelDrawableID(chatroomRsEntity.usertalentlevel));

		// With mWidth 504 the cover becomes 504 x 378 px (a 4:3 box); the bottom bar gets the same
		// width and is pinned to the bottom of the cell.
		if (mWidth != 0) {// 图片高度
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(new RelativeLayout.LayoutParams(mWidth, mWidth * 3 / 4));
			viewHolder.liveroom_left_headerimage.setLayoutParams(params);
			
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(new RelativeLayout.LayoutParams(mWidth, RelativeLayout.LayoutParams.WRAP_CONTENT));  
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			viewHolder.liveroom_buttom_left_layout.setLayoutParams(layoutParams);
		}

		// While loading, or for an empty or failing URI, the options show the default background
		// drawable.
		imageLoader.displayImage(chatroomRsEntity.roomimage, viewHolder.liveroom_left_headerimage, options, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

			}

			@SuppressWarnings("deprecation")
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// The bitmap moves from the image source to the background, so it is stretched to
				// the view's bounds instead of following the ImageView's scale type.
				viewHolder.liveroom_left_headerimage.setImageBitmap(null);
				viewHolder.liveroom_left_headerimage.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), loadedImage));
				if (loadedImage != null) {
					ImageView imageView = (ImageView) view;
					// The fade only plays on the first completed load of a URI; later rebinds of
					// the same URI show it at once.
					boolean firstDisplay = !displayedImages.contains(imageUri);
					if (firstDisplay) {
						FadeInBitmapDisplayer.animate(imageView, 500); // 淡入动画
						displayedImages.add(imageUri); // 将图片的URI保存到已显示图片列表
					}
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});

		// Rebinding replaces the listener, so a recycled overlay always opens the room the cell
		// currently shows.
		viewHolder.transparent_left_imageview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				enterChatroom(chatroomRsEntity);
			}
		});
		
		// Before any height is known, each bound cell registers a layout listener; it keeps firing
		// on every layout pass until the cell reports a positive height, then stores it in mHeigh,
		// sizes this overlay to cover the whole cell, and unregisters itself.
		if (mHeigh == 0) {
			ViewTreeObserver mViewTreeObserverm = viewHolder.liveroom_left_layout.getViewTreeObserver();  
	        mViewTreeObserverm.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {  
	            @Override  
	            public void onGlobalLayout() {  
	            	mHeigh = viewHolder.liveroom_left_layout.getHeight();
	                if(mHeigh > 0){  
	                	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, mHeigh));
						viewHolder.transparent_left_imageview.setLayoutParams(params);
	                    viewHolder.liveroom_left_layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);  
	                }  
	            }  
	        }); 
		}else {
			// Once a height is cached, overlays are sized directly, which assumes every cell lays
			// out to that same height.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, mHeigh));
			viewHolder.transparent_left_imageview.setLayoutParams(params);
		}
	}

	/**
	 * Same filling steps as the left cell, but no bottom bar is resized on this side.
	 */
	private void setRightLiveroom(final ViewHolder viewHolder, final ChatroomRsEntity chatroomRsEntity) {
		setLastGiftStatus(viewHolder.rankingtype_right_imageview, chatroomRsEntity.userid); // 右侧礼物状态
		
		viewHolder.liveroom_right_layout.setVisibility(View.VISIBLE);

		// 所在地区
		if (!TextUtils.isEmpty(chatroomRsEntity.address))
			viewHolder.address_right_textview.setText(chatroomRsEntity.address);
		else
			viewHolder.address_right_textview.setText("");
		// 用户名
		if (!TextUtils.isEmpty(chatroomRsEntity.username))
			viewHolder.userlevel_right_textview.setText(chatroomRsEntity.username);
		else
			viewHolder.userlevel_right_textview.setText("");
		// 观赏人数
		if (!TextUtils.isEmpty(chatroomRsEntity.count))
			viewHolder.onlinecount_right_textview.setText(chatroomRsEntity.count + mContext.getString(R.string.chatroom_res_visitor_person));
		else
			viewHolder.onlinecount_right_textview.setText("");
		// 魅力级别
		viewHolder.userlevel_right_imageview.setImageResource(ChatroomUtil.getTalentLevelDrawableID(chatroomRsEntity.usertalentlevel));

		if (mWidth != 0) {// 图片高度
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(new RelativeLayout.LayoutParams(mWidth, mWidth * 3 / 4));
			viewHolder.liveroom_right_headerimage.setLayoutParams(params);
			// The same params object goes to both the image and the overlay; the overlay's size is
			// then replaced below by MATCH_PARENT x mHeigh, immediately or after the first layout.
			viewHolder.transparent_right_imageview.setLayoutParams(params);
		}

		imageLoader.displayImage(chatroomRsEntity.roomimage, viewHolder.liveroom_right_headerimage, options, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

			}

			@SuppressWarnings("deprecation")
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				viewHolder.liveroom_right_headerimage.setImageBitmap(null);
				viewHolder.liveroom_right_headerimage.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), loadedImage));
				if (loadedImage != null) {
					ImageView imageView = (ImageView) view;
					boolean firstDisplay = !displayedImages.contains(imageUri);
					if (firstDisplay) {
						FadeInBitmapDisplayer.animate(imageView, 500); // 淡入动画
						displayedImages.add(imageUri); // 将图片的URI保存到已显示图片列表
					}
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});

		viewHolder.transparent_right_imageview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				enterChatroom(chatroomRsEntity);
			}
		});
		
		if (mHeigh == 0) {
			ViewTreeObserver mViewTreeObserverm = viewHolder.liveroom_right_layout.getViewTreeObserver();  
	        mViewTreeObserverm.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {  
	            @Override  
	            public void onGlobalLayout() {  
	            	// This listener writes the same shared field as the left one, so whichever
	            	// side first lays out with a positive height sets mHeigh for all rows.
	            	mHeigh = viewHolder.liveroom_right_layout.getHeight();
	                if(mHeigh > 0){  
	                	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, mHeigh));
						viewHolder.transparent_right_imageview.setLayoutParams(params);
	                    viewHolder.liveroom_right_layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);  
	                }  
	            }  
	        }); 
		}else {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, mHeigh));
			viewHolder.transparent_right_imageview.setLayoutParams(params);
		}
	}
	
	/**
	 * Mark 4 and mark 5 each show their own badge and 0 hides it; any other value leaves the
	 * recycled view's previous background and visibility in place.
	 */
	private synchronized void setLastGiftStatus(ImageView imageView, String userid) {
		int mType = RankingTypeLogic.getInstance(mContext).getLastGiftMark(userid);
		if (mType == 4) {
			imageView.setBackgroundResource(R.drawable.person_liwuzhixing_image);
			imageView.setVisibility(View.VISIBLE);
		} else if (mType == 5) {
			imageView.setBackgroundResource(R.drawable.person_liwudaren_image);
			imageView.setVisibility(View.VISIBLE);
		} else if (mType == 0) {
			imageView.setVisibility(View.GONE);
		} 
	}

	private void enterChatroom(ChatroomRsEntity chatroomRs) {
		// 进入聊天室
		MyApplication.getInstance().finishChatroomActivity();
		// No FLAG_ACTIVITY_NEW_TASK is added, so mContext needs to be an Activity for
		// startActivity to succeed.
		Intent intent = new Intent(mContext, ChatroomActivity.class);
		// The entity is passed whole under the key "chatroomRs", so ChatroomActivity must read it
		// back with that same key.
		intent.putExtra("chatroomRs", chatroomRs);
		mContext.startActivity(intent);
	}

	/**
	 * Views looked up once per inflated row and reused for every rebind; only the left cell keeps
	 * a reference to its bottom bar.
	 */
	static class ViewHolder {
		LinearLayout liveroom_listitem_layout, userlevel_left_layout, onlinecount_left_layout, onlinecount_right_layout;

		LinearLayout liveroom_left_layout, liveroom_right_layout;
		ImageView liveroom_left_headerimage, liveroom_right_headerimage;
		ImageView userlevel_left_imageview, onlinecount_left_imageview;
		ImageView userlevel_right_imageview, onlinecount_right_imageview;
		TextView userlevel_left_textview, onlinecount_left_textview;
		TextView userlevel_right_textview, onlinecount_right_textview;
		ImageView transparent_left_imageview, transparent_right_imageview;
		TextView address_left_textview, address_right_textview;
		RelativeLayout chatroom_mark_layout;
		TextView chatroom_mark_textview;
		ImageView rankingtype_left_imageview, rankingtype_right_imageview;
		LinearLayout liveroom_buttom_left_layout;
	}
}
