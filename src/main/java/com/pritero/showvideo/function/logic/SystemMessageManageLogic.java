/*
 * Stores incoming system messages in the local database as unread, and exposes reading the type
 * "6" list and marking everything read. When a message is saved and the chat room screen is not in
 * front, a sound plays only if the "savesystemmessage" preference is "1". After each save a
 * UyiLoadChatCountLogic task is started so the unread counts refresh. One shared instance comes
 * from getIntance and holds the single SystemMessageService.
 */
package com.pritero.showvideo.function.logic;

import android.content.Context;
import android.text.TextUtils;

import com.pritero.showvide.db.entity.SystemMessageEntity;
import com.pritero.showvide.db.service.SystemMessageService;
import com.pritero.showvideo.http.util.KOStringUtil;
import com.pritero.showvideo.sound.SoundManager;
import com.pritero.showvideo.util.SharePreferenceSave;
import com.pritero.showvideo.util.ShowCurrentUtil;

import java.util.List;

public class SystemMessageManageLogic {
	
	private static SystemMessageManageLogic mSysMessageLogic = null;
	private SystemMessageService mSysMessageService = null;

	public SystemMessageManageLogic() {
		mSysMessageService = new SystemMessageService();
	}

	/**
	 * 返回当前类实例
	 * 
	 * @return
	 */
	public static SystemMessageManageLogic getIntance() {
		// Created lazily on the first call; later calls return the same instance.
		if (mSysMessageLogic == null) {
			mSysMessageLogic = new SystemMessageManageLogic();
		}
		return mSysMessageLogic;
	}
	
	/**
	 * 存储本地数据库，还有公告需要存储到这里
	 * 
	 * @param cxt
	 * @param type
	 * @param level
	 * @param message
	 * @param time
	 */
	public void saveSystemMessage2DB(Context cxt, String type, String level,
			String message, String time) {
		SystemMessageEntity sysMessageEntity = new SystemMessageEntity();
		// "2" is the value this code writes for a new, unread message; setSysMessageRead later
		// changes it through the service.
		sysMessageEntity.read = "2";// 标示程序未读
		sysMessageEntity.type = type;

		// An empty or null level or message leaves that entity field at its default instead of
		// storing an empty string.
		if (!TextUtils.isEmpty(level)) {
			sysMessageEntity.level = String.valueOf(level);
		}
		if (!TextUtils.isEmpty(time)) {
			sysMessageEntity.time = time;
		} else {
			// With no time given, the current epoch milliseconds are stored as a decimal string.
			sysMessageEntity.time = System.currentTimeMillis() + "";
		}
		if (!TextUtils.isEmpty(message)) {
			sysMessageEntity.message = message;
		}
		// Any exception from the page check, the preference read or the sound is caught here and
		// also skips the save and the count refresh, because they come later in the same block.
		try {
			if (!ShowCurrentUtil.getInstance().isCurrentPage("com.pritero.showvideo.activity.ChatroomActivity", cxt)) {
				
				String mSystemMessage = SharePreferenceSave.getInstance(cxt)
						.getParameterSharePreference(
								"savesystemmessage");
				if (!KOStringUtil.getInstance().isNull(mSystemMessage)
						&& "1".equals(mSystemMessage)) {
					SoundManager.getInstance(cxt).playSendSound();
				}
			}
			mSysMessageService.save(sysMessageEntity);
			new UyiLoadChatCountLogic(cxt, true).execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 获取系统公告列表
	 * 
	 * @return
	 */
	public List<SystemMessageEntity> getSystemNoticeList() {
		List<SystemMessageEntity> mStemMessageEntityList = mSysMessageService
				.getSystemMessageList("6");
		return mStemMessageEntityList;
	}
	
	/**
	 * 将数据库内所有的系统消息标示为已读
	 */
	public void setSysMessageRead() {
		mSysMessageService.updateAllRead();
	}
}
