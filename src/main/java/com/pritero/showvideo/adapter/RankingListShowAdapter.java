/*
 * Displays a fixed table of strings as list rows, where each inner array holds a drawable resource
 * id written as decimal text, a title and a description. getView inflates ranking_list_show_item
 * when there is no recycled view, and createView then fills that row and hides its popularity
 * image.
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

/**
 * 排行榜--adapter
 */
public class RankingListShowAdapter extends BaseAdapter{
	private Context mContext;
	private String[][] rankings = null;
	
	public RankingListShowAdapter(Context cxt,String[][] rankings){
		mContext = cxt;
		// rankings must not be null, and each inner array needs at least three elements or
		// createView throws when it indexes them.
		this.rankings = rankings;
		
	}
	@Override
	public int getCount() {
		return rankings.length;
	}

	@Override
	public Object getItem(int position) {
		return rankings[position];
	}

	@Override
	public long getItemId(int position) {
		// The row index is returned as the id, so ids are not stable if the table changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = LayoutInflater.from(this.mContext)
					.inflate(R.layout.ranking_list_show_item, null);
			createView(convertView, position);
		} else
			createView(convertView, position);
		return convertView;
	}
	 static class ViewHolder {
		ImageView popularityranking_img;
		ImageView	list_head_img;//图标
		TextView list_title;//名称
		TextView	list_content;//说明
	}
	/**
	 * Element 0 is parsed with Integer.parseInt, so text that is not a decimal integer throws
	 * NumberFormatException during binding.
	 */
	public View createView(View convertView,int position) {
		final ViewHolder viewHolder = new ViewHolder();
		
		viewHolder.popularityranking_img = (ImageView)convertView.findViewById(R.id.popularityranking_img);
		// This image is hidden on every bind, so no row of this list ever shows it.
		viewHolder.popularityranking_img.setVisibility(View.GONE);
		viewHolder.list_head_img = (ImageView)convertView.findViewById(R.id.list_head_img);
		viewHolder.list_title = (TextView)convertView.findViewById(R.id.list_title);
		viewHolder.list_content = (TextView)convertView.findViewById(R.id.list_content);
		
		// 每行：[0] 图标资源 id，[1] 名称，[2] 说明
		viewHolder.list_head_img.setImageDrawable(mContext.getResources().getDrawable(Integer.parseInt(rankings[position][0])));
		viewHolder.list_title.setText(rankings[position][1]);
		viewHolder.list_content.setText(rankings[position][2]);
		return convertView;
	}
}
