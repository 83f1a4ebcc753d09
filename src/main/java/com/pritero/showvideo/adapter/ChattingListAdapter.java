/*
 * Shows a one-to-one chat history as list rows, placing each record on the left when issend is 0
 * and on the right otherwise. getView inflates chatting_list_item only when no recycled view is
 * given, then hands the view to createView. createView wraps the view in a ChattingListCache and
 * loads the friend's or the logged-in user's head icon through ImageLoader. It also fills in the
 * text of type 1 records and formats each record's time with checkAddTime.
 */
package com.pritero.showvideo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.ym.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.L;
import com.pritero.showvide.db.entity.ChatRecordEntity;
import com.pritero.showvide.db.entity.FriendInfoEntity;
import com.pritero.showvide.db.util.DB_CommonData;
import com.pritero.showvideo.emoji.SwitcheSpan;
import com.pritero.showvideo.entity.ChattingListCache;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ChattingListAdapter extends BaseAdapter implements View.OnClickListener {
	private LayoutInflater mInflater = null;
	private ArrayList<ChatRecordEntity> chatRecordList = null;
	private Context mContext;
	private FriendInfoEntity mFriendInfo = null;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private final static String TAG = "ChattingListAdapter";

	/**
	 * The record list is held by reference, so changes made to it by the caller show after the
	 * next refresh. mFriendInfo must not be null, because every received row reads its
	 * headiconurl.
	 */
	public ChattingListAdapter(Context cxt,
			ArrayList<ChatRecordEntity> chatRecordList,
			FriendInfoEntity mFriendInfo, ImageLoader imageLoader,DisplayImageOptions options,Handler sendmsgHandler) {
		this.mContext = cxt;
		mInflater = LayoutInflater.from(cxt);
		this.chatRecordList = chatRecordList;
		this.mFriendInfo = mFriendInfo;
		this.imageLoader = imageLoader;
		this.options = options;
	}

	@Override
	public int getCount() {
		return chatRecordList.size();
	}

	@Override
	public Object getItem(int position) {
		return chatRecordList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		L.i(TAG, "position"+position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.chatting_list_item, null);
		}
		// createView runs for new and recycled views alike, which is why it sets the visibility of
		// both sides every time.
		createView(convertView, position);
		return convertView;
	}

	/**
	 * A new ChattingListCache wraps the row on every call. Received records (issend 0) use the
	 * left views and all others use the right views.
	 */
	public View createView(View convertView, int position) {
		final ChattingListCache listCache = new ChattingListCache(convertView);
		ChatRecordEntity entity = chatRecordList.get(position);
		if (chatRecordList.get(position).issend == 0) {
			listCache.getLeft().setVisibility(View.VISIBLE);
			listCache.getRight().setVisibility(View.GONE);
			if (!TextUtils.isEmpty(mFriendInfo.headiconurl)) {
				imageLoader.displayImage(mFriendInfo.headiconurl,
						listCache.getLeft_chatting_head(), options,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {

							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								// Once loaded, the bitmap is cleared from the image slot and drawn
								// as the view's background instead. Wrapping it with the app's
								// resources lets BitmapDrawable use the screen density.
								listCache.getLeft_chatting_head().setImageBitmap(
										null);
								listCache.getLeft_chatting_head().setBackgroundDrawable(
										new BitmapDrawable(mContext
												.getResources(), loadedImage));

							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {

							}
						});
			}
			
			// Only type 1 (text) fills a bubble. Its text goes through SwitcheSpan to turn emoji
			// codes into spans, and other types set no content.
			switch (entity.type) {
			case 1:
				listCache.getLeft_text().setText(
						SwitcheSpan.setChangeEmoji(mContext, SwitcheSpan.getSmileUniCode(entity.chatrecord)));
				// The left content layout is made visible only for text records.
				listCache.getLeft_con_lay().setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
			listCache.getLeftTime().setText(
					checkAddTime(entity.systime));

		} else {
			listCache.getLeft().setVisibility(View.GONE);
			listCache.getRight().setVisibility(View.VISIBLE);
			// The login check avoids reading headiconurl when no user is logged in. In that case,
			// or with an empty URL, no image is loaded.
			if (DB_CommonData.loginInfo != null
					&& !TextUtils.isEmpty(DB_CommonData.loginInfo.headiconurl)) {
				imageLoader.displayImage(DB_CommonData.loginInfo.headiconurl,
						listCache.getRight_chatting_head(), options,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {

							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								listCache.getRight_chatting_head().setImageBitmap(
										null);
								listCache.getRight_chatting_head().setBackgroundDrawable(
										new BitmapDrawable(mContext
												.getResources(), loadedImage));
								
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {

							}
						});
			}
			switch (entity.type) {
			
			case 1:
				listCache.getRight_text().setVisibility(View.VISIBLE);
				listCache.getRight_text().setText(
						SwitcheSpan.setChangeEmoji(mContext, SwitcheSpan.getSmileUniCode(entity.chatrecord)));
				break;
			default:
				break;
			}
			
			listCache.getRightTime().setText(
					checkAddTime(entity.systime));
		}
		return convertView;
	}

	/**
	 * Parses the string as epoch milliseconds and formats it as HH:mm in the device's default time
	 * zone; for example, "3600000" in UTC gives "01:00". An empty string or unparseable text
	 * returns "00:00".
	 */
	private String checkAddTime(String chattime) {
		String mChattime = "00:00";
		try {
			if (!TextUtils.isEmpty(chattime)) {
				Date date = new Date(Long.parseLong(chattime));
				mChattime = new SimpleDateFormat("HH:mm").format(date);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mChattime;
	}

	@Override
	public void onClick(View v) {

	}

}
