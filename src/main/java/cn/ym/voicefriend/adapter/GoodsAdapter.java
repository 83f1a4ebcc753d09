/*
 * A store goods grid. It gives its layout, key-to-view mapping, image loader and first page to
 * MapRowAdapter, which binds every row; later pages come in through addItems.
 */
package cn.ym.voicefriend.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.ben.utils.AsyncImageLoader;

/**
 * 商城商品网格：goods_url 显示为图片，名称、价格、编号显示为文字。
 */
public class GoodsAdapter extends MapRowAdapter {

	public GoodsAdapter(Context context, AsyncImageLoader imageLoader, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to) {
		super(context, imageLoader, data, resource, from, to);
	}

	/** 追加一页商品；null 表示没有新商品。 */
	public void addItems(ArrayList list) {
		append(list);
	}
}
