/*
 * Broadcast listener that receives a ChatroomRsEntity together with a second string argument.
 */
package com.pritero.showvideo.callback;

import com.pritero.showvideo.http.entity.ChatroomRsEntity;

/**
 * @Description: 聊天室广播回调
 */
public interface UyiChatroomFloatCallBack {
	public void chatroomBroadcastCallBack(final ChatroomRsEntity mChatroomRs ,String a);
	
}
