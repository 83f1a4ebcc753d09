package com.pritero.showvideo.function.logic;

import android.content.Context;

import com.pritero.showvide.db.entity.FriendInfoEntity;
import com.pritero.showvide.db.service.ChatRecordService;
import com.pritero.showvide.db.service.FriendInfoService;
import com.pritero.showvideo.http.entity.ChatroomRsEntity;

import java.util.ArrayList;

/**
 * 好友相关管理类
 */
public class UyiFriendInfoServiceManagerLogic {

	private Context mContext = null;
	
	private FriendInfoService mFriendInfoService = null;
	private ChatRecordService mChatRecordService = null;
	
	public UyiFriendInfoServiceManagerLogic(Context ctx) {
		mContext = ctx;
		
		mFriendInfoService = new FriendInfoService();
		mChatRecordService = new ChatRecordService();
	}
	
	public static UyiFriendInfoServiceManagerLogic getInstance(Context ctx){
		
		return new UyiFriendInfoServiceManagerLogic(ctx);
	}
	
	/**
	 * 从列表中筛选出是好友的项
	 * @param mySelfuserid：我自己的userid
	 * @param otherdatalist：待筛选的列表
	 * @return 列表中属于好友的项
	 */
	public ArrayList<ChatroomRsEntity> getChatroomRsList(String mySelfuserid,ArrayList<ChatroomRsEntity> otherdatalist){
		ArrayList<ChatroomRsEntity> resultList = new ArrayList<ChatroomRsEntity>();
		ArrayList<FriendInfoEntity> mFriendInfoList = mFriendInfoService.getFriendInfoList(mySelfuserid, 1);
		for (int i = 0; i < mFriendInfoList.size(); i++) {//从好友列表中筛选
			for (int j = 0; j < otherdatalist.size(); j++) {
				if(mFriendInfoList.get(i).userid.equals(otherdatalist.get(j).userid)){
					resultList.add(otherdatalist.get(j));
				}
			}
		}
		return resultList;
	}
	
	/**
	 * 获取未读消息总数
	 * @param myuserid
	 * @return 未读消息数
	 */
	public long getUnreadAllCount(String myuserid){
		return mChatRecordService.getUnreadAllCount(myuserid);
	}
	
}
