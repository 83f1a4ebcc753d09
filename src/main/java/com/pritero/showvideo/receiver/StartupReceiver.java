/*
 * Dispatches app broadcasts by action string: exiting the app, saving a friend's info, storing
 * system messages, handling pushed system messages, watching connectivity and keeping the chat
 * login alive. Every reconnect goes through reConnetionChat, which uses the context saved by the
 * latest onReceive call. Pushed bodies are parsed off the main thread by
 * SystemMessageReceiverLogic. That task may queue a chat-room entity in the shared static
 * chatroomRsQueue, play a sound and notify GroupFragmentMainActivity's callback. Network changes
 * are tracked across broadcasts in the static lastActiveNetworkName, so only a switch to a
 * different, connected network triggers a reconnect.
 */
package com.pritero.showvideo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.pritero.showvide.db.entity.FriendInfoEntity;
import com.pritero.showvide.db.entity.LoginEntity;
import com.pritero.showvide.db.service.FriendInfoService;
import com.pritero.showvide.db.util.DB_CommonData;
import com.pritero.showvideo.activity.GroupFragmentMainActivity;
import com.pritero.showvideo.activity.MainMessageActivity;
import com.pritero.showvideo.activity.MyApplication;
import com.pritero.showvideo.function.logic.SystemMessageManageLogic;
import com.pritero.showvideo.http.entity.ChatroomRsEntity;
import com.pritero.showvideo.http.util.KOStringUtil;
import com.pritero.showvideo.sound.SoundManager;
import com.pritero.showvideo.util.CommonData;
import com.pritero.showvideo.util.SaveFriendInfoUtil;
import com.pritero.showvideo.util.SharePreferenceSave;
import com.pritero.showvideo.util.ShowCurrentUtil;
import com.pritero.showvideo.xmpp.core.XmppManager;
import com.pritero.showvideo.xmpp.service.ChatMessageService;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

public class StartupReceiver extends BroadcastReceiver{
	private Context mContext = null;
	
	/**
	 * Name of the last connected network type, or empty once connectivity was lost; the initial
	 * sentinel value makes the first connectivity broadcast count as no change.
	 */
	private static String lastActiveNetworkName = "networkName";

	/**
	 * Chat-room entities parsed from pushes that arrived while MainMessageActivity.mCallback was
	 * null; public and static so it outlives this receiver instance, and unbounded, so put never
	 * waits for space.
	 */
	public static LinkedBlockingQueue<ChatroomRsEntity> chatroomRsQueue = new LinkedBlockingQueue<ChatroomRsEntity>();

	@Override
	public void onReceive(final Context context, Intent intent) {
		// Kept for reConnetionChat and the background task; overwritten on every broadcast, so it
		// always refers to the latest caller's context.
		mContext = context;
		String action = intent.getAction();
		if ("EXITPROGRAM".equals(action)){
			MyApplication.getInstance().exit(false);
		}else if ("FRIENDMESSAGE".equals(action)){
			String fromId = intent.getStringExtra("fromId");
			if (!TextUtils.isEmpty(fromId)){
				// Broadcasts without a sender id are ignored.
				SaveFriendInfoUtil.getInstance(context).saveFriendInfo(fromId);
			}
		}else if ("ADDSYSTEMMESSAGE".equals(action)){
			//收到系统消息
			String systemBody = intent.getStringExtra("systembody");
			String systemTime = intent.getStringExtra("systemtime");
			SystemMessageManageLogic.getIntance().saveSystemMessage2DB(context, "2",null, systemBody, systemTime);
		}else if ("SENDSYTEMBROADCAST".equals(action)){
			//收到系统推送
			String mBody = intent.getStringExtra("body");
			// Parsing runs in an AsyncTask; an empty body starts no task.
			if (!TextUtils.isEmpty(mBody))
				new SystemMessageReceiverLogic(mContext, mBody).execute();
		} else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
			// While ChatroomActivity is the current page, connectivity changes are ignored
			// entirely, so lastActiveNetworkName is not updated either.
			boolean isWifiChat = ShowCurrentUtil.getInstance().isCurrentPage("com.pritero.showvideo.activity.ChatroomActivity", context);
			if (isWifiChat){
				return ;
			}
			ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (conn != null) {

				NetworkInfo network = conn.getActiveNetworkInfo();

				if (network != null) {

					String networkName = network.getTypeName();
					boolean isAvailable = network.isConnected();
					// Example: starting from the sentinel, a connected WIFI gives no change and
					// records WIFI; a later connected MOBILE differs and reconnects; losing the
					// network records an empty name, so the next connected network of any type
					// counts as a change.
					boolean isChanged = false;
					// 判断网络是否已经改变
					if (networkName.equals(lastActiveNetworkName) || "networkName".equals(lastActiveNetworkName)) {
						isChanged = false;
					} else {
						isChanged = true;
					}
					
					lastActiveNetworkName = isAvailable ? networkName : "";

					if (isChanged && isAvailable) {
						/**
						 * 主要判断，这次网络切换之后是真的有网了才重连TCP
						 */
						reConnetionChat();
					}

				} else {
					// No active network at all: clear the name so the next connected network
					// triggers a reconnect.
					lastActiveNetworkName = "";
				}

			}

		}else if ("checkstartlogin".equals(action)){
			//发送私聊前检查登录，未登录则重连
			XMPPConnection connection = XmppManager.getInstance().getConnection();
			// Reconnects only when there is no connection or it is not authenticated.
			if (connection == null || !connection.isAuthenticated()){
				reConnetionChat();
			}
		}else if ("LOGINOUTSOFT".equals(action)){
			// Here being on the chat-room page is the reason to reconnect, the opposite of the
			// connectivity branch.
			boolean isWifiChat = ShowCurrentUtil.getInstance().isCurrentPage("com.pritero.showvideo.activity.ChatroomActivity", context);
			if (isWifiChat){
				//重连聊天服务
				reConnetionChat();
			}
		}
	}
	
	/**
	 * 重连信息中心：先断开连接，再重新登录
	 */
	private void reConnetionChat(){
		// Does nothing until onReceive has stored a context; the connection is stopped before
		// logging in again, and a failed login is only printed, not retried here.
		if (mContext != null){
			ChatMessageService.getInstance().stopConnection();
			try {
				ChatMessageService.getInstance().reLoginConnection(mContext);
			} catch (XMPPException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	class SystemMessageReceiverLogic extends AsyncTask<Void, Void, String>{
		private Context mContext;
		private String mBody;
		private FriendInfoService mFriendInfoService = null;
		
		public SystemMessageReceiverLogic(Context mContext,String mBody){
			this.mContext = mContext;
			this.mBody = mBody;
			this.mFriendInfoService = new FriendInfoService();
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected synchronized String doInBackground(Void... params) {
			String result = null;
			if(!TextUtils.isEmpty(mBody)){
				// Example: a body that splits into 16 parts gives indexes 0 to 15; fewer than 16
				// parts are dropped by the length check below, which guards the index reads.
				String[] mBodys = mBody.split("@userid");
				LoginEntity mLoginEntity = DB_CommonData.getLoginInfo(mContext);
				
				// Without a logged-in user id the friend list cannot be looked up, so the push is
				// dropped.
				if(mLoginEntity == null ||TextUtils.isEmpty(mLoginEntity.userid)){
					return result;
				}
				
				if(mBodys.length > 15){
					ArrayList<FriendInfoEntity> mFriendInfoList = mFriendInfoService.getFriendInfoList(mLoginEntity.userid, 1);
					// Set when field 5 equals the user id of any entry in the list fetched with
					// argument 1 for the logged-in user.
					boolean isAttend = false;
					if(mFriendInfoList != null && mFriendInfoList.size() > 0){
						for(int i=0;i<mFriendInfoList.size();i++){
							if(mBodys[5].equals(mFriendInfoList.get(i).userid)){
								isAttend= true;
								break;
							}
						}
					}
					
					// Acts only on bodies whose field 0 is "5" and whose field 5 matched a listed
					// friend; everything else is discarded silently.
					if("5".equals(mBodys[0])&&isAttend){
						//关注之人开启直播通知
						if(MainMessageActivity.mCallback ==null){
							//如果其他页面没有打开直播间接口，则放入该消息
							try {
								// Queued only while MainMessageActivity.mCallback is null; the
								// whole split array is handed to CommonData to build the entity.
								chatroomRsQueue.put(CommonData.getInstance().getChatroomRsEntity(mBodys));
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}

						// Outside ChatroomActivity a sound plays when the saved preference
						// "saveplaytip" is "1".
						if (!ShowCurrentUtil.getInstance().isCurrentPage("com.pritero.showvideo.activity.ChatroomActivity", mContext)){
							//不是在直播间。考虑声音通知
							String mPlayTip = SharePreferenceSave.getInstance(mContext).getParameterSharePreference("saveplaytip");
							if(!KOStringUtil.getInstance().isNull(mPlayTip) && "1".equals(mPlayTip)){
								//播放声音提示
								SoundManager.getInstance(mContext).playSendSound();
							}
						}

						//发布直播最新消息
						if (GroupFragmentMainActivity.mCallback != null)
							GroupFragmentMainActivity.mCallback.commonCallback(true, null, null);
					}

				}
				
			}
			return result;
		}
	}
}
