package com.pritero.showvideo.callback;

/**
 * @Description: 神州付
 */
public interface ShenZhouFuPayCallback {
	
	/**
	 * 神州付回调
	 */
	public void  shenZhouFuPayCallback(int groupID,String message);
	
}
