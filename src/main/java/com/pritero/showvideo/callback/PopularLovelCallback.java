package com.pritero.showvideo.callback;

/**
 * @Description: 送人气爱心礼物
 */
public interface PopularLovelCallback {
	
	/** 回调函数 */
	public void sendPopularLoveMessage();
	
	/** 回调函数 */
	public void updateExperienceLevel(int experience, String level);
	
}
