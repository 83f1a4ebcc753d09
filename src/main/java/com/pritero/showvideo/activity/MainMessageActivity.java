/*
 * Shows the logged-in user's message list with one row for system messages, one for followed live
 * rooms and one for each friend chat. ChatAnnalTask builds these rows off the UI thread from the
 * services and the static queues, then onPostExecute copies them into the list the adapter shows.
 * onCreate sets up the services, the static callback and the broadcast receiver, then init builds
 * the views and starts the first load, and later onResume calls reload it again. An incoming
 * "SENDSYTEMBROADCAST" intent can add a followed room to the static mSystemBroadcastList and start
 * a reload. Tapping a row opens the matching screen, and long-pressing a row offers deletion.
 */
package com.pritero.showvideo.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.ym.R;

import com.pritero.showvide.db.entity.ChatRecordEntity;
import com.pritero.showvide.db.entity.FriendInfoEntity;
import com.pritero.showvide.db.entity.LoginEntity;
import com.pritero.showvide.db.entity.SystemMessageEntity;
import com.pritero.showvide.db.service.ChatRecordService;
import com.pritero.showvide.db.service.FriendInfoService;
import com.pritero.showvide.db.service.SystemMessageService;
import com.pritero.showvide.db.util.DB_CommonData;
import com.pritero.showvideo.adapter.ChatRecordAdapter;
import com.pritero.showvideo.callback.UyiCommonCallback;
import com.pritero.showvideo.entity.ChatRecordListEntity;
import com.pritero.showvideo.function.logic.UyiFriendInfoServiceManagerLogic;
import com.pritero.showvideo.http.entity.ChatroomRsEntity;
import com.pritero.showvideo.receiver.StartupReceiver;
import com.pritero.showvideo.util.CommonData;

import java.util.ArrayList;
import java.util.List;

public class MainMessageActivity extends MyMainAcitvity  implements AdapterView.OnItemLongClickListener {
	
	private TextView titleTextView;
	private Button leftBtn;
	private Button rightBtn;
	
	private ListView listView = null;
	private ChatRecordAdapter adapter = null;
	/**
	 * Passed unchanged to the ChatRecordAdapter constructor.
	 */
	private boolean isEdit = true;
	/**
	 * Static so other components can ask for a reload: a call with isSuccess true re-runs onResume
	 * on the UI thread, and that starts a new ChatAnnalTask. It is set in onCreate and cleared in
	 * onDestroy.
	 */
	public static UyiCommonCallback mCallback = null;
	
	private ArrayList<ChatRecordListEntity> chatRecordList = null;
	private ChatRecordService chatRecordService = null;
	private FriendInfoService friendInfoService = null;
	/**
	 * Shared scratch slot: doInBackground assigns a new entity here for each row it builds before
	 * adding it to the result.
	 */
	private ChatRecordListEntity chatRecordEntity = null;
	
	private SystemMessageService mSysMessageService = null;
	/**
	 * Static, so it is shared by every instance and outlives the activity. Its size is the unread
	 * count that unReadSystemBroadcast returns, and tapping the followed-rooms row empties it.
	 */
	private static ArrayList<ChatroomRsEntity> mSystemBroadcastList = new ArrayList<ChatroomRsEntity>(); 
	
	private String userid = null;
	
	private TextView nodata = null;
	private LinearLayout loading_layout;
	
	/**
	 * Stays false through the first onResume, because showChatLists has already started a load
	 * from onCreate, so the list does not load twice.
	 */
	private boolean isRunResume = false;
	
	private ScrollView myinfo_unlogin_scrollview = null;
	private RelativeLayout addView = null;
	private Button user_reg_submit;
	private Button user_login;
	
	//全部关注聊天室
	private ArrayList<ChatroomRsEntity> mAttendChatroomRsQueue = new ArrayList<ChatroomRsEntity>();
	private AttentionBroadcastReceiver mReceiver=null;
	
	
	@Override
	protected void onCreate( Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		chatRecordService = new ChatRecordService();
		friendInfoService = new FriendInfoService();
		mSysMessageService = new SystemMessageService();
		mReceiver=new AttentionBroadcastReceiver(); 
		// If no login or user id is stored, userid stays null and ChatAnnalTask returns an empty
		// list.
		if(DB_CommonData.getLoginInfo(MainMessageActivity.this) != null && DB_CommonData.getLoginInfo(MainMessageActivity.this).userid != null) {
			userid = DB_CommonData.getLoginInfo(MainMessageActivity.this).userid;
		}
		mCallback = new UyiCommonCallback(){
			
			@Override
			public void commonCallback(boolean isSuccess, String successDes, String failReason) {
				
				MainMessageActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						
						if(isSuccess) {
							MainMessageActivity.this.onResume();		//刷新消息列表
						}
					}
					
				});
				
			}
		};
		// drainTo moves rooms queued before this activity existed into the static list and empties
		// the source queue.
		StartupReceiver.chatroomRsQueue.drainTo(mSystemBroadcastList);
		// This must run in onCreate, because onResume, which comes next, uses addView and
		// myinfo_unlogin_scrollview, and centerInit is what assigns them.
		init();
		//注册通知
		registerBroadcastReceiver();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		LoginEntity mLoginEntity = DB_CommonData.getLoginInfo(this);
		// Shows the message content when logged in, otherwise the login and register prompt.
		if(mLoginEntity!=null&& !TextUtils.isEmpty(mLoginEntity.userid))
		{
			userid = mLoginEntity.userid;
			addView.setVisibility( View.VISIBLE);
			myinfo_unlogin_scrollview.setVisibility( View.GONE);
		}else
		{
			addView.setVisibility( View.GONE);
			myinfo_unlogin_scrollview.setVisibility( View.VISIBLE);
		}
		// Every onResume after the first reloads the list; this is also how the delete dialogs and
		// mCallback refresh it.
		if(adapter != null && isRunResume) {
			new ChatAnnalTask().execute();
		}else {
			isRunResume = true;
		}
	}
	
	public void init()
	{
		topInit();
		centerInit();
		showChatLists();
	}
	
	//顶部部分的初始化
	private void topInit()
	{
		titleTextView = (TextView) findViewById(R.id.topTitle);
		titleTextView.setText( getString( R.string.main_act_bottom_tab_search_gp));
		
		leftBtn = (Button) findViewById(R.id.leftBtn);
		leftBtn.setVisibility( View.GONE);
		
		rightBtn = (Button) findViewById(R.id.rightBtn);
		rightBtn.setVisibility( View.GONE);
	}
	
	//中间部分的初始化
	private void centerInit()
	{
		myinfo_unlogin_scrollview = (ScrollView) findViewById(R.id.myinfo_unlogin_scrollview);
		addView = (RelativeLayout) findViewById( R.id.addView);
		
		user_reg_submit = (Button) findViewById(R.id.user_reg_submit);
		// The activity itself is the listener, so clicks reach onClick below.
		user_reg_submit.setOnClickListener(this);
		user_login = (Button) findViewById(R.id.user_login);
		user_login.setOnClickListener(this);
		nodata = (TextView)findViewById( R.id.nodata);
		loading_layout = (LinearLayout) findViewById(R.id.loading_layout);
	}
	
	//显示聊天列表
	private void showChatLists()
	{
		listView = (ListView) findViewById(R.id.listView);
		if(chatRecordList == null) {
			this.chatRecordList = new ArrayList<ChatRecordListEntity>();
		}
		// The adapter holds this same list object, and onPostExecute changes it in place, so the
		// field must not be replaced with a new list.
		adapter = new ChatRecordAdapter(MainMessageActivity.this, chatRecordList, imageLoader, isEdit);
		listView.setAdapter( adapter);
		listView.setOnItemClickListener( this);
		listView.setOnItemLongClickListener(this);
		listView.setCacheColorHint(Color.WHITE); 
		listView.setDivider(null); 

		//这里是初始进入执行
		loading_layout.setVisibility(View.VISIBLE);
		new ChatAnnalTask().execute();
	}
	
	//点击某个好友的时候，进入聊天界面
	@Override
	public void onItemClick( AdapterView<?> parent,  View view,  int position, long id)
	{
		// The row type comes from ChatAnnalTask: "1" is system messages, "2" is followed rooms,
		// and anything else is a friend chat (set to "3").
		if("1".equals(chatRecordList.get(position).mType )) {	//系统消息
			Intent intent = new Intent( MainMessageActivity.this, UyiSystemMessageActivity.class);
			startActivity( intent);
		}else if("2".equals(chatRecordList.get(position).mType)){
			
			//清空关注广播的消息提示队列
			mSystemBroadcastList.removeAll(mSystemBroadcastList);
			
			//关注直播
			Intent intent = new Intent( MainMessageActivity.this, UyiAttentionChatroomActivity.class);
			// Passes the rooms collected by the last ChatAnnalTask run.
			intent.putParcelableArrayListExtra("list", mAttendChatroomRsQueue);
			startActivity( intent);
		}else {
			Intent intent = new Intent( MainMessageActivity.this, UyiChattingActivity.class);
			intent.putExtra("friendid", chatRecordList.get(position).mFriendInfoEntity.userid);
			startActivity( intent);
		}
	}
	
	private void setDataShow(boolean isNodata)
	{
		if(isNodata) {
			nodata.setVisibility(View.VISIBLE);
			String message = this.getResources().getString(R.string.message_res_noexistchatrecord);
			nodata.setText(message);
		}else {
			nodata.setVisibility(View.GONE);
		}
			
	}
	
	@Override
	public void onClick( View v)
	{
		super.onClick(v);
		switch (v.getId()) {
		case R.id.user_reg_submit:
			Intent intent = new Intent( getApplicationContext(), RegActivity.class);
			intent.putExtra("LoginActivity", "LoginActivity");
			startActivity(intent);
			break;
		case R.id.user_login:
			Intent loginIntent = new Intent( getApplicationContext(), LoginActivity.class);
			startActivity(loginIntent);
			break;
		default:
			break;
		}
	}
	
	//长按删除消息：系统消息全部删除，好友只删除当前好友的消息
	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
		// Each branch follows the same row types as onItemClick.
		final ChatRecordListEntity chatRecordListEntity = chatRecordList.get(arg2);
		if("1".equals(chatRecordListEntity.mType )) {	//系统消息
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setItems(new String[]{this.getString(R.string.message_res_msg_delete)}, 
				    new DialogInterface.OnClickListener() { 
				        public void onClick(DialogInterface dialog, int which) { 
				        	//删除全部系统消息
				        	mSysMessageService.deleteAll();
				        	MainMessageActivity.this.onResume();
				        } 
				    }).create().show(); 
		}else if("2".equals(chatRecordListEntity.mType)){
			
			
		}else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setItems(new String[]{this.getString(R.string.message_res_msg_delete)}, 
				    new DialogInterface.OnClickListener() { 
				        public void onClick(DialogInterface dialog, int which) { 
				        	//删除某个好友的消息
				        	chatRecordService.delete(chatRecordListEntity.mFriendInfoEntity.friend_id, userid);
				        	MainMessageActivity.this.onResume();
				        } 
				    }).create().show(); 
		}
		
		// Returning true consumes the long press, so onItemClick does not also fire.
		return true;
	}
	
	//本地异步读取数据库
	class ChatAnnalTask extends AsyncTask<Void, Void, ArrayList<ChatRecordListEntity>>
	{
		@Override
		protected ArrayList<ChatRecordListEntity> doInBackground( Void... args)
		{
			ArrayList<ChatRecordListEntity> tmpChatRecordList = new ArrayList<ChatRecordListEntity>();
			if(userid != null) {
				// Stays true unless some row has an unread count above zero; the result is sent to
				// GroupFragmentMainActivity.mCallback at the end.
				boolean isMsgCountZero = true;
				//系统通知
				List<SystemMessageEntity> mSysMessageList = mSysMessageService.getSystemMessageList(null);
				if(mSysMessageList != null && mSysMessageList.size()>0) {
					chatRecordEntity = new ChatRecordListEntity();
					chatRecordEntity.mType = "1";
					// The first element of the returned list is kept as the row's preview message.
					chatRecordEntity.mLastSysMessageEntity = mSysMessageList.get(0);
					chatRecordEntity.mMsg_count = mSysMessageService.getUnreadCount();
					if(chatRecordEntity.mMsg_count>0) {
						isMsgCountZero = false;
					}
					tmpChatRecordList.add(chatRecordEntity);
				}
				//关注直播
				if(MainLiveRoomActivity1.mChatroomRsQueue.size()>0||mSystemBroadcastList.size()>0) {
					// mAttendChatroomRsQueue is rebuilt from scratch on each run.
					mAttendChatroomRsQueue.removeAll(mAttendChatroomRsQueue);
					chatRecordEntity = new ChatRecordListEntity();
					chatRecordEntity.mType = "2";
					//广播通知提示的直播对象
					if(mSystemBroadcastList.size()>0){
						for (int i = 0; i < mSystemBroadcastList.size(); i++) {
							mAttendChatroomRsQueue.add(mSystemBroadcastList.get(i));
						}
						if(chatRecordEntity.mChatroomRsEntity==null){
							// On a new entity this always picks the most recently added broadcast
							// room as the row preview.
							chatRecordEntity.mChatroomRsEntity = mSystemBroadcastList.get(mSystemBroadcastList.size()-1);
						}
						// The count is the number of broadcast entries, so three queued broadcasts
						// show a count of 3.
						chatRecordEntity.mMsg_count = mSystemBroadcastList.size();
						if(chatRecordEntity.mMsg_count>0) {
							isMsgCountZero = false;
						}
					}
					ArrayList<ChatroomRsEntity> list = UyiFriendInfoServiceManagerLogic.getInstance(MainMessageActivity.this).getChatroomRsList(userid, MainLiveRoomActivity1.mChatroomRsQueue);
					if(list.size()>0) {
						if(chatRecordEntity.mChatroomRsEntity==null) {
							chatRecordEntity.mChatroomRsEntity = list.get(0);
						}
						// Adds rooms from the list whose userid is not already in the queue.
						// Example: the queue holds a broadcast for A and the list returns A and B,
						// so the queue ends as [A from the broadcast, B].
						for (int i = 0; i < list.size(); i++) {
							if(mAttendChatroomRsQueue.size()>0){
								boolean isAdd=true;
								for (int j = 0; j < mAttendChatroomRsQueue.size(); j++) {
									if(list.get(i).userid.equals(mAttendChatroomRsQueue.get(j).userid)){
										isAdd=false;
									}
								}
								if(isAdd){
									mAttendChatroomRsQueue.add(list.get(i));
								}
							}else{
								mAttendChatroomRsQueue.add(list.get(i));
							}
						}
					}
					// If both sources gave no room, the row is left out.
					if(chatRecordEntity.mChatroomRsEntity!=null) {
						tmpChatRecordList.add(chatRecordEntity);
					}
				}
				
				//好友通知
				List<ChatRecordEntity> friendChatRecordList = chatRecordService.getListChatAnnal(userid);
				if(friendChatRecordList != null) {
					for(ChatRecordEntity chatEntity : friendChatRecordList) {
						chatRecordEntity = new ChatRecordListEntity();
						FriendInfoEntity entity = friendInfoService.getFriendInfo(chatEntity.friendId);
						// Chat records whose friend has no stored info or an empty userid get no
						// row.
						if(entity != null && !TextUtils.isEmpty(entity.userid)) {
							chatRecordEntity.mType = "3";
							chatRecordEntity.mFriendInfoEntity = entity;
							chatRecordEntity.mLastChatRecord = chatEntity;
							chatRecordEntity.mMsg_count = chatRecordService.getUnreadCount(chatEntity.friendId, userid);
							if(chatRecordEntity.mMsg_count>0) {
								isMsgCountZero = false;
							}
							if(entity != null) {
								tmpChatRecordList.add(chatRecordEntity);
							}
						}
					}
				}
				// Sends whether any unread messages exist: false when all counts were zero.
				if(GroupFragmentMainActivity.mCallback != null) {
					if(isMsgCountZero) {
						GroupFragmentMainActivity.mCallback.commonCallback(false, null, null);
					}else {
						GroupFragmentMainActivity.mCallback.commonCallback(true, null, null);
					}
				}
			}
			return tmpChatRecordList;
		}
		
		@Override
		protected void onPostExecute(ArrayList<ChatRecordListEntity> result) {
			// This runs on the UI thread and clears the adapter's own list before refilling it.
			chatRecordList.clear();
			if(result != null && result.size() > 0) {
				setDataShow(false);
				
				if(adapter != null) {
					chatRecordList.addAll(result);
				}
			}else {
				// The list was just cleared, so an empty result always shows the no-data text.
				if(chatRecordList.size() == 0) {
					setDataShow(true);
				}
			}
			adapter.notifyDataSetChanged();
			loading_layout.setVisibility(View.GONE);
			super.onPostExecute(result);
		}
	}
	
	  private void registerBroadcastReceiver() {
		  	 IntentFilter filter = new IntentFilter();
	         filter.addAction("SENDSYTEMBROADCAST");
	         // Integer.MAX_VALUE gives this receiver the highest priority for ordered delivery of
	         // the action.
	         filter.setPriority(Integer.MAX_VALUE);
	         // This instance replaces the one made in onCreate; it is the one registered here and
	         // unregistered in onDestroy.
	         mReceiver = new AttentionBroadcastReceiver();
	         registerReceiver(mReceiver, filter);
	     }
	    
	  //刷新关注广播的直播间
	  private void addAttentionBroadcastMessage(String mBody){
		  
		 
		  if(!TextUtils.isEmpty(mBody)){
			
			  
			  // The body is a list of fields joined by "@userid". More than 15 fields are required
			  // before indexes 0 and 5 are read and the array is passed to getChatroomRsEntity.
			  String [] mBodys= mBody.split("@userid");
			  if(mBodys.length>15){ //防止数组越界
				  boolean isAttend=false;
				  LoginEntity mLoginEntity = DB_CommonData.getLoginInfo(this);
					if(mLoginEntity!=null&& !TextUtils.isEmpty(mLoginEntity.userid))
					{
						FriendInfoService mFriendInfoService=new FriendInfoService();
						// Field 5 is compared with the userid of each friend entry returned for
						// the current user.
						ArrayList<FriendInfoEntity> mFriendInfoList= mFriendInfoService.getFriendInfoList(mLoginEntity.userid, 1); 
						
						if(mFriendInfoList!=null&&mFriendInfoList.size()>0){
							for (int i = 0; i < mFriendInfoList.size(); i++) {
								if(mBodys[5].equals(mFriendInfoList.get(i).userid)){
									isAttend=true;
									break;
								}
							}
						}
					}
					//关注广播
					if("5".equals(mBodys[0])&&isAttend){
						  
						  ChatroomRsEntity mChatroomRsEntity=CommonData.getInstance().getChatroomRsEntity(mBodys);
						  mSystemBroadcastList.add( mChatroomRsEntity);
						  new ChatAnnalTask().execute();
					}
			  }
			  
		  }
		  
	  }
	  
	  public static long unReadSystemBroadcast(){
		  return mSystemBroadcastList.size();
	  }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mCallback != null) {		
			mCallback = null;
		}
		
		if(mReceiver !=null){
			unregisterReceiver(mReceiver);
		}
	}
	

	
	  /**
	   * Only handles the "SENDSYTEMBROADCAST" action and passes its "body" extra along for
	   * parsing.
	   */
	  class AttentionBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			if ( "SENDSYTEMBROADCAST".equals(intent.getAction())){
				String mBody = intent.getStringExtra("body");
				
				addAttentionBroadcastMessage(mBody);
			}
		}
	  
	  }
}
