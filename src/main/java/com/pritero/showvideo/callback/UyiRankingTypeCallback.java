/*
 * Reports a chosen ranking type as a talent-level string plus its list position.
 */
package com.pritero.showvideo.callback;

/**
 * @Description: 排行类型回调
 */
public interface UyiRankingTypeCallback {
	
	public void rankingTypeCallback(String usertalentlevel,int position);
	
}
