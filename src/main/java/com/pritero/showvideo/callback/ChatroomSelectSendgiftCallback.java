/*
 * A single-method listener that is handed the chosen GoodsListRsEntity once a gift item is picked.
 */
package com.pritero.showvideo.callback;

import com.pritero.showvideo.http.entity.GoodsListRsEntity;

/**
 * @Description: Dialog选择一项后，通知调用者。
 */
public interface ChatroomSelectSendgiftCallback {
	
	public void selectSendgift(GoodsListRsEntity result);
	
}
