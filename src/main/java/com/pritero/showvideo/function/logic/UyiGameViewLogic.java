/*
 * Runs the drop-egg mini-game panel inside the chatroom activity. showGameView binds the panel's
 * views, and touch handlers on the silver and gold eggs spend game beans by sending a request
 * through HttpMessage. The reply returns on mHandler as message 10045; it updates the login
 * entity's gold and bean balances, shows the gift won, reports it through the callback and saves
 * it. The flags isDropEggRequest and isPlayAnim are shared by the touch handlers, the reply
 * handler and the delayed animation runnables: they block a new drop while one is pending and hold
 * back the bean label refresh until both have finished. Game broadcast messages are queued and
 * passed to ChatroomMessageParse, which can post them back as message 1 for the reward text view.
 */
package com.pritero.showvideo.function.logic;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.ym.R;

import com.pritero.showvide.db.entity.LoginEntity;
import com.pritero.showvide.db.service.GoodsListService;
import com.pritero.showvide.db.service.LoginService;
import com.pritero.showvide.db.util.DB_CommonData;
import com.pritero.showvideo.activity.ChatroomActivity;
import com.pritero.showvideo.activity.UyiGameCoinChangeActivity;
import com.pritero.showvideo.callback.CollectURLNameCallBack;
import com.pritero.showvideo.callback.UyiCommonCallback;
import com.pritero.showvideo.dialog.MyDialog;
import com.pritero.showvideo.http.entity.ChatroomRsEntity;
import com.pritero.showvideo.http.entity.DropEggGameRq;
import com.pritero.showvideo.http.entity.DropEggGameRs;
import com.pritero.showvideo.http.entity.GoodsListRsEntity;
import com.pritero.showvideo.http.message.HttpMessage;
import com.pritero.showvideo.util.LocalInformation;

import java.util.concurrent.LinkedBlockingQueue;

public class UyiGameViewLogic implements OnClickListener {
	private ChatroomActivity mActivity = null;
	private ImageView mShowDropEgg_Imageview = null, mCloseDropEgg_Imageview = null, mSilveregg_Imageview, mSilvereggGift_Imageview, mGoldeggGift_Imageview, mGoldegg_Imageview;
	private TextView mGetgamebean_Textview = null, mHasgamebean_Layout, mSilvereggGiftcount_Textview, mSilveregg_Textview, mGoldeggGiftcount_Textview,
			mGoldegg_Textview;
	private LinearLayout getgamebean_layout = null, mSilveregg_Layout, mGoldegg_Layout;
	private LoginEntity mLoginEntity = null;
	private LoginService mLoginService = null;
	private GoodsListService mGoodsListService = null;
	/**
	 * Indexed by productid - 1, so productid 1 takes the first colour; the lookup only covers
	 * product ids 1 to 10.
	 */
	private int[] mGiftColors = { R.color.ue_gift1_bg, R.color.ue_gift2_bg, R.color.ue_gift3_bg, R.color.ue_gift4_bg, R.color.ue_gift5_bg,
			R.color.ue_gift6_bg, R.color.ue_gift7_bg, R.color.ue_gift8_bg, R.color.ue_gift9_bg, R.color.ue_gift10_bg };
	private Handler mHandler = null;
	/**
	 * isDropEggRequest stays true from requestDropEgg until the reply is handled. isPlayAnim stays
	 * true from requestDropEgg until the egg animation's delayed runnable ends.
	 */
	private boolean isDropEggRequest = false, isPlayAnim = false;
	private ChatroomRsEntity mChatroomRsEntity = null;
	/**
	 * Which egg the pending request was for, "0" silver and "1" gold, so the reply handler knows
	 * which gift views to fill.
	 */
	private String mType = "0";
	private MyDialog mMyDialog = null;
	private ScrollView dropegggame_scrollview = null, gameScrollView;
	private TextView gamereward_textview;
	private ChatroomMessageParse mChatroomMessageParse = null;
	/**
	 * Pending game messages; the field is replaced by whatever showDropEggGameMessage returns.
	 */
	private LinkedBlockingQueue<String> mDropEggMessageList = new LinkedBlockingQueue<String>();
	private UyiCommonCallback mCallback = null;
	/**
	 * Screen coordinates of the last accepted ACTION_DOWN, shared by both eggs. A new touch is
	 * ignored if its x or its y equals the stored value, and the hammer popup is placed from them.
	 */
	private int xCoordinate = 0, yCoordinate = 0;
	private HammerPopLogic mHammerPopLogic = null;

	public UyiGameViewLogic(Activity activity, ChatroomRsEntity crse, ChatroomMessageParse messageParse, UyiCommonCallback callback) {
		mActivity = (ChatroomActivity) activity;
		mChatroomRsEntity = crse;
		mMyDialog = MyDialog.getInstance();
		mLoginService = new LoginService();
		mGoodsListService = new GoodsListService();
		mChatroomMessageParse = messageParse;
		mCallback = callback;
		mLoginEntity = DB_CommonData.getLoginInfo(mActivity);
		// Built on the main looper, so HTTP replies and parsed messages update views on the UI
		// thread.
		mHandler = new Handler(mActivity.getMainLooper(), new Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				// Message 1 carries game text, which the parser receives this handler for in
				// showDropEggMessage.
				case 1:
					String message = (String) msg.obj;
					showGameMessage(message);
					break;
				// Matches the id passed to HttpMessage in requestDropEgg; the response is read
				// from the bundle under "result".
				case 10045:
					DropEggGameRs mDropEggGameRs = msg.getData().getParcelable("result");
					if (mDropEggGameRs == null) {
						mMyDialog.getToast(mActivity, mActivity.getString(R.string.system_setting_res_serverrequestfail));
					} else if ("0".equals(mDropEggGameRs.result)) {
						mMyDialog.getToast(mActivity, mDropEggGameRs.msg);
					} else if ("1".equals(mDropEggGameRs.result)) {
						if (mDropEggGameRs.key != null && !TextUtils.isEmpty(mDropEggGameRs.key.myGold)) {
							mLoginEntity.myGold = mDropEggGameRs.key.myGold;
						}
						if (mDropEggGameRs.key != null && !TextUtils.isEmpty(mDropEggGameRs.key.myGameBean)) {
							mLoginEntity.myGameBean = mDropEggGameRs.key.myGameBean;
						}
						// While the egg animation is still playing, the label is left alone; the
						// animation's runnable shows the new balance once the egg breaks.
						if (!isPlayAnim) {
							mHasgamebean_Layout.setText(mActivity.getString(R.string.integral_res_gamebean) + "：" + mLoginEntity.myGameBean
									+ mActivity.getString(R.string.userinfo_res_bean));
						}
						if (mDropEggGameRs.key != null && !TextUtils.isEmpty(mDropEggGameRs.key.productid)) {
							// The parsed id selects both the stored goods record and the colour in
							// mGiftColors.
							int productid = Integer.parseInt(mDropEggGameRs.key.productid);
							GoodsListRsEntity mGoodsListRsEntity = mGoodsListService.getGoodsByProductid(productid + "");
							if ("0".equals(mType)) {
								// icourl holds a drawable resource id as text, so it is parsed and
								// used directly as a background resource.
								mSilvereggGift_Imageview.setBackgroundResource(Integer.parseInt(mGoodsListRsEntity.icourl));
								mSilvereggGiftcount_Textview.setText(" x " + mDropEggGameRs.key.count + mActivity.getString(R.string.userinfo_res_geunit));
								ColorStateList mColorStateList = mActivity.getResources().getColorStateList(mGiftColors[productid - 1]);
								mSilvereggGiftcount_Textview.setTextColor(mColorStateList);
							} else if ("1".equals(mType)) {
								mGoldeggGift_Imageview.setBackgroundResource(Integer.parseInt(mGoodsListRsEntity.icourl));
								mGoldeggGiftcount_Textview.setText(" x " + mDropEggGameRs.key.count + mActivity.getString(R.string.userinfo_res_geunit));
								ColorStateList mColorStateList = mActivity.getResources().getColorStateList(mGiftColors[productid - 1]);
								mGoldeggGiftcount_Textview.setTextColor(mColorStateList);
							}
							// The product id and count are passed to the callback as strings.
							mCallback.commonCallback(true, productid + "", mDropEggGameRs.key.count + "");
						}
						// Saves the updated gold and bean balances so they survive a reload of the
						// login info.
						mLoginService.saveOrUpdateLoginInfo(mLoginEntity);
					}
					// Cleared on every reply, including a null result, so the eggs accept touches
					// again.
					isDropEggRequest = false;
					break;
				default:
					break;
				}
				return false;
			}
		});
	}

	/**
	 * Re-reads the login record from the database, for example after the user logs in while the
	 * panel exists.
	 */
	public void resetLoginEntity() {
		mLoginEntity = DB_CommonData.getLoginInfo(mActivity);
	}

	/**
	 * Returns a new instance on every call; no instance is kept.
	 */
	public static UyiGameViewLogic getIntance(Activity activity, ChatroomRsEntity crse, ChatroomMessageParse messageParse, UyiCommonCallback callback) {
		return new UyiGameViewLogic(activity, crse, messageParse, callback);
	}

	public void showGameView() {
		mShowDropEgg_Imageview = (ImageView) mActivity.findViewById(R.id.showdropegg_imageview);
		mShowDropEgg_Imageview.setOnClickListener(this);
		dropegggame_scrollview = (ScrollView) mActivity.findViewById(R.id.dropegggame_scrollview);
		mCloseDropEgg_Imageview = (ImageView) mActivity.findViewById(R.id.closedropegg_imageview);
		mCloseDropEgg_Imageview.setOnClickListener(this);
		mHasgamebean_Layout = (TextView) mActivity.findViewById(R.id.hasgamebean_layout);
		// The bean label is filled only when a user is logged in; otherwise it keeps its layout
		// text.
		if (mLoginEntity != null) {
			mHasgamebean_Layout.setText(mActivity.getString(R.string.integral_res_gamebean) + "：" + mLoginEntity.myGameBean
					+ mActivity.getString(R.string.userinfo_res_bean));
		}
		mGetgamebean_Textview = (TextView) mActivity.findViewById(R.id.getgamebean_textview);
		mSilveregg_Imageview = (ImageView) mActivity.findViewById(R.id.silveregg_imageview);
		mSilveregg_Imageview.setOnClickListener(this);
		mSilveregg_Imageview.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Converts the touch point to screen coordinates. For example, a touch at (20, 30)
				// inside a view located at (100, 400) gives (120, 430).
				int x = (int) event.getX();
				int y = (int) event.getY();
				int[] location = new int[2];
				mSilveregg_Imageview.getLocationOnScreen(location);
				x = x + location[0];
				y = y + location[1];
				// Ignores repeated positions, and any touch while a request or animation is in
				// progress.
				if (xCoordinate == x || yCoordinate == y || isDropEggRequest || isPlayAnim) {
					return false;
				}
				// Only ACTION_DOWN goes on; every other action returns here without being
				// consumed.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					xCoordinate = x;
					yCoordinate = y;
				} else {
					return false;
				}
				// A silver egg needs at least 200 game beans.
				if (Integer.parseInt(mLoginEntity.myGameBean) < 200) {
					mMyDialog.getToast(mActivity, mActivity.getString(R.string.chatroom_res_notaccount));
					return false;
				}
				// Resets the gold egg to its whole state, so only one egg shows a result at a
				// time.
				mGoldegg_Imageview.setBackgroundResource(R.drawable.dropegg_complete);
				mGoldegg_Textview.setVisibility(View.VISIBLE);
				mGoldegg_Layout.setVisibility(View.GONE);
				// If the silver egg is still showing a previous result, this tap only restores it
				// to a whole egg and returns. A drop is sent only when the result layout is
				// already hidden.
				if (mSilveregg_Layout.getVisibility() == View.GONE) {
					mSilveregg_Textview.setVisibility(View.GONE);
				} else {
					mSilveregg_Imageview.setBackgroundResource(R.drawable.dropsilveregg_complete);
					mSilveregg_Textview.setVisibility(View.VISIBLE);
					mSilveregg_Layout.setVisibility(View.GONE);
					return false;
				}
				requestDropEgg("0");
				// The request is always sent, but the hammer popup and animation start only when
				// no hammer animation is running.
				if ((mHammerPopLogic == null) || (mHammerPopLogic != null && !mHammerPopLogic.isAnimationDrawable())) {
					mSilvereggGift_Imageview.setBackgroundDrawable(null);
					mSilvereggGiftcount_Textview.setText("");
					mHammerPopLogic = HammerPopLogic.getInstance(mActivity);
					// The popup is placed 90 pixels above the touch point.
					mHammerPopLogic.showPopupWindow(xCoordinate, yCoordinate - 90, "0", new UyiCommonCallback() {

						@Override
						public void commonCallback(boolean arg1, String arg2, String arg3) {
							mSilveregg_Imageview.setBackgroundDrawable(null);
							mSilveregg_Imageview.setBackgroundResource(R.anim.silverdropegg);
							// 得到了一个逐帧动画
							AnimationDrawable animationDrawable = (AnimationDrawable) mSilveregg_Imageview.getBackground();
							// 当前动画时间
							int duration = 0;
							// 遍历动画中的每一帧
							for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
								duration += animationDrawable.getDuration(i);
							}
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								public void run() {
									// After the animation, shows the gift layout over the broken
									// egg and clears isPlayAnim. The bean label is refreshed here
									// only if the reply has already arrived, since otherwise the
									// reply handler does it.
									mSilveregg_Layout.setVisibility(View.VISIBLE);
									mSilveregg_Imageview.setBackgroundResource(R.drawable.dropsilveregg_broke);
									isPlayAnim = false;
									if (!isDropEggRequest) {
										mHasgamebean_Layout.setText(mActivity.getString(R.string.integral_res_gamebean) + "："
												+ mLoginEntity.myGameBean + mActivity.getString(R.string.userinfo_res_bean));
									}
								};
							}, duration);
							animationDrawable.start();
						}
					});
				}
				return false;
			}
		});
		mSilvereggGift_Imageview = (ImageView) mActivity.findViewById(R.id.silveregg_gift_imageview);
		mSilveregg_Textview = (TextView) mActivity.findViewById(R.id.silveregg_textview);
		mSilvereggGiftcount_Textview = (TextView) mActivity.findViewById(R.id.silveregg_giftcount_textview);
		mSilveregg_Layout = (LinearLayout) mActivity.findViewById(R.id.silveregg_layout);
		mGoldegg_Imageview = (ImageView) mActivity.findViewById(R.id.goldegg_imageview);
		mGoldegg_Imageview.setOnClickListener(this);
		mGoldegg_Imageview.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int x = (int) event.getX();
				int y = (int) event.getY();
				int[] location = new int[2];
				mGoldegg_Imageview.getLocationOnScreen(location);
				x = x + location[0];
				y = y + location[1];
				if (xCoordinate == x || yCoordinate == y || isDropEggRequest || isPlayAnim) {
					return false;
				}
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					xCoordinate = x;
					yCoordinate = y;
				} else {
					return false;
				}
				// A gold egg needs at least 500 game beans.
				if (Integer.parseInt(mLoginEntity.myGameBean) < 500) {
					mMyDialog.getToast(mActivity, mActivity.getString(R.string.chatroom_res_notaccount));
					return false;
				}
				// Mirrors the silver handler: the silver egg is reset, and a gold egg that is
				// showing a result is only restored on this tap.
				mSilveregg_Imageview.setBackgroundResource(R.drawable.dropsilveregg_complete);
				mSilveregg_Textview.setVisibility(View.VISIBLE);
				mSilveregg_Layout.setVisibility(View.GONE);
				if (mGoldegg_Layout.getVisibility() == View.GONE) {
					mGoldegg_Textview.setVisibility(View.GONE);
				} else {
					mGoldegg_Imageview.setBackgroundResource(R.drawable.dropegg_complete);
					mGoldegg_Textview.setVisibility(View.VISIBLE);
					mGoldegg_Layout.setVisibility(View.GONE);
					return false;
				}
				requestDropEgg("1");
				if ((mHammerPopLogic == null) || (mHammerPopLogic != null && !mHammerPopLogic.isAnimationDrawable())) {
					mGoldeggGift_Imageview.setBackgroundDrawable(null);
					mGoldeggGiftcount_Textview.setText("");
					mHammerPopLogic = HammerPopLogic.getInstance(mActivity);
					// Same popup placement as silver, with type "1" for the gold hammer.
					mHammerPopLogic.showPopupWindow(xCoordinate, yCoordinate - 90, "1", new UyiCommonCallback() {

						@Override
						public void commonCallback(boolean arg1, String arg2, String arg3) {
							mGoldegg_Imageview.setBackgroundDrawable(null);
							mGoldegg_Imageview.setBackgroundResource(R.anim.golddropegg);
							// 得到了一个逐帧动画
							AnimationDrawable animationDrawable = (AnimationDrawable) mGoldegg_Imageview.getBackground();
							// 当前动画时间
							int duration = 0;
							// 遍历动画中的每一帧
							for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
								duration += animationDrawable.getDuration(i);
							}
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								public void run() {
									mGoldegg_Layout.setVisibility(View.VISIBLE);
									// The label check reads isDropEggRequest, so clearing
									// isPlayAnim after it has the same effect as in the silver
									// runnable.
									mGoldegg_Imageview.setBackgroundResource(R.drawable.dropegg_broken);
									if (!isDropEggRequest) {
										mHasgamebean_Layout.setText(mActivity.getString(R.string.integral_res_gamebean) + "："
												+ mLoginEntity.myGameBean + mActivity.getString(R.string.userinfo_res_bean));
									}
									isPlayAnim = false;
								};
							}, duration);
							animationDrawable.start();
						}
					});
				}
				return false;
			}
		});
		mGoldeggGift_Imageview = (ImageView) mActivity.findViewById(R.id.goldegg_gift_imageview);
		mGoldegg_Textview = (TextView) mActivity.findViewById(R.id.goldegg_textview);
		mGoldeggGiftcount_Textview = (TextView) mActivity.findViewById(R.id.goldegg_giftcount_textview);
		mGoldegg_Layout = (LinearLayout) mActivity.findViewById(R.id.goldegg_layout);
		gameScrollView = (ScrollView) mActivity.findViewById(R.id.gameScrollView);
		gamereward_textview = (TextView) mActivity.findViewById(R.id.gamereward_textview);
		getgamebean_layout = (LinearLayout) mActivity.findViewById(R.id.getgamebean_layout);
		getgamebean_layout.setOnClickListener(this);
	}

	/**
	 * Both flags are set before sending, so touches during the wait are rejected by the touch
	 * guards.
	 */
	private void requestDropEgg(String type) {
		isDropEggRequest = true;
		isPlayAnim = true;
		mType = type;
		DropEggGameRq mDropEggGameRq = new DropEggGameRq();
		mDropEggGameRq.userid = mLoginEntity.userid;
		mDropEggGameRq.roomid = mChatroomRsEntity.roomid;
		mDropEggGameRq.type = type;
		// The request carries the app version read from UpdataVersionLogic and the channel id from
		// LocalInformation.
		mDropEggGameRq.version = UpdataVersionLogic.mCurrentVersion;
		mDropEggGameRq.channelID = LocalInformation.getChannelId(mActivity);
		// mHandler and 10045 are handed over together; 10045 is the id the handler's reply case
		// matches.
		new HttpMessage(mHandler, 10045, mDropEggGameRq);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.showdropegg_imageview:
			// A visitor who is not logged in gets the login animation instead of the panel.
			if (mLoginEntity == null) {
				mActivity.startAnmiLogin();
			} else {
				// The panel opens only while the chatroom connection is up.
				if (mActivity.isConnectionChatroom()) {
					dropegggame_scrollview.setVisibility(View.VISIBLE);
				} else {
					mMyDialog.getToast(mActivity, mActivity.getString(R.string.chatroom_res_connection_room));
				}
			}
			break;
		case R.id.closedropegg_imageview:
			dropegggame_scrollview.setVisibility(View.GONE);
			break;
		case R.id.getgamebean_layout:
			// Clears the activity's static isPressEnter flag before opening the coin exchange
			// screen.
			ChatroomActivity.isPressEnter = false;
			Intent intent = new Intent(mActivity, UyiGameCoinChangeActivity.class);
			mActivity.startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Empty messages are dropped. Otherwise the message is queued and the parser may send it to
	 * mHandler as message 1.
	 */
	public void showDropEggMessage(String message) {
		if (!TextUtils.isEmpty(message)) {
			mDropEggMessageList.add(message);
			mDropEggMessageList = mChatroomMessageParse.showDropEggGameMessage(mHandler, mChatroomRsEntity, mDropEggMessageList);
		}
	}

	/**
	 * Does nothing until showGameView has bound the reward view.
	 */
	private void showGameMessage(String message) {
		if (gamereward_textview != null) {
			if (!TextUtils.isEmpty(message)) {
				// Clears the view first, because setTextParseData fills it from the parsed
				// message.
				gamereward_textview.setText("");
				mChatroomMessageParse.setTextParseData(gamereward_textview, message, new CollectURLNameCallBack() {

					@Override
					public boolean clickableSpan(String str) {
						// Returns false for every link click in the reward text.
						return false;
					}
				});
				// Posted so the scroll runs after the new text has been laid out, keeping the
				// latest message in view.
				gameScrollView.post(new Runnable() {
					public void run() {
						gameScrollView.fullScroll(ScrollView.FOCUS_DOWN);
					}
				});
			}
		}
	}
}
