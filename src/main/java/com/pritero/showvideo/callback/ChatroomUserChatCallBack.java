/*
 * Whisper listener; ChatroomUserChatDialog passes it the full '@userid'-joined entry, not only the
 * name.
 */
package com.pritero.showvideo.callback;

public interface ChatroomUserChatCallBack {
	public void onclickWhisperCallBack(String username );
	
}
