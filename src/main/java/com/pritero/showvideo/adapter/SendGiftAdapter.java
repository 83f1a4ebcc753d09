/*
 * Binds a list of gift entries to rows of the sendgift_item layout, showing each gift's icon, its
 * value followed by a currency label string, and its name. The constructor copies icon and value
 * into mData through init, and mData's size sets the row count. getView and createView read
 * goodsList directly, so the two lists must stay in step. Rows are reached by position only, since
 * getItem and getItemId carry no per-row data.
 */
package com.pritero.showvideo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ym.R;

import com.pritero.showvideo.http.entity.GoodsListRsEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SendGiftAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<GoodsListRsEntity> goodsList = null;
	private Context mcontext;
	private List<Map<String, Object>> mData;

	public SendGiftAdapter(Context context, ArrayList<GoodsListRsEntity> goodsList) {
		this.mInflater = LayoutInflater.from(context);
		mcontext = context;
		this.goodsList = goodsList;
		init();

	}

	/**
	 * Runs once, from the constructor, so entries added to goodsList later are not copied into
	 * mData and the row count stays at the size seen then.
	 */
	private void init() {
		mData = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < goodsList.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("img", goodsList.get(i).icourl);
			map.put("coin", goodsList.get(i).productvalue);
			mData.add(map);
		}

	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.sendgift_item, null);
		}
		View rv = createView(convertView, position);
		return rv;
	}

	public View createView(View convertView, int position) {

		ViewHolder holder = new ViewHolder();
		holder.img = (ImageView) convertView.findViewById(R.id.sendliwu_image);
		holder.sendgift_bi = (TextView) convertView.findViewById(R.id.sendgift_bi);
		holder.sendgift_nickname = (TextView) convertView.findViewById(R.id.sendgift_nickname);

		// icourl is parsed as an int drawable resource id, and a value that is not a decimal
		// integer throws NumberFormatException here.
		holder.img.setBackgroundResource(Integer.parseInt(goodsList.get(position).icourl));
		holder.sendgift_bi.setText(goodsList.get(position).productvalue + mcontext.getString(R.string.userinfo_res_bi));
		holder.sendgift_nickname.setText(goodsList.get(position).productname);
		return convertView;
	}

	public final class ViewHolder {
		public ImageView img;
		public TextView sendgift_bi;
		public TextView sendgift_nickname;
	}
}
