/*
 * Decides, with the server, whether the logged-in user may enter a chatroom and whether they may
 * kick or silence another member. It also toggles following of the room owner and turns level and
 * identity codes into drawable ids or img markup. Requests go out through HttpMessage with the
 * main-looper Handler. Replies come back as messages 1024 and 1025 and drive the callbacks stored
 * by the request methods, while messages 1 to 5 set up the dialog helper, show progress, toast and
 * switch the follow button image. Member entries are strings split on "@userid"; index 1 holds a
 * user id and index 4 an identity code, and the sorting and permission code also read indexes 2
 * and 3.
 */
package com.pritero.showvideo.function.logic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.ym.R;

import com.pritero.showvide.db.entity.FriendInfoEntity;
import com.pritero.showvide.db.entity.LoginEntity;
import com.pritero.showvide.db.service.FriendInfoService;
import com.pritero.showvide.db.util.DB_CommonData;
import com.pritero.showvideo.callback.UyiCommonCallback;
import com.pritero.showvideo.dialog.MyDialog;
import com.pritero.showvideo.http.entity.ChatroomRsEntity;
import com.pritero.showvideo.http.entity.IsEnterChatroomEntity;
import com.pritero.showvideo.http.entity.IsEnterChatroomRq;
import com.pritero.showvideo.http.entity.IsEnterChatroomRs;
import com.pritero.showvideo.http.entity.IsKickBanChatRq;
import com.pritero.showvideo.http.entity.IsKickBanChatRs;
import com.pritero.showvideo.http.message.HttpMessage;
import com.pritero.showvideo.http.util.KOStringUtil;
import com.pritero.showvideo.util.CommonData;
import com.pritero.showvideo.util.SharePreferenceSave;
import com.yixia.zi.utils.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class ChatroomUtil {

	/**
	 * Allowed gift quantities. getGiftCount accepts only exact members of this table, so 6 or 521
	 * are rejected.
	 */
	private static int[] mGiftCount = new int[] { 1, 2, 3, 4, 5, 10, 30, 50, 70, 90, 99 , 100, 150, 200, 250, 300, 400, 500, 520, 600, 700, 800, 888, 900, 1000, 1100, 1200, 1300, 1314 };

	/**
	 * Set by getInstance and cleared by onDestroy. The constructor is public, so instances outside
	 * this slot can also exist.
	 */
	private static ChatroomUtil mInstance = null;
	private SharePreferenceSave save = null ;
	private LoginEntity mLoginEntity = null;
	/**
	 * Used for strings, toasts, dialogs and preferences. When it is an Activity, messages 4 and 5
	 * change its rightBtn background.
	 */
	private Context mContext ;
	/**
	 * Filled by handler message 1, which the constructor posts, so code that calls it relies on
	 * that message having been handled on the main looper first.
	 */
	private MyDialog mMyDialog = null;
	/**
	 * Last entry and callback passed to requestIsEnterChatroom. The 1024 branch reuses them to
	 * resend, so a newer call replaces what a resend would use.
	 */
	private ChatroomRsEntity mChatroomRsEntity = null;
	private UyiCommonCallback mCallback = null;
	/**
	 * Only the 1024 branch changes this count. Once it passes 3, unknown replies stop triggering
	 * resends for this instance.
	 */
	private int mEnterResends = 0;
	/**
	 * Stored by showKickBanChatDialog and called with true only when a kick or silence reply has
	 * result "1".
	 */
	private UyiCommonCallback mKickBanChatCallback = null;
	private Timer mTimer = null;
	private Handler mHandler = null;
	/**
	 * Set before a follow or unfollow request and cleared in its callback, so only one such
	 * request is in flight at a time.
	 */
	private boolean isAddFriend = false;
	/**
	 * Friend record the follow request works on. The result callbacks change its relation and
	 * persist it.
	 */
	private FriendInfoEntity mFriendInfoEntity = null;
	private FriendInfoService mFriendInfoService = null;
	
	/** 校验礼物数量,不在可选数量中返回-1 */
	public static int getGiftCount(int giftCount) {
		// Linear scan: a match returns the count itself, any other value returns -1, for example
		// 520 gives 520 and 7 gives -1.
		int giftCounts = -1;
		for (int i = 0; i < mGiftCount.length; i++) {
			if (giftCount == mGiftCount[i]) {
				giftCounts = giftCount;
				break;
			} else {
				giftCounts = -1;
			}
		}
		return giftCounts;
	}

	/** 获取礼物文字颜色 */
	public static String setGiftTextColor(int giftCount) {
		// The ranges do not overlap, so at most one branch fires; zero and negative counts keep
		// the default green. For example 300 falls in 251..520 and gives "#0000ff", and 1314 gives
		// "#ff0000".
		String colorResult = "#00bf00";
		
		if (giftCount >= 1 && giftCount < 11) {
			colorResult = "#00bf00";
		}
		
		if (giftCount >= 11 && giftCount <= 99) {
			colorResult = "#00c0a0";
		}
		
		if (giftCount > 99 && giftCount <= 250) {
			colorResult = "#0099e5";
		}
		
		if (giftCount > 250 && giftCount <= 520) {
			colorResult = "#0000ff";
		}

		if (giftCount > 520 && giftCount <= 888) {
			colorResult = "#9900e5";
		}
		
		if (giftCount > 888 && giftCount <= 1313) {
			colorResult = "#fe00a9";
		}
		
		if (giftCount > 1313) {
			colorResult = "#ff0000";
		}
		
		return colorResult ;

	}

	/**
	 * Order matters: preferences and the friend service are set up first, then the handler, then
	 * message 1 is posted to obtain the dialog helper. Login info is read last and only here, so a
	 * later login is not seen by this instance.
	 */
	public ChatroomUtil(Context cxt) {
		mContext = cxt;
		if (save == null) {
			save = SharePreferenceSave.getInstance(cxt) ;
		}
		
		if (mFriendInfoService == null) {
			mFriendInfoService = new FriendInfoService();
		}
		
		// Bound to the main looper so HTTP replies and messages sent from background threads, such
		// as the kick dialog's thread, touch views and dialogs on the UI thread. Every case
		// returns false.
		mHandler = new Handler(mContext.getMainLooper(),new Handler.Callback() {

					@Override
					public boolean handleMessage(Message msg) {
						
						switch (msg.what) {
						// Fetches the MyDialog singleton once; all other cases call mMyDialog
						// directly.
						case 1:
							if (mMyDialog == null) {
								mMyDialog = MyDialog.getInstance();
							}
							break ;
						case 2:
							// Shows the progress dialog that the 1025 branch closes in every
							// outcome.
							mMyDialog.getProgressDialog(mContext, null);
							break ;
						case 3://操作失败
							mMyDialog.getToast(mContext, mContext.getString(R.string.chatroom_res_operator_fail));
							break ;
						case 4:
							// Follow image. Case 5 sets the unfollow image, and both skip
							// non-Activity contexts.
							if (mContext instanceof Activity) {
								 ((Activity)mContext).findViewById(R.id.rightBtn).setBackgroundResource(R.drawable.add_attention_img);
							}
							break ;
						case 5:
							if (mContext instanceof Activity) {
								 ((Activity)mContext).findViewById(R.id.rightBtn).setBackgroundResource(R.drawable.cancel_attention_img);
							}
							break ;
						// Callback codes: true with a tip when the user is kicked, false with "1"
						// when entry is allowed, and false with "2" on a "0" result, when there
						// is no network, or when no fitting reply came after 3 resends.
						case 1024:// 判断用户是不是被踢出或被禁言
						{
							// Each reply bundle carries this flag; false means no reply arrived
							// and is reported as code "2".
							boolean isNetwork = msg.getData().getBoolean("isNetWork");
							if (isNetwork) {

								IsEnterChatroomRs isEnterChatroomRs = msg.getData().getParcelable("result");
								if (isEnterChatroomRs != null && "1".equals(isEnterChatroomRs.result)) {
									
									IsEnterChatroomEntity isEnterChatroomEntity = isEnterChatroomRs.key ;
									// Without a key neither the callback nor the ban countdown
									// runs.
									if (isEnterChatroomEntity == null) {
										break ;
									}
									
									// 判断是否被踢出聊天室多少分钟
									if (Integer.parseInt(isEnterChatroomEntity.kicktime) > 0) {
										// The kick time is divided by 60 with integer division for
										// the tip, so 150 becomes 2 and 59 would become 0.
										String tip = String.format(mContext.getString(R.string.chatroom_res_kickchatroom_time), Integer.parseInt(isEnterChatroomEntity.kicktime) / 60);
										mCallback.commonCallback(true, tip , null );
									}else{
										mCallback.commonCallback(false , "1" , null);
									}
									
									// Checked separately from the kick result, so a member can get
									// both the entry answer and a silence countdown.
									if (Integer.parseInt(isEnterChatroomEntity.banchattime) > 0) {
										//保存被禁言的秒数
										SharePreferenceSave.getInstance(mContext).saveOnlyParameters("BANCHATTIME", isEnterChatroomEntity.banchattime);
										//开启定时器,每两秒减少两秒
										if (mTimer != null) {
											// Cancelling the old timer keeps a single countdown
											// writing BANCHATTIME when entry is checked again.
											mTimer.cancel();
										}
										mTimer = new Timer();
										// Subtracts 2 every 2 seconds after a 2-second delay until
										// the stored value reaches zero or below. For example, 7
										// becomes 5, 3, 1, then -1. The timer itself keeps running
										// until onDestroy or until a later entry replaces it.
										mTimer.schedule(new TimerTask() {
											
											@Override
											public void run() {
												String banchatTime = SharePreferenceSave.getInstance(mContext).getParameterSharePreference("BANCHATTIME");
												// The stored string "null" is treated like a missing
												// value and stops the countdown from parsing.
												if (!TextUtils.isEmpty(banchatTime) && !"null".equals(banchatTime)) {
													int time = Integer.parseInt(banchatTime);
													if (time > 0) {
														time = time -2 ;
														SharePreferenceSave.getInstance(mContext).saveOnlyParameters("BANCHATTIME", String.valueOf(time));
													}
												}
											}
										}, 2000, 2000);
									}
								} else if (isEnterChatroomRs != null && "0".equals(isEnterChatroomRs.result)) {// 异常状态
									// Result "0" shows the server's own message and reports code
									// "2".
									mMyDialog.getToast(mContext, isEnterChatroomRs.msg);
									mCallback.commonCallback(false ,"2" , null );
								} else {
									// A missing or unknown reply is asked again up to 3 times, then
									// reported like no network.
									if (mChatroomRsEntity != null && mEnterResends++ < 3) {
										requestIsEnterChatroom(mChatroomRsEntity , mCallback ) ;
									} else {
										mCallback.commonCallback(false ,"2" , null );
										mMyDialog.closeProgressDialog("CLOSE_DIALOG");
									}
								}
							} else {
								mCallback.commonCallback(false ,"2" , null );
								mMyDialog.closeProgressDialog("CLOSE_DIALOG");
							}
						}
							break;
						case 1025:
							
							// A null reply toasts a network error, "0" toasts the server message,
							// and "1" calls the stored callback with true and toasts any message.
							// Any other result only closes the progress dialog.
							boolean isNetwork = msg.getData().getBoolean("isNetWork");
							if (isNetwork) {
								IsKickBanChatRs isKickBanChatRs = msg.getData().getParcelable("result");
								if (isKickBanChatRs == null) {
									mMyDialog.getToast(mContext, mContext.getString(R.string.error_network));
								} else if ("0".equals(isKickBanChatRs.result)) {
									mMyDialog.getToast(mContext, isKickBanChatRs.msg);
								} else if( "1".equals(isKickBanChatRs.result)){
									 if (mKickBanChatCallback != null) {
										 mKickBanChatCallback.commonCallback(true, null, null);
									}
									 
									if (!TextUtils.isEmpty(isKickBanChatRs.msg)) {
										mMyDialog.getToast(mContext, isKickBanChatRs.msg);
									}
								}
				
								mMyDialog.closeProgressDialog("CLOSE_DIALOG");
							} else {
								mMyDialog.getToast(mContext, mContext.getString(R.string.error_network));
								mMyDialog.closeProgressDialog("CLOSE_DIALOG");
							}
							break ;
						default:
							break;
						}
						return false;
					}
				});
		
		mHandler.sendEmptyMessage(1);
		
		mLoginEntity = DB_CommonData.getLoginInfo(mContext);
	}
	
	/**
	 * Clearing the singleton makes the next getInstance build a fresh helper with the new context
	 * and re-read login info.
	 */
	public void onDestroy() {
		 if (mTimer != null) {   
	           mTimer.cancel();   
	     } 
		 
		 if (mInstance != null) {
			 mInstance = null ;
		 }
	}

	/**
	 * Without a logged-in user id this returns at once and the callback is never called. Otherwise
	 * the entity and callback are stored for resends, and the reply arrives as message 1024.
	 */
	public void requestIsEnterChatroom(ChatroomRsEntity entity ,UyiCommonCallback callback) {
		if (mLoginEntity == null || TextUtils.isEmpty(mLoginEntity.userid)) {
			return ; 
		}
		
		mChatroomRsEntity = entity ;
		mCallback = callback ;
		IsEnterChatroomRq isEnterChatroomRq = new IsEnterChatroomRq();
		isEnterChatroomRq.userid = mLoginEntity.userid ;
		isEnterChatroomRq.roomid = entity.roomid ;
		isEnterChatroomRq.version = UpdataVersionLogic.mCurrentVersion;
		new HttpMessage(mHandler, 1024, isEnterChatroomRq);
	}
	
	/**
	 * Runs on a background thread when called from the confirm dialog, so all UI work goes through
	 * handler messages: 3 when not logged in, 2 to show progress before the request with code
	 * 1025.
	 */
	public void requestIsKickBanChat(ChatroomRsEntity entity , String friendid , String type ) {
		
		if (mLoginEntity == null || TextUtils.isEmpty(mLoginEntity.userid)) {
			mHandler.sendEmptyMessage(3);
			return ;
		}
		mHandler.sendEmptyMessage(2);
		
		IsKickBanChatRq isKickBanChatRq = new IsKickBanChatRq();
		isKickBanChatRq.userid = mLoginEntity.userid;
		isKickBanChatRq.friendid = friendid ;
		isKickBanChatRq.roomid = entity.roomid ;
		isKickBanChatRq.type = type ;
		isKickBanChatRq.version = UpdataVersionLogic.mCurrentVersion ;
		new HttpMessage(mHandler, 1025, isKickBanChatRq) ;
		
	}

	/**
	 * Relation 1 or 2 is treated as already following. isAttenion true toggles the state through
	 * httpRequest, while false only redraws the button. For example relation 2 with false sends
	 * message 5, the unfollow image. A logged-out user always gets the follow image.
	 */
	public void requestAttenion(ChatroomRsEntity entity , boolean isAttenion) {
		
		//用户已经登录
		if ( mLoginEntity != null ) {
			
			// The local friend table is checked first; otherwise a record is built from the room
			// entity for this user.
			mFriendInfoEntity = mFriendInfoService.getFriendInfo(entity.userid);
			if (mFriendInfoEntity == null) {
				mFriendInfoEntity = CommonData.getInstance().friendInfoTransform(entity , mLoginEntity.userid);
			}
			
			if (mFriendInfoEntity != null && (mFriendInfoEntity.relation == 1 || mFriendInfoEntity.relation == 2)) {
				if (isAttenion) {//点击取消关注
					httpRequest(1011,mLoginEntity.userid,mFriendInfoEntity.friend_id);
				}else{
					mHandler.sendEmptyMessage(5);
				}
			}else{
				if (isAttenion) {//点击关注
					httpRequest(1010,mLoginEntity.userid,mFriendInfoEntity.friend_id);
				} else {
					mHandler.sendEmptyMessage(4);
				}
			}
		} else {//没有登陆 默认为添加关注
			mHandler.sendEmptyMessage(4);
		}
	}

	/**
	 * The button changes before the request (1010 sends 5, 1011 sends 4) and reverts on failure.
	 * While isAddFriend is set, a repeat click only changes the image and sends nothing.
	 */
	private void httpRequest(int requestCode ,String userId , final String friendId){
		switch (requestCode) {
		case 1010:// 添加关注
			
			 mHandler.sendEmptyMessage(5);
			
			if (isAddFriend) {
				return ;
			}
			
			isAddFriend = true ;
			
			 UyiAttentionManageLogic.getIntance(mContext).httpRequest(new UyiAttentionManageLogic.UyiAttentionCallback() {
				@Override
				public void addAttentionResult(boolean isSuccess) {
					
					if (isSuccess) {
						// Success marks relation 1 and saves the record with flag 1 so later
						// lookups see it as followed.
						mFriendInfoEntity.relation = 1;
						mFriendInfoService.saveSingleFriendInfo(mFriendInfoEntity, 1);
						mHandler.sendEmptyMessage(5);
			        	mMyDialog.getToast(mContext, mContext.getResources().getString(R.string.chatroom_res_attention_success) ) ;
					} else {
						mHandler.sendEmptyMessage(4);
						mMyDialog.getToast(mContext, mContext.getResources().getString(R.string.chatroom_res_attention_fail) );
					}
					
					isAddFriend = false ;
				}
			 }, 1010 ,userId, friendId);
			
			break;
		
		case 1011:// 取消关注
			
			mHandler.sendEmptyMessage(4);
			
			if (isAddFriend) {
				return ;
			}
			
			isAddFriend = true ;
			
			UyiAttentionManageLogic.getIntance(mContext).httpRequest(new UyiAttentionManageLogic.UyiAttentionCallback() {
				@Override
				public void addAttentionResult(boolean isSuccess) {
					if (isSuccess) {
						// Unfollow maps relation 2 to 0 and 1 to 6, leaves other values as they
						// are, and then updates the stored record.
						if (mFriendInfoEntity.relation == 2) {
							mFriendInfoEntity.relation = 0 ;
						}else if( mFriendInfoEntity.relation == 1){
							mFriendInfoEntity.relation = 6 ;
						}
						
						mFriendInfoService.update(mFriendInfoEntity);
						mHandler.sendEmptyMessage(4);
			        	mMyDialog.getToast(mContext, mContext.getResources().getString(R.string.chatroom_res_cancelattention_success) ) ;
					} else {
						mHandler.sendEmptyMessage(5);
			        	mMyDialog.getToast(mContext, mContext.getResources().getString(R.string.chatroom_res_cancelattention_fail) ) ;
					}
					
					isAddFriend = false ;
				}
			}, 1011 , userId, friendId);
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shows a confirm dialog; on OK the request runs on a new thread with field 1 of the split
	 * name as the target id. Type "0" uses the kick text and "1" the silence text; any other type
	 * formats an empty message.
	 */
	public void showKickBanChatDialog(final ChatroomRsEntity entity, String friendNickName , final String type , UyiCommonCallback callback) {
		if (TextUtils.isEmpty(friendNickName) ) {
			mMyDialog.getToast(mContext, mContext.getString(R.string.chatroom_res_operator_fail)) ;
			return ;
		}
		
		mKickBanChatCallback = callback ;
		
		String typeName = "" ;
		// Limit -1 keeps trailing empty fields, so index 0 is the shown name and index 1 the id
		// sent to the server.
		final String[] friendNickNames = friendNickName.split("@userid", -1) ;
		if ( "0".equals(type)) {
			typeName =mContext.getString(R.string.chatroom_res_kickchatroom_confirm) ;
		}else if("1".equals(type)){
			typeName =mContext.getString(R.string.chatroom_res_banchat_confirm) ;
		}
		
		new AlertDialog.Builder(mContext)
		.setTitle(mContext.getString(R.string.util_tips))
		.setMessage(String.format(typeName, friendNickNames[0] ) )
		.setPositiveButton(mContext.getString(R.string.util_ok), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				
				// A plain thread is used, and requestIsKickBanChat reaches the UI only through
				// mHandler.
				new Thread(){

					@Override
					public void run() {
						requestIsKickBanChat(entity , friendNickNames[1] , type);
					}
				}.start();
				
				arg0.dismiss();
			}
		}).setNegativeButton(mContext.getString(R.string.util_cancel), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				dialog.dismiss();
			}
		}).create().show();
	}
	
	/**
	 * The context only matters on the first call; later calls return the existing helper until
	 * onDestroy clears it.
	 */
	public static ChatroomUtil getInstance(Context cxt) {
		if (mInstance == null) {
			mInstance = new ChatroomUtil(cxt);
		}
		
		return mInstance ;
	}

	/**
	 * Logged-out users get true. Otherwise missing or unparsable levels keep the defaults (wealth
	 * 1, talent 0, experience 0), and true needs wealth above 1, talent above 0 or experience
	 * above 1. For example wealth "1", talent "0" and experience "2" give true.
	 */
	public boolean isPrivateChatroom() {
		
		boolean isPrivateChat = false ;
		if (mLoginEntity == null || TextUtils.isEmpty(mLoginEntity.userid)) {// 弹出私聊
			isPrivateChat = true ;
		} else {
			
			int richeslevel = 1 ;
			if (!TextUtils.isEmpty(mLoginEntity.richeslevel) && !"null".equals(mLoginEntity.richeslevel)) {
				try {
					richeslevel = Integer.parseInt(mLoginEntity.richeslevel) ;
				} catch (NumberFormatException e) {
					Log.i("ChatroomUtil", "numberformat exception" );
				}
			}
			
			int talentlevel = 0 ;
			if (!TextUtils.isEmpty(mLoginEntity.talentlevel) && !"null".equals(mLoginEntity.talentlevel) ) {
				try {
					talentlevel = Integer.parseInt(mLoginEntity.talentlevel) ;
				} catch (NumberFormatException e) {
					Log.i("ChatroomUtil", "numberformat exception" );
				}
			}
			
			int experiencelevel = 0 ;
			if (!TextUtils.isEmpty(mLoginEntity.experiencelevel) && !"null".equals(mLoginEntity.experiencelevel)) {
				try {
					experiencelevel = Integer.parseInt(mLoginEntity.experiencelevel) ;
				} catch (NumberFormatException e) {
					Log.i("ChatroomUtil", "numberformat exception" );
				}
			}
			
			//财富等级大于1 或 天赋等级大于0 或 经验等级大于1 弹出私聊
			if (richeslevel > 1 || talentlevel > 0 || experiencelevel > 1) {
				isPrivateChat = true ;
			}
		}
		
		return isPrivateChat ;
	}

	/** 是否有权限 */
	public boolean isUserAuthority(final ChatroomRsEntity entity , String userInfo ) {
		// Checks run in order: a role "4" login is allowed, then targets that are the room owner
		// or have identity 4, 3 or 2 are refused with a toast. Then the own wealth level caps the
		// target's field 3: 12–14 allow up to 1, 15–17 up to 4, 18–20 up to 7, 21–23 up to 10, 24
		// up to 11. Levels 11 and below are refused, and above 24 returns false without a toast.
		boolean isAuth = false ;
		if (mLoginEntity == null || TextUtils.isEmpty(mLoginEntity.userid) || TextUtils.isEmpty(userInfo)) {
			return false;
		}
		
		String[] results = userInfo.split("@userid", -1);
		// Parsed before any check, so userInfo needs at least five fields with a numeric fourth
		// one.
		int otherUserRole = Integer.parseInt(results[3]) ;
		if ("4".equals(mLoginEntity.role)) {
			isAuth = true ;
		}else if(!TextUtils.isEmpty(results[1]) && results[1].equals(entity.userid)){
			mMyDialog.getToast(mContext, String.format(mContext.getString(R.string.chatroom_res_not_identity), mContext.getString(R.string.chatroom_res_chatroomower) )) ;
			return false ;
		}else if("4".equals(results[4])){
			mMyDialog.getToast(mContext, String.format(mContext.getString(R.string.chatroom_res_not_identity), mContext.getString(R.string.chatroom_res_manager) )) ;
			return false ;
		}else if("3".equals(results[4])){
			mMyDialog.getToast(mContext, String.format(mContext.getString(R.string.chatroom_res_not_identity), mContext.getString(R.string.chatroom_res_sales) )) ;
			return false ;
		}else if("2".equals(results[4])){
			mMyDialog.getToast(mContext, String.format(mContext.getString(R.string.chatroom_res_not_identity), "VIP" )) ;
			return false ;
		}else{
			int richeslevel = 1 ;
			if (!TextUtils.isEmpty(mLoginEntity.richeslevel) && !"null".equals(mLoginEntity.richeslevel)) {
				richeslevel = Integer.parseInt(mLoginEntity.richeslevel) ;
			}
			// Example: wealth 16 with a target field 3 of "3" is allowed; "5" gets the toast and
			// false.
			if (richeslevel <= 11) {
				mMyDialog.getToast(mContext, mContext.getString(R.string.chatroom_res_level_not_auth)) ;
				return false ;
			}else if (richeslevel == 12 || richeslevel == 13 || richeslevel == 14) {
				if (otherUserRole <= 1 ) {
					isAuth = true ;
				}else{
					mMyDialog.getToast(mContext, mContext.getString(R.string.chatroom_res_zero_wealthlever_fail) ) ;
					return false;
				}
			}else if (richeslevel == 15 || richeslevel == 16 || richeslevel == 17) {
				if (otherUserRole <= 4 ) {
					isAuth = true ;
				}else{
					mMyDialog.getToast(mContext, mContext.getString(R.string.chatroom_res_three_wealthlever_fail) ) ;
					return false;
				}
			}else if (richeslevel == 18 || richeslevel == 19 || richeslevel == 20) {
				if (otherUserRole <= 7 ) {
					isAuth = true ;
				}else{
					mMyDialog.getToast(mContext, mContext.getString(R.string.chatroom_res_six_wealthlever_fail) ) ;
					return false;
				}
			}else if (richeslevel == 21 || richeslevel == 22 || richeslevel == 23) {
				if (otherUserRole <= 10 ) {
					isAuth = true ;
				}else{
					mMyDialog.getToast(mContext, mContext.getString(R.string.chatroom_res_nine_wealthlever_fail) ) ;
					return false;
				}
			}else if ( richeslevel == 24 ) {
				if (otherUserRole <= 11 ) {
					isAuth = true ;
				}else{
					mMyDialog.getToast(mContext, mContext.getString( R.string.chatroom_res_ten_wealthlever_fail) ) ;
					return false;
				}
			}
		}
		return isAuth ;
	}

	/**
	 * Reads the shared DB_CommonData.loginInfo rather than this helper's login copy. Role 2 or
	 * more gives true; otherwise wealth level 2 or more does, so role "1" with wealth "3" gives
	 * true. Any unparsable value leaves false.
	 */
	public boolean isNotifyLevelRole() {
		boolean isNotify = false ;
		LoginEntity loginInfo = DB_CommonData.loginInfo ;
		try {
			if (loginInfo != null) {
				int role = Integer.parseInt(DB_CommonData.loginInfo.role) ;
				if (role >= 2 ){
					isNotify = true ;
				}else{
					int richeslevel = Integer.parseInt(DB_CommonData.loginInfo.richeslevel) ;
					if ( richeslevel >= 2) {
						isNotify = true ;
					}
				}
			}
		}catch (NumberFormatException e) { }
		return isNotify ;
	}

	/**
	 * When userid matches the room entity's user id only the talent image is returned; anyone else
	 * gets identity markup followed by user-level markup.
	 */
	public static String addLevelImage(final ChatroomRsEntity entity , String userid ,String talentLevel , String userLevel , String identity) {
		String result = "" ;
		if (entity != null &&  entity.userid.equals(userid)) {
			result += getTalentLevel(talentLevel) ;
		}else{
			result += getIdentity(identity) ;
			result += getUserLevel(userLevel) ;
		}
		return result ;
	}
	
	/**
	 * Only identities "2", "3" and "4" map to drawables; every other value, including unknown
	 * non-null codes, gives -1.
	 */
	public static int getIdentityDrawableID(String identity) {
		int result = -1 ;
		if (!KOStringUtil.getInstance().isNull(identity)) {
			if ("2".equals(identity)) {
				result = R.drawable.vip_identity ;
			} else if ("3".equals(identity)){
				result = R.drawable.sell_identity ;
			} else if ("4".equals(identity)){
				result = R.drawable.mrg_identity ;
			}
		}else{
			result = -1 ;
		}
		return result ;
	}
	
	/**
	 * Same mapping as getIdentityDrawableID but as img markup with fixed src values; other codes
	 * give an empty string.
	 */
	public static String getIdentity(String identity) {
		String result = "" ;
		if (!KOStringUtil.getInstance().isNull(identity)) {
			if ("2".equals(identity)) {
				result = "<img src='2130838013'/>";
			} else if ("3".equals(identity)){
				result = "<img src='2130837868'/>";
			} else if ("4".equals(identity)){
				result = "<img src='2130837763'/>";
			}
		}else{
			result = "" ;
		}
		return result ;
	}
	
	/**
	 * User levels are 1-based, so "3" picks index 2. Null or unmatched values fall back to entry
	 * 0.
	 */
	public static int getUserLevelDrawableID(String userLevel) {
		int result = SaveBaseInfoToDB.mUserLevelsDrawable[0];
		int[] mUserLevelsDrawable = SaveBaseInfoToDB.mUserLevelsDrawable;
		
		if (!KOStringUtil.getInstance().isNull(userLevel)) {
			for (int i = 0; i < mUserLevelsDrawable.length; i++) {// 遍历
				if (( userLevel ).equals( String.valueOf(i + 1) )) {
					result = mUserLevelsDrawable[i] ;
				}
			}
		}else{
			result = mUserLevelsDrawable[0];
		}
		return result ;
	}
	
	/**
	 * Same 1-based lookup as markup, but an unmatched non-null level yields an empty string, while
	 * null yields entry 0.
	 */
	public static String getUserLevel(String userLevel) {
		String result = "" ;
		int[] mUserLevelsDrawable = SaveBaseInfoToDB.mUserLevelsDrawable;
		
		if (!KOStringUtil.getInstance().isNull(userLevel)) {
			for (int i = 0; i < mUserLevelsDrawable.length; i++) {// 遍历
				if (( userLevel ).equals( String.valueOf(i + 1) )) {
					result = "<img src='" + mUserLevelsDrawable[i] + "'/>";
				}
			}
		}else{
			result = "<img src='" + mUserLevelsDrawable[0] + "'/>";
		}
		return result ;
	}
	
	/**
	 * Talent levels are 0-based, so "0" picks index 0; empty or unmatched values give entry 0.
	 */
	public static int getTalentLevelDrawableID(String talentLevel) {
		int result = SaveBaseInfoToDB.mTalentLevelsDrawable[0];
		int[] talentLevelsDrawable = SaveBaseInfoToDB.mTalentLevelsDrawable;
		
		if (!TextUtils.isEmpty(talentLevel)) {
			for (int i = 0; i < talentLevelsDrawable.length; i++) {// 遍历
				if (talentLevel.equals(String.valueOf(i))) {
					result = talentLevelsDrawable[i] ;
				}
			}
		}else{
			result = talentLevelsDrawable[0];
		}
		return result ;
	}
	
	/**
	 * Experience levels are 0-based like talent levels, with entry 0 as the fallback for empty or
	 * unmatched input.
	 */
	public static int getExperienceLevelDrawableID(String experienceLevel) {
		int result = SaveBaseInfoToDB.EXPERIENCELEVELIMAGE[0];
		int[] talentLevelsDrawable = SaveBaseInfoToDB.EXPERIENCELEVELIMAGE;
		
		if (!TextUtils.isEmpty(experienceLevel)) {
			for (int i = 0; i < talentLevelsDrawable.length; i++) {// 遍历
				if (experienceLevel.equals(String.valueOf(i))) {
					result = talentLevelsDrawable[i] ;
				}
			}
		}else{
			result = talentLevelsDrawable[0] ;
		}
		return result ;
	}
	
	/**
	 * Markup form of the talent lookup; unmatched non-null levels give an empty string.
	 */
	public static String getTalentLevel(String talentLevel) {
		String result = "" ;
		int[] talentLevelsDrawable = SaveBaseInfoToDB.mTalentLevelsDrawable;
		
		if (!KOStringUtil.getInstance().isNull(talentLevel)) {
			for (int i = 0; i < talentLevelsDrawable.length; i++) {// 遍历
				if (talentLevel.equals(String.valueOf(i))) {
					result = "<img src='" + talentLevelsDrawable[i] + "'/>";
				}
			}
		}else{
			result = "<img src='" + talentLevelsDrawable[0] + "'/>";
		}
		return result ;
	}
	
	/**
	 * Markup form of the experience lookup; unmatched non-null levels give an empty string.
	 */
	public static String getExperienceLevel(String experienceLevel) {
		String result = "" ;
		int[] experienceLevelDrawable = SaveBaseInfoToDB.EXPERIENCELEVELIMAGE;
		
		if (!KOStringUtil.getInstance().isNull(experienceLevel)) {
			for (int i = 0; i < experienceLevelDrawable.length; i++) {// 遍历
				if (experienceLevel.equals(String.valueOf(i))) {
					result = "<img src='" + experienceLevelDrawable[i] + "'/>";
				}
			}
		}else{
			result = "<img src='" + experienceLevelDrawable[0] + "'/>";
		}
		return result ;
	}

	/**
	 * Strings longer than three characters become their first three plus "...", so "abcdef"
	 * becomes "abc...". Shorter strings are returned unchanged.
	 */
	public String charFilter(String result) {
	   if (!KOStringUtil.getInstance().isNull(result) ) {
		   if (result.length() > 3) {
			  result = result.substring(0, 3) + "..." ; 
		   }
	   }
	   
	   return result ;
	}

	/** 排序用户列表 */
	public synchronized ArrayList<String> resetList(ArrayList<String> strList, final ChatroomRsEntity chatroomRs) {
		// Builds the list in this order: the room owner once, then identities 4, 3 and 2 in input
		// order, then identity 1 non-owners grouped by field 3 from 36 down to 1. Each group is
		// ordered by field 2 from 40 down to 0, and a visitor summary row comes last. An entry
		// with too few fields throws, is logged, and the partly built list is returned.
		ArrayList<String> newlist = new ArrayList<String>();
		
		if (strList != null && strList.size() > 0 ) {
			try {
				String chatroomUserName = "" ;
				
				boolean isAddAnchor = false ;
				for (int i = 0; i < strList.size(); i++) {
					chatroomUserName = strList.get(i);
					String[] split = chatroomUserName.split("@userid", -1) ;
					if (split[1].equals(chatroomRs.userid)){
						if (!isAddAnchor) {
							newlist.add(chatroomUserName) ;
							isAddAnchor = true ;
						}
					}
				}
				
				newlist = setListType(newlist, strList, "4") ;
				newlist = setListType(newlist, strList, "3") ;
				newlist = setListType(newlist, strList, "2") ;
				
				// Example: field 3 "5" comes before "2", and within field 3 "5", field 2 "10"
				// comes before "3". Values outside these ranges are left out.
				for (int i =36 ; i >0 ; i--) {
					ArrayList<String> talentLevelsSort = new ArrayList<String>() ;
					for (int j = 0; j < strList.size(); j++) {
						chatroomUserName = strList.get(j);
						String[] split = chatroomUserName.split("@userid", -1) ;
						if ( String.valueOf(i).equals(split[3]) ) {
							talentLevelsSort.add(chatroomUserName) ;
						}
					}
					
					if (talentLevelsSort.size() > 0) {
						for ( int k = 40 ; k >=0 ; k--) {
							for (int j = 0; j < talentLevelsSort.size(); j++) {
								chatroomUserName = talentLevelsSort.get(j);
								String[] split = chatroomUserName.split("@userid", -1) ;
								if ( String.valueOf(k).equals(split[2]) && !split[1].equals(chatroomRs.userid) && "1".equals(split[4])) {
									newlist.add(chatroomUserName) ;
								}
							}
						}
					}
				}
				
				newlist = setListType(newlist, strList, "0") ;
			
			} catch (Exception e) {
				android.util.Log.i("ChatroomUtil", "chatroomutil resetList is exception");
			}
		}
		
		return newlist;
	}
	
	/**
	 * Non-"0" types append matching identity entries in input order. Empty entries are skipped.
	 */
	private ArrayList<String> setListType(ArrayList<String> newlist,
			ArrayList<String> strList, String type) {
		String chatroomUserName;
		int visitorCount = 0 ;
		if (strList != null && strList.size() > 0) {
			for (int i = 0; i < strList.size(); i++) {
				chatroomUserName = strList.get(i);
				if (!TextUtils.isEmpty(chatroomUserName)) {
					String[] split = chatroomUserName.split("@userid", -1) ;
					// Type "0" only counts visitor entries instead of adding them.
					if ("0".equals(type)) {
						if (type.equals(split[4])) {// type = 0 游客
							visitorCount++ ;
						}
					}else{
						if (type.equals(split[4])) {
							newlist.add(chatroomUserName);
						}
					}
				}
			}
		}
		
		// The visitor row has six fields: the visitor label twice, "0", "1", "0" and the count, so
		// field 4 is "0" like real visitors.
		if ("0".equals(type)) {
			newlist.add(mContext.getString(R.string.chatroom_res_visitor) + "@userid" + 
					mContext.getString(R.string.chatroom_res_visitor) + "@userid" + 
					"0" + "@userid" + 
					"1" + "@userid" + 
					"0" + "@userid" + 
					visitorCount);
		}
		return newlist;
	}
	
	/**
	 * Finds the index whose drawable id, as text, equals mGift and returns the parallel message
	 * value; no match gives 0.
	 */
	public static int getGiftsMessage(String mGift) {
		int result = 0 ;
		int[] mGifts = SaveBaseInfoToDB.mGiftsDrawable;
		for (int i = 0; i < mGifts.length; i++) {
			if (mGift.equals(String.valueOf(mGifts[i]))) {// 选择为礼物
				result = SaveBaseInfoToDB.mGiftsMessage[i] ;
				break ;
			}
		}
		return result;
	}
	
	/**
	 * Reverse of getGiftsMessage: a match returns the parallel drawable id, otherwise the input
	 * comes back unchanged.
	 */
	public static int getGiftsDrawable(int mGiftMessage) {
		int[] mGiftMessages = SaveBaseInfoToDB.mGiftsMessage;
		for (int i = 0; i < mGiftMessages.length; i++) {
			if (mGiftMessage == mGiftMessages[i]) {// 选择为消息
				mGiftMessage = SaveBaseInfoToDB.mGiftsDrawable[i] ;
				break ;
			}
		}
		return mGiftMessage ;
	}
	
	// 转化为正常的图片
	public static int filterMessageImage(int mSmallBalloonId) {
		// Maps stored marker ids back to current drawable resources: four fixed markers, then
		// user-level message ids by index. Unmatched ids are returned unchanged.
		if (mSmallBalloonId == SaveBaseInfoToDB.mSmallBalloon) {// 小气球
			mSmallBalloonId = R.drawable.small_balloon;
		} else if (mSmallBalloonId == SaveBaseInfoToDB.mVipIdentity) {// 贵族标志
			mSmallBalloonId = R.drawable.vip_identity;
		} else if (mSmallBalloonId == SaveBaseInfoToDB.mMrgIdentity) {// 管理标志
			mSmallBalloonId = R.drawable.mrg_identity;
		} else if (mSmallBalloonId == SaveBaseInfoToDB.mSellIdentity) {// 专家标志
			mSmallBalloonId = R.drawable.sell_identity;
		} else {
			int[] mmUserLevelMessages = SaveBaseInfoToDB.mmUserLevelMessage;
			for (int i = 0; i < mmUserLevelMessages.length; i++) {// 遍历
				if (mSmallBalloonId == mmUserLevelMessages[i]) {// 选择为消息
					mSmallBalloonId = SaveBaseInfoToDB.mUserLevelsDrawable[i];
					break;
				}
			}
		}
		return mSmallBalloonId;
	}

	/**
	 * Returns false and shows a toast when the text contains "<" or ">"; null or empty text
	 * returns true.
	 */
	public boolean isIllegalCharacter(String message) {
		boolean isNormal = true ;
		if (!TextUtils.isEmpty(message)) {
			if ( message.contains("<") || message.contains(">") ) {
				mMyDialog.getToast(mContext, mContext.getString(R.string.chatroom_res_illegalcharacter) );
				isNormal = false ;
			}
		}
		
		return isNormal ;
	}
	
	/**
	 * 产生一个6~12的随机数 
	 */
	public static int randomFakeUser() {
	    // Math.random gives 0 up to but below 1; times 7 and truncated gives 0..6, so the result
	    // runs from 6 to 12 inclusive.
	    int randomUser = 6 + (int) (Math.random() * ( 12 - 6 + 1 ));
		return randomUser ;
	}

	/**  标记为踢出的聊天室(TichuChatroom) */
	public void tichuChatroom(ChatroomRsEntity chatroomRs ,  boolean isSave) {
		
		// TICHUCHATROOM holds comma-separated room ids. Saving adds the id when absent and
		// removing rewrites the list only if the id was there. For example "a,b" plus c gives
		// "a,b,c", and removing b then gives "a,c".
		String tichuRoom = SharePreferenceSave.getInstance(mContext).getParameterSharePreference("TICHUCHATROOM");
		
		if (isSave) {
			if (TextUtils.isEmpty(tichuRoom) || "null".equals(tichuRoom)) {
				SharePreferenceSave.getInstance(mContext).saveOnlyParameters("TICHUCHATROOM", chatroomRs.roomid);
			}else{
				if (!Arrays.asList(tichuRoom.split(",")).contains(chatroomRs.roomid)) {
					SharePreferenceSave.getInstance(mContext).saveOnlyParameters("TICHUCHATROOM", tichuRoom + "," + chatroomRs.roomid);
				}
			}
		}else{
			// Removing the last id stores an empty string, which the save branch treats like no
			// list.
			if (!TextUtils.isEmpty(tichuRoom) && !"null".equals(tichuRoom)) {
				ArrayList<String> rooms = new ArrayList<String>(Arrays.asList(tichuRoom.split(",")));
				if (rooms.remove(chatroomRs.roomid)) {
					SharePreferenceSave.getInstance(mContext).saveOnlyParameters("TICHUCHATROOM", TextUtils.join(",", rooms));
				}
			}
		}
	}

}
