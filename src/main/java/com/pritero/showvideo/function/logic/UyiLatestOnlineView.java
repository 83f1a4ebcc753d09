/*
 * Builds a vertical screen of live-room cards: an optional auto-scrolling carousel of featured
 * rooms on top, then one inflated row per entry of the online list, each row holding up to two
 * rooms side by side. getLatestOnlineView reads a saved screen width, derives the card width,
 * builds the shared image options, then clears and refills one reusable root LinearLayout.
 * setLeftLiveroom and setRightLiveroom fill each half, load its room image and wire a transparent
 * overlay whose click opens the chat room through enterChatroom. Card width, measured card height,
 * image options, the image loader and the set of already-faded image URIs live in fields shared by
 * all rows of one instance. Rows are only filled from inside getLatestOnlineView, which sets the
 * options and loader fields they rely on.
 */
package com.pritero.showvideo.function.logic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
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
import com.pritero.showvideo.activity.MyApplication;
import com.pritero.showvideo.fastscroll.CircleFlowIndicator;
import com.pritero.showvideo.fastscroll.ImageAdapter;
import com.pritero.showvideo.fastscroll.ViewFlow;
import com.pritero.showvideo.http.entity.ChatroomRsEntity;
import com.pritero.showvideo.refresh.view.DipUtils;
import com.pritero.showvideo.util.SharePreferenceSave;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class UyiLatestOnlineView {
	private Context mContext = null;
	/**
	 * Card width in pixels, set to (saved display width - 24dp) / 2; stays at its old value, 0 on
	 * a new instance, when no width is saved, and then cards keep their layout-defined sizes.
	 */
	private int mWidth = 0; // 每个房间图片的宽度
	private ImageLoader imageLoader = null;
	/** 记录以加载过的图片 */
	private List<String> displayedImages = Collections
			.synchronizedList(new LinkedList<String>());
	/**
	 * Created once by getRootView and reused by every call, so calling getLatestOnlineView again
	 * refills this same view instead of making a new one.
	 */
	private LinearLayout mRootView = null;
	/**
	 * Carousel built by the latest getFastScrollView call; replaced on each call that has featured
	 * rooms.
	 */
	private ViewFlow viewFlow;
	/**
	 * Rebuilt on every getLatestOnlineView call and read by both halves of every row when loading
	 * room images.
	 */
	private DisplayImageOptions options;
	/**
	 * Raw saved display width in pixels, used for the card width and for the carousel height.
	 */
	private int mDisplayWidth = 0;
	/**
	 * Height of a room card measured after its first layout; 0 means not measured yet. Once
	 * positive it is kept for the instance and later overlays are sized from it directly.
	 */
	private int mHeigh = 0; // 布局的高度

	/**
	 * 构造方法
	 * @param context
	 */
	public UyiLatestOnlineView(Context context) {
		mContext = context;
	}

	/**
	 * Returns a fresh instance on each call, so callers never share root view, measured height or
	 * fade history.
	 */
	public static UyiLatestOnlineView getInstance(Context context) {
		return new UyiLatestOnlineView(context);
	}

	public LinearLayout getRootView() {
		if (mRootView == null) {
			mRootView = new LinearLayout(mContext);
		}
		return mRootView;
	}

	/**
	 * 根据数据填充界面
	 * @param todayCommandList 巡游房间列表
	 * @param latestOnlineList 在播房间列表，每项为一行（最多左右两个房间）
	 * @param imageLoader
	 * @return View
	 */
	@SuppressWarnings("deprecation")
	public View getLatestOnlineView(ArrayList<ChatroomRsEntity> todayCommandList,
			 ArrayList<List<ChatroomRsEntity>> latestOnlineList, ImageLoader imageLoader) {
		/**
		 * 拿到之前保存的displayWidth，计算出对应的宽度来完成显示。
		 */
		String displayWidth = SharePreferenceSave.getInstance(
						mContext).getParameterSharePreference("displayWidth");
		// The preference is stored as text; an empty value or the literal "null" means no width
		// was saved. A non-numeric value makes Integer.parseInt throw NumberFormatException.
		if (!TextUtils.isEmpty(displayWidth) && !"null".equals(displayWidth)) {
			mDisplayWidth = Integer.parseInt(displayWidth);
			// Two cards share the width left after 24dp of margins. For example, with a 1080px
			// display and 24dp converting to 72px: (1080 - 72) / 2 = 504px per card, and 504 * 3 /
			// 4 = 378px image height later.
			mWidth = (mDisplayWidth - DipUtils.dip2px(mContext, 24)) / 2;
		}

		// The same default background is shown while loading, for an empty URI and on failure;
		// images are cached in memory and on disk, and a RoundedBitmapDisplayer radius of 0 gives
		// square corners.
		options = new DisplayImageOptions.Builder().showImageOnLoading(
				R.drawable.chatroom_surface_default_bg).showImageForEmptyUri(
				R.drawable.chatroom_surface_default_bg).showImageOnFail(
				R.drawable.chatroom_surface_default_bg).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(0))
				.build();
		 
		LinearLayout rootLayout = getRootView();
		// Clearing first stops a repeated call from stacking a second carousel and second set of
		// rows under the first.
		if (rootLayout.getChildCount() > 0) {
			rootLayout.removeAllViews();
		}
		rootLayout.setOrientation(LinearLayout.VERTICAL);

		// 1.添加巡游图片
		if (todayCommandList != null && todayCommandList.size() > 0) {
			// Added before any row so the carousel sits at the top of the vertical layout.
			rootLayout.addView(getFastScrollView(todayCommandList,imageLoader, options));
		}

		// 2.添加最新在播与热门在播数据
		if (latestOnlineList.size() > 0) {
			// Stored because the row-filling methods read the field rather than a parameter;
			// latestOnlineList must be non-null, since its size is read without a check.
			this.imageLoader = imageLoader;

			for (int i = 0; i < latestOnlineList.size(); i++) {
				List<ChatroomRsEntity> chatroomRsList = latestOnlineList.get(i);
				View convertView = null;
				ViewHolder viewHolder = null;
				// viewHolder is always null at this point, so every iteration inflates its own row
				// view and holder; no row view is reused.
				if (viewHolder == null) {
					convertView = LayoutInflater.from(mContext).inflate(R.layout.liveroom_list_show_item1, null);
					viewHolder = new ViewHolder();
					viewHolder.liveroom_listitem_layout = (LinearLayout) convertView.findViewById(R.id.liveroom_listitem_layout);
					viewHolder.liveroom_left_layout = (LinearLayout) convertView.findViewById(R.id.liveroom_left_layout);
					viewHolder.userlevel_left_layout = (LinearLayout) convertView.findViewById(R.id.userlevel_left_layout);
					viewHolder.onlinecount_left_layout = (LinearLayout) convertView.findViewById(R.id.onlinecount_left_layout);
					// 左列表
					viewHolder.liveroom_left_headerimage = (ImageView) convertView.findViewById(R.id.liveroom_left_headerimage);
					viewHolder.userlevel_left_imageview = (ImageView) convertView.findViewById(R.id.userlevel_left_imageview);
					viewHolder.onlinecount_left_imageview = (ImageView) convertView.findViewById(R.id.onlinecount_left_imageview);
					viewHolder.userlevel_left_textview = (TextView) convertView.findViewById(R.id.userlevel_left_textview);
					viewHolder.onlinecount_left_textview = (TextView) convertView.findViewById(R.id.onlinecount_left_textview);
					viewHolder.transparent_left_imageview = (ImageView) convertView.findViewById(R.id.transparent_left_imageview);
					viewHolder.address_left_textview = (TextView) convertView.findViewById(R.id.address_left_textview);
					// 右列表
					viewHolder.liveroom_right_layout = (LinearLayout) convertView.findViewById(R.id.liveroom_right_layout);
					viewHolder.onlinecount_right_layout = (LinearLayout) convertView.findViewById(R.id.onlinecount_right_layout);
					viewHolder.liveroom_right_headerimage = (ImageView) convertView.findViewById(R.id.liveroom_right_headerimage);
					viewHolder.userlevel_right_imageview = (ImageView) convertView.findViewById(R.id.userlevel_right_imageview);
					viewHolder.onlinecount_right_imageview = (ImageView) convertView.findViewById(R.id.onlinecount_right_imageview);
					viewHolder.userlevel_right_textview = (TextView) convertView.findViewById(R.id.userlevel_right_textview);
					viewHolder.onlinecount_right_textview = (TextView) convertView.findViewById(R.id.onlinecount_right_textview);
					viewHolder.transparent_right_imageview = (ImageView) convertView.findViewById(R.id.transparent_right_imageview);
					viewHolder.address_right_textview = (TextView) convertView.findViewById(R.id.address_right_textview);
					viewHolder.chatroom_mark_layout = (RelativeLayout) convertView.findViewById(R.id.chatroom_mark_layout);
					viewHolder.chatroom_mark_textview = (TextView) convertView.findViewById(R.id.chatroom_mark_textview);
					viewHolder.liveroom_buttom_left_layout = (LinearLayout) convertView.findViewById(R.id.liveroom_buttom_left_layout);
					viewHolder.rankingtype_left_imageview = (ImageView) convertView.findViewById(R.id.rankingtype_left_imageview);
					viewHolder.rankingtype_right_imageview = (ImageView) convertView.findViewById(R.id.rankingtype_right_imageview);
				}
				// 8dp is used for the left, right and bottom margins of every row.
				int px = DipUtils.dip2px(mContext,8);
				// 第一行：有巡游图片时上边距为11dp，否则为19dp
				if (i == 0) {
					// Only the first row shows the section label, carrying the recommended-online
					// text and background.
					viewHolder.chatroom_mark_layout.setVisibility(View.VISIBLE);
					RelativeLayout.LayoutParams listItemParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					if (todayCommandList != null && todayCommandList.size() > 0) {
						listItemParams.setMargins(px, DipUtils.dip2px(mContext,11),px, px);
						viewHolder.liveroom_listitem_layout
								.setLayoutParams(listItemParams);
						rootParams.setMargins(0, 0, 0, 0);
						viewHolder.chatroom_mark_layout
								.setLayoutParams(rootParams);
					} else {
						listItemParams.setMargins(px, DipUtils.dip2px(mContext,19),px, px);
						viewHolder.liveroom_listitem_layout
								.setLayoutParams(listItemParams);
						// Without a carousel the label itself also gets an 8dp top offset, so the
						// label sits lower than when the carousel is above it.
						rootParams.setMargins(0, DipUtils.dip2px(mContext,8), 0, 0);
						viewHolder.chatroom_mark_layout
								.setLayoutParams(rootParams);
					}
					viewHolder.chatroom_mark_textview
							.setText(mContext.getString(R.string.liveroom_res_onlinecommend));
					viewHolder.chatroom_mark_textview
							.setBackgroundResource(R.drawable.onlinecommend);
				} else {
					// Later rows hide the label and use no top margin, so only each row's 8dp
					// bottom margin separates them.
					viewHolder.chatroom_mark_layout.setVisibility(View.GONE);
					RelativeLayout.LayoutParams listItemParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					listItemParams.setMargins(px, 0, px, px);
					viewHolder.liveroom_listitem_layout
							.setLayoutParams(listItemParams);
				}

				// Each entry holds 0, 1 or 2 rooms; a list with more than two entries matches no
				// branch, so neither half is filled. INVISIBLE, unlike GONE, keeps the hidden
				// half's space in the row.
				if (chatroomRsList.size() == 0) { // 隐藏左右
					viewHolder.liveroom_left_layout.setVisibility(View.INVISIBLE);
					viewHolder.liveroom_right_layout
							.setVisibility(View.INVISIBLE);
				} else if (chatroomRsList.size() == 1) { // 左列表不隐藏，右列表隐藏
					// 左边房间
					viewHolder.liveroom_right_layout
							.setVisibility(View.INVISIBLE);
					// With one room only the left half is filled; the right half stays INVISIBLE
					// so its space is still reserved.
					setLeftLiveroom(viewHolder, chatroomRsList.get(0));
				} else if (chatroomRsList.size() == 2) { // 左右都不隐藏
					// 左边房间
					setLeftLiveroom(viewHolder, chatroomRsList.get(0));
					// 右边房间
					setRightLiveroom(viewHolder, chatroomRsList.get(1));
				}
				// Rows are appended in list order, below the carousel when present.
				rootLayout.addView(convertView);
			}
		}
		// Same object getRootView returns, now holding the carousel and all rows.
		return rootLayout;
	}

	/**
	* 设置左侧房间
	* @param viewHolder
	* @param setLeftLiveroom 左侧房间
	*/
	private void setLeftLiveroom(final ViewHolder viewHolder, final ChatroomRsEntity setLeftLiveroom) {
		// 根据当前用户设置最有一次送礼记录点亮其一种图标
		setLastGiftStatus(viewHolder.rankingtype_left_imageview, setLeftLiveroom.userid);
		// Empty address, username or count below leave the text that the inflated layout already
		// holds.
		viewHolder.liveroom_left_layout.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(setLeftLiveroom.address)) {
			viewHolder.address_left_textview.setText(setLeftLiveroom.address);
		}

		if (!TextUtils.isEmpty(setLeftLiveroom.username)) {
			viewHolder.userlevel_left_textview.setText(setLeftLiveroom.username);
		}

		if (!TextUtils.isEmpty(setLeftLiveroom.count)) {
			// Shows the count followed by the localized visitor suffix.
			viewHolder.onlinecount_left_textview.setText(new StringBuilder().append(setLeftLiveroom.count).append(
							mContext.getString(R.string.chatroom_res_visitor_person)).toString());
		}
		// 才艺等级
		viewHolder.userlevel_left_imageview
				.setImageResource(ChatroomUtil.getTalentLevelDrawableID(setLeftLiveroom.usertalentlevel));
		// 设置大小，这种情况可能有一列的时候，可能没设置大小
		if (mWidth != 0) {
			// The image gets a 4:3 box of mWidth by mWidth * 3 / 4; the bottom info bar gets the
			// same width and is pinned to the parent's bottom so it lies over the image's lower
			// edge.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					new RelativeLayout.LayoutParams(mWidth,mWidth * 3 / 4));
			viewHolder.liveroom_left_headerimage.setLayoutParams(params);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					new RelativeLayout.LayoutParams(mWidth,
							RelativeLayout.LayoutParams.WRAP_CONTENT));
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			viewHolder.liveroom_buttom_left_layout.setLayoutParams(layoutParams);

		}

		// Loads the room image using the options built in getLatestOnlineView, so this must run
		// after that method has set options and imageLoader.
		imageLoader.displayImage(setLeftLiveroom.roomimage, viewHolder.liveroom_left_headerimage, options,
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
									View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {

							}

							@SuppressWarnings("deprecation")
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								// The loaded bitmap is moved from the image source to the
								// background, so it is stretched to the view's bounds rather than
								// following the scale type.
								viewHolder.liveroom_left_headerimage
										.setImageBitmap(null);
								viewHolder.liveroom_left_headerimage
										.setBackgroundDrawable(new BitmapDrawable(
												mContext.getResources(),
												loadedImage));
								// The fade-in runs only the first time a URI finishes loading in
								// this instance; displayedImages remembers each URI, so a later
								// load of the same image appears without animation.
								if (loadedImage != null) {
									ImageView imageView = (ImageView) view;
									boolean firstDisplay = !displayedImages
											.contains(imageUri);
									if (firstDisplay) {
										FadeInBitmapDisplayer.animate(
												imageView, 500);
										displayedImages.add(imageUri);
									}
								}
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {

							}
						});
		// 透明ImageView，点击进入房间
		viewHolder.transparent_left_imageview
				.setOnClickListener(new View.OnClickListener() {

					// The transparent overlay lies over the card and takes its clicks, so the
					// whole card area opens the room.
					@Override
					public void onClick(View v) {
						enterChatroom(setLeftLiveroom);
					}
				});
		// Until a card height is known, a global layout listener waits for this card to be laid
		// out; on the first pass with a positive height it stores that height in mHeigh, stretches
		// the overlay to it and removes itself. Every card filled before that first layout
		// registers its own listener.
		if (mHeigh==0) {
			ViewTreeObserver mViewTreeObserverm = viewHolder.liveroom_left_layout.getViewTreeObserver();
	        mViewTreeObserverm.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	            @Override
	            public void onGlobalLayout() {
	            	mHeigh = viewHolder.liveroom_left_layout.getHeight();
	                if(mHeigh>0){
	                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
										new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
																		mHeigh));
					viewHolder.transparent_left_imageview.setLayoutParams(params);
					// Without removal the listener would run on every later layout pass of the
					// tree.
					viewHolder.liveroom_left_layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
		}else {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                   																mHeigh));
			viewHolder.transparent_left_imageview.setLayoutParams(params);
		}
	}

	/**
	* 设置右侧房间
	* @param viewHolder
	* @param setRightLiveroom 右侧房间
	*/
	private void setRightLiveroom(final ViewHolder viewHolder, final ChatroomRsEntity setRightLiveroom) {
		// 根据当前用户设置最有一次送礼记录点亮其一种图标
		setLastGiftStatus(viewHolder.rankingtype_right_imageview, setRightLiveroom.userid);
		// Made visible because a one-room row leaves this half INVISIBLE; this method only runs
		// for two-room rows.
		viewHolder.liveroom_right_layout.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(setRightLiveroom.address)) {
			viewHolder.address_right_textview
					.setText(setRightLiveroom.address);
		}

		if (!TextUtils.isEmpty(setRightLiveroom.username)) {
			viewHolder.userlevel_right_textview.setText(setRightLiveroom.username);
		}

		if (!TextUtils.isEmpty(setRightLiveroom.count)) {
			viewHolder.onlinecount_right_textview.setText(new StringBuilder().append(setRightLiveroom.count).append(
							mContext.getString(R.string.chatroom_res_visitor_person)).toString());
		}
		// 才艺等级
		viewHolder.userlevel_right_imageview
				.setImageResource(ChatroomUtil.getTalentLevelDrawableID(setRightLiveroom.usertalentlevel));
		// 设置大小，两侧布局设置同一个宽度
		if (mWidth != 0) {
			// One LayoutParams object is shared by the image and the overlay, so the overlay
			// starts at the image size until the height-based params below replace it.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					new RelativeLayout.LayoutParams(mWidth,mWidth * 3 / 4));
			viewHolder.liveroom_right_headerimage.setLayoutParams(params);
			viewHolder.transparent_right_imageview.setLayoutParams(params);
		}

		imageLoader.displayImage(setRightLiveroom.roomimage, viewHolder.liveroom_right_headerimage,
						options, new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
									View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {

							}

							@SuppressWarnings("deprecation")
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								viewHolder.liveroom_right_headerimage
										.setImageBitmap(null);
								viewHolder.liveroom_right_headerimage
										.setBackgroundDrawable(new BitmapDrawable(
												mContext.getResources(),
												loadedImage));
								if (loadedImage != null) {
									ImageView imageView = (ImageView) view;
									boolean firstDisplay = !displayedImages
											.contains(imageUri);
									if (firstDisplay) {
										FadeInBitmapDisplayer.animate(
												imageView, 500);
										displayedImages.add(imageUri);
									}
								}
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {

							}
						});
		// 透明ImageView，点击进入房间
		viewHolder.transparent_right_imageview
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						enterChatroom(setRightLiveroom);
					}
				});
		// Same measuring scheme as the left half, but it measures the right card; whichever
		// listener sees a positive height first sets mHeigh.
		if (mHeigh==0) {
			ViewTreeObserver mViewTreeObserverm = viewHolder.liveroom_right_layout.getViewTreeObserver();
	        mViewTreeObserverm.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	            @Override
	            public void onGlobalLayout() {
	            	mHeigh = viewHolder.liveroom_right_layout.getHeight();
	                if(mHeigh>0){
	                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
										new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
																		mHeigh));
					viewHolder.transparent_right_imageview.setLayoutParams(params);
					viewHolder.liveroom_right_layout.getViewTreeObserver()
                                         .removeGlobalOnLayoutListener(this);
                }
            }
        });
		}else {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
												new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,mHeigh));
			viewHolder.transparent_right_imageview.setLayoutParams(params);
		}
	}

	/**
	 * 根据当前用户设置最有一次送礼记录点亮其一种图标
	 * @param rankingtype_imageview
	 * @param userid
	 */
	private synchronized void setLastGiftStatus(ImageView rankingtype_imageview, String userid) {
		// 让在播房间列表中自己送过礼物的用户信息在播放列表中点亮，送过礼信息来自本地记录的最后一次送礼
		int mType = RankingTypeLogic.getInstance(mContext).getLastGiftMark(userid);

		// Marks 4 and 5 each show a different badge drawable and make the badge visible; 0 hides
		// it; any other value leaves the badge as the inflated layout had it.
		if (mType == 4) {
			rankingtype_imageview.setBackgroundResource(R.drawable.person_liwuzhixing_image);
			rankingtype_imageview.setVisibility(View.VISIBLE);

		} else if (mType == 5) {
			rankingtype_imageview.setBackgroundResource(R.drawable.person_liwudaren_image);
			rankingtype_imageview.setVisibility(View.VISIBLE);
		} else if (mType == 0) {
			rankingtype_imageview.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取巡游组件
	 * @return View
	 */
	private View getFastScrollView(ArrayList<ChatroomRsEntity> todayCommandList,
			ImageLoader imageLoader, DisplayImageOptions options) {
		View currentView = LayoutInflater.from(mContext).inflate(R.layout.fastscroll, null);
		// Carousel height is half of the display width less 8dp on each side; with a 1080px
		// display and 8dp converting to 24px: (1080 - 48) / 2 = 516px.
		int mViewFlowHight = (mDisplayWidth - DipUtils.dip2px(mContext,8) * 2) / 2;
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							mViewFlowHight);
		viewFlow = (ViewFlow) currentView.findViewById(R.id.viewflow);
		viewFlow.setLayoutParams(params);
		// The adapter receives the computed height so its pages can match the carousel size.
		viewFlow.setAdapter(new ImageAdapter(mContext, todayCommandList, mViewFlowHight,
				imageLoader, options));
		// Passes the number of featured rooms as the side buffer.
		viewFlow.setmSideBuffer(todayCommandList.size());

		// The frame is 19dp taller than the carousel, leaving room below it for the indicator and
		// labels.
		RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 
				DipUtils.dip2px(mContext,19) + mViewFlowHight);
		FrameLayout framelayout = (FrameLayout) currentView
				.findViewById(R.id.framelayout);
		framelayout.setLayoutParams(relativeParams);

		ImageView userlevel_left_imageview = (ImageView) currentView
				.findViewById(R.id.userlevel_left_imageview);
		TextView userlevel_left_textview = (TextView) currentView
				.findViewById(R.id.userlevel_left_textview);
		TextView onlinecount_left_textview = (TextView) currentView
				.findViewById(R.id.onlinecount_left_textview);
		// 才艺等级
		userlevel_left_imageview.setImageResource(
				ChatroomUtil.getTalentLevelDrawableID(todayCommandList.get(0).usertalentlevel));

		// The labels are filled once from the first featured room only; nothing here changes them
		// as the carousel moves. todayCommandList must hold at least one entry, which the caller
		// checks.
		if (!TextUtils.isEmpty(todayCommandList.get(0).username)) {
			userlevel_left_textview.setText(todayCommandList.get(0).username);
		}

		if (!TextUtils.isEmpty(todayCommandList.get(0).count)) {
			onlinecount_left_textview.setText(new StringBuilder().append(todayCommandList.get(0).count).append(
							mContext.getString(R.string.chatroom_res_visitor_person)).toString());
		}
		CircleFlowIndicator indic = (CircleFlowIndicator) currentView
				.findViewById(R.id.viewflowindic);
		// The indicator is linked before the timer starts so its position tracks the automatic
		// page changes.
		viewFlow.setFlowIndicator(indic);
		// Pages advance every 5000 ms.
		viewFlow.setTimeSpan(5000L);
		viewFlow.setSelection(3000); // 设置初始位置
		viewFlow.startAutoFlowTimer(); // 启动自动播放
		return currentView;
	}

	/**
	 * 进入房间
	 * @param chatroomRs
	 */
	private void enterChatroom(ChatroomRsEntity chatroomRs) {
		// Any chat room activity already open is closed first, so only one is running when the new
		// one starts.
		MyApplication.getInstance().finishChatroomActivity(); // 多点结束
		Intent intent = new Intent(mContext, ChatroomActivity.class);
		// The whole room entity goes in the intent under the key "chatroomRs", so its type must be
		// one that Intent.putExtra accepts.
		intent.putExtra("chatroomRs", chatroomRs);
		mContext.startActivity(intent);
	}

	/**
	 * View references looked up once per inflated row so the fill methods don't repeat
	 * findViewById; each row gets its own holder.
	 */
	static class ViewHolder {
		LinearLayout liveroom_listitem_layout;
		LinearLayout liveroom_left_layout;
		LinearLayout userlevel_left_layout;
		LinearLayout onlinecount_left_layout;
		// 左列表
		ImageView liveroom_left_headerimage;
		ImageView userlevel_left_imageview;
		ImageView onlinecount_left_imageview;
		TextView userlevel_left_textview;
		TextView onlinecount_left_textview;
		ImageView transparent_left_imageview;
		TextView address_left_textview;
		// 右边列表
		LinearLayout liveroom_right_layout;
		LinearLayout onlinecount_right_layout;
		ImageView liveroom_right_headerimage;
		ImageView userlevel_right_imageview;
		ImageView onlinecount_right_imageview;
		TextView userlevel_right_textview;
		TextView onlinecount_right_textview;
		ImageView transparent_right_imageview;
		TextView address_right_textview;

		RelativeLayout chatroom_mark_layout;
		TextView chatroom_mark_textview;
		// 底部布局
		LinearLayout liveroom_buttom_left_layout;

		ImageView rankingtype_left_imageview;// 排行类别
		ImageView rankingtype_right_imageview;
	}
}
