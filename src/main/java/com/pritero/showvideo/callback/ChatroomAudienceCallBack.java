/*
 * Callbacks for actions on one chatroom audience member, each receiving that member's username
 * string.
 */
package com.pritero.showvideo.callback;

public interface ChatroomAudienceCallBack {
	public void banchatCallBack(String username);
	public void tichuChatroomCallBack(String username);
	public void audiencePrivateChat(String username);
	public void checkUserInfo(String username);
	public void sendgift2themCallBack(String username);
	
}
