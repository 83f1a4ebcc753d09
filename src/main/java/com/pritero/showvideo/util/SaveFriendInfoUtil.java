/*
 * Makes sure a chat partner is in the local friend table before chat counts are refreshed. On a
 * local miss, saveFriendInfo sends a request tagged 1003. Its reply reaches the handler, which
 * saves the first returned user and then runs UyiLoadChatCountLogic; a local hit runs that logic
 * at once. The entity field is shared between the method and the handler callback.
 */
package com.pritero.showvideo.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pritero.showvide.db.entity.FriendInfoEntity;
import com.pritero.showvide.db.service.FriendInfoService;
import com.pritero.showvide.db.util.DB_CommonData;
import com.pritero.showvideo.function.logic.UpdataVersionLogic;
import com.pritero.showvideo.function.logic.UyiLoadChatCountLogic;
import com.pritero.showvideo.http.entity.UserInfoRq;
import com.pritero.showvideo.http.entity.UserInfoRs;
import com.pritero.showvideo.http.message.HttpMessage;

/**
 * 聊天保存朋友信息. 
 */
public class SaveFriendInfoUtil {

	private Context mContext;
	private static SaveFriendInfoUtil saveFriendInfoUtil=null;

	public SaveFriendInfoUtil(Context cxt){
		mContext = cxt;
	}

	public static SaveFriendInfoUtil getInstance(Context cxt){
		if(null == saveFriendInfoUtil)
			saveFriendInfoUtil = new SaveFriendInfoUtil(cxt.getApplicationContext());
		return saveFriendInfoUtil;
	}

	private FriendInfoService friendInfoService = new FriendInfoService();
	private FriendInfoEntity entity =null;

	public synchronized void saveFriendInfo(String uid){
		entity = friendInfoService.getFriendInfo(uid);
		if(null==entity)
		{
			UserInfoRq userInfoRq =new UserInfoRq();
			userInfoRq.userid="0";
			userInfoRq.friendid=uid;
			userInfoRq.version=UpdataVersionLogic.mCurrentVersion;
			new HttpMessage(handler, 1003, userInfoRq);
		}else
		{
			new UyiLoadChatCountLogic(mContext,true).execute();
		}
	}
	/**
	 * A Handler built without a Looper binds to the thread that constructs this instance, so that
	 * thread needs one, and replies are handled there.
	 */
	private Handler handler = new Handler(new Handler.Callback() 
	{

		@Override
		public boolean handleMessage(Message msg) {
			if(msg.getData().getBoolean("isNetWork"))
			{
				switch (msg.what) {
				case 1003:
				{

				
					UserInfoRs userInfoRs =msg.getData().getParcelable("result");
					if(userInfoRs!=null)
					{
						// Saves only on result "1" with a non-empty list; any other reply ends
						// without loading chat counts.
						if("1".equals(userInfoRs.result))
						{
							if(userInfoRs.list!=null)
							{
								if(userInfoRs.list.size()>0)
								{
									entity = CommonData.getInstance().friendInfoTransform(userInfoRs.list.get(0),DB_CommonData.getLoginInfo(mContext).userid);
									entity.relation=0;
									friendInfoService.save(entity);
									new UyiLoadChatCountLogic(mContext,true).execute();
								}
							}
						}
					}
				}
				break;
				}
			}
			return false;
		}

	});
}
