/*
 * Backs a ranking list with one row per user in the supplied list, showing avatar, name, id, two
 * level badges, an identity badge and a description whose unit depends on the ranking type. Types
 * "1" to "3" show a rank medal or number plus a last-gift badge. Other types show a gift name and
 * icon and an expand arrow. Tapping the arrow stores the row in mCurrentPosition and calls
 * notifyDataSetChanged, so the next bind of that row fills its nested list from entity.list
 * through getRankingTypeListItem. Avatar loads in rows and nested entries share displayedImages,
 * so each URI fades in only once until removeDisplayImages.
 */
package com.pritero.showvideo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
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
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.pritero.showvide.db.service.GoodsListService;
import com.pritero.showvideo.activity.MainMyInfoActivity;
import com.pritero.showvideo.function.logic.ChatroomUtil;
import com.pritero.showvideo.function.logic.RankingTypeLogic;
import com.pritero.showvideo.http.entity.GoodsListRsEntity;
import com.pritero.showvideo.http.entity.UserInfoRsEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class RankingTypeListShowAdapter extends BaseAdapter {

	/** 上下文对象. */
	private Context mContext;

	/** 排行榜中的用户信息. */
	private ArrayList<UserInfoRsEntity> userInfoList = null;

	/** imageLoader用来加载图片 */
	private ImageLoader imageLoader = null;

	/** 图片显示选项 */
	private DisplayImageOptions options;
	/**
	 * Image URIs whose avatar has already played the fade-in. Row and nested-entry loads both
	 * check it and add to it, and only removeDisplayImages empties it, so it grows by one entry
	 * per distinct URI shown.
	 */
	private List<String> displayedImages = Collections
			.synchronizedList(new LinkedList<String>());
	private GoodsListService service = null;
	private Handler mHandler = null;
	// 排行榜类型
	private String mType;
	// 当前展开的位置, -1 表示没有展开
	private int mCurrentPosition = -1;
	// 礼物之星
	private String[][] mGiftStart = new String[][] { { "1", "鲜花之星", String.valueOf(R.color.ue_gift1_bg) },
			{ "2", "点赞之星", String.valueOf(R.color.ue_gift2_bg) }, { "3", "么么之星", String.valueOf(R.color.ue_gift3_bg) },
			{ "4", "TT之星", String.valueOf(R.color.ue_gift4_bg) }, { "5", "干杯之星", String.valueOf(R.color.ue_gift5_bg) },
			{ "6", "妖姬之星", String.valueOf(R.color.ue_gift6_bg) }, { "7", "比基之星", String.valueOf(R.color.ue_gift7_bg) },
			{ "8", "蛋糕之星", String.valueOf(R.color.ue_gift8_bg) }, { "9", "香水之星", String.valueOf(R.color.ue_gift9_bg) },
			{ "10", "钻戒之星", String.valueOf(R.color.ue_gift10_bg) } };
	// 礼物达人
	private String[][] mGiftDaren = new String[][] { { "1", "鲜花达人", String.valueOf(R.color.ue_gift1_bg) },
			{ "2", "点赞达人", String.valueOf(R.color.ue_gift2_bg) }, { "3", "么么达人", String.valueOf(R.color.ue_gift3_bg) },
			{ "4", "TT达人", String.valueOf(R.color.ue_gift4_bg) }, { "5", "干杯达人", String.valueOf(R.color.ue_gift5_bg) },
			{ "6", "妖姬达人", String.valueOf(R.color.ue_gift6_bg) }, { "7", "比基达人", String.valueOf(R.color.ue_gift7_bg) },
			{ "8", "蛋糕达人", String.valueOf(R.color.ue_gift8_bg) }, { "9", "香水达人", String.valueOf(R.color.ue_gift9_bg) },
			{ "10", "钻戒达人", String.valueOf(R.color.ue_gift10_bg) } };

	/**
	 * UI界面的实用构造方法
	 * @param context
	 * @param userinfoList
	 * @param imageLoader
	 * @param type
	 */
	public RankingTypeListShowAdapter(Context context,
			ArrayList<UserInfoRsEntity> userinfoList, ImageLoader imageLoader,
			String type) {
		// The list is kept by reference, so the caller must call notifyDataSetChanged after
		// changing it; getCount and getItem read it directly and need it to be non-null.
		this.mContext = context;
		this.userInfoList = userinfoList;
		this.imageLoader = imageLoader;
		this.mType = type;
		// Looks up the goods record for a row's productid when the gift icon and name are bound.
		service = new GoodsListService();

		// All avatars in rows and nested entries share these options. The default image shows
		// while loading, for an empty URI and on failure; bitmaps are cached in memory and on
		// disk; a corner radius of 0 leaves them square.
		this.options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_showimage)
				.showImageForEmptyUri(R.drawable.default_showimage)
				.showImageOnFail(R.drawable.default_showimage).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(0))
				.build();

		mHandler = new Handler(context.getMainLooper(), new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {

				default:
					break;
				}
				return false;
			}
		});
	}

	/**
	 * Holds the views of one row while createView binds it. A fresh holder is built, and every
	 * view is looked up again, on each call.
	 */
	static class ViewHolder {
		LinearLayout userinfo_params_layout;
		// 头像
		ImageView userinfo_header_imageview;
		// 名字
		TextView userinfo_username_textview;
		// userid
		TextView userinfo_userid_textview;
		// 财富等级
		ImageView userinfo_level01_imageview;
		// 才艺等级
		ImageView userinfo_level02_imageview;
		// 描述
		TextView userinfo_content_textview;
		// 身份
		ImageView userinfo_useridentity_imageview;
		// 排名
		LinearLayout ranking_paiming_layout;
		// 礼物
		LinearLayout ranking_gift_layout;

		// 展开收起按钮
		ImageView expand_imageview;
		// 展开的子列表
		LinearLayout ranking_item_layout;
		// 名次图标
		ImageView userinfo_position_imageview;
		// 名次文字
		TextView userinfo_position_textview;
		// 礼物图标
		ImageView ranking_gift_imageview;
		// 礼物名称
		TextView ranking_res_giftname;
		// 礼物之星/达人图标
		ImageView rankingtype_imageview;

	}

	/**
	 * 清除已显示图片的记录
	 */
	public void removeDisplayImages() {
		// Forgets which avatars have faded in, so each avatar shown after this fades in again on
		// its next load.
		displayedImages.clear();
	}

	@Override
	public int getCount() {
		return userInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return userInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are simply positions, so an id follows the slot and not the user when the list
		// is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated without a parent only when there is no recycled view; both
		// branches then rebind the row through createView.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.ranking_type_list_show_item, null);
			convertView = createView(convertView, position);
		} else {
			convertView = createView(convertView, position);
		}
		return convertView;

	}

	/**
	 * 根据位置填充视图
	 * @param convertView
	 * @param position
	 * @return
	 */
	public View createView(View convertView, int position) {
		final ViewHolder viewHolder = new ViewHolder();
		final UserInfoRsEntity entity = userInfoList.get(position);
		viewHolder.userinfo_position_imageview = (ImageView) convertView
				.findViewById(R.id.userinfo_position_imageview);
		viewHolder.userinfo_position_textview = (TextView) convertView.findViewById(R.id.userinfo_position_textview);
		viewHolder.ranking_paiming_layout = (LinearLayout) convertView
				.findViewById(R.id.ranking_paiming_layout);
		viewHolder.ranking_gift_layout = (LinearLayout) convertView.findViewById(R.id.ranking_gift_layout);
		viewHolder.ranking_gift_imageview = (ImageView) convertView
				.findViewById(R.id.ranking_gift_imageview);
		viewHolder.ranking_res_giftname = (TextView) convertView.findViewById(R.id.ranking_res_giftname);
		
		viewHolder.expand_imageview = (ImageView) convertView.findViewById(R.id.expand_imageview);
		viewHolder.ranking_item_layout = (LinearLayout) convertView
				.findViewById(R.id.ranking_item_layout);
		viewHolder.userinfo_header_imageview = (ImageView) convertView.findViewById(R.id.userinfo_header_imageview);
		viewHolder.userinfo_username_textview = (TextView) convertView.findViewById(R.id.userinfo_username_textview);
		viewHolder.userinfo_username_textview.setText(entity.username);
		viewHolder.userinfo_userid_textview = (TextView) convertView.findViewById(R.id.userinfo_userid_textview);
		viewHolder.userinfo_userid_textview.setText("(" + entity.userid + ")");
		viewHolder.userinfo_level01_imageview = (ImageView) convertView
				.findViewById(R.id.userinfo_level01_imageview);
		viewHolder.userinfo_level02_imageview = (ImageView) convertView
				.findViewById(R.id.userinfo_level02_imageview);
		viewHolder.userinfo_level01_imageview.setBackgroundResource(ChatroomUtil
				.getUserLevelDrawableID(entity.richlever));
		viewHolder.userinfo_level02_imageview.setBackgroundResource(ChatroomUtil
				.getTalentLevelDrawableID(entity.talentlevel));
		viewHolder.userinfo_content_textview = (TextView) convertView.findViewById(R.id.userinfo_content_textview);
		viewHolder.rankingtype_imageview = (ImageView) convertView.findViewById(R.id.rankingtype_imageview);
		
		viewHolder.userinfo_useridentity_imageview = (ImageView) convertView
				.findViewById(R.id.userinfo_useridentity_imageview);
		viewHolder.userinfo_params_layout = (LinearLayout) convertView.findViewById(R.id.userinfo_params_layout);
		// Tapping the info area opens the profile screen for this row's user, passing
		// ismeinterface false and the user id as friendid.
		viewHolder.userinfo_params_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext, MainMyInfoActivity.class)
						.putExtra("ismeinterface", false).putExtra("friendid", entity.userid));
			}
		});
		// Types "1", "2" and "3" show a rank and the user's last-gift badge in place of the gift
		// column and expand arrow.
		if ("1".equals(mType) || "2".equals(mType) || "3".equals(mType)) {
			// 设置礼物之星/达人状态
			setLastGiftStatus(viewHolder.rankingtype_imageview, entity.userid);
			viewHolder.userinfo_position_imageview.setVisibility(View.VISIBLE);
			viewHolder.userinfo_position_textview.setVisibility(View.GONE);
			// The first ten positions each have their own medal image. From position 10 on, the
			// image is hidden and the 1-based rank is written as text, e.g. position 10 shows
			// "11".
			if (position == 0) {
				viewHolder.userinfo_position_imageview.setImageResource(R.drawable.imagejinpai);
			} else if (position == 1) {
				viewHolder.userinfo_position_imageview.setImageResource(R.drawable.imageyinpai);
			} else if (position == 2) {
				viewHolder.userinfo_position_imageview.setImageResource(R.drawable.imagetongpai);
			} else if (position == 3) {
				viewHolder.userinfo_position_imageview.setImageResource(R.drawable.rangking_four_image);
			} else if (position == 4) {
				viewHolder.userinfo_position_imageview.setImageResource(R.drawable.rangking_five_image);
			} else if (position == 5) {
				viewHolder.userinfo_position_imageview.setImageResource(R.drawable.rangking_six_image);
			} else if (position == 6) {
				viewHolder.userinfo_position_imageview.setImageResource(R.drawable.rangking_seleve_image);
			} else if (position == 7) {
				viewHolder.userinfo_position_imageview.setImageResource(R.drawable.ranking_eight_image);
			} else if (position == 8) {
				viewHolder.userinfo_position_imageview.setImageResource(R.drawable.rangking_nine_image);
			} else if (position == 9) {
				viewHolder.userinfo_position_imageview.setImageResource(R.drawable.rangking_ten_image);
			} else {
				viewHolder.userinfo_position_imageview.setVisibility(View.GONE);
				viewHolder.userinfo_position_textview.setVisibility(View.VISIBLE);
				viewHolder.userinfo_position_textview.setText(String.valueOf(position + 1));
			}
			viewHolder.expand_imageview.setVisibility(View.GONE);
			viewHolder.ranking_paiming_layout.setVisibility(View.VISIBLE);
			viewHolder.ranking_gift_layout.setVisibility(View.GONE);
		} else {
			// Other types show the gift column and the arrow; the arrow can still be hidden
			// further down when the entry has no nested list.
			viewHolder.rankingtype_imageview.setVisibility(View.GONE);
			viewHolder.expand_imageview.setVisibility(View.VISIBLE);
			viewHolder.ranking_gift_layout.setVisibility(View.VISIBLE);
			viewHolder.ranking_paiming_layout.setVisibility(View.GONE);
		}

		// 标识
		int identityDrawableID = ChatroomUtil.getIdentityDrawableID(entity.role);
		// getIdentityDrawableID returns -1 when the role has no badge, and the badge view is then
		// hidden.
		if (identityDrawableID != -1) {
			viewHolder.userinfo_useridentity_imageview.setVisibility(View.VISIBLE);
			viewHolder.userinfo_useridentity_imageview.setBackgroundResource(identityDrawableID);
		} else {
			viewHolder.userinfo_useridentity_imageview.setVisibility(View.GONE);
		}
		// 展开收起
		viewHolder.expand_imageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only one row is open at a time. Tapping another row moves the marker there, and
				// tapping the open row closes it. E.g. with row 2 open, tapping row 5 sets 5, and
				// tapping 5 again sets -1.
				if (mCurrentPosition != position) {
					mCurrentPosition = position;
				} else {
					mCurrentPosition = -1;
				}
				// Rebinding the visible rows is what adds or removes the nested entries, since
				// they are built only inside createView.
				notifyDataSetChanged();
			}
		});
		// 清空展开的子列表
		viewHolder.ranking_item_layout.removeAllViews();
		// 展开时填充子列表
		if (mCurrentPosition == position) {
			// The children were removed just above because a recycled row may still hold the
			// nested entries of another position. They are inflated anew on every bind of the open
			// row.
			if (entity.list != null && entity.list.size() > 0) {
				for (int i = 0; i < entity.list.size(); i++) {
					// The index i is passed as the nested position so the first four entries get
					// their own gift images.
					View view = getRankingTypeListItem(entity.list.get(i), i);
					viewHolder.ranking_item_layout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
					viewHolder.ranking_item_layout.addView(view);
				}
			}
			// The arrow points up on the open row and down on every other row.
			viewHolder.expand_imageview.setBackgroundResource(R.drawable.ranking_item_up);
		} else {
			viewHolder.expand_imageview.setBackgroundResource(R.drawable.ranking_item_down);
		}

		// 没有子列表数据时隐藏箭头
		if (entity.list == null || entity.list.size() <= 0) {
			// This runs after the type branch, so a type-4 or type-5 row with a null or empty list
			// loses its arrow even though it was made visible above.
			viewHolder.expand_imageview.setVisibility(View.GONE);
		}
		// 礼物图标
		if (!TextUtils.isEmpty(entity.productid)) {
			// Runs for every type whenever productid is non-empty; the local goods record supplies
			// the default gift name and icon.
			GoodsListRsEntity goodsListRsEntity = service.getGoodsByProductid(entity.productid);
			// icourl must hold a numeric drawable resource id, because it is parsed straight to an
			// int. A product the local goods table lacks (e.g. "0" of types 1-3) shows no gift.
			if (goodsListRsEntity != null) {
				viewHolder.ranking_res_giftname.setText(goodsListRsEntity.productname);
				viewHolder.ranking_gift_imageview.setImageResource(Integer.parseInt(goodsListRsEntity.icourl));
			}
			// For types "4" and "5", the name and text colour are replaced when productid matches
			// a first-column value "1" to "10". The third column holds a colour resource id as a
			// string and is parsed back to an int. E.g. productid "3" under type "4" matches the
			// third entry of mGiftStart and takes the ue_gift3_bg colour. Unmatched ids keep
			// whatever name and colour the view already has.
			if ("4".equals(mType)) {
				for (int i = 0; i < mGiftStart.length; i++) {
					if (entity.productid.equals(mGiftStart[i][0])) {
						viewHolder.ranking_res_giftname.setText(mGiftStart[i][1]);
						viewHolder.ranking_res_giftname.setTextColor(mContext.getResources()
								.getColorStateList(Integer.parseInt(mGiftStart[i][2])));
					}
				}
			} else if ("5".equals(mType)) {
				for (int i = 0; i < mGiftDaren.length; i++) {
					if (entity.productid.equals(mGiftDaren[i][0])) {
						viewHolder.ranking_res_giftname.setText(mGiftDaren[i][1]);
						viewHolder.ranking_res_giftname.setTextColor(mContext.getResources()
								.getColorStateList(Integer.parseInt(mGiftDaren[i][2])));
					}
				}
			}
		}
		// 头像
		imageLoader.displayImage(entity.headiconurl, viewHolder.userinfo_header_imageview, options,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// The loaded bitmap is moved from the image slot to the background. A
						// background stretches to the view's bounds instead of following the image
						// scale type.
						viewHolder.userinfo_header_imageview.setImageBitmap(null);
				
						viewHolder.userinfo_header_imageview.setBackgroundDrawable(new BitmapDrawable(mContext
								.getResources(),loadedImage));
						
						// The fade-in plays only the first time a URI completes. Later loads of
						// the same URI, such as rebinding after scrolling, show it at once.
						if (loadedImage != null) {
							ImageView imageView = (ImageView) view;
							boolean firstDisplay = !displayedImages.contains(imageUri);
							if (firstDisplay) {
								FadeInBitmapDisplayer.animate(imageView, 500);
								displayedImages.add(imageUri);
							}
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});

		// 描述
		String res_geunit = mContext.getString(R.string.userinfo_res_geunit);

		// The description unit follows the type. "1" uses userpopular with the count unit, "2" and
		// "3" use coins with two different unit strings, and all other types use coins with the
		// count unit. An empty or null value shows as "0" with the same unit.
		if ("1".equals(mType)) {
			if (!TextUtils.isEmpty(entity.userpopular)) {
				viewHolder.userinfo_content_textview.setText(entity.userpopular + res_geunit);
			} else {
				viewHolder.userinfo_content_textview.setText("0" + res_geunit);
			}
		} else if ("2".equals(mType)) {
			if (!TextUtils.isEmpty(entity.coins)) {
				viewHolder.userinfo_content_textview.setText(entity.coins + mContext.getString(R.string.userinfo_res_jifen));
			} else {
				viewHolder.userinfo_content_textview.setText("0" + mContext.getString(R.string.userinfo_res_jifen));
			}
		} else if ("3".equals(mType)) {
			if (!TextUtils.isEmpty(entity.coins)) {
				viewHolder.userinfo_content_textview.setText(entity.coins + mContext.getString(R.string.userinfo_res_bi));
			} else {
				viewHolder.userinfo_content_textview.setText("0" + mContext.getString(R.string.userinfo_res_bi));
			}
		} else {
			if (!TextUtils.isEmpty(entity.coins)) {
				viewHolder.userinfo_content_textview.setText(entity.coins + res_geunit);
			} else {
				viewHolder.userinfo_content_textview.setText("0" + res_geunit);
			}
		}
		return convertView;
	}

	/**
	 * 获取展开子列表中的一项
	 * @param entity
	 * @param position
	 */
	private View getRankingTypeListItem(UserInfoRsEntity entity, int position) {
		// Builds one nested entry from the same row layout. The divider is shown, the gift name
		// and rank column are hidden, and the info area gets the expanded background.
		String res_geunit = mContext.getString(R.string.userinfo_res_geunit);
		View view = LayoutInflater.from(mContext).inflate(R.layout.ranking_type_list_show_item, null);
		// 虚线灰色
		View divider_line_imageview = view.findViewById(R.id.divider_line_imageview);
		divider_line_imageview.setVisibility(View.VISIBLE);
		// 设置礼物
		View ranking_res_giftname = view.findViewById(R.id.ranking_res_giftname);
		ranking_res_giftname.setVisibility(View.GONE);
		// 礼物图标
		ImageView ranking_gift_imageview = (ImageView) view.findViewById(R.id.ranking_gift_imageview);
		// Nested entries 0 to 3 get the gift2 to gift5 images; later ones keep the layout's
		// default icon.
		if (position == 0) {
			ranking_gift_imageview.setImageResource(R.drawable.ranking_gift2_image);
		} else if (position == 1) {
			ranking_gift_imageview.setImageResource(R.drawable.ranking_gift3_image);
		} else if (position == 2) {
			ranking_gift_imageview.setImageResource(R.drawable.ranking_gift4_image);
		} else if (position == 3) {
			ranking_gift_imageview.setImageResource(R.drawable.ranking_gift5_image);
		}
		// 设置背景
		LinearLayout userinfo_params_layout = (LinearLayout) view.findViewById(R.id.userinfo_params_layout);
		userinfo_params_layout.setBackgroundResource(R.drawable.ranking_giftexpand_bg);
		// As on the main row, tapping opens this nested user's profile.
		userinfo_params_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext, MainMyInfoActivity.class)
						.putExtra("ismeinterface", false).putExtra("friendid", entity.userid));
			}
		});

		// 头像
		final ImageView userinfo_header_imageview = (ImageView) view.findViewById(R.id.userinfo_header_imageview);
		// Avatar handling matches createView: the bitmap moves to the background and fades in only
		// on its first display.
		imageLoader.displayImage(entity.headiconurl, userinfo_header_imageview, options, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				userinfo_header_imageview.setImageBitmap(null);
				
				userinfo_header_imageview.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),
						loadedImage));
				
				if (loadedImage != null) {
					ImageView imageView = (ImageView) view;
					boolean firstDisplay = !displayedImages.contains(imageUri);
					if (firstDisplay) {
						FadeInBitmapDisplayer.animate(imageView, 500);
						displayedImages.add(imageUri);
					}
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
		// 描述
		TextView userinfo_content_textview = (TextView) view.findViewById(R.id.userinfo_content_textview);
		// Nested entries always show coins with the count unit, whatever the list type.
		if (!TextUtils.isEmpty(entity.coins)) {
			userinfo_content_textview.setText(entity.coins + res_geunit);
		} else {
			userinfo_content_textview.setText("0" + res_geunit);
		}
		// 名字
		TextView userinfo_username_textview = (TextView) view.findViewById(R.id.userinfo_username_textview);
		userinfo_username_textview = (TextView) view.findViewById(R.id.userinfo_username_textview);
		userinfo_username_textview.setText(entity.username);
		TextView userinfo_userid_textview = (TextView) view.findViewById(R.id.userinfo_userid_textview);
		userinfo_userid_textview = (TextView) view.findViewById(R.id.userinfo_userid_textview);
		userinfo_userid_textview.setText("(" + entity.userid + ")");
		// 等级
		ImageView userinfo_level01_imageview = (ImageView) view.findViewById(R.id.userinfo_level01_imageview);
		ImageView userinfo_level02_imageview = (ImageView) view.findViewById(R.id.userinfo_level02_imageview);
		userinfo_level01_imageview.setBackgroundResource(ChatroomUtil.getUserLevelDrawableID(entity.richlever));
		userinfo_level02_imageview.setBackgroundResource(ChatroomUtil.getTalentLevelDrawableID(entity.talentlevel));
		// 排名布局
		LinearLayout ranking_paiming_layout = (LinearLayout) view.findViewById(R.id.ranking_paiming_layout);
		ranking_paiming_layout.setVisibility(View.GONE);
		return view;
	}

	/**
	 * 根据上次礼物标记显示礼物之星或礼物达人图标
	 * @param imageView
	 * @param userid
	 */
	private void setLastGiftStatus(ImageView imageView, String userid) {
		// The local mType hides the type field and holds the user's last gift mark from
		// RankingTypeLogic. 4 shows the star badge, 5 the expert badge and 0 hides the view; any
		// other value leaves the view as it already was.
		int mType = RankingTypeLogic.getInstance(mContext).getLastGiftMark(userid);
		if (mType == 4) {
			imageView.setBackgroundResource(R.drawable.other_liwuzhixing_image);
			imageView.setVisibility(View.VISIBLE);
		} else if (mType == 5) {
			imageView.setBackgroundResource(R.drawable.other_liwudaren_image);
			imageView.setVisibility(View.VISIBLE);
		} else if (mType == 0) {
			imageView.setVisibility(View.GONE);
		}

	}

}
