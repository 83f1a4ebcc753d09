/*
 * Shows a bottom popup for choosing and sending a gift in a chat room, and reports the result to a
 * GoodsListCallBack. showPopupWindow builds the view once through setCurrentView and
 * initViewPager. After that, clicks in onClick change shared state: the recipient string
 * sendgiftWho, the quantity count, the chosen goodsListEntity and the flag isSendBroadcast.
 * Sending posts a request through HttpMessage with code 1008 for ordinary gifts or 1009 for lucky
 * ones. RefreshHandler then reads the reply, saves the updated login data, calls the callback and
 * dismisses the popup. Recipient strings join their fields with "@userid", with the display name
 * first and the user id second.
 */
package com.pritero.showvideo.function.logic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.ym.R;

import com.pritero.showvide.db.entity.LoginEntity;
import com.pritero.showvide.db.service.GoodsListService;
import com.pritero.showvide.db.service.LoginService;
import com.pritero.showvide.db.util.DB_CommonData;
import com.pritero.showvideo.activity.ChatroomActivity;
import com.pritero.showvideo.activity.PayStyleActivity;
import com.pritero.showvideo.adapter.ExamplePagerAdapter;
import com.pritero.showvideo.adapter.ScrollingTabsAdapter;
import com.pritero.showvideo.callback.ChatroomSelectSendgiftCallback;
import com.pritero.showvideo.callback.GoodsListCallBack;
import com.pritero.showvideo.dialog.MyDialog;
import com.pritero.showvideo.http.entity.ChatroomRsEntity;
import com.pritero.showvideo.http.entity.GoodsListRsEntity;
import com.pritero.showvideo.http.entity.SendCommonGoodRq;
import com.pritero.showvideo.http.entity.SendCommonGoodRs;
import com.pritero.showvideo.http.entity.SendLuckyGoogsRq;
import com.pritero.showvideo.http.entity.SendLuckyGoogsRs;
import com.pritero.showvideo.http.message.HttpMessage;
import com.pritero.showvideo.http.util.KOStringUtil;
import com.pritero.showvideo.refresh.view.DipUtils;
import com.pritero.showvideo.view.ScrollingTabsView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class SendGiftPopView extends View implements View.OnClickListener {

	private Context context = null;
	/**
	 * Created on the first showPopupWindow call and reused after that, so a null value here means
	 * the view has never been built.
	 */
	private PopupWindow mPopupWindow = null;
	private View view = null;

	/** gift **/
	private ViewPager mPager;
	private ScrollingTabsView mScrollingTabs = null;
	private ScrollingTabsAdapter mScrollingTabsAdapter = null;
	private ExamplePagerAdapter mPagerAdapter = null;
	private Button sendgift_sendto_btn = null;
	private Button sendgift_count_btn = null;
	private Button sendgift_sendgift_btn = null;
	private Button sendgift_recharge_btn = null;
	private ImageView broadcast_imageview = null;
	private TextView sendgift_giftdes_textview = null;
	private MyDialog myDialog = null;
	private GoodsListService goodsListService = null;
	private TextView sendgift_havemoney_textview = null;
	private Handler handler = null;
	private LoginService loginService = null;
	private LoginEntity loginEntity = null;
	private ArrayList<String> userChatList = null;
	private ChatroomRsEntity chatroomRs = null;
	/**
	 * Holds the de-duplicated packed entries in the same order as the names shown in the recipient
	 * dialog, so a dialog position can index it directly.
	 */
	private ArrayList<String> lastList = null; // 最终的list
	/**
	 * Starts at 0, which matches the first recipient in the list. It also remembers the last
	 * choice, so the dialog reopens with that item checked.
	 */
	private RadioOnClick sendwhoRadioOnClick = new RadioOnClick(0);
	private String sendgiftWho = "";
	/**
	 * Multiplied by the gift's productvalue to get the total that decides the broadcast thresholds
	 * of 3000 and 10000.
	 */
	private int count = 1; // 每次送礼的数量 默认为1
	private String chatroomNickName = "";
	private GoodsListCallBack mCallBack = null;
	private GoodsListRsEntity goodsListEntity = null;
	private String sendwho = "";

	/**
	 * Starts on and is passed to the callback after an ordinary gift succeeds. It only changes
	 * through setBroadcastBg, which toggles it while the broadcast icon is visible.
	 */
	private boolean isSendBroadcast = true;

	/**
	 * Builds a new instance on every call; nothing is cached between calls.
	 */
	public static SendGiftPopView getInstance(Context ctx) {

		return new SendGiftPopView(ctx);
	}

	public PopupWindow getPopupWindow() {
		return mPopupWindow;
	}

	/**
	 * context must be an Activity, because it is cast for the layout inflater and the decor view.
	 */
	public void showPopupWindow(ArrayList<String> userChatList, ChatroomRsEntity chatroomRs, String sendwho,
			GoodsListCallBack callBack) {
		try {
			this.sendwho = sendwho;
			this.userChatList = userChatList;
			this.chatroomRs = chatroomRs;
			// Packs the room owner as name, userid, talent level, wealth level, identity and
			// image, joined by "@userid". With this layout, split("@userid")[0] is the name and
			// [1] is the user id.
			this.chatroomNickName = chatroomRs.username + "@userid" + chatroomRs.userid + "@userid"
					+ chatroomRs.usertalentlevel + "@userid" + chatroomRs.userwealthlever + "@userid"
					+ chatroomRs.useridentity + "@userid" + chatroomRs.userimage;
			// Defaults the recipient to the room owner on the first show only. setCurrentView then
			// replaces this with sendwho when sendwho is not empty.
			if (mPopupWindow == null) {
				this.sendgiftWho = chatroomNickName;
			}
			this.mCallBack = callBack;

			// Later calls reuse the existing view, so setCurrentView, and with it the sendwho
			// handling, runs only on the first show.
			if (mPopupWindow == null) {
				view = ((Activity) context).getLayoutInflater().inflate(R.layout.sendgift, null);
				setCurrentView(view);
				// The popup height is 312dp converted to pixels for the current screen density,
				// and the width fills the parent.
				int y = DipUtils.dip2px(context, 312.0F);
				mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, y);
			}

			mPopupWindow.setFocusable(true);
			mPopupWindow.setAnimationStyle(R.style.PopupAnimationVertical);
			// Sets a background drawable along with focusable, so touches outside the popup and
			// the back key can dismiss it.
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public SendGiftPopView(Context ctx) {
		super(ctx);
		myDialog = MyDialog.getInstance();
		handler = new RefreshHandler();
		goodsListService = new GoodsListService();
		loginService = new LoginService();
		// The login data is read once here. The reply handler then edits this same object in place
		// and saves it.
		loginEntity = DB_CommonData.getLoginInfo(ctx.getApplicationContext());
		this.context = ctx;
	}

	private void setCurrentView(View view) {

		sendgift_sendto_btn = (Button) view.findViewById(R.id.sendgift_sendto_btn);
		// When a fixed recipient is given, no click listener is attached, so the user cannot pick
		// anyone else. Otherwise the owner's name is shown and the picker dialog is enabled.
		if (!KOStringUtil.getInstance().isNull(sendwho)) {
			sendgift_sendto_btn.setText(sendwho.split("@userid")[0]);
			sendgiftWho = sendwho;
		} else {
			sendgift_sendto_btn.setText(chatroomRs.username);
			sendgift_sendto_btn.setOnClickListener(this);
		}

		sendgift_count_btn = (Button) view.findViewById(R.id.sendgift_count_btn);
		sendgift_count_btn.setOnClickListener(this);
		sendgift_sendgift_btn = (Button) view.findViewById(R.id.sendgift_sendgift_btn);
		sendgift_sendgift_btn.setOnClickListener(this);

		sendgift_havemoney_textview = (TextView) view.findViewById(R.id.sendgift_havemoney_textview);

		if (loginEntity != null) {

			// Shows the cached gold balance followed by the currency unit string. The text is set
			// only when the view is first built.
			sendgift_havemoney_textview.setText(loginEntity.myGold + context.getString(R.string.userinfo_res_bi));

		}
		sendgift_recharge_btn = (Button) view.findViewById(R.id.sendgift_recharge_btn);
		sendgift_recharge_btn.setOnClickListener(this);
		broadcast_imageview = (ImageView) view.findViewById(R.id.broadcast_imageview);
		broadcast_imageview.setOnClickListener(this);

		sendgift_giftdes_textview = (TextView) view.findViewById(R.id.sendgift_giftdes_textview);

		// 下面点点
		initViewPager(view, 2, Color.BLACK, Color.WHITE);
		// The tab strip is bound to the pager that initViewPager has just created, so that call
		// must come first.
		mScrollingTabs = (ScrollingTabsView) view.findViewById(R.id.scrolling_tabs);
		mScrollingTabsAdapter = new ScrollingTabsAdapter((Activity) context);
		mScrollingTabs.setAdapter(mScrollingTabsAdapter);
		mScrollingTabs.setViewPager(mPager);
	}

	/**
	 * 礼物滚页
	 */
	private void initViewPager(View view, int pageCount, int backgroundColor, int textColor) {
		mPager = (ViewPager) view.findViewById(R.id.pager);
		mPagerAdapter = new ExamplePagerAdapter((Activity) context, pageCount, backgroundColor, textColor,
				new ChatroomSelectSendgiftCallback() {
					@Override
					public void selectSendgift(GoodsListRsEntity goodsListRsEntity) {
						goodsListEntity = goodsListRsEntity;
						setBroadcastVisible();
						// Searches each gift string-array resource for the one whose element 0
						// equals the productid, and shows its element 5 as the description. The
						// search stops at the first match; if nothing matches, the previous text
						// stays.
						for (int i = 0; i < SaveBaseInfoToDB.mGifts.length; i++) {
							final String[] mGiftArrays = context.getResources().getStringArray(SaveBaseInfoToDB.mGifts[i]);
							if (mGiftArrays[0].equals(goodsListRsEntity.productid)) {
								// 礼物简介显示
								sendgift_giftdes_textview.setText(mGiftArrays[5]);
								break;
							}
						}
					}
				});
		mPager.setAdapter(mPagerAdapter);
		mPager.setCurrentItem(0);
		mPager.setPageMargin(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.broadcast_imageview:

			setBroadcastBg();

			break;
		// Rebuilds the name list on every open, which also refreshes lastList, so the positions
		// that RadioOnClick receives line up with the entries it reads.
		case R.id.sendgift_sendto_btn:// 送给谁
			final AlertDialog ad = new AlertDialog.Builder(context)
					.setSingleChoiceItems(removeDuplicateWithOrder(userChatList), sendwhoRadioOnClick.getIndex(),
							sendwhoRadioOnClick).create();
			ad.show();
			break;
		case R.id.sendgift_count_btn:
			final String[] counts = context.getResources().getStringArray(R.array.chatroom_sendgift_count);
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

			// Rows 0 through 6 each set count from the matching entry in the resource array; a row
			// beyond 6 leaves count as it was. Each entry must parse as an integer, or parseInt
			// throws.
			alertDialog.setItems(counts, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == 0) {
						count = Integer.parseInt(counts[0]);
						sendgift_count_btn.setText(counts[0] + context.getString(R.string.userinfo_res_geunit));
					} else if (which == 1) {
						count = Integer.parseInt(counts[1]);
						sendgift_count_btn.setText(counts[1] + context.getString(R.string.userinfo_res_geunit));

					} else if (which == 2) {
						count = Integer.parseInt(counts[2]);
						sendgift_count_btn.setText(counts[2] + context.getString(R.string.userinfo_res_geunit));

					} else if (which == 3) {
						count = Integer.parseInt(counts[3]);
						sendgift_count_btn.setText(counts[3] + context.getString(R.string.userinfo_res_geunit));

					} else if (which == 4) {
						count = Integer.parseInt(counts[4]);
						sendgift_count_btn.setText(counts[4] + context.getString(R.string.userinfo_res_geunit));

					} else if (which == 5) {
						count = Integer.parseInt(counts[5]);
						sendgift_count_btn.setText(counts[5] + context.getString(R.string.userinfo_res_geunit));

					} else if (which == 6) {
						count = Integer.parseInt(counts[6]);
						sendgift_count_btn.setText(counts[6] + context.getString(R.string.userinfo_res_geunit));

					}
					// Passes the new quantity to the pager adapter and recomputes the broadcast
					// icon, because the product of count and value may have crossed a threshold.
					if (mPagerAdapter != null) {
						mPagerAdapter.setSendGiftCount(count);
					}

					setBroadcastVisible();
				}

			});

			alertDialog.show();
			break;
		case R.id.sendgift_recharge_btn:// 充值储币
			// Clears the chat room's isPressEnter flag, then opens payment with the owner's userid
			// as the friendid extra, and closes the popup.
			ChatroomActivity.isPressEnter = false;
			Intent intent = new Intent(context, PayStyleActivity.class);
			intent.putExtra("friendid", chatroomRs.userid);
			context.startActivity(intent);
			mPopupWindow.dismiss();
			break;
		case R.id.sendgift_sendgift_btn:// 送出礼物
			if (loginEntity != null) {
				if (goodsListEntity != null) {
					// A remark of "2" marks a lucky gift. Any other remark, including "1", goes
					// through the ordinary send.
					if ("2".equals(goodsListEntity.remark)) {
						httpSendLuckGood();
					} else {
						// 送出礼物
						httpSendCommomGood();
					}
				} else {
					myDialog.getToast(context, context.getString(R.string.chatroom_res_pleaseselectgift));
				}
			} else {
				myDialog.getToast(context, context.getString(R.string.dialog_login));
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 发送普通礼物
	 */
	private void httpSendCommomGood() {
		// Shows a progress dialog that stays up until RefreshHandler closes it for a code-0
		// message or a network reply.
		myDialog.getProgressDialog(context, null);
		// 送出礼物
		SendCommonGoodRq sendCommomGoodRq = new SendCommonGoodRq();
		sendCommomGoodRq.count = String.valueOf(count);
		sendCommomGoodRq.descrption = "1";
		sendCommomGoodRq.productid = goodsListEntity.productid;
		// Both the receiver id and the receiver name take the second "@userid" field of
		// sendgiftWho. For an owner string "Amy@userid42@userid..." both become "42".
		sendCommomGoodRq.reciveid = sendgiftWho.split("@userid")[1];
		sendCommomGoodRq.revicename = sendgiftWho.split("@userid")[1];
		sendCommomGoodRq.userid = loginEntity.userid;
		sendCommomGoodRq.value = goodsListEntity.productvalue;
		sendCommomGoodRq.version = UpdataVersionLogic.mCurrentVersion;
		// Code 1008 is the what value that RefreshHandler matches to parse a SendCommonGoodRs.
		new HttpMessage(handler, 1008, sendCommomGoodRq);
	}

	/**
	 * 发送幸运礼物
	 */
	private void httpSendLuckGood() {
		myDialog.getProgressDialog(context, null);
		// 送出礼物
		SendLuckyGoogsRq sendLuckyGoogsRq = new SendLuckyGoogsRq();
		sendLuckyGoogsRq.count = String.valueOf(count);
		sendLuckyGoogsRq.descrption = "11111111";
		sendLuckyGoogsRq.productid = goodsListEntity.productid;
		sendLuckyGoogsRq.reciveid = sendgiftWho.split("@userid")[1];
		sendLuckyGoogsRq.revicename = sendgiftWho.split("@userid")[1];
		sendLuckyGoogsRq.userid = loginEntity.userid;
		sendLuckyGoogsRq.value = goodsListEntity.productvalue;
		sendLuckyGoogsRq.version = UpdataVersionLogic.mCurrentVersion;
		// Code 1009 routes the reply to RefreshHandler's lucky-gift branch.
		new HttpMessage(handler, 1009, sendLuckyGoogsRq);
	}

	/**
	 * 给谁发弹出框,点击事件
	 */
	public String[] removeDuplicateWithOrder(ArrayList<String> list) {

		// Null and empty inputs both become a new list, so the owner is then the only choice. A
		// non-empty list gets the owner appended to it in place.
		if (list == null) {
			list = new ArrayList<String>();
		} else if (list != null && list.size() == 0) {
			list = new ArrayList<String>();
		}

		list.add(chatroomNickName);

		// A HashSet keeps only the first copy of each packed string while lastList keeps their
		// original order. For example, [a, b, a, owner] becomes [a, b, owner].
		Set<String> set = new HashSet<String>();
		lastList = new ArrayList<String>();

		for (Iterator<String> iter = list.iterator(); iter.hasNext();) {
			String element = (String) iter.next();
			if (set.add(element))
				lastList.add(element);

		}

		ArrayList<String> keepUserNameList = new ArrayList<String>();

		// Only the display name before the first "@userid" is shown, so two entries that differ in
		// later fields can show the same name.
		for (String s : lastList) {
			keepUserNameList.add(s.split("@userid")[0]);

		}

		String[] results = new String[keepUserNameList.size()];
		keepUserNameList.toArray(results);

		return results;
	}

	/**
	 * 给谁发(用户列表点击)
	 */
	class RadioOnClick implements DialogInterface.OnClickListener {
		private int index;

		public RadioOnClick(int index) {
			this.index = index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public int getIndex() {
			return index;
		}

		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			// Stores the tapped position first so that later reopenings check it, then uses it to
			// read the full packed string from lastList.
			setIndex(whichButton);
			sendgiftWho = lastList.get(index);
			sendgift_sendto_btn.setText(lastList.get(index).split("@userid")[0]);
			dialog.dismiss();
		}
	}

	private class RefreshHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A what value of 0 only closes the progress dialog. For any other value, the bundle
			// flag "isNetWork" decides whether the result is parsed or the dialog is simply
			// closed.
			if (msg.what == 0) {
				myDialog.closeProgressDialog(null);
			} else if (msg.getData().getBoolean("isNetWork")) {
				switch (msg.what) {
				case 1008:
					SendCommonGoodRs sendCommonGoodRs = msg.getData().getParcelable("result");
					// A result of "0" shows the server's message. "1" means success. A null result
					// or any other code shows a generic failure toast.
					if (sendCommonGoodRs != null && "0".equals(sendCommonGoodRs.result)) {
						myDialog.getToast(context, sendCommonGoodRs.msg);
						myDialog.closeProgressDialog(null);
					} else if (sendCommonGoodRs != null && "1".equals(sendCommonGoodRs.result)) {
						mCallBack.sendgiftCallBack(count, sendgiftWho, goodsListEntity, false, null, isSendBroadcast);

						if (sendCommonGoodRs.key != null) {
							mCallBack.isLevelUpgrade(sendgiftWho, sendCommonGoodRs.key.talentlevel,
									sendCommonGoodRs.key.richeslevel, sendCommonGoodRs.key.time);

							// The new balance comes straight from key.value. The riches level is
							// stored only when it parses to a number of zero or more, and a
							// non-numeric level is caught and left unchanged.
							loginEntity.myGold = sendCommonGoodRs.key.value;
							try {
								if (Integer.parseInt(sendCommonGoodRs.key.richeslevel) >= 0) {
									loginEntity.richeslevel = sendCommonGoodRs.key.richeslevel;
								}
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
							loginService.updateLoginInfo(loginEntity);
						}
						if (mPopupWindow != null) {
							mPopupWindow.dismiss();
						}
						myDialog.closeProgressDialog(null);
					} else {
						myDialog.getToast(context, "送礼物失败.");
						myDialog.closeProgressDialog(null);
					}
					break;

				case 1009:
					SendLuckyGoogsRs sendLuckyGoogsRs = msg.getData().getParcelable("result");
					if (sendLuckyGoogsRs != null && "0".equals(sendLuckyGoogsRs.result)) {
						myDialog.getToast(context, sendLuckyGoogsRs.msg);
						myDialog.closeProgressDialog(null);
					} else if (sendLuckyGoogsRs != null && "1".equals(sendLuckyGoogsRs.result)) {
						// Lucky gifts report success with a broadcast flag of false, whatever the
						// icon state was, and pass the server's win list along.
						mCallBack.sendgiftCallBack(count, sendgiftWho, goodsListEntity, true, sendLuckyGoogsRs.list,
								false);

						mCallBack.isLevelUpgrade(sendgiftWho, sendLuckyGoogsRs.talentlevel,
								sendLuckyGoogsRs.richeslevel, sendLuckyGoogsRs.time);

						if (sendLuckyGoogsRs.userid != null) {
							// Adds each win's lukeyvalue times the gift's productvalue to the
							// balance the server returned. For a productvalue of 10, wins of 50
							// and 100, and a value of "2000", myGold becomes "3500".
							int getLuckyGoldCount = 0; // 赢取的储币
							if (sendLuckyGoogsRs.list != null && sendLuckyGoogsRs.list.size() > 0) {
								for (int i = 0; i < sendLuckyGoogsRs.list.size(); i++) {
									int parseInt = Integer.parseInt(goodsListEntity.productvalue);
									getLuckyGoldCount = getLuckyGoldCount
											+ Integer.parseInt(sendLuckyGoogsRs.list.get(i).lukeyvalue) * parseInt;
								}
							}
							loginEntity.myGold = String.valueOf(Long.parseLong(sendLuckyGoogsRs.value)
									+ getLuckyGoldCount);

							try {
								if (Integer.parseInt(sendLuckyGoogsRs.richeslevel) >= 0) {
									loginEntity.richeslevel = sendLuckyGoogsRs.richeslevel;
								}
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}

							loginService.updateLoginInfo(loginEntity);
						}

						if (mPopupWindow != null) {
							mPopupWindow.dismiss();
						}

						myDialog.closeProgressDialog(null);
					} else {
						myDialog.closeProgressDialog(null);
					}
					break;

				default:
					break;
				}
			} else {
				myDialog.closeProgressDialog(null);
			}

		}
	}

	/**
	 * 判断广播标签是否显示
	 */
	private void setBroadcastVisible() {
		// Only gifts with remark "1" can show the icon, and only when count times productvalue is
		// at least 3000. For example, 10 × 500 = 5000 shows it.
		if (goodsListEntity != null) {
			int mCurrentProductValue = Integer.parseInt(goodsListEntity.productvalue);
			// 礼物是普通礼物才进入
			if ("1".equals(goodsListEntity.remark)) {
				if (count * mCurrentProductValue >= 3000) {
					broadcast_imageview.setVisibility(View.VISIBLE);
				} else {

					broadcast_imageview.setVisibility(View.GONE);
				}
			} else {
				broadcast_imageview.setVisibility(View.GONE);
			}

			// While broadcasting is on, the icon colour follows the total: below 3000 it is
			// unselected, from 3000 up to 9999 green, and from 10000 up red. For example, 30 × 500
			// = 15000 is red.
			if (isSendBroadcast) {// 如果广播 打开
				if (count * mCurrentProductValue < 3000) {// 不显示广播
					broadcast_imageview.setBackgroundResource(R.drawable.broadcast_unselect);

				} else if ((count * mCurrentProductValue) < 10000 && (count * mCurrentProductValue) >= 3000) {
					// 绿色广播
					broadcast_imageview.setBackgroundResource(R.drawable.broadcast_green_select);
				} else if ((count * mCurrentProductValue) >= 10000) {
					// 橙络广播
					broadcast_imageview.setBackgroundResource(R.drawable.broadcast_select_red);
				}
			}
		}
	}

	/**
	 * 认情况下广播出现,点击一次触发事件 高大于等于3000广播出现
	 */
	private void setBroadcastBg() {
		// Works out visibility the same way as setBroadcastVisible, then toggles isSendBroadcast
		// only while the icon is visible, so a hidden icon keeps the current setting.
		int mCurrentProductValue = Integer.parseInt(goodsListEntity.productvalue);
		// 礼物是普通礼物才进入
		if ("1".equals(goodsListEntity.remark)) {
			if (count * mCurrentProductValue >= 3000) {
				broadcast_imageview.setVisibility(View.VISIBLE);

			} else {

				broadcast_imageview.setVisibility(View.GONE);
			}
		} else {
			broadcast_imageview.setVisibility(View.GONE);
		}
		if (goodsListEntity != null && broadcast_imageview.getVisibility() == View.VISIBLE) {
			if (isSendBroadcast) {// 如果广播 关闭
				isSendBroadcast = false;
				// 显示关闭状态
				broadcast_imageview.setBackgroundResource(R.drawable.broadcast_unselect);
			} else {// 开启广播

				// Switching back on restores the colour that matches the current total, then sets
				// the flag so the next ordinary send asks for a broadcast.
				if (count * mCurrentProductValue < 3000) {// 不显示广播
					broadcast_imageview.setBackgroundResource(R.drawable.broadcast_unselect);

				} else if ((count * mCurrentProductValue) < 10000 && (count * mCurrentProductValue) >= 3000) {
					// 绿色广播
					broadcast_imageview.setBackgroundResource(R.drawable.broadcast_green_select);
				} else if ((count * mCurrentProductValue) >= 10000) {
					// 橙络广播
					broadcast_imageview.setBackgroundResource(R.drawable.broadcast_select_red);
				}

				isSendBroadcast = true;
			}

		}

	}

}
