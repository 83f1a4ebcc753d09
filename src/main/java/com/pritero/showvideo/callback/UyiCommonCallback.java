/*
 * Shared result callback carrying a success flag, reason text and a JSON payload string.
 */
package com.pritero.showvideo.callback;

/**
 * @Description: 共用回调
 */
public interface UyiCommonCallback {
	public void commonCallback(boolean sucess,String reason,String json);
	
}
