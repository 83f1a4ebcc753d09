/*
 * Supplies pages of gift grids for a chat-room gift picker. Each page loads its goods from
 * GoodsListService by remark and shows them in a GridView through SendGiftAdapter. A click stores
 * the gift's value and type, reports the gift through the callback and outlines the clicked cell.
 * setSendGiftCount redraws that outline when the quantity changes. mLastClickView is shared by all
 * pages, so a click on one page clears an outline left on another.
 */
package com.pritero.showvideo.adapter;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.ym.R;

import com.pritero.showvide.db.service.GoodsListService;
import com.pritero.showvideo.callback.ChatroomSelectSendgiftCallback;
import com.pritero.showvideo.http.entity.GoodsListRsEntity;

import java.util.ArrayList;

public class ExamplePagerAdapter extends PagerAdapter {
	/**
	 * The page count is fixed by the constructor and returned by getCount.
	 */
	private int mLength = 0;
	private View mLastClickView = null;
	private GoodsListService mGoodsListService = null;
	private ChatroomSelectSendgiftCallback mCallback = null;
	private int mSendgift_count = 1;
	/**
	 * A value of -1 means no gift is selected yet; setSendGiftCount does no redraw until a click
	 * sets a real value.
	 */
	private int mCurrentProductValue = -1;
	private String mCurrentGiftType = "-1";
	protected transient Activity mContext;

	public ExamplePagerAdapter(Activity context,int length,int backgroundColor, int textColor,ChatroomSelectSendgiftCallback mCallback) {
		this.mContext = context;
		this.mLength = length;
		this.mCallback = mCallback;
		this.mGoodsListService = new GoodsListService();
	}

	@Override
	public int getCount() {
		return mLength;
	}

	/**
	 * instantiateItem returns the page view itself as the key, so an identity comparison is enough
	 * here.
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == (View) object;
	}

	@Override
	public void startUpdate(View container) {

	}

	@Override
	public Object instantiateItem(View container, int position) {
		// Remarks are 1-based, so page 0 shows the goods whose remark is "1".
		final ArrayList<GoodsListRsEntity> goodsListRs = mGoodsListService.getGoodsListByRemark(String.valueOf(position+1));
		final View view = mContext.getLayoutInflater().inflate(R.layout.gift_gridview, null);
		TextView currentpage_textview = (TextView)view.findViewById(R.id.currentpage_textview);
		currentpage_textview.setText(String.valueOf(position));
		final GridView gift_gridview=(GridView) view.findViewById(R.id.gift_gridview);
		// A transparent selector hides the grid's default press highlight, so selection shows only
		// through the backgrounds set below.
		gift_gridview.setSelector(new ColorDrawable(0));
		final SendGiftAdapter adapter=new SendGiftAdapter(mContext,goodsListRs);
		gift_gridview.setAdapter(adapter);
		gift_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View clickView,int item, long id) {
				// Only the grid's visible children are walked: the clicked cell is outlined and
				// every other visible cell is reset to transparent.
				for (int i = 0; i < parent.getChildCount(); i++) {		
					if(parent.getChildAt(i) == clickView){
						if(mLastClickView != null){
							mLastClickView.setBackgroundResource(android.R.color.transparent);
						}
						GoodsListRsEntity goodsListRsEntity = goodsListRs.get(item);
						// A non-numeric productvalue throws NumberFormatException here, before the
						// callback is called.
						mCurrentProductValue = Integer.parseInt(goodsListRsEntity.productvalue);
						mCurrentGiftType = goodsListRsEntity.remark;
						mCallback.selectSendgift(goodsListRsEntity);
						mLastClickView = clickView;
						setGiftItemBg(clickView);
					}else{
						parent.getChildAt(i).setBackgroundResource(android.R.color.transparent);
					}
				}
			}
		});
		((ViewPager) container).addView(view, 0);
		return view;
	}

	/**
	 * Removes the same view that instantiateItem added for this page.
	 */
	@Override
	public void destroyItem(View container, int position, Object view) {
		((ViewPager) container).removeView((View) view);

	}

	@Override
	public void finishUpdate(View container) {

	}

	@Override
	public void restoreState(Parcelable parcelable, ClassLoader loader) {

	}

	@Override
	public Parcelable saveState() {
		// Returning null saves no pager state, and restoreState ignores whatever it is given.
		return null;
	}

	/**
	 * The outline is redrawn only once a gift has been clicked, because it depends on both the
	 * count and the gift's value.
	 */
	public void setSendGiftCount(int count) {
		this.mSendgift_count = count;
		if(mLastClickView != null && this.mCurrentProductValue != -1){
			setGiftItemBg(mLastClickView);
		}
	}
	
	// border colour depends on total value (count * unit value) and gift type
	private void setGiftItemBg(View view){
		// For example, with a value of 500, a count of 2 gives 1000 and a plain outline. A count
		// of 10 gives 5000 and a green outline for type "1", and a count of 20 gives 10000 and a
		// red one; other types always get the plain outline.
		if(mSendgift_count*mCurrentProductValue < 3000){
			mLastClickView.setBackgroundResource(R.drawable.chatroom_gift_bodler);
		}else if(mSendgift_count*mCurrentProductValue < 10000 &&
				 mSendgift_count*mCurrentProductValue >= 3000){
			if("1".equals(mCurrentGiftType)){
				mLastClickView.setBackgroundResource(R.drawable.chatroom_gift_greenbodler);
			}else{
				mLastClickView.setBackgroundResource(R.drawable.chatroom_gift_bodler);
			}
		}else if(mSendgift_count*mCurrentProductValue >= 10000){
			if("1".equals(mCurrentGiftType)){
				mLastClickView.setBackgroundResource(R.drawable.chatroom_gift_redbodler);
			}else{
				mLastClickView.setBackgroundResource(R.drawable.chatroom_gift_bodler);
			}
		}
	}
}
