/*
 * Runs a counter that fills up over time and lets the user send what it has collected: a Timer
 * steps a fill animation, each finished fill adds one item up to a cap, and each accepted click
 * sends one item to the room's user by an HTTP request. The constructor picks one row of every
 * per-level table from the logged-in user's experience level and builds a main-looper Handler that
 * makes every view change; the timer thread and the HTTP layer only post numbered messages to it.
 * sendPopularLove must run before any message that touches love_imageview, and shutdownAnim stops
 * the ticking.
 */
package com.pritero.showvideo.function.logic;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ym.R;

import com.pritero.showvide.db.entity.LoginEntity;
import com.pritero.showvide.db.util.DB_CommonData;
import com.pritero.showvideo.callback.PopularLovelCallback;
import com.pritero.showvideo.dialog.MyDialog;
import com.pritero.showvideo.http.entity.ChatroomRsEntity;
import com.pritero.showvideo.http.entity.SendPopularLoveRq;
import com.pritero.showvideo.http.entity.SendPopularLoveRs;
import com.pritero.showvideo.http.message.HttpMessage;
import com.pritero.showvideo.util.LocalInformation;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @describe：人气爱心的所有业务逻辑的处理类
 */
public class PopularLoveLogic {
	/**
	 * Ten small balloon drawables, public and static so they can be read without an instance.
	 */
	public static final int[] POPULARBALLOON = {R.drawable.small_balloon_01, R.drawable.small_balloon_02,
			R.drawable.small_balloon_03, R.drawable.small_balloon_04, R.drawable.small_balloon_05,
			R.drawable.small_balloon_06, R.drawable.small_balloon_07, R.drawable.small_balloon_08,
			R.drawable.small_balloon_09, R.drawable.small_balloon_10};
	private Activity mActivity = null;
	private ImageView love_imageview = null;
	private TextView has_balloon_textview = null;
	private Timer mTimer = null;
	/**
	 * The per-level tables share one index, the experience level clamped to 0..9; for level 3 this
	 * gives a cap of 7 and a tick period of 10500 ms.
	 */
	private int[] mSendPopularMaxs = {5, 6, 6, 7, 7, 8, 8, 9, 9, 10};
	private int[] mPopularColors = {R.color.uyi_balloon1_bg, R.color.uyi_balloon2_bg, R.color.uyi_balloon3_bg,
			R.color.uyi_balloon4_bg, R.color.uyi_balloon5_bg, R.color.uyi_balloon6_bg, R.color.uyi_balloon7_bg,
			R.color.uyi_balloon8_bg, R.color.uyi_balloon9_bg, R.color.uyi_balloon10_bg};
	/**
	 * Timer period in milliseconds. One fill and each later item take 20 ticks, so level 0 yields
	 * an item every 300 s and level 9 every 60 s.
	 */
	private int[] mPopularTimes = {15000, 13500, 12000, 10500, 9000, 7500, 6000, 5000, 4000, 3000};
	/**
	 * Ten rows of 20 fill frames each. The handler treats a fill as complete when mCount reaches
	 * 20, so every row must keep exactly 20 frames.
	 */
	private int[][] mPopularLoveArrays = { { R.drawable.next_talent_bluediamond01, R.drawable.next_talent_bluediamond02,
			R.drawable.next_talent_bluediamond03, R.drawable.next_talent_bluediamond04,
			R.drawable.next_talent_bluediamond05, R.drawable.next_talent_bluediamond06,
			R.drawable.next_talent_bluediamond07, R.drawable.next_talent_bluediamond08,
			R.drawable.next_talent_bluediamond09, R.drawable.next_talent_bluediamond10,
			R.drawable.next_talent_goldcrown01, R.drawable.next_talent_goldcrown02, R.drawable.next_talent_goldcrown03,
			R.drawable.next_talent_goldcrown04, R.drawable.next_talent_goldcrown05, R.drawable.next_talent_goldcrown06,
			R.drawable.next_talent_goldcrown07, R.drawable.next_talent_goldcrown08, R.drawable.next_talent_goldcrown09,
			R.drawable.next_talent_goldcrown10 }, { R.drawable.next_talent_hearts01, R.drawable.next_talent_hearts02,
			R.drawable.next_talent_hearts03, R.drawable.next_talent_hearts04, R.drawable.next_talent_hearts05,
			R.drawable.next_talent_hearts06, R.drawable.next_talent_hearts07, R.drawable.next_talent_hearts08,
			R.drawable.next_talent_hearts09, R.drawable.next_talent_hearts10, R.drawable.next_talent_purplecrown01,
			R.drawable.next_talent_purplecrown02, R.drawable.next_talent_purplecrown03,
			R.drawable.next_talent_purplecrown04, R.drawable.next_talent_purplecrown05,
			R.drawable.next_talent_purplecrown06, R.drawable.next_talent_purplecrown07,
			R.drawable.next_talent_purplecrown08, R.drawable.next_talent_purplecrown09,
			R.drawable.next_talent_purplecrown10 }, { R.drawable.next_userlevel01, R.drawable.next_userlevel02,
			R.drawable.next_userlevel03, R.drawable.next_userlevel04, R.drawable.next_userlevel05,
			R.drawable.next_userlevel06, R.drawable.next_userlevel07, R.drawable.next_userlevel08,
			R.drawable.next_userlevel09, R.drawable.next_userlevel10, R.drawable.next_userlevel11,
			R.drawable.next_userlevel12, R.drawable.next_userlevel13, R.drawable.next_userlevel14,
			R.drawable.next_userlevel15, R.drawable.next_userlevel16, R.drawable.next_userlevel17,
			R.drawable.next_userlevel18, R.drawable.next_userlevel19, R.drawable.next_userlevel20 }, {
			R.drawable.balloon04_01, R.drawable.balloon04_02, R.drawable.balloon04_03, R.drawable.balloon04_04,
			R.drawable.balloon04_05, R.drawable.balloon04_06, R.drawable.balloon04_07, R.drawable.balloon04_08,
			R.drawable.balloon04_09, R.drawable.balloon04_10, R.drawable.balloon04_11, R.drawable.balloon04_12,
			R.drawable.balloon04_13, R.drawable.balloon04_14, R.drawable.balloon04_15, R.drawable.balloon04_16,
			R.drawable.balloon04_17, R.drawable.balloon04_18, R.drawable.balloon04_19, R.drawable.balloon04_20 }, {
			R.drawable.balloon05_01, R.drawable.balloon05_02, R.drawable.balloon05_03, R.drawable.balloon05_04,
			R.drawable.balloon05_05, R.drawable.balloon05_06, R.drawable.balloon05_07, R.drawable.balloon05_08,
			R.drawable.balloon05_09, R.drawable.balloon05_10, R.drawable.balloon05_11, R.drawable.balloon05_12,
			R.drawable.balloon05_13, R.drawable.balloon05_14, R.drawable.balloon05_15, R.drawable.balloon05_16,
			R.drawable.balloon05_17, R.drawable.balloon05_18, R.drawable.balloon05_19, R.drawable.balloon05_20 }, {
			R.drawable.balloon06_01, R.drawable.balloon06_02, R.drawable.balloon06_03, R.drawable.balloon06_04,
			R.drawable.balloon06_05, R.drawable.balloon06_06, R.drawable.balloon06_07, R.drawable.balloon06_08,
			R.drawable.balloon06_09, R.drawable.balloon06_10, R.drawable.balloon06_11, R.drawable.balloon06_12,
			R.drawable.balloon06_13, R.drawable.balloon06_14, R.drawable.balloon06_15, R.drawable.balloon06_16,
			R.drawable.balloon06_17, R.drawable.balloon06_18, R.drawable.balloon06_19, R.drawable.balloon06_20 }, {
			R.drawable.balloon07_01, R.drawable.balloon07_02, R.drawable.balloon07_03, R.drawable.balloon07_04,
			R.drawable.balloon07_05, R.drawable.balloon07_06, R.drawable.balloon07_07, R.drawable.balloon07_08,
			R.drawable.balloon07_09, R.drawable.balloon07_10, R.drawable.balloon07_11, R.drawable.balloon07_12,
			R.drawable.balloon07_13, R.drawable.balloon07_14, R.drawable.balloon07_15, R.drawable.balloon07_16,
			R.drawable.balloon07_17, R.drawable.balloon07_18, R.drawable.balloon07_19, R.drawable.balloon07_20 }, {
			R.drawable.balloon08_01, R.drawable.balloon08_02, R.drawable.balloon08_03, R.drawable.balloon08_04,
			R.drawable.balloon08_05, R.drawable.balloon08_06, R.drawable.balloon08_07, R.drawable.balloon08_08,
			R.drawable.balloon08_09, R.drawable.balloon08_10, R.drawable.balloon08_11, R.drawable.balloon08_12,
			R.drawable.balloon08_13, R.drawable.balloon08_14, R.drawable.balloon08_15, R.drawable.balloon08_16,
			R.drawable.balloon08_17, R.drawable.balloon08_18, R.drawable.balloon08_19, R.drawable.balloon08_20 }, {
			R.drawable.balloon09_01, R.drawable.balloon09_02, R.drawable.balloon09_03, R.drawable.balloon09_04,
			R.drawable.balloon09_05, R.drawable.balloon09_06, R.drawable.balloon09_07, R.drawable.balloon09_08,
			R.drawable.balloon09_09, R.drawable.balloon09_10, R.drawable.balloon09_11, R.drawable.balloon09_12,
			R.drawable.balloon09_13, R.drawable.balloon09_14, R.drawable.balloon09_15, R.drawable.balloon09_16,
			R.drawable.balloon09_17, R.drawable.balloon09_18, R.drawable.balloon09_19, R.drawable.balloon09_20 }, {
			R.drawable.balloon10_01, R.drawable.balloon10_02, R.drawable.balloon10_03, R.drawable.balloon10_04,
			R.drawable.balloon10_05, R.drawable.balloon10_06, R.drawable.balloon10_07, R.drawable.balloon10_08,
			R.drawable.balloon10_09, R.drawable.balloon10_10, R.drawable.balloon10_11, R.drawable.balloon10_12,
			R.drawable.balloon10_13, R.drawable.balloon10_14, R.drawable.balloon10_15, R.drawable.balloon10_16,
			R.drawable.balloon10_17, R.drawable.balloon10_18, R.drawable.balloon10_19, R.drawable.balloon10_20 } };
	/**
	 * One pair per level: index 0 is the drawable for a partly filled counter and index 1 the one
	 * for a counter at the cap.
	 */
	private int[][] mPopularStatus = {
			{ R.drawable.balloon_one_unfull, R.drawable.balloon_one_full },
			{ R.drawable.balloon_two_unfull, R.drawable.balloon_two_full },
			{ R.drawable.balloon_three_unfull, R.drawable.balloon_three_full },
			{ R.drawable.balloon_four_unfull, R.drawable.balloon_four_full },
			{ R.drawable.balloon_five_unfull, R.drawable.balloon_five_full },
			{ R.drawable.balloon_six_unfull, R.drawable.balloon_six_full },
			{ R.drawable.balloon_seven_unfull, R.drawable.balloon_seven_full },
			{ R.drawable.balloon_eight_unfull, R.drawable.balloon_eight_full },
		    { R.drawable.balloon_nine_unfull, R.drawable.balloon_nine_full }, 
		    { R.drawable.balloon_ten_unfull, R.drawable.balloon_ten_full} };
	/**
	 * These defaults match level 0 and are replaced in the constructor; the 12-frame mPopularLoves
	 * below is also replaced by a 20-frame row.
	 */
	private int mSendPopularMax = 5;
	private int mPopularColor = R.color.uyi_balloon1_bg;
	private int mPopularTime = 15000;
	private int mPopularStatu[] = { R.drawable.balloon_one_unfull, R.drawable.balloon_one_full };
	private int[] mPopularLoves = { R.drawable.loading_balloon_01, R.drawable.loading_balloon_02,
			R.drawable.loading_balloon_03, R.drawable.loading_balloon_04, R.drawable.loading_balloon_05,
			R.drawable.loading_balloon_06, R.drawable.loading_balloon_07, R.drawable.loading_balloon_08,
			R.drawable.loading_balloon_09, R.drawable.loading_balloon_10, R.drawable.loading_balloon_11,
			R.drawable.loading_balloon_12 };
	/**
	 * Index of the next fill frame, advanced only by message 1 and reset to 0 only when an
	 * animation ends with nothing left to send.
	 */
	private int mCount = 0;
	private boolean isPopularLoveFull = false;
	private ChatroomRsEntity mChatroomRs = null;
	private MyDialog mMyDialog = null;
	private Handler mHandler = null;
	/**
	 * Items ready to send. The timer task stops adding once it reaches mSendPopularMax, and each
	 * accepted click takes one away.
	 */
	private int mHasBalloonCount = 0;
	/**
	 * Ticks since the last item was added; once the first fill is done, reaching the frame count
	 * adds the next item.
	 */
	private int mEachTime = 0;
	private boolean isAnimation = false;
	/**
	 * Frame to show while the counter refills between items. Message 6 receives it, and so does
	 * the animation end when items remain.
	 */
	private int showBalloonFrame = 0;
	/**
	 * Last count seen by the TextWatcher, so that message 7 is posted only when the number
	 * actually changes.
	 */
	private int mHasBalloonValue = 0;
	/**
	 * Set when the server refuses further sends. It stops the timer task, and nothing here clears
	 * it.
	 */
	private boolean isHideBalloon = false;
	/**
	 * Toggled by messages 8 and 9; while true the timer task does nothing, which pauses filling.
	 */
	private boolean isSurfaceDestroyed = false;
	/**
	 * Set by onclickPopulerLoveLayout. The 1013 response uses it, and that response can only
	 * follow such a call.
	 */
	private PopularLovelCallback mCallback = null;

	public PopularLoveLogic(Activity _activity, ChatroomRsEntity _chatroomrw) {
		mActivity = _activity;
		mChatroomRs = _chatroomrw;
		mMyDialog = MyDialog.getInstance();
		// The Handler runs on the main looper, so the timer thread and the HTTP layer can post
		// these codes while every view change happens on the UI thread.
		mHandler = new Handler(mActivity.getMainLooper(), new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					love_imageview.setBackgroundResource(mPopularLoves[mCount]);
					mCount++;
					// Fill just completed. The 3 and 5 queued here land behind the 4 the timer
					// posted with this tick, so the counter first shows "0" and is disabled, then
					// shows the new count and becomes clickable.
					if (mCount == 20) {
						isPopularLoveFull = true;
						mHasBalloonCount++;
						mEachTime = 0;
						mHandler.sendEmptyMessage(3);
						mHandler.sendEmptyMessage(5);
					}
					break;
				// Flies the whole love layout from love_imageview's screen position to
				// balloon_imageview's over 2000 ms while it fades out. Clicks stay off until the
				// flight ends.
				case 2:
					isAnimation = true;
					love_imageview.setBackgroundResource(mPopularLoves[19]);
					love_imageview.setClickable(false);
					ImageView balloon_imageview = (ImageView) mActivity.findViewById(R.id.balloon_imageview);
					int[] balloon_count = new int[2];
					balloon_imageview.getLocationOnScreen(balloon_count);
					int[] love_imageview_count = new int[2];
					love_imageview.getLocationOnScreen(love_imageview_count);
					AnimationSet alpha_animation_set = new AnimationSet(true);
					// The offsets are relative: with the balloon at (600, 80) and the love view at
					// (500, 900), the layout moves by (100, -820).
					TranslateAnimation translateAnimation = new TranslateAnimation(0, balloon_count[0]
							- love_imageview_count[0], 0, balloon_count[1] - love_imageview_count[1]);
					translateAnimation.setDuration(2000);
					translateAnimation.setAnimationListener(new Animation.AnimationListener() {

						public void onAnimationStart(Animation animation) {
						}

						public void onAnimationRepeat(Animation animation) {
						}

						public void onAnimationEnd(Animation animation) {
							isAnimation = false;
							love_imageview.setClickable(true);
							// With nothing left to send, the fill restarts from frame 0 and the
							// counter is zeroed and disabled. Otherwise the refill frame and the
							// count, which message 3 skipped during the flight, are restored.
							if (mHasBalloonCount == 0) {
								mCount = 0;
								isPopularLoveFull = false;
								love_imageview.setBackgroundResource(mPopularLoves[0]);
								mHandler.sendEmptyMessage(4);
							} else {
								Message msg = new Message();
								msg.what = 6;
								msg.obj = showBalloonFrame;
								mHandler.sendMessage(msg);
								mHandler.sendEmptyMessage(3);
								mHandler.sendEmptyMessage(5);
							}
						}

					});
					AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
					alphaAnimation.setDuration(2000);
					alpha_animation_set.addAnimation(translateAnimation);
					alpha_animation_set.addAnimation(alphaAnimation);
					mActivity.findViewById(R.id.populer_love_layout).startAnimation(alpha_animation_set);
					break;
				// During the flight the text is not updated; the animation end sends 3 again.
				// Negative counts clamp to 0 so the TextWatcher always parses a non-negative
				// number.
				case 3:
					if (!isAnimation) {
						if (mHasBalloonCount < 0) {
							mHasBalloonCount = 0;
						}
						getHas_balloon_textview().setText(String.valueOf(mHasBalloonCount));
					}
					break;
				// Every setText here writes digits only, because the TextWatcher and message 7
				// parse the text as an integer.
				case 4:
					getHas_balloon_textview().setText("0");
					getHas_balloon_textview().setBackgroundResource(R.drawable.balloon_zero);
					love_imageview.setClickable(false);
					break;
				case 5:
					love_imageview.setClickable(true);
					break;
				// Ignored while the flight runs, so that the full frame set by message 2 stays
				// shown.
				case 6:
					if (!isAnimation) {
						love_imageview.setBackgroundResource(mPopularLoves[(Integer) msg.obj]);
					}
					break;
				// Reply to the send request. "0" shows the server's message. "1" acts on key.type:
				// 1 or 2 (limit reached) and 4 (error) hide the counter for good, while 3 asks the
				// callback to post a chat message.
				case 1013:
					Bundle bundle = msg.getData();
					SendPopularLoveRs sendPopularLoveRs = (SendPopularLoveRs) bundle.getParcelable("result");
					if (sendPopularLoveRs != null) {
						if ("0".equals(sendPopularLoveRs.result)) {
							mMyDialog.getToast(mActivity, sendPopularLoveRs.msg);
						} else if ("1".equals(sendPopularLoveRs.result)) {
							if (sendPopularLoveRs.key != null) {
								if ("1".equals(sendPopularLoveRs.key.type) || "2".equals(sendPopularLoveRs.key.type)) {
									if (!TextUtils.isEmpty(sendPopularLoveRs.key.des)) {
										mMyDialog.getToast(mActivity, mActivity
												.getString(R.string.chatroom_res_balloonlimit));
									}
									isHideBalloon = true;
									hideBalloon();
								} else if ("3".equals(sendPopularLoveRs.key.type)) {
									mCallback.sendPopularLoveMessage();
								} else if ("4".equals(sendPopularLoveRs.key.type)) {
									mMyDialog.getToast(mActivity, mActivity
											.getString(R.string.chatroom_res_balloonexception));
									isHideBalloon = true;
									hideBalloon();
								}
								// "-1" and "0" both mean no level change; only a parsed positive
								// level is passed on with the server time.
								if (!"-1".equals(sendPopularLoveRs.key.experiencelevel)
										&& !"0".equals(sendPopularLoveRs.key.experiencelevel)) {
									int experiencelevel = Integer.parseInt(sendPopularLoveRs.key.experiencelevel);
									if (experiencelevel > 0) {
										mCallback.updateExperienceLevel(experiencelevel, sendPopularLoveRs.key.time);
									}
								}
							}
						}
					}
					break;
				// Restyles the counter from its displayed number: white text on the full drawable
				// at the cap, the level colour on the partial drawable from 1 up to below the cap,
				// and the zero style otherwise.
				case 7:
					int has_balloon_value = Integer.parseInt(getHas_balloon_textview().getText().toString());
					if (has_balloon_value == mSendPopularMax) {
						getHas_balloon_textview().setTextColor(mActivity.getResources().getColor(R.color.white));
						getHas_balloon_textview().setBackgroundResource(mPopularStatu[1]);
					} else if (has_balloon_value > 0 && has_balloon_value < mSendPopularMax) {
						getHas_balloon_textview().setTextColor(mActivity.getResources().getColor(mPopularColor));
						getHas_balloon_textview().setBackgroundResource(mPopularStatu[0]);
					} else {
						getHas_balloon_textview().setTextColor(
								mActivity.getResources().getColor(R.color.ue_myinfo_address_color));
						getHas_balloon_textview().setBackgroundResource(R.drawable.balloon_zero);
					}
					break;
				// Hides the love view and the counter and pauses the timer task; message 9
				// reverses both.
				case 8:
					isSurfaceDestroyed = true;
					mActivity.findViewById(R.id.love_imageview).setVisibility(View.GONE);
					mActivity.findViewById(R.id.has_balloon_layout).setVisibility(View.GONE);
					break;
				case 9:
					isSurfaceDestroyed = false;
					mActivity.findViewById(R.id.love_imageview).setVisibility(View.VISIBLE);
					mActivity.findViewById(R.id.has_balloon_layout).setVisibility(View.VISIBLE);
					break;
				}
				// Returning false lets Handler.handleMessage run as well, which does nothing for a
				// plain Handler.
				return false;
			}

		});
		// A missing, empty or "null" level counts as level 0, and any level of 9 or more uses the
		// last table row.
		LoginEntity loginEntity = DB_CommonData.getLoginInfo(mActivity.getApplicationContext());
		int experiencelevel = 0;
		if (loginEntity != null && !TextUtils.isEmpty(loginEntity.experiencelevel)
				&& !"null".equals(loginEntity.experiencelevel)) {
			experiencelevel = Integer.parseInt(loginEntity.experiencelevel);
		}
		if (experiencelevel >= 9) {
			experiencelevel = 9;
		}
		mPopularColor = mPopularColors[experiencelevel];
		mPopularTime = mPopularTimes[experiencelevel];
		mPopularLoves = mPopularLoveArrays[experiencelevel];
		mSendPopularMax = mSendPopularMaxs[experiencelevel];
		mPopularStatu = mPopularStatus[experiencelevel];
		getHas_balloon_textview();
	}

	/**
	 * Looks the counter up lazily and styles it once at zero. The constructor calls this so that
	 * the watcher is attached before the first count is written.
	 */
	public TextView getHas_balloon_textview() {
		if (has_balloon_textview == null) {
			has_balloon_textview = (TextView) mActivity.findViewById(R.id.has_balloon_textview);
			has_balloon_textview.setTextColor(mActivity.getResources().getColor(R.color.ue_myinfo_address_color));
			has_balloon_textview.setBackgroundResource(R.drawable.balloon_zero);
			has_balloon_textview.addTextChangedListener(new TextWatcher() {

				public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
					// Runs on each setText from the handler, so it is on the UI thread, and it
					// sends message 7 only on a real change.
					int has_balloon_value = Integer.parseInt(getHas_balloon_textview().getText().toString());
					if (mHasBalloonValue != has_balloon_value) {
						mHasBalloonValue = has_balloon_value;
						mHandler.sendEmptyMessage(7);
					}
				}

				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

				}

				public void afterTextChanged(Editable arg0) {
				}
			});
		}
		return has_balloon_textview;
	}

	/**
	 * Builds a new instance on each call; no instance is shared.
	 */
	public static PopularLoveLogic getInstance(Activity _activity, ChatroomRsEntity _chatroomrw) {
		return new PopularLoveLogic(_activity, _chatroomrw);
	}

	/**
	 * Binds love_imageview, shows a zeroed and disabled counter, then starts ticking after 100 ms
	 * at the level's period.
	 */
	public void sendPopularLove() {
		love_imageview = (ImageView) mActivity.findViewById(R.id.love_imageview);
		mHandler.sendEmptyMessage(4);
		mTimer = new Timer();
		mTimer.schedule(new PopularLoveTask(), 100, mPopularTime);
	}

	/**
	 * Acts only when a fill has completed, at least one item is ready and no flight is running.
	 * The count drops and the flight starts before the server answers.
	 */
	public void onclickPopulerLoveLayout(PopularLovelCallback callback) {
		mCallback = callback;
		if (isPopularLoveFull && mHasBalloonCount > 0 && mHasBalloonCount <= mSendPopularMax && !isAnimation) {
			LoginEntity loginEntity = DB_CommonData.getLoginInfo(mActivity.getApplicationContext());
			if (loginEntity != null && mChatroomRs != null) {
				mHasBalloonCount = mHasBalloonCount - 1;
				mHandler.sendEmptyMessage(2);
				SendPopularLoveRq sendPopularLoveRq = new SendPopularLoveRq();
				sendPopularLoveRq.reciveid = mChatroomRs.userid;
				sendPopularLoveRq.userid = loginEntity.userid;
				// Client-side request id of the form userid_millis, for example "42_1700000000000"
				// for user 42.
				sendPopularLoveRq.time = loginEntity.userid + "_" + System.currentTimeMillis();
				sendPopularLoveRq.deviceid = LocalInformation.getUdid(mActivity);
				sendPopularLoveRq.version = UpdataVersionLogic.mCurrentVersion;
				if (!TextUtils.isEmpty(loginEntity.experiencelevel)) {
					sendPopularLoveRq.experiencelevel = loginEntity.experiencelevel;
				} else {
					sendPopularLoveRq.experiencelevel = "0";
				}
				// The reply comes back to mHandler as message 1013 with the result parcelled under
				// "result".
				new HttpMessage(mHandler, 1013, sendPopularLoveRq);
			}
		}
	}

	/**
	 * Stops future ticks only; messages already queued still run. Calling it before
	 * sendPopularLove does nothing.
	 */
	public void shutdownAnim() {
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

	/**
	 * Runs on the Timer thread and shares the fields with the handler; it only reads and writes
	 * counters and posts messages, never touching views.
	 */
	class PopularLoveTask extends TimerTask {

		@Override
		public void run() {
			if (!isHideBalloon && !isSurfaceDestroyed && mHasBalloonCount < mSendPopularMax) {
				mEachTime++;
				// Still filling: message 1 shows the next frame, and message 4 keeps the counter
				// zeroed and unclickable until the fill completes.
				if (mPopularLoves.length > mCount) {
					isPopularLoveFull = false;
					mHandler.sendEmptyMessage(1);
					mHandler.sendEmptyMessage(4);
				} else {
					isPopularLoveFull = true;
					// After a fill, ticks 1 to 19 show frames 0 to 18, and tick 20 adds an item,
					// shows the last frame (19) and re-enables the counter.
					if (mEachTime >= mPopularLoves.length) {
						mHasBalloonCount = mHasBalloonCount + 1;
						mEachTime = 0;
						showBalloonFrame = mPopularLoves.length - 1;
						mHandler.sendEmptyMessage(3);
						mHandler.sendEmptyMessage(5);
					} else {
						showBalloonFrame = mEachTime - 1;
					}
					Message msg = new Message();
					msg.what = 6;
					msg.obj = showBalloonFrame;
					mHandler.sendMessage(msg);
				}
			}
		}
	}

	/**
	 * Posts rather than changing views directly, so it may be called from any thread; showBalloon
	 * undoes it but leaves isHideBalloon as it is.
	 */
	public void hideBalloon() {
		mHandler.sendEmptyMessage(8);
	}

	/**
	 * True once the server has refused further sends, even if showBalloon has made the views
	 * visible again.
	 */
	public boolean isHideBalloon() {
		return isHideBalloon;
	}

	public void showBalloon() {
		mHandler.sendEmptyMessage(9);
	}
}
