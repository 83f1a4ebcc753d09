/*
 * Shows a looping frame animation while the launch runs several background syncs, then moves to
 * the main screen about two seconds after the window focus changes, unless the activity has been
 * destroyed. onCreate opens the database first. Only if that succeeds does it record first-run
 * defaults and the version name, load the stored login, and send the login, ranking, blacklist,
 * notice and friend-list requests. Each request passes the shared handler a reply code, and the
 * handler's switch writes each reply into local tables. Friend and blacklist saves run on a new
 * thread. The ranking sync is chained: the type 4 reply triggers the type 5 request through the
 * shared mCurrentType field.
 */
package com.pritero.showvideo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ym.R;

import com.pritero.showvide.db.MyDbHelper;
import com.pritero.showvide.db.entity.FriendInfoEntity;
import com.pritero.showvide.db.entity.LoginEntity;
import com.pritero.showvide.db.entity.RankingHistoryEntity;
import com.pritero.showvide.db.entity.SystemMessageEntity;
import com.pritero.showvide.db.service.FriendInfoService;
import com.pritero.showvide.db.service.LoginService;
import com.pritero.showvide.db.service.RankingHistoryService;
import com.pritero.showvide.db.util.DB_CommonData;
import com.pritero.showvideo.dialog.MyDialog;
import com.pritero.showvideo.function.logic.RqLogic;
import com.pritero.showvideo.function.logic.SaveBaseInfoToDB;
import com.pritero.showvideo.function.logic.SystemMessageManageLogic;
import com.pritero.showvideo.function.logic.UpdataVersionLogic;
import com.pritero.showvideo.http.entity.GetChatBlackListRq;
import com.pritero.showvideo.http.entity.GetChatBlackListRs;
import com.pritero.showvideo.http.entity.GetRankingListRq;
import com.pritero.showvideo.http.entity.RequestFriendListRq;
import com.pritero.showvideo.http.entity.SystemNoticeRq;
import com.pritero.showvideo.http.entity.SystemNoticeRs;
import com.pritero.showvideo.http.entity.SystemNoticeRsEntity;
import com.pritero.showvideo.http.entity.UserInfoRq;
import com.pritero.showvideo.http.entity.UserInfoRs;
import com.pritero.showvideo.http.entity.UserInfoRsEntity;
import com.pritero.showvideo.http.message.HttpMessage;
import com.pritero.showvideo.http.util.KOStringUtil;
import com.pritero.showvideo.util.CommonData;
import com.pritero.showvideo.util.LocalInformation;
import com.pritero.showvideo.util.SharePreferenceSave;
import com.pritero.showvideo.util.UpdateVersion;
import com.pritero.showvideo.xmpp.core.XmppManager;

import java.util.ArrayList;
import java.util.List;

public class LoadingActivity extends MyAcitvity {
	private ImageView loadingImg;
	private AnimationDrawable animationDrawable;
	// 应用程序版本号
	private TextView versionName;

	/** 手机的识别id。 */
	private String mDeviceID;
	private LoginService loginService = null;
	private FriendInfoService friendInfoService = null;
	private MyApplication myApplication = null;
	private LoginEntity mLoginEntity = null;
	/**
	 * Set by onDestroy so that a delayed message 1 arriving after the activity is gone does not
	 * open the main screen again.
	 */
	private boolean isExit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		loginService = new LoginService();
		friendInfoService = new FriendInfoService();
		rankingHistoryService = new RankingHistoryService();
		myApplication = (MyApplication) getApplication();
		// mSave must be set before the first-run check below, and rankingHistoryService must exist
		// before the ranking reply reaches handler case 1017.
		mSave = SharePreferenceSave.getInstance(this);
		// 初始化一些控件
		init();
		// 获得屏幕的像素大小。
		getDisplaySize();
		// 此处进行数据库的初始化操作。
		if (initDB()) {// 数据库初始化成功后再进行后续操作。
			// On first run, when no sound-tip value is stored, both the message sound and private
			// message switches default to "1"; later runs keep whatever is stored.
			String mMessageSoundTip = mSave.getParameterSharePreference("savemessagesoundtip");// 首次运行时设置消息提示音和私信的默认值。
			if (KOStringUtil.getInstance().isNull(mMessageSoundTip)) {
				mSave.saveOnlyParameters("savemessagesoundtip", "1");
				mSave.saveOnlyParameters("saveprivatemessage", "1");
			}
			// 保存当前的版本号。
			UpdataVersionLogic.mCurrentVersion = new UpdateVersion(
					LoadingActivity.this).getVersionName();
			// 获取本地保存的登录用户信息。
			mLoginEntity = DB_CommonData
					.getLoginInfo(getApplicationContext());
			// Every request built in this class reads the version name stored just above, so it
			// must be set before any request starts. mLoginEntity is null when no login is stored;
			// the login-dependent requests check for this, while the ranking and notice requests
			// run regardless.
			new UserLoginLogic().execute(mLoginEntity);
			// 请求排行榜数据，并保存到本地数据库。
			requestRankingList2Server5(String.valueOf(mCurrentType));
			// 获取最新的黑名单数据并保存到本地数据库。
			requestGetBlackList();
			// 同步系统公告的信息，作为消息保存到本地。
			new SystemNoticeLogic().execute(mLoginEntity);
			// 同步好友列表并保存到本地数据库。
			requestFriendList2Server();
		}

	}
	/**
	 * 请求服务器，获得用户信息。
	 */
	private void getUserinfo(LoginEntity loginEntity){
		// Returns without a request when there is no stored login or its userid is empty.
		// Otherwise it asks for the user's own record (friendid "0"), and the reply is handled in
		// handler case 1003.
		if(loginEntity==null||KOStringUtil.getInstance().isNull(loginEntity.userid)){
			return;
		}
		UserInfoRq userInfoRq = new UserInfoRq();
		userInfoRq.userid =loginEntity.userid;
		userInfoRq.friendid = "0";
		userInfoRq.version = UpdataVersionLogic.mCurrentVersion;
		new HttpMessage(handler, 1003, userInfoRq);
	}

	/**
	 * 加载当前界面的控件
	 */
	private void init() {
		versionName = (TextView) this.findViewById(R.id.versionName);
		loadingImg = (ImageView) findViewById(R.id.loading);
		loadingImg.setBackgroundResource(R.anim.loading);
		// The animation resource is set as the background so it can be read back and cast to
		// AnimationDrawable, which displayAnimation starts and stops.
		animationDrawable = (AnimationDrawable) loadingImg.getBackground();
	}

	/**
	 * 获得焦点时播放加载动画。
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs on every focus change, whether focus is gained or lost, so each change restarts the
		// animation and schedules another navigation message.
		displayAnimation();
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * 播放加载动画，之后延时跳转到主界面。
	 */
	private void displayAnimation() {
		new Thread() {
			public void run() {
				Looper.prepare();
				super.run();
				try {
					// Stopping a running animation first lets start() replay it from the first
					// frame.
					if (animationDrawable.isRunning()) {
						animationDrawable.stop();
					}
					animationDrawable.start();

				} catch (Exception e) {
					e.getStackTrace();
				}
				// Message 1 reaches the handler after 2000 ms, which sets how long the loading
				// screen stays up after a focus change.
				handler.sendEmptyMessageDelayed(1,
						2000L);

			}
		}.start();
	}

	/**
	 * Created during field initialization on the main thread, so its callbacks run there even when
	 * messages come from the animation thread or the background tasks.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 如果没有退出程序 就进行跳转到主界面。
				// Skips navigation once onDestroy has set isExit, so a message still queued after
				// finishing does nothing.
				if (!isExit) {
					Intent mainActivity = new Intent(LoadingActivity.this,
							GroupFragmentMainActivity.class);
					startActivity(mainActivity);
					finish();
				}
				break;
			case 1003:
				UserInfoRs userInfoRs = msg.getData().getParcelable("result");
				if (userInfoRs != null) {
					// Only result "1" with at least one entry is stored. The first entry is
					// converted with the stored userid and password, which are empty strings when
					// no login is stored. It is then saved as the login record, and the
					// application flag is set.
					if ("1".equals(userInfoRs.result)) {
						String userid = "";
						String password = "";
						if(mLoginEntity!=null&&!KOStringUtil.getInstance().isNull(mLoginEntity.userid)){
							userid=mLoginEntity.userid;
							password = mLoginEntity.password;
						}
						if (userInfoRs.list.size() > 0) {
							LoginEntity loginEntity = CommonData.getInstance()
									.userTransform(userInfoRs.list.get(0),userid,password);
							
							 loginService.saveOrUpdateLoginInfo(loginEntity);
							 myApplication.setGetUserInfo(true);
						}

					}
				}
				break;
			case 1012:
				final UserInfoRs mUserInfoRs = (UserInfoRs) msg.getData().getParcelable("result");
				if (mUserInfoRs != null) {
					if ("0".equals(mUserInfoRs.result))
						;
					else if ("1".equals(mUserInfoRs.result)) {
						// 如果有结果
						if (mLoginEntity != null && !TextUtils.isEmpty(mLoginEntity.userid) && mUserInfoRs.list != null && mUserInfoRs.list.size() > 0) {// 如果登录的用户不为空。
							// Conversion and saving run on a new thread to keep database writes
							// off the main thread. Every friend is tagged with the stored userid
							// and saved under list type mType, which is 1.
							new Thread() {
								public void run() {
									ArrayList<FriendInfoEntity> friendList = new ArrayList<FriendInfoEntity>();
									for (int i = 0; i < mUserInfoRs.list.size(); i++) {
										friendList.add(CommonData.getInstance().friendInfoTransform(mUserInfoRs.list.get(i),mLoginEntity.userid));
									}
									new FriendInfoService().saveFriend(friendList,mType);
								};
							}.start();
						}
					}
				}
				break;
			case 1027:
				GetChatBlackListRs getChatBlackListRs = (GetChatBlackListRs) msg.getData().getParcelable("result");
				if (getChatBlackListRs != null) {
					if ("0".equals(getChatBlackListRs.result))
						;
					else if ("1".equals(getChatBlackListRs.result)) {
						// Each blacklisted user reuses its existing friend record when there is
						// one, otherwise a converted copy, and is saved with -1. An empty or
						// missing list writes nothing.
						new Thread() {
							public void run() {
								if (mLoginEntity != null && !TextUtils.isEmpty(mLoginEntity.userid)) {// 登录用户有效时才保存黑名单，没有黑名单数据时不做任何操作。
									ArrayList<UserInfoRsEntity> blackLists = getChatBlackListRs.list;
									if (blackLists != null && blackLists.size() > 0) {
										for (int i = 0; i < blackLists.size(); i++) {
											FriendInfoEntity friendInfoEntity = friendInfoService.getFriendInfo(blackLists.get(i).userid);
											if (friendInfoEntity == null) {
												friendInfoEntity = CommonData.getInstance().friendInfoTransform(blackLists.get(i),mLoginEntity.userid);
											}
											friendInfoService.saveSingleFriendInfo(friendInfoEntity, -1);
										}
									}
								}
							};
						}.start();
					}
				}
				break;
			case 1017:
				UserInfoRs friend_UserInfoRs = (UserInfoRs) msg.getData().getParcelable("result");
				if (friend_UserInfoRs != null) {
					if ("0".equals(friend_UserInfoRs.result))
						;
					else if ("1".equals(friend_UserInfoRs.result)) {
						// 如果有结果
						if (friend_UserInfoRs.list != null && friend_UserInfoRs.list.size() > 0) {
							// 第四类排行榜先清空本地数据库的记录，然后再进行存放。
							if (mCurrentType == 4) {
								// A type 4 reply replaces the whole ranking history table. The
								// type 5 reply is then appended without clearing, so the table
								// ends up holding both types.
								rankingHistoryService.deleteAll();
							}
							// 保存排行榜数据
							for (int i = 0; i < friend_UserInfoRs.list.size(); i++) {
								RankingHistoryEntity entity = new RankingHistoryEntity();
								entity.userid = friend_UserInfoRs.list.get(i).userid;
								// The type label comes from mCurrentType when the reply is
								// handled; type 5 is only requested after the type 4 reply is
								// stored, so each reply is labelled with its own type.
								entity.type = String.valueOf(mCurrentType);
								if (rankingHistoryService != null) {
									try {
										// A failed save is printed and skipped, so the remaining
										// entries are still saved.
										rankingHistoryService.save(entity);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
							// The chain stops after type 5, because with mCurrentType at 5 this
							// branch is skipped. An empty or failed type 4 reply never leads to a
							// type 5 request.
							if (mCurrentType == 4) {// 第四类保存完后再请求第五类的数据。
								mCurrentType = 5;// 保存下类型
								requestRankingList2Server5(String.valueOf(mCurrentType));
							}
						}
					}
				}
				break;
			case 1028:
				final SystemNoticeRs mSystemNoticeRs = (SystemNoticeRs) msg.getData().getParcelable("result");
				if (mSystemNoticeRs != null) {
					if ("1".equals(mSystemNoticeRs.result)) {// 当前的请求有结果。
						final ArrayList<SystemNoticeRsEntity> mSystemNoticeRsList = mSystemNoticeRs.list;// 获取到通知的一些信息。
						if (mSystemNoticeRsList != null && mSystemNoticeRsList.size() > 0) {
							for (int i = 0; i < mSystemNoticeRsList.size(); i++) {
								// Each notice is stored as message type "6", with id, title and
								// content joined by "@userid". SystemNoticeLogic later splits on
								// that marker and reads the first part as the notice id, so the id
								// must stay first.
								SystemMessageManageLogic.getIntance().saveSystemMessage2DB(LoadingActivity.this, "6", null, mSystemNoticeRsList.get(i).noticeid + "@userid" + mSystemNoticeRsList.get(i).title + "@userid"+ mSystemNoticeRsList.get(i).content, mSystemNoticeRsList.get(i).time);// 存放到本地数据库。
							}
						}
					}
				}
				break;
			default:
				break;
			}
			return false;
		}
	});
	/**
	 * 打开数据库。
	 */
	private boolean initDB() {
		boolean flag = false;
		try {
			DB_CommonData.myDB = MyDbHelper.getInstance(this);
			DB_CommonData.myDB.open();
			flag = true;
		} catch (Exception e) {
			// On failure the activity finishes and shows a toast. Returning false makes onCreate
			// skip every sync request.
			finish();
			MyDialog.getInstance().getToast(this, "数据初始化失败，请重新启动软件！");
			e.printStackTrace();
		}
		return flag;
	}
	/**
	 * 获得手机屏幕的像素，并且把数值保存。
	 */
	private void getDisplaySize() {
		// Screen size is measured and saved only when displayWidth is absent, which happens on
		// first run. Later runs keep the stored values.
		if (!SharePreferenceSave.getInstance(this).isExistKeyValue("displayWidth")) {// 屏幕宽度尚未保存，说明是第一次运行该软件
			DisplayMetrics metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metric);
			int width = metric.widthPixels; // 屏幕宽度（像素）
			int height = metric.heightPixels; // 屏幕高度（像素）
			SharePreferenceSave.getInstance(this).saveOnlyIntegerParameters("displayWidth", width);//保存屏幕的宽度。
			SharePreferenceSave.getInstance(this).saveOnlyIntegerParameters("displayHeight", height);//保存屏幕的高度。
		}
	}
	/**
	 * 用户登录逻辑，登录后请求用户信息。
	 * 
	 */
	class UserLoginLogic extends AsyncTask<LoginEntity, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected String doInBackground(LoginEntity... params) {
			// Saves base info first, then sends a login with the stored credentials, then issues
			// the user info request. With no stored login only the base info step runs and null is
			// returned.
			SaveBaseInfoToDB.getInstance().saveBaseInfoTODB(LoadingActivity.this);
			String result = null;
			LoginEntity loginEntity = params[0];
			if (loginEntity != null) {
				result = RqLogic.getInstance().sendLogin(getApplicationContext(), loginEntity.userid,loginEntity.password);
				// 接着请求获取用户信息

				getUserinfo(loginEntity);
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				if (result == "login_ok") {
					if (XmppManager.getInstance().getConnection() != null) {
						boolean state = XmppManager.getInstance().getConnection().isAuthenticated();
					}
				} else if (result.equals("login_fail")) {

				}
				super.onPostExecute(result);
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Set after super.onDestroy so that any message 1 still queued is ignored by the handler.
		isExit = true;

	}

	private RankingHistoryService rankingHistoryService = null;
	/**
	 * Ranking type currently requested. It starts at 4, and handler case 1017 moves it to 5 before
	 * requesting that type.
	 */
	private int mCurrentType = 4;
	/**
	 * List type sent with the friend-list request and used again when its reply is saved.
	 */
	private int mType = 1;
	// 请求指定类型的排行榜
	private void requestRankingList2Server5(String type) {
		GetRankingListRq getRankingListRq = new GetRankingListRq();
		getRankingListRq.type = type;
		getRankingListRq.rankingsort = "1";
		getRankingListRq.version = UpdataVersionLogic.mCurrentVersion;
		new HttpMessage(handler, 1017, getRankingListRq);
	}
	private void requestGetBlackList() {
		// The blacklist sync needs a stored userid; without one no request is sent. The reply goes
		// to handler case 1027.
		if(mLoginEntity!=null&&!TextUtils.isEmpty(mLoginEntity.userid)){
			GetChatBlackListRq getChatBlackListRq = new GetChatBlackListRq();
			getChatBlackListRq.userid=mLoginEntity.userid;
			getChatBlackListRq.version = UpdataVersionLogic.mCurrentVersion;
			new HttpMessage(handler, 1027, getChatBlackListRq);
		}
	}
	private SharePreferenceSave mSave = null;
	/**
	 * 同步系统公告的信息，并且保存到本地数据库，供客户端展示消息用。
	 */
	class SystemNoticeLogic extends AsyncTask<LoginEntity, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected String doInBackground(LoginEntity... params) {
			// AsyncTask worker threads can be reused, and Looper.prepare throws if the thread
			// already has a Looper, so one is prepared only when missing.
			if (Looper.myLooper() == null) Looper.prepare();
			LoginEntity loginEntity = params[0];
			// Holds the highest notice id among stored notices. If the stored messages begin
			// "12@userid..." and "30@userid...", mNoticeID becomes 30. A message whose first part
			// is not a number counts as 0, and with nothing stored 0 is sent.
			int mNoticeID = 0;// 用作于传递给服务器的最新的消息id。
			List<SystemMessageEntity> mSystemMessageList = SystemMessageManageLogic.getIntance().getSystemNoticeList();// 获取保存到本地数据库的系统公告。
			if (mSystemMessageList != null && mSystemMessageList.size() > 0) {
				for (int i = 0; i < mSystemMessageList.size(); i++) {
					SystemMessageEntity mSystemMessageEntity = mSystemMessageList.get(i);
					String mMessage = mSystemMessageEntity.message;
					if (!TextUtils.isEmpty(mMessage)) {
						String[] ss = mMessage.split("@userid");// 根据标记进行数据的拆分，第一段为公告id。
						int id = 0;
						try {
							id = Integer.parseInt(ss[0]);
						} catch (NumberFormatException e) {
						}
						if (id > mNoticeID) {
							mNoticeID = id;
						}
					}
				}
			}
			SystemNoticeRq mSystemNoticeRq = new SystemNoticeRq();
			// Without a stored login the fixed userid "10000" is sent, so notices are still
			// fetched when no user is logged in.
			if (loginEntity != null && !TextUtils.isEmpty(loginEntity.userid))// 防止userid为空，为空时使用默认的userid
				mSystemNoticeRq.userid = loginEntity.userid;
			else
				mSystemNoticeRq.userid = "10000";
			mSystemNoticeRq.channelID = LocalInformation.getChannelId(LoadingActivity.this);// 获取渠道号
			mSystemNoticeRq.noticeid = mNoticeID + "";
			mSystemNoticeRq.version = UpdataVersionLogic.mCurrentVersion;
			// The reply is handled in handler case 1028. The returned empty string is only passed
			// on to onPostExecute.
			new HttpMessage(handler, 1028, mSystemNoticeRq);
			return "";
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}
	private void requestFriendList2Server() {
		// The friend list is requested only for a stored userid, and the reply is saved by handler
		// case 1012.
		if(mLoginEntity!=null&&!TextUtils.isEmpty(mLoginEntity.userid)){
			RequestFriendListRq requestFriendListRq = new RequestFriendListRq();
			requestFriendListRq.userid = mLoginEntity.userid;
			requestFriendListRq.type = new StringBuilder().append(mType).toString();
			requestFriendListRq.version = UpdataVersionLogic.mCurrentVersion;
			new HttpMessage(handler, 1012, requestFriendListRq);
		}
	}

}
