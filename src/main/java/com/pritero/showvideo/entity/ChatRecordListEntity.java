/*
 * Plain holder pairing a friend, last chat record, last system message and chatroom entry with a
 * message count and a type string.
 */
package com.pritero.showvideo.entity;

import com.pritero.showvide.db.entity.ChatRecordEntity;
import com.pritero.showvide.db.entity.FriendInfoEntity;
import com.pritero.showvide.db.entity.SystemMessageEntity;
import com.pritero.showvideo.http.entity.ChatroomRsEntity;

public class ChatRecordListEntity {
	public FriendInfoEntity mFriendInfoEntity;
	public ChatRecordEntity mLastChatRecord;
	public SystemMessageEntity mLastSysMessageEntity;
	public ChatroomRsEntity mChatroomRsEntity;
	
	public long mMsg_count=0;
	public String mType;
	

}
