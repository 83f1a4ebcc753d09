/*
 * Shows a user's album as swipeable pages, with each page an inflated item layout whose ImageView
 * the shared ImageLoader fills from the URL at that position. instantiateItem adds the page view
 * to the ViewPager and returns that same view as the page key. isViewFromObject matches that key
 * by equality, and destroyItem later removes the view. No pager state is saved or restored.
 */
package com.pritero.showvideo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.ym.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;

/********************************************************************************
 * 用户相册适配器
 ********************************************************************************/
public class UseralbumrqAdapter extends PagerAdapter
{
	/**
	 * The list is held by reference, not copied. getCount reads its size on each call, so the page
	 * count follows this list.
	 */
	private ArrayList<String> useralbumrqUrls;
	private Context mContext;
	private LayoutInflater mInflater = null;
	private ImageLoader imageLoader = null;
	private DisplayImageOptions options;

	public UseralbumrqAdapter(Context cxt, ArrayList<String> useralbumrqUrls, ImageLoader imageLoader, DisplayImageOptions options)
	{
		this.mInflater = LayoutInflater.from(cxt);
		this.mContext = cxt;
		this.useralbumrqUrls = useralbumrqUrls;
		this.imageLoader = imageLoader;
		this.options = options;
	}

	@Override
	public int getCount()
	{
		return useralbumrqUrls.size();
	}

	@Override
	public void startUpdate(View container)
	{
	}

	@Override
	public Object instantiateItem(ViewGroup view, int position)
	{
		// The view is inflated unattached because the addView call below does the attaching, and
		// attaching twice would throw.
		View imageLayout = mInflater.inflate(R.layout.useralbumrq_list_show_item, view, false);
		
		ImageView useralbumrq_imageview = (ImageView) imageLayout.findViewById(R.id.
				useralbumrq_imageview);
		// Loading uses the caller's ImageLoader and options, and the listener's callbacks take no
		// action.
		imageLoader.displayImage(useralbumrqUrls.get(position), useralbumrq_imageview, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			}
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				switch (failReason.getType()) {
					default:
						break;
				}
			}
		});
		
		((ViewPager) view).addView(imageLayout, 0);

		// The page view itself is the key object that isViewFromObject and destroyItem receive
		// later.
		return imageLayout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view.equals(object);
	}

	@Override
	public void finishUpdate(View container)
	{
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader)
	{
	}

	@Override
	public Parcelable saveState()
	{
		// Returning null keeps no adapter state across restores, which matches the empty
		// restoreState.
		return null;
	}

	
}
