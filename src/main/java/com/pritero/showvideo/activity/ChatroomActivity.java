/*
 * Runs a live-room screen that plays the room's video stream through a Vitamio MediaPlayer on a
 * SurfaceView and, alongside it, joins the room's XMPP multi-user chat. Smack listener threads
 * queue incoming packets. One drain at a time splits each body on "@userid", routes it by its
 * leading type code into the public or private message queue, and lets ChatroomMessageParse render
 * the result back through RefreshHandler, which is where widgets are updated. Messages this user
 * sends are also fed into the same listener, marked with a local property, so each one shows up
 * exactly once. onCreate starts the delayed join, surfaceCreated starts playback, onPause and
 * onDestroy release the player and leave the room, and a broadcast receiver replays and rejoins
 * when the network type changes.
 */
package com.pritero.showvideo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.ym.R;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.pritero.showvide.db.entity.LoginEntity;
import com.pritero.showvide.db.util.DB_CommonData;
import com.pritero.showvideo.adapter.ChatRoomAudienceAdapter;
import com.pritero.showvideo.adapter.ChattingHeaderAdapter;
import com.pritero.showvideo.callback.ChatroomAudienceCallBack;
import com.pritero.showvideo.callback.ChatroomUserChatCallBack;
import com.pritero.showvideo.callback.CollectURLNameCallBack;
import com.pritero.showvideo.callback.GoodsListCallBack;
import com.pritero.showvideo.callback.PopularLovelCallback;
import com.pritero.showvideo.callback.UyiChatroomFloatCallBack;
import com.pritero.showvideo.callback.UyiCommonCallback;
import com.pritero.showvideo.dialog.ChatroomUserChatDialog;
import com.pritero.showvideo.dialog.MyDialog;
import com.pritero.showvideo.emoji.EmojiSpecies;
import com.pritero.showvideo.emoji.SwitcheSpan;
import com.pritero.showvideo.function.logic.ChatroomCommonLogic;
import com.pritero.showvideo.function.logic.ChatroomMessageManager;
import com.pritero.showvideo.function.logic.ChatroomMessageParse;
import com.pritero.showvideo.function.logic.ChatroomUtil;
import com.pritero.showvideo.function.logic.PopularLoveLogic;
import com.pritero.showvideo.function.logic.RqLogic;
import com.pritero.showvideo.function.logic.SendGiftPopView;
import com.pritero.showvideo.function.logic.SystemMessageManageLogic;
import com.pritero.showvideo.function.logic.UyiAudienceListLogic;
import com.pritero.showvideo.function.logic.UyiChatroomFloatLogic;
import com.pritero.showvideo.function.logic.UyiChatroomUserInfoPopView;
import com.pritero.showvideo.function.logic.UyiGameViewLogic;
import com.pritero.showvideo.function.logic.UyiRedEnvelopePopView;
import com.pritero.showvideo.http.entity.ChatroomRsEntity;
import com.pritero.showvideo.http.entity.GoodsListRsEntity;
import com.pritero.showvideo.http.entity.SendLuckyGoogsRsEntity;
import com.pritero.showvideo.util.CommonData;
import com.pritero.showvideo.util.SharePreferenceSave;
import com.pritero.showvideo.util.SystemControllerUtil;
import com.pritero.showvideo.view.AnimationUtil;
import com.pritero.showvideo.view.StateTouchListener;
import com.pritero.showvideo.view.UnregloginView;
import com.pritero.showvideo.xmpp.core.XmppManager;
import com.pritero.showvideo.xmpp.service.ChatMessageService;
import com.pritero.showvideo.xmpp.util.KOStringUtil;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * The player callbacks implemented here work as a pair for startup: onPrepared and
 * onVideoSizeChanged each set one flag, and startVideoPlayback runs only once both flags are true.
 * Click and item-click events reach onClick and onItemClick, which this class overrides.
 */
public class ChatroomActivity extends MyAcitvity implements MediaPlayer.OnInfoListener,MediaPlayer.OnBufferingUpdateListener,MediaPlayer.OnCompletionListener,MediaPlayer.OnPreparedListener,MediaPlayer.OnVideoSizeChangedListener,SurfaceHolder.Callback {

	private static final String TAG = "ChatroomActivity";
	public static final String KEY_PACKAGENAME = "com.pritero.showvideo.activity.ChatroomActivity";
	//用RelativeLayout加入未登陆界面
	private RelativeLayout chatroom_layout = null;
	private View mUnreglogin = null;
	/**
	 * Static, so it is shared by every instance of this screen. When false, onPause keeps the
	 * player alive, so every path that opens another screen from here clears it first. onResume
	 * sets it back to true.
	 */
	public static boolean isPressEnter = true;//用来登陆未登陆刷新使用的

	private MediaPlayer mMediaPlayer;//视频
	private SurfaceView surfaceView = null;//视频
	private int mVideoWidth;//视频
	private int mVideoHeight;//视频
	private SurfaceHolder holder;//视频
	private SharePreferenceSave save = null;
	/**
	 * Set by onVideoSizeChanged when it gets a non-zero size. It is reset by doCleanUp, so after
	 * every release both callbacks must fire again before playback starts.
	 */
	private boolean mIsVideoSizeKnown = false;//视频
	/**
	 * Set by onPrepared. It is the second half of the start gate checked in both onPrepared and
	 * onVideoSizeChanged.
	 */
	private boolean mIsVideoReadyToBePlayed = false;//视频
	private String path;//视频
	//--------------------------
	private boolean isPlay = false;//视频集
	private GridView chatting_header_grid = null;
	private ChattingHeaderAdapter chattingHeaderAdapter = null;
	/**
	 * Nothing in this class reassigns it, so onItemClick treats every grid tap as an emoji pick.
	 */
	private int gridViewType = 104;
	private EditText send_msg = null;
	private Button send;
	//----------------------
	private RelativeLayout top_layout = null;
	private boolean isPlayvideoOnclick = false;//点击播放视频
	private ScrollView scrollView = null;
	//------------
	private RelativeLayout suspended_layout = null;
	private LinearLayout populer_love_layout = null;
	private TextView titleTextView = null;
	private Button leftBtn = null;
	private Button rightBtn = null;
	private TextView chatroomcontent = null;
	private ListView audienceListview = null;
	private RelativeLayout video_loading_layout = null;
	private LinearLayout chatroom_publicchat_btn;
	private LinearLayout chatroom_privatechat_btn;
	private LinearLayout chatroom_game_btn;
	private LinearLayout chatroom_audience_btn;
	private Button chatroom_face_btn;
	private ImageView chatroom_publicchat_imageleft;
	private ImageView chatroom_private_imageleft;
	private ImageView chatroom_game_imageleft;
	private ImageView chatroom_audience_imageleft;
	private TextView chatroom_publicchat_text;
	private TextView chatroom_private_text;
	private TextView chatroom_devotelist_text;
	private TextView chatroom_audience_text;
	private LinearLayout audienceListView_layout = null;//观众列表
	private RelativeLayout gameView_layout = null;
	private ImageView balloon_imageview = null;
	private TextView ballooncount_chatroom_textview;
	private ImageView love_imageview;
	private ImageView new_message_imageview = null;
	private Button multifunction_btn;
	private Button chatroom_select_btn;
	private RelativeLayout chatroom_end_relative;
	private Button chatroom_gift_btn;
	private ChatRoomAudienceAdapter chatRoomAudienceAdapter = null;
	/**
	 * Rows shown by the audience adapter. It is replaced in place by RefreshHandler case 4, so the
	 * adapter keeps its reference and only needs notifyDataSetChanged.
	 */
	private ArrayList<String> audienceLists = new ArrayList<String>();
	//-------------------------
	private LinearLayout recharge_layout,sendbroadcast_layout,sendredenvelopes_layout;
	private LinearLayout whisper_layout;
	private LinearLayout textinput_layout;
	private LinearLayout chatting_header_layout = null;
	private MyDialog myDialog = null;
	private PopularLoveLogic popularLoveLogic = null;
	private LinearLayout multifunction_layout;
	/**
	 * Whisper targets gathered by changePrivateUser. The same list feeds the target chooser dialog
	 * and the gift popup. Repeated picks are appended again, with no duplicate check.
	 */
	private ArrayList<String> userChatList = new ArrayList<String>();
	//----------------------
	private LinkedBlockingQueue<String> publicMessageList = new LinkedBlockingQueue<String>();
	/**
	 * Both this queue and publicMessageList are handed to ChatroomMessageParse after every add.
	 * The field is then overwritten with the queue that the parse call returns, so later adds go
	 * to whatever queue the parser handed back.
	 */
	private LinkedBlockingQueue<String> privateMessageList = new LinkedBlockingQueue<String>();
	/**
	 * The last rendered text for each tab is kept even while the other tab is showing. Switching
	 * tabs can then redraw it at once without waiting for a new message.
	 */
	private String publicChatMessage= "";
	private String privateChatMessage= "";
	private String privateUserInfo = "";
	/**
	 * Built on the join thread in createMultiUserChat and null until that thread runs. Every
	 * outgoing room message embeds it as fields 1 to 6, so field 2 of any body is the sender's
	 * user id.
	 */
	private String myNickName = null;
	//---------------------------
	private ChatroomRsEntity chatroomRs = null;
	private MultiUserChat muc = null;
	/**
	 * Tab state written by switchClickType: 100 is public chat, 101 private, 102 game and 103
	 * audience. Message handling uses it to decide whether to render or only to store.
	 */
	private int currentChatType = 100;
	private ChatroomMessageParse parse = null;
	private Handler mHandler = null;
	/**
	 * True while the emoji panel is hidden. controllKeyHeader, shutMultifunction and the back key
	 * toggle it, and onKeyDown checks it before treating back as an exit request.
	 */
	private boolean isHeaderPage = true;
	/**
	 * Screen position of whisper_layout recorded by RefreshHandler case 7, two seconds after init.
	 * The global-layout listener compares the current position against it to detect that the
	 * keyboard has pushed the input up.
	 */
	private int [] location_whisper_layout = new int[2];
	private ChatroomMessageManager mMessageManager = null;
	private LoginEntity loginEntity = null;
	/**
	 * Makes sure the join notices in the presence listener are posted once per join, not once per
	 * presence packet. The network receiver clears it before rejoining so a rejoin posts them
	 * again.
	 */
	private boolean isPresenceRun = false;
	/**
	 * Part of the press-back-twice-to-leave logic. The first press sets it, and the handler's what
	 * 13, posted two seconds later, clears it.
	 */
	private boolean isRunExit = false;
	private UyiChatroomFloatLogic mUyiChatroomFloatLogic = null;
	/**
	 * Checked between entries while a multi-gift animation is played. onKeyDown and onDestroy
	 * clear it so that a loop still running on a drain thread stops early.
	 */
	private boolean  isRunShowChatMessage = true;
	/**
	 * Used as both the property name and its value on messages echoed locally by
	 * sendLocalMsgToChatroom. handlerChatroomMessage compares the property with this string to
	 * tell echoes from server copies.
	 */
	private String LOCALMESSAGE = "localmessage";
	private UyiAudienceListLogic mUyiAudienceListLogic = null;
	/**
	 * Read from the intent extra "message". The join thread shows it as a red-envelope popup once
	 * the room is joined, then clears it so a later rejoin does not show it again.
	 */
	private String redEnvelopesMessage =null;//红包的消息
	private UyiGameViewLogic mUyiGameViewLogic = null;
	//****************************************************************
	/**
	 * 用于监听用户进入和离开聊天室的
	 */
	PacketListener chatroomPresentListener = new PacketListener() {
		// When the first presence packet arrives after a join, posts the 100002 notice, renders
		// the public queue, and sends any role tip returned for 100004 to the room. After that,
		// every presence adds or removes the occupant under the tempList lock and posts a fresh
		// list (what 4) and count (what 10). The nickname is the part after "room/". For example,
		// with room "r@c" (length 3), from "r@c/Ann@userid7..." gives "Ann@userid7...".
		@Override
		public void processPacket(Packet packet) {
			if(packet instanceof Presence) {//判断对象是不是Presence类型；
				Presence presence = (Presence)packet;
				String from = presence.getFrom();//这就是用户名
				// The flag is set before the notices are sent, so presences that arrive on the
				// same thread while the notices are being sent do not repeat them.
				if(! isPresenceRun) {
					try {
						isPresenceRun = true;
						mMessageManager.setPulicMessage(publicMessageList,100002);
						publicMessageList = parse.showPublicChatRecord(mHandler,chatroomRs, publicMessageList);
						String tip_role = mMessageManager.setPulicMessage(publicMessageList,100004);
						if(! TextUtils.isEmpty(tip_role))
							try {
								muc.sendMessage(tip_role);
							} catch (XMPPException e) {
								Log.i(TAG, "send tip_role fail.");
							}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				//观众列表的增删和发给界面的快照在加入房间的线程里也有：一次只做一处
				synchronized (tempList) {
					// Presence types are compared by enum name. Any type other than available or
					// unavailable skips both branches but still posts the snapshot below.
					if(Presence.Type.available.name().equals(presence.getType().name())) {//名字等同；
						optimizationAudienceList(from.substring(muc.getRoom().length() + 1,from.length()));
					} else if(Presence.Type.unavailable.name().equals(presence.getType().name())) {
						//退出聊天室
						tempList.remove(from.substring(muc.getRoom().length() + 1,from.length()));//将退出的用户移除；
						// The negated random value is passed to the adapter's fake count. The bare
						// what 4 that follows carries no list, so the handler only refreshes the
						// counts.
						chatRoomAudienceAdapter.setFakeUserCount(0 - (ChatroomUtil.randomFakeUser()));
						mHandler.sendEmptyMessage(4);
					}
					// tempList is deduplicated and reordered by resetList before it is posted. The
					// handler receives whatever list resetList returns and copies its items into
					// audienceLists.
					Message audienceMsg = new Message();
					audienceMsg.what = 4;
					audienceMsg.obj = ChatroomUtil.getInstance(ChatroomActivity.this).resetList(CommonData.getInstance().removeDuplicateWithOrder(tempList),chatroomRs);
					mHandler.sendMessage(audienceMsg);
					Message msg = new Message();
					msg.what = 10;
					// The count posted as what 10 is the size of tempList itself, not the
					// deduplicated snapshot. The handler adds the fake count to it.
					msg.obj = tempList.size();
					mHandler.sendMessage(msg);
				}

			}
		}
	};
	/**
	 * 用于监听聊天室消息类的
	 */
	PacketListener chatroomMessageListener = new PacketListener() {
		// Runs on Smack's delivery thread, and sendLocalMsgToChatroom calls it too. Each packet is
		// queued first and a new thread is started to drain. Because the drain locks the queue,
		// several threads may start but they process one after another, and a thread that finds
		// the queue already emptied does nothing.
		@Override
		public void processPacket(Packet packet) {
			org.jivesoftware.smack.packet.Message message = (org.jivesoftware.smack.packet.Message)packet;
			chatroomMessageQueue.add(message);
			new Thread() {
				public void run() {
					handlerMulitChatroomMessage();
				};
			}.start();
		}
	};
	/**
	 * Re-entry guard for handlerMulitChatroomMessage. It is read and written only while the queue
	 * lock is held.
	 */
	private boolean isChatroomMessageRun = false;
	private LinkedBlockingQueue<org.jivesoftware.smack.packet.Message> chatroomMessageQueue = new LinkedBlockingQueue<org.jivesoftware.smack.packet.Message>();
	//***********************************************************************************************************

	/**
	 * 进行消息处理，表情处理,接收聊天室
	 */
	private class RefreshHandler extends Handler {
		/**
		 * Created on the main thread in onCreate, so handleMessage runs on the UI thread.
		 * Background work reaches the widgets only by posting a what code here: 1 and 2 for
		 * rendered chat, 4 and 10 for the audience, 5 and 6 for kick and ban, 7, 8 and 16 for
		 * layout and balloon, 9 for popularity, 12 and 13 for tab and exit state, 15 for the
		 * new-message dot, and 17 for the end of playback.
		 */
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
			case 1:
				//公聊
				publicChatMessage = (String)msg.obj;
				// The text is stored even when another tab is active, so that switching to public
				// chat later shows it at once.
				if(currentChatType == 100)
					showChatMessage(publicChatMessage);
				break;
			case 2:
				//私聊
				privateChatMessage = (String)msg.obj;
				if(currentChatType == 101)
					showChatMessage(privateChatMessage);
				break;
			case 4:
				//观众列表
				ArrayList<String> lists = (ArrayList<String>)msg.obj;
				// A null or empty list keeps the previous rows. That is why a bare what 4 only
				// recomputes the displayed totals.
				if(lists != null && lists.size() > 0) {
					audienceLists.clear();
					audienceLists.addAll(lists);
				}
				if(chatRoomAudienceAdapter != null) {
					chatRoomAudienceAdapter.notifyDataSetChanged();
					// The shown total is the real rows plus the adapter's fake count. For example,
					// 3 rows and a fake count of 20 display "(23)".
					chatroom_audience_text.setText(getString(R.string.chatroom_audience) + "(" + (audienceLists.size() + chatRoomAudienceAdapter.getFakeUserCount()) + ")");
					((TextView)findViewById(R.id.showaudiencelist_textview)).setText(getString(R.string.chatroom_res_online) + "(" + (audienceLists.size() + chatRoomAudienceAdapter.getFakeUserCount()) + ")");
				}
				break;
			case 5:
				myDialog.getToast(ChatroomActivity.this,getString(R.string.chatroom_res_tichuchatroom_nin) + msg.obj +getString(R.string.chatroom_res_tichuchatroom_time));
				finish();
				break;
			case 6:
				myDialog.getToast(ChatroomActivity.this,getString(R.string.chatroom_res_tichuchatroom_nin) + msg.obj + getString(R.string.chatroom_res_banchat));
				break;
			case 7:
				// Records the baseline used by the layout listener in init. It is posted with a
				// two-second delay so that the first layout has settled.
				whisper_layout.getLocationOnScreen(location_whisper_layout);
				break;
			case 8:
				//显示气球
				findViewById(R.id.has_balloon_textview).setVisibility(View.VISIBLE);
				populer_love_layout.setVisibility(View.VISIBLE);
				break;
			case 9:
				//气球数量增加1
				int count = Integer.parseInt(ballooncount_chatroom_textview.getText().toString());
				ballooncount_chatroom_textview.setText(String.valueOf(count + 1));
				break;
			case 10:
				chatroom_audience_text.setText(getString(R.string.chatroom_audience) + "(" + (( (Integer)msg.obj) + chatRoomAudienceAdapter.getFakeUserCount()) + ")");
				((TextView)findViewById(R.id.showaudiencelist_textview)).setText(getString(R.string.chatroom_res_online) + "(" + (((Integer)msg.obj) + chatRoomAudienceAdapter.getFakeUserCount()) + ")");
				break;
			case 12:
				switchClickType(R.id.chatroom_publicchat_btn);
				break;
			case 13:
				isRunExit = false;
				break;
			case 15:
				if(currentChatType != 101) {
					new_message_imageview.setVisibility(View.VISIBLE);
				}
				break;
			case 16:
				findViewById(R.id.has_balloon_textview).setVisibility(View.GONE);
				populer_love_layout.setVisibility(View.GONE);
				break;
			case 17:
				try {
					// Arrives five seconds after onCompletion. If the player it carries is still
					// not playing, the end-of-live text is shown while the network is up, and a
					// replay is attempted in either case.
					MediaPlayer mp =  (MediaPlayer)msg.obj;
					if(mp != null && !mp.isPlaying()) {
						//播放结束
						if(isNetConnection) {
							// While the network is down the loading text is left alone, because
							// the network receiver will replay once a connection returns.
							findViewById(R.id.chatroom_loading_progressbar).setVisibility(View.GONE);
							((TextView)findViewById(R.id.chatroom_loading_textview)).setText(getString(R.string.chatroom_res_living_end));
							if(popularLoveLogic != null)
								popularLoveLogic.hideBalloon();
						}
						rePlayVideo();
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}
	/**
	 * 显示公聊私聊的消息
	 */
	private void showChatMessage(String message) {
		// Clears the view and lets the parser write styled text into it. Tapping a name link calls
		// changePrivateUser with that user's record. Scrolling is posted so it runs after the new
		// text has been laid out, otherwise it would stop short of the last line.
		if(chatroomcontent != null) {
			chatroomcontent.setText("");
			// The callback returns false after switching the whisper target. What the parser does
			// with that return value is up to ChatroomMessageParse.
			parse.setTextParseData(chatroomcontent,message, new CollectURLNameCallBack() {
				@Override
				public boolean clickableSpan(String userinfo) {
					changePrivateUser(userinfo);
					return false;
				}
			});
			scrollView.post(new Runnable() {
				@Override
				public void run() {
					scrollView.fullScroll(ScrollView.FOCUS_DOWN);
				}
			});

		}
	}
	/**
	 * Setup order matters: the handler, message manager and room entity must exist before
	 * createMultiUserChat, whose worker reads them. The comma-separated "TICHUCHATROOM" preference
	 * lists rooms this user was kicked from. For example, with "12,34" and room id "34", the join
	 * is left to isEnterRoomHandler(true), which joins only when the server allows it. Otherwise
	 * the join starts at once and the server check runs with false.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//视频
		if (!LibsChecker.checkVitamioLibs(this))
			return;
		// When the Vitamio check fails, onCreate returns before this line, so no view, handler or
		// join is set up.
		setContentView(R.layout.activity_chatroom);
		myDialog = MyDialog.getInstance();//消息提示
		parse = ChatroomMessageParse.getInstance(this);
		// Other helpers are handed this handler on the next lines, so it must exist before they
		// are created.
		mHandler = new RefreshHandler();
		loginEntity = DB_CommonData.getLoginInfo(getApplicationContext()); //用户登录信息
		mMessageManager = ChatroomMessageManager.getInstance(this,mHandler);//管理消息列表
		mUyiAudienceListLogic = UyiAudienceListLogic.getInstance(this);
		Bundle bundle = this.getIntent().getExtras();
		chatroomRs = bundle.getParcelable("chatroomRs");
		popularLoveLogic = PopularLoveLogic.getInstance(this,chatroomRs);
		if(save == null) {
			save = new SharePreferenceSave(this);
		}
		// Each entry starts with the ban timer at "0", so the send button accepts messages until a
		// type 12 message stores a new ban.
		save.saveOnlyParameters("BANCHATTIME", "0");
		String tichuRoom = SharePreferenceSave.getInstance(this).getParameterSharePreference("TICHUCHATROOM");
		if(! TextUtils.isEmpty(tichuRoom) && !"null".equals(tichuRoom)) {
			if(java.util.Arrays.asList(tichuRoom.split(",")).contains(chatroomRs.roomid)) {
				isEnterRoomHandler(true);
			} else {
				//第一次进去
				createMultiUserChat();
				isEnterRoomHandler(false);
			}
		} else {
			//第一次进去
			createMultiUserChat();
			isEnterRoomHandler(false);
		}
		// init runs after the join has been started. The join thread sleeps two seconds first,
		// which gives init time to create the views and adapters that the thread's results are
		// posted to.
		init();
		// The receiver registered here is unregistered in onDestroy. The first connectivity
		// broadcast after registering only records the network name.
		registerNetChange();
		MyApplication.getInstance().setActivity(this);
		// Read after createMultiUserChat has started. This still works because the join thread
		// reads the field only after its two-second sleep.
		redEnvelopesMessage = bundle.getString("message");//得到开启红包时传递过来点消息

	}
	/**
	 * Reloads the login, re-enables gift animations and refreshes the follow state without the
	 * user acting (the false argument). It then picks the balloon icon from the experience level,
	 * clamped to 9 as the top index. For example, "12" uses index 9, "abc" falls back to 0, and a
	 * logged-out user gets 0.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		loginEntity = DB_CommonData.getLoginInfo(getApplicationContext()); // 用户登录信息
		isRunShowChatMessage = true;
		if(!isPressEnter) {
			isPressEnter = true;
		}
		// Called with false here, while the follow button passes true. The difference between the
		// two is handled inside ChatroomUtil.
		ChatroomUtil.getInstance(ChatroomActivity.this).requestAttenion(chatroomRs,false);
		if(popularLoveLogic.isHideBalloon()) {
			//由于视频退出了气泡会消失
			popularLoveLogic.hideBalloon();
		}
		if(loginEntity != null) {
			//添加未登陆界面
			mUnreglogin.setVisibility(View.GONE);
			if(!TextUtils.isEmpty(loginEntity.experiencelevel)) {
				try {
					int experiencelevel = Integer.parseInt(loginEntity.experiencelevel);
					if (experiencelevel >= 9) {
						experiencelevel = 9;
					}
					balloon_imageview.setBackgroundResource(PopularLoveLogic.POPULARBALLOON[experiencelevel]);//用户图标
				} catch (NumberFormatException e) {
					balloon_imageview.setBackgroundResource(PopularLoveLogic.POPULARBALLOON[0]);//用户图标
				}
			}else {
				balloon_imageview.setBackgroundResource(PopularLoveLogic.POPULARBALLOON[0]);//用户图标
			}
			//显示米豆
			TextView mHasgamebean_Layout = (TextView) findViewById(R.id.hasgamebean_layout);
			if (mHasgamebean_Layout != null) {
				mHasgamebean_Layout.setText(getString(R.string.integral_res_gamebean)+"："+loginEntity.myGameBean+getString(R.string.userinfo_res_bean));
			}
			if (mUyiGameViewLogic != null) {
				mUyiGameViewLogic.resetLoginEntity();
			}
		}else {
			balloon_imageview.setBackgroundResource(PopularLoveLogic.POPULARBALLOON[0]);//用户图标
		}
	}
	/**
	 * Three kinds of result arrive here. A login returned from the unregistered overlay restarts
	 * this screen for the same room, so the join runs with the new identity. 10005 and 10006 are
	 * the result codes of the broadcast and red-envelope screens, and they are dropped with a
	 * toast while the room or the float logic is not ready. Note that the result code is compared,
	 * not the request code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(UnregloginView.KEY_UNREGLOGIN_BACK == resultCode) {
			loginEntity = DB_CommonData.getLoginInfo(getApplicationContext()); // 用户登录信息
			if(loginEntity != null) {
				//登录了
				releaseMediaPlayer();
				doCleanUp();
				finish();
				isPressEnter = false;
				Intent intent = new Intent(ChatroomActivity.this,ChatroomActivity.class);
				intent.putExtra("chatroomRs", chatroomRs);
				startActivity(intent);
			}
		}
		//直播间的广播和发红包
		else if((10005 == resultCode || 10006 == resultCode) && (muc == null || mUyiChatroomFloatLogic == null)) {
			// This toast is the only reply while the room join or float-logic setup has not
			// finished. The branches below are skipped in that case.
			myDialog.getToast(this, getString(R.string.chatroom_res_connection_room));
		}
		else if(10005 == resultCode) {
			//广播
			String mBroadcastContent = null;
			Bundle mBundle = data.getExtras();
			if (mBundle != null) {
				mBroadcastContent = mBundle.getString("broadcastContent");
			}
			if (!TextUtils.isEmpty(mBroadcastContent)) {
				mUyiChatroomFloatLogic.sendBroadcast(mUyiChatroomFloatLogic.userSendBroadcastMessage(myNickName,chatroomRs, mBroadcastContent));
			}
		}
		else if (10006 == resultCode) {
			//发送红包
			Bundle mBundle = data.getExtras();
			if (mBundle != null) {
				String totalCoin = mBundle.getString("totalCoin");
				String count = mBundle.getString("count");
				String sign = mBundle.getString("sign");
				//发送消息
				try {
					// A type 22 body has the fields 22, the nickname (six fields), sign,
					// totalCoin, count and roomid. handlerChatroomMessage renders it and opens the
					// red-envelope popup for everyone who receives it.
					String redEnvelopersStr = "22"+"@userid"+myNickName+"@userid"+sign+"@userid"+totalCoin+"@userid"+count+"@userid"+chatroomRs.roomid;
					muc.sendMessage(redEnvelopersStr);
					//红包达到10000的有公告
					if(Long.parseLong(totalCoin)>=10000){
						mUyiChatroomFloatLogic.sendBroadcast(mUyiChatroomFloatLogic.sendRedEnevlopesMessage(myNickName,chatroomRs,String.valueOf(totalCoin),String.valueOf(count),sign));
					}
				} catch (XMPPException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 初始化
	 */
	private void init() {
		//未登陆界面
		chatroom_layout = (RelativeLayout) findViewById(R.id.chatroom_layout);
		// The unregistered-login overlay is added on top of the chat layout and kept hidden.
		// startAnmiLogin shows it, and isRegLoginVisible hides it again when back is pressed.
		mUnreglogin = UnregloginView.getInstance(this).getUnregloginView();
		chatroom_layout.addView(mUnreglogin);
		mUnreglogin.setVisibility(View.GONE);

		//播放器
		surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		// Taps on the video reach onClick, which toggles the top bar. The holder callback below
		// drives playback through surfaceCreated.
		surfaceView.setOnClickListener(this);
		holder = surfaceView.getHolder(); 
		holder.addCallback(this); 
		holder.setFormat(PixelFormat.RGBA_8888); 


		chatroom_face_btn = (Button)findViewById(R.id.chatroom_face_btn);
		chatroom_face_btn.setOnClickListener(this);
		chatroom_publicchat_btn = (LinearLayout)findViewById(R.id.chatroom_publicchat_btn);
		chatroom_publicchat_btn.setOnClickListener(this);
		chatroom_privatechat_btn = (LinearLayout)findViewById(R.id.chatroom_privatechat_btn);
		chatroom_privatechat_btn.setOnClickListener(this);
		chatroom_game_btn = (LinearLayout)findViewById(R.id.chatroom_game_btn);
		chatroom_game_btn.setOnClickListener(this);
		chatroom_audience_btn = (LinearLayout)findViewById(R.id.chatroom_audience_btn);
		chatroom_audience_btn.setOnClickListener(this);
		send = (Button)findViewById(R.id.send);
		send.setOnClickListener(this);
		send.setOnTouchListener(new StateTouchListener());
		scrollView = (ScrollView)findViewById(R.id.scrollView);
		//--------------------------------------------------------------
		chatting_header_layout = (LinearLayout)findViewById(R.id.chatting_header_layout);
		chatting_header_grid = (GridView)findViewById(R.id.chatting_header_grid);
		chatting_header_grid.setOnItemClickListener(this);
		whisper_layout = (LinearLayout)findViewById(R.id.whisper_layout);
		// Records the whisper layout's resting position after two seconds. The layout listener
		// below needs this baseline before its comparison means anything.
		mHandler.sendEmptyMessageDelayed(7, 2000);
		// Every layout pass compares the input row's position with the baseline. If the row has
		// moved up by more than 200 pixels, the keyboard is taken to be open and the balloon is
		// hidden (what 16); otherwise the balloon is shown (what 8). For example, a baseline y of
		// 1500 and a current y of 1100 differ by 400, which hides the balloon.
		whisper_layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int []location_whisper_layout_temp = new int[2];
				whisper_layout.getLocationOnScreen(location_whisper_layout_temp);
				if((location_whisper_layout[1] - location_whisper_layout_temp[1])>200)
					mHandler.sendEmptyMessage(16);
				else
					mHandler.sendEmptyMessage(8);//显示气球
			}
		});
		chatroom_gift_btn = (Button)findViewById(R.id.chatroom_gift_btn);
		chatroom_gift_btn.setOnClickListener(this);
		textinput_layout = (LinearLayout)findViewById(R.id.textinput_layout);
		send_msg = (EditText)findViewById(R.id.send_msg);
		send_msg.setHint("");
		send_msg.setOnClickListener(this);
		// The field does not take focus on a plain tap. onClick for send_msg turns focus on after
		// the login and private-chat checks.
		send_msg.setFocusable(false);
		send_msg.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus) {
					//获取焦点
					InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);    
					m.showSoftInput(send_msg, InputMethodManager.SHOW_FORCED);
					textinput_layout.setBackgroundResource(R.drawable.textinput_focus);
				} else {
					textinput_layout.setBackgroundResource(R.drawable.textinput_unfocus);
				}
			}
		});
		send_msg.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Shows the send button whenever there is text and the gift button when the field
				// is empty, so the two buttons occupy the same slot.
				if(!TextUtils.isEmpty(s) && s.length() > 0) {
					send.setVisibility(View.VISIBLE);
					chatroom_gift_btn.setVisibility(View.GONE);
				} else {
					send.setVisibility(View.GONE);
					chatroom_gift_btn.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		ballooncount_chatroom_textview = (TextView)findViewById(R.id.ballooncount_chatroom_textview);
		// Starts the popularity counter from the room data. Case 9 of the handler parses this text
		// to add one, so it must stay numeric.
		if(! TextUtils.isEmpty(chatroomRs.userpopular)) {
			ballooncount_chatroom_textview.setText(chatroomRs.userpopular);
		} else {
			ballooncount_chatroom_textview.setText("0");
		}
		chatroom_publicchat_imageleft = (ImageView)findViewById(R.id.chatroom_publicchat_imageleft);
		chatroom_private_imageleft = (ImageView)findViewById(R.id.chatroom_private_imageleft);
		chatroom_game_imageleft = (ImageView)findViewById(R.id.chatroom_game_imageleft);
		chatroom_audience_imageleft = (ImageView)findViewById(R.id.chatroom_audience_imageleft);
		chatroom_publicchat_text = (TextView)findViewById(R.id.chatroom_publicchat_text);
		chatroom_private_text = (TextView)findViewById(R.id.chatroom_private_text);
		chatroom_devotelist_text = (TextView)findViewById(R.id.chatroom_devotelist_text);
		chatroom_audience_text = (TextView)findViewById(R.id.chatroom_audience_text);
		chatroom_select_btn = (Button)findViewById(R.id.chatroom_select_btn);
		chatroom_select_btn.setOnClickListener(this);
		chatroom_end_relative = (RelativeLayout)findViewById(R.id.chatroom_end_relative);
		balloon_imageview = (ImageView)findViewById(R.id.balloon_imageview);
		multifunction_btn = (Button)findViewById(R.id.multifunction_btn);
		multifunction_btn.setOnClickListener(this);
		multifunction_layout = (LinearLayout)findViewById(R.id.multifunction_layout);
		sendbroadcast_layout = (LinearLayout)findViewById(R.id.sendbroadcast_layout);
		sendbroadcast_layout.setOnClickListener(this);
		sendredenvelopes_layout = (LinearLayout)findViewById(R.id.sendredenvelopes_layout);
		sendredenvelopes_layout.setOnClickListener(this);
		recharge_layout = (LinearLayout)findViewById(R.id.recharge_layout);
		recharge_layout.setOnClickListener(this);
		// Must come after the tab views above are found, because initSuspended ends with
		// switchClickType, which styles them.
		initSuspended();
		// Sizes the video area from the saved screen width. When no width is saved, it does
		// nothing.
		chatroomLayoutAdapter(true);
		audienceList();
		//点击进对方个人信息
		mUyiAudienceListLogic.handleAudienceListLogic(chatroomRs, new UyiCommonCallback() {
			// successDes carries the tapped audience member's id, which is opened as a profile. A
			// guest is shown the login overlay instead.
			@Override
			public void commonCallback(boolean isSuccess, String successDes, String failReason) {
				if(loginEntity != null) {
					isPressEnter = false;
					startActivity(new Intent(ChatroomActivity.this,MainMyInfoActivity.class).putExtra("ismeinterface", false).putExtra("friendid",successDes));
				} else {
					startAnmiLogin();
				}
			}
		});
		//游戏界面
		mUyiGameViewLogic = UyiGameViewLogic.getIntance(this, chatroomRs, parse, new UyiCommonCallback() {
			// Game results are relayed to the room as a type 25 message carrying successDes and
			// failReason. That happens only once the room is joined; otherwise the user gets the
			// not-connected toast, and send failures are ignored.
			@Override
			public void commonCallback(boolean isSuccess, String successDes, String failReason) {
				try {
					if(muc != null && (muc == null || muc.isJoined()))
						muc.sendMessage("25"+"@userid"+myNickName+"@userid"+successDes+"@userid"+failReason);
					else
						myDialog.getToast(ChatroomActivity.this, getString(R.string.chatroom_res_connection_room));
				} catch (XMPPException e) {
				}
			}
		});
		// Game view setup is finished here, although the game tab stays hidden until
		// switchClickType selects it.
		mUyiGameViewLogic.showGameView();
	}

	/**
	 * 游客登陆
	 * 
	 */
	public void startAnmiLogin() {
		// Shows the login overlay for guests. Every action that needs an account falls back to
		// this method.
		mUnreglogin.setVisibility(View.VISIBLE);
		AnimationUtil.getInstance(getApplicationContext()).animButtonToTop(mUnreglogin);
	}

	/**
	 * 将名字转换成私聊
	 * 
	 * @return
	 */
	private String getEditTextDefault(String name) {
		// Builds the private-chat hint by wrapping a display name in two localized strings, with
		// the name taken from field 0 of a record.
		return getString(R.string.chatroom_res_dui) + name + getString(R.string.chatroom_res_say);
	}
	/**
	 * 初始化悬浮窗口
	 */
	private void initSuspended() {
		// Builds the overlay drawn above the video (top bar, balloon, chat view, audience list and
		// game area) and finally selects the public tab. The top bar starts hidden, and a tap on
		// the video toggles it.
		suspended_layout = (RelativeLayout) findViewById(R.id.suspended_layout);
		video_loading_layout = (RelativeLayout) findViewById(R.id.video_loading_layout);
		new_message_imageview = (ImageView)findViewById(R.id.new_message_imageview);
		top_layout = (RelativeLayout) findViewById(R.id.top_layout);
		Drawable drawable = getResources().getDrawable(R.color.chatroom_half_transparent_bg);
		top_layout.setBackgroundDrawable(drawable);//设置顶部面板的背景透明
		top_layout.setVisibility(View.GONE);//顶部面板隐藏
		//---------------------------------------
		titleTextView = (TextView) findViewById(R.id.topTitle);
		titleTextView.setText(chatroomRs.username);
		leftBtn = (Button) findViewById(R.id.leftBtn);
		leftBtn.setBackgroundResource(R.drawable.top_btn_back);//设置图标
		leftBtn.setOnClickListener(this);
		leftBtn.setVisibility(View.VISIBLE);
		rightBtn = (Button) findViewById(R.id.rightBtn);
		rightBtn.setBackgroundResource(R.drawable.add_attention_img);//设置图标
		rightBtn.setOnClickListener(this);
		rightBtn.setVisibility(View.VISIBLE);
		//---------------------------------------
		love_imageview = (ImageView)findViewById(R.id.love_imageview);
		love_imageview.setOnClickListener(this);
		// Called before populer_love_layout is looked up. What it starts is up to
		// PopularLoveLogic, and its results reach the screen through handler cases 8, 9 and 16.
		popularLoveLogic.sendPopularLove();
		populer_love_layout = (LinearLayout)findViewById(R.id.populer_love_layout);
		chatroomcontent = (TextView)findViewById(R.id.chatroomcontent);
		//-----------------------------------------------------------------------------------
		audienceListview = (ListView)findViewById(R.id.listView);
		audienceListView_layout = (LinearLayout)findViewById(R.id.audienceListView_layout);
		//-----------------------------------------------------------------------------
		gameView_layout = (RelativeLayout)findViewById(R.id.gameView_layout);
		// Selecting public chat here sets currentChatType to 100 before any message is rendered,
		// so the first rendered public text is displayed.
		switchClickType(R.id.chatroom_publicchat_btn);
	}
	/**
	 * 断线后重新加入room
	 */
	private void resetMultiUserChat() {
		// Runs only when both a room and a login exist. It detaches both listeners from the old
		// room object so it stops feeding the queues, drops the reference, and joins again through
		// createMultiUserChat. Any failure is only logged.
		try {
			if(this.muc != null && this.loginEntity != null) {
				muc.removeMessageListener(chatroomMessageListener);
				muc.removeParticipantListener(chatroomPresentListener);
				muc = null;
				createMultiUserChat();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 创建muc， ,组建muc
	 */
	private void createMultiUserChat() {
		// Posts the 100001 notice at once on the calling thread. It then sleeps two seconds on a
		// worker and joins. A logged-in user reconnects if needed and gets a nickname built from
		// profile fields. A guest gets an anonymous connection and a visitor nickname with the
		// connection id. The presence listener is added before the join, the message listener
		// after it, and then the occupant list and anchor are loaded. An XMPPException posts
		// 100003 and hands over to reJoinChatRoom.
		try {
			mMessageManager.setPulicMessage(publicMessageList,100001);
			publicMessageList = parse.showPublicChatRecord(mHandler,chatroomRs, publicMessageList);
		} catch (InterruptedException e2) {
			e2.printStackTrace();
		}
		// The worker must not touch views directly. Audience results leave this thread as handler
		// messages 4 and 10.
		new Thread() {
			public void run() {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}  
				try {
					if(loginEntity != null) {
						//检查长连接
						XMPPConnection conn = XmppManager.getInstance().getConnection();
						// Sends a login when there is no authenticated connection. Its outcome is
						// not checked here; a failed join that follows surfaces as the
						// XMPPException caught below.
						if(conn == null || (conn != null && !conn.isAuthenticated()))
							RqLogic.getInstance().sendLogin(getApplicationContext(),loginEntity.userid,loginEntity.password);
						// Defaults for empty profile fields are talent 0, wealth 1 and role 1. The
						// finished nickname has six "@userid"-separated fields: name, id, talent,
						// wealth, role and head icon URL.
						String talentlevel = "0";
						String richeslevel = "1";
						String role = "1";
						if(! TextUtils.isEmpty(loginEntity.talentlevel)) {
							talentlevel = loginEntity.talentlevel;
						}
						if(! TextUtils.isEmpty(loginEntity.richeslevel)) {
							richeslevel = loginEntity.richeslevel;
						}
						if(! TextUtils.isEmpty(loginEntity.role)) {
							role = loginEntity.role;
						}
						//用户昵称、用户id、才艺等级、财富等级、角色、头像url
						myNickName = loginEntity.username + "@userid" + loginEntity.userid + "@userid" + talentlevel + "@userid" + richeslevel + "@userid" + role + "@userid" + loginEntity.headiconurl;
					} else {
						XMPPConnection conn = XmppManager.getInstance().getConnection();
						if(conn == null || (conn != null && !conn.isAuthenticated())) {
							//游客长连接保持一个
							conn = XmppManager.getInstance().getConnection(null, "loginAnonymously");
						}
						// Guest nicknames have the same six fields, with the connection id as the
						// id and fixed level values, so code that parses field indexes works for
						// guests too.
						myNickName = getString(R.string.chatroom_res_visitor)+ "@userid" +conn.getConnectionID() + "@userid" + "0" + "@userid" + "1" + "@userid" + "0" + "@userid" + "0";
					}
					if(chatroomRs != null) {
						//先加出席监听再加入，加入前已在房间里的人才不会漏掉
						muc = XmppManager.getInstance().getUserChat(chatroomRs.roomid);
						// Listeners are attached only when getUserChat returned a room. The
						// isJoined check below decides whether the rest of the setup runs.
						if(muc != null) {
							muc.addParticipantListener(chatroomPresentListener);
							XmppManager.getInstance().joinUserChat(muc,myNickName);
						}
						if(muc != null && muc.isJoined() == true) {
							muc.addMessageListener(chatroomMessageListener);	
							//让服务向每个人发送用户数量
							muc.sendMessage("17"+"@userid"+myNickName+"@userid"+ChatroomUtil.randomFakeUser());
							// Loading the occupants holds the same lock as the presence listener,
							// so the initial load and live joins or leaves do not interleave. The
							// message it sends first is type 17 plus a random count; receivers
							// read that count at field 7, just after the six nickname fields.
							synchronized (tempList) {
								Iterator<String> it = muc.getOccupants();
								while(it.hasNext()) {
									//在聊天室里面的人的名字
									String affiliate = it.next();
									//解析出参数
									affiliate = StringUtils.parseResource(affiliate);
									// StringUtils.parseResource keeps what follows "/" in the
									// occupant address, which is the joined nickname record, and
									// optimizationAudienceList drops it if its id is already
									// listed.
									optimizationAudienceList(affiliate);
								}
								//加入主播和自己
								optimizationAudienceList(chatroomRs.username + "@userid" + chatroomRs.userid + "@userid" + chatroomRs.usertalentlevel + "@userid" + chatroomRs.userwealthlever + "@userid" + chatroomRs.useridentity + "@userid" + chatroomRs.userimage);
								// The anchor and this user are added explicitly. If they were
								// already listed as occupants, the id check in
								// optimizationAudienceList skips them.
								optimizationAudienceList(myNickName);
								Message audienceMsg = new Message();
								audienceMsg.what = 4;
								// Unlike the presence path, this snapshot is not passed through
								// removeDuplicateWithOrder first.
								audienceMsg.obj = ChatroomUtil.getInstance(ChatroomActivity.this).resetList(tempList,chatroomRs);
								mHandler.sendMessage(audienceMsg);
								Message msg = new Message();
								msg.what = 10;
								msg.obj = tempList.size();
								mHandler.sendMessage(msg);
							}
							// The float logic is created once per screen and reused across
							// rejoins. The broadcast and red-envelope results in onActivityResult
							// need it.
							if (mUyiChatroomFloatLogic == null) {
								mUyiChatroomFloatLogic = UyiChatroomFloatLogic.getInstance(ChatroomActivity.this, new UyiChatroomFloatCallBack() {
									@Override
									public void chatroomBroadcastCallBack(ChatroomRsEntity mChatroomRs, String message) {
										// A broadcast pointing at another room restarts this
										// screen for that room, passing along any message so the
										// new screen opens the red envelope after joining. A
										// broadcast for the current room is ignored.
										if (!chatroomRs.roomid.equals(mChatroomRs.roomid)) {
											releaseMediaPlayer();
											doCleanUp();
											finish();
											isPressEnter = false;
											Intent intent = new Intent(ChatroomActivity.this,ChatroomActivity.class);
											intent.putExtra("chatroomRs", mChatroomRs);
											if (!TextUtils.isEmpty(message)) {
												intent.putExtra("message", message);
											}
											startActivity(intent);
										}
									}
								});
							}
							//如果是红包
							if(!KOStringUtil.getInstance().isNull(redEnvelopesMessage)){
								// Shown as a system message, with true as the second argument, and
								// cleared so the popup appears once per screen.
								showKnockRedenvelopes(redEnvelopesMessage,true);//第二个参数是是否系统消息
								redEnvelopesMessage = null;
							}
						} else {
							Log.i(TAG, "muc is null");
						}
					}
				} catch(XMPPException e) {
					//重新登录服务器
					try {
						// On a join failure, the 100003 notice is posted and reJoinChatRoom is
						// called. reJoinChatRoom ends in createMultiUserChat, so repeated failures
						// keep retrying with a two-second sleep each round.
						mMessageManager.setPulicMessage(publicMessageList,100003);
						publicMessageList = parse.showPublicChatRecord(mHandler,chatroomRs, publicMessageList);
						reJoinChatRoom();
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}  
				}  
			};
		}.start();
	}
	/**
	 * Asks the server whether the user may enter. isSuccess means entry is refused: the kick mark
	 * is kept, the reason is shown and the screen closes. successDes "1" means entry is allowed:
	 * the join starts if onCreate deferred it, and the kick mark is cleared. Any other outcome
	 * does nothing.
	 */
	private void isEnterRoomHandler(final boolean iscreateMultiUserChat) {
		ChatroomUtil.getInstance(this).requestIsEnterChatroom(chatroomRs,new UyiCommonCallback() {
			@Override
			public void commonCallback(boolean isSuccess, String successDes,String failReason) {
				if(isSuccess) {
					ChatroomUtil.getInstance(ChatroomActivity.this).tichuChatroom(chatroomRs,true);
					myDialog.getToast(getApplicationContext(), successDes);
					finish();
				} else {
					if("1".equals(successDes)) {
						if(iscreateMultiUserChat) {
							//第一次进入房间
							createMultiUserChat();
						}
						ChatroomUtil.getInstance(ChatroomActivity.this).tichuChatroom(chatroomRs,false);
					}
				}
			}
		});
	}
	/**
	 * 处理多用户聊天室消息
	 */
	private void handlerMulitChatroomMessage() {
		// Only one drain runs at a time because of the queue lock and the flag. Messages are taken
		// out in a batch and handled in arrival order. If more arrived during the batch, the
		// method calls itself to take them, so a long burst is processed by a single thread.
		synchronized (chatroomMessageQueue) {
			if(! isChatroomMessageRun) {
				isChatroomMessageRun = true;
				if(chatroomMessageQueue.size() > 0) {
					ArrayList<org.jivesoftware.smack.packet.Message> chatroomMessageList = new ArrayList<org.jivesoftware.smack.packet.Message>();
					// drainTo empties the queue in one call, so producers can keep adding while
					// the batch is being handled outside the queue.
					chatroomMessageQueue.drainTo(chatroomMessageList);
					for(int i = 0;i < chatroomMessageList.size();i ++) {
						handlerChatroomMessage(chatroomMessageList.get(i));
					}
					// The flag is cleared before the recursive call; otherwise the inner call
					// would see it set and return without draining.
					if(chatroomMessageQueue.size() > 0) {
						isChatroomMessageRun = false;
						//队列里还有消息，递归再处理
						handlerMulitChatroomMessage();
					}
				}
				isChatroomMessageRun = false;
			}
		}
	}
	/**
	 * 处理聊天的消息列表
	 * 
	 * @param message
	 */
	private void handlerChatroomMessage(org.jivesoftware.smack.packet.Message message) {
		// bodys[0] is the message type. Fields 1 to 6 are the sender's nickname record, so
		// bodys[2] is the sender's id. For types where the sender is this user, the server's copy
		// is skipped and only the local echo, which carries the LOCALMESSAGE property, is
		// rendered, so a sent message appears once. The type checks are separate ifs, so one body
		// can match more than one.
		String body = message.getBody();
		String []bodys = body.split("@userid");
		try {
			Log.i(TAG, "body=======" + body);
			//观众数量
			if("17".equals(bodys[0])) {
				// Field 7 follows the six nickname fields. For example, "17@userid" plus the
				// nickname plus "@userid25" gives bodys[7] = "25".
				chatRoomAudienceAdapter.setFakeUserCount(Integer.parseInt(bodys[7]));
				mHandler.sendEmptyMessage(4);
			}
			//房间礼物
			if(("5".equals(bodys[0])) || ("4".equals(bodys[0]))) {
				// Types 5 and 4 are gifts. Gifts sent by this user are played only from the local
				// echo; everyone else's are played from the server copy.
				if(loginEntity != null && bodys.length > 2 && (bodys[2].equals(loginEntity.userid)) && (("5".equals(bodys[0])) || ("4".equals(bodys[0])))) {
					if(LOCALMESSAGE.equals(message.getProperty(LOCALMESSAGE))) {
						//不广播的话
						showGiftScreen(body);
					}
				} else {
					//广播的话
					showGiftScreen(body);
				}
			}

			//0@userid8@userid我@userid7@userid寄哦i手机
			if(("-1".equals(bodys[0])) || ("0".equals(bodys[0])) ||  ("3".equals(bodys[0])) || ("11".equals(bodys[0])) || ("12".equals(bodys[0])) || ("13".equals(bodys[0]))) {
				// Types -1, 0, 3, 11, 12 and 13 all go to the public log. Only type 0 from this
				// user waits for the local echo; the other types are shown from every copy.
				if(loginEntity != null && bodys.length > 2 && (bodys[2].equals(loginEntity.userid)) && (("0".equals(bodys[0])))) {
					//不广播的话
					if(LOCALMESSAGE.equals(message.getProperty(LOCALMESSAGE))) {
						publicMessageList.add(body);
						publicMessageList = parse.showPublicChatRecord(mHandler,chatroomRs, publicMessageList);
					}
				} else {
					publicMessageList.add(body);
					publicMessageList = parse.showPublicChatRecord(mHandler,chatroomRs, publicMessageList);
				}
			}
			//私聊类
			if(("6".equals(bodys[0]) || ("7".equals(bodys[0])) || ("14".equals(bodys[0])) )) {
				// Types 6, 7 and 14 go to the private log. Type 14 is produced only as a local
				// echo of a lucky-gift win, and the new-message dot is set when the body mentions
				// this user's id.
				if(loginEntity != null && bodys.length > 2 && (bodys[2].equals(loginEntity.userid)) && (("6".equals(bodys[0])) || ("7".equals(bodys[0])))) {
					if(LOCALMESSAGE.equals(message.getProperty(LOCALMESSAGE))) {
						privateMessageList.add(body);
						privateMessageList = parse.showPrivateChatRecord(mHandler,chatroomRs, privateMessageList);
						if(body.contains(loginEntity.userid)) {
							mHandler.sendEmptyMessage(15);
						}
					}
				} else {
					privateMessageList.add(body);
					privateMessageList = parse.showPrivateChatRecord(mHandler,chatroomRs, privateMessageList);
					if(loginEntity != null) {
						if(body.contains(loginEntity.userid)) {
							mHandler.sendEmptyMessage(15);
						}
					}
				}
			}
			// 用户提升
			if("16".equals(bodys[0])) {
				// Level-up messages go to both logs, so they show up on either tab.
				publicMessageList.add(body);
				publicMessageList = parse.showPublicChatRecord(mHandler,chatroomRs, publicMessageList);
				privateMessageList.add(body);
				privateMessageList = parse.showPrivateChatRecord(mHandler,chatroomRs, privateMessageList);
				if(loginEntity != null) {
					if(body.contains(loginEntity.userid)) {
						mHandler.sendEmptyMessage(15);
					}
				}
			}

			//发送人气
			if("15".equals(bodys[0])) {
				// Each popularity balloon adds one to the counter (what 9) and a line to the
				// public log. This user's own balloons count only from the echo.
				if(loginEntity != null && bodys.length > 2 && bodys[2].equals(loginEntity.userid)) {
					if(LOCALMESSAGE.equals(message.getProperty(LOCALMESSAGE))) {
						mHandler.sendEmptyMessage(9);
						//气泡
						publicMessageList.add(body);
						publicMessageList = parse.showPublicChatRecord(mHandler,chatroomRs, publicMessageList);
					}
				} else {
					mHandler.sendEmptyMessage(9);
					//气泡
					publicMessageList.add(body);
					publicMessageList = parse.showPublicChatRecord(mHandler,chatroomRs, publicMessageList);
				}

			}
			//踢出房间
			if("11".equals(bodys[0])) {
				// A type 11 body has the sender at fields 1 to 6 and the target's record from
				// field 7, so bodys[8] is the target's id. If the target is this user, the kick is
				// recorded for this room and handler case 5 shows a toast and closes the screen.
				if(loginEntity != null && (loginEntity.userid).equals(bodys[8])) {
					ChatroomUtil.getInstance(ChatroomActivity.this).tichuChatroom(chatroomRs,true);
					//结束Activity
					Message msg = new Message();
					msg.what = 5;
					msg.obj = bodys[1];
					mHandler.sendMessage(msg);
				}
			}
			//禁止发言
			if("12".equals(bodys[0])) {
				if(loginEntity != null && (loginEntity.userid).equals(bodys[8])) {
					// A ban is stored as 600 seconds. The send button shows it as 600 / 60 = 10
					// minutes and refuses to send while the stored value is above zero.
					SharePreferenceSave.getInstance(this).saveOnlyParameters("BANCHATTIME", String.valueOf(10 * 60));
					Message msg = new Message();
					msg.what = 6;
					msg.obj = bodys[1];
					mHandler.sendMessage(msg);
					privateMessageList.add(body);
					privateMessageList = parse.showPrivateChatRecord(mHandler,chatroomRs, privateMessageList);
					if(body.contains(loginEntity.userid)) {
						mHandler.sendEmptyMessage(15);
					}
				}
			}
			//处理红包的逻辑
			if(("22".equals(bodys[0])) && loginEntity != null && bodys.length > 2) {
				// Red envelopes are handled only for logged-in users, and bodys.length has to be
				// over 2. Each one is logged publicly and then offered as a popup.
				publicMessageList.add(body);
				publicMessageList = parse.showPublicChatRecord(mHandler,chatroomRs, publicMessageList);
				showKnockRedenvelopes(body,false);
			}
			//砸蛋
			if("23".equals(bodys[0])) {
				// Type 23 goes to both logs. This user's own result is taken from the echo, which
				// also raises the new-message dot.
				if(loginEntity != null && bodys.length > 2 && bodys[2].equals(loginEntity.userid)) {
					if(LOCALMESSAGE.equals(message.getProperty(LOCALMESSAGE))) {
						//不广播的话
						publicMessageList.add(body);
						publicMessageList = parse.showPublicChatRecord(mHandler,chatroomRs, publicMessageList);
						privateMessageList.add(body);
						privateMessageList = parse.showPrivateChatRecord(mHandler,chatroomRs, privateMessageList);
						mHandler.sendEmptyMessage(15);
					}
				} else {
					//广播的话
					publicMessageList.add(body);
					publicMessageList = parse.showPublicChatRecord(mHandler,chatroomRs, publicMessageList);
					privateMessageList.add(body);
					privateMessageList = parse.showPrivateChatRecord(mHandler,chatroomRs, privateMessageList);
				}
			}
			
			//后台广播开奖结果
			if("24".equals(bodys[0])) {				
				// Type 24 results are shown only to the user whose id is in field 2, and only in
				// the private log.
				if(loginEntity != null && bodys.length > 2 && bodys[2].equals(loginEntity.userid)) {
					privateMessageList.add(body);
					privateMessageList = parse.showPrivateChatRecord(mHandler,chatroomRs, privateMessageList);
					mHandler.sendEmptyMessage(15);
				}								
			}		
			
			//游戏界面
			if("25".equals(bodys[0])) {
				// Game messages are passed whole to the game view logic, whatever tab is showing.
				mUyiGameViewLogic.showDropEggMessage(body);
			}
		} catch(Exception e) {
		}
	}

	/**
	 * 点击别人的红包
	 * 
	 * @param knockRedenvelopesMessage
	 */
	private void showKnockRedenvelopes(final String knockRedenvelopesMessage,final boolean isSystemMessage) {
		// Called from drain threads and from the join thread, so the popup is opened on the UI
		// thread. The popup's result string is sent to the room and echoed locally, so this user's
		// client handles it like any other message.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(loginEntity != null) {
					UyiRedEnvelopePopView.getInstance(ChatroomActivity.this).showPopupWindow(knockRedenvelopesMessage,isSystemMessage, new UyiCommonCallback() {
						@Override
						public void commonCallback(boolean isSuccess, String successDes, String failReason) {
							try {
								muc.sendMessage(successDes);
							} catch (XMPPException e) {
							}
							sendLocalMsgToChatroom(successDes);
						}
					});

				}
			}
		});
	}
	/**
	 * 房间礼物的批量发送
	 * 
	 * @param result
	 */
	private void showGiftScreen(String result) {
		// 5@userid8@userid我@userid7@userid13@userid我送给我铅笔哈哈@userid@userid数量
		String []results = result.split("@userid");
		// Gift bodies have the type, the sender at fields 1 to 6 and the receiver's record at 7 to
		// 12, so field 13 is the quantity and field 8 is the receiver's id. A quantity of 1 adds
		// one line. A larger quantity adds one line for each index where
		// ChatroomUtil.getGiftCount(index) is not -1, with the index appended, pausing 100 ms
		// between lines.
		int count = Integer.parseInt(results[13]);//获得一次一发的礼物大小
		if(count != 1) {
			//多个
			for(int i = 0;i < count;i ++) {
				if(isRunShowChatMessage) {
					// The pause runs on the drain thread, so a large gift holds up every later
					// message until it finishes. Clearing isRunShowChatMessage stops it, and the
					// return then also skips the private copy below.
					if(ChatroomUtil.getGiftCount(i + 1) != -1) {
						publicMessageList.add(result + "@userid" + (i + 1));
						publicMessageList = parse.showPublicChatRecord(mHandler,chatroomRs, publicMessageList);
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				} else {
					return;
				}
			}
		} else {
			//一个
			publicMessageList.add(result);
			publicMessageList = parse.showPublicChatRecord(mHandler,chatroomRs, publicMessageList);
		}
		// When this user receives the gift, it is also logged privately, and the dot is raised if
		// the body contains the id.
		if(loginEntity != null && (loginEntity.userid).equals(results[8])) {
			//私聊
			privateMessageList.add(result);
			privateMessageList = parse.showPrivateChatRecord(mHandler,chatroomRs, privateMessageList);
			if(result.contains(loginEntity.userid)) {
				mHandler.sendEmptyMessage(15);
			}
		}
	}
	/**
	 * All click listeners set in init land here, and MyAcitvity.onClick runs first. Actions that
	 * need an account show the login overlay to guests instead. Screens opened from here clear
	 * isPressEnter first so that onPause keeps the video playing.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()) {
		case R.id.surfaceView:
			// Each tap toggles the top bar, and the float logic is told to hide its scroll view
			// while the bar is showing.
			if(!isPlayvideoOnclick) {
				top_layout.setVisibility(View.VISIBLE);
				isPlayvideoOnclick = true;
				if(mUyiChatroomFloatLogic != null) {
					mUyiChatroomFloatLogic.setIsShowScrollView(false);
				}
			} else {
				top_layout.setVisibility(View.GONE);
				isPlayvideoOnclick = false;
				if(mUyiChatroomFloatLogic != null) {
					mUyiChatroomFloatLogic.setIsShowScrollView(true);
				}
			}
			break;
			//公聊
		case R.id.chatroom_publicchat_btn:
			switchClickType(R.id.chatroom_publicchat_btn);
			// Switching tabs redraws the stored text for that tab, because new text is rendered
			// only while its own tab is active.
			showChatMessage(publicChatMessage);
			break;
			//私聊
		case R.id.chatroom_privatechat_btn:
			// Any open emoji or function panel is closed first, and the rendered private text
			// includes every message in the private log.
			shutMultifunction(true);
			switchClickType(R.id.chatroom_privatechat_btn);
			showChatMessage(privateChatMessage);//会显示所有的消息
			break;
		case R.id.chatroom_game_btn:
			switchClickType(R.id.chatroom_game_btn);
			break;
		case R.id.chatroom_audience_btn:
			switchClickType(R.id.chatroom_audience_btn);
			break;
		case R.id.love_imageview:
			if(loginEntity != null) {
				// Sending a balloon posts a type 15 message to the room and echoes it locally, so
				// this user's counter goes up once, from the echo. A level-up found by the
				// popularity logic is saved to the local database as system message "5" and
				// announced as type 16 with level type 3.
				popularLoveLogic.onclickPopulerLoveLayout(new PopularLovelCallback() {
					@Override
					public void sendPopularLoveMessage() {
						try {
							String experiencelevel = "0";//用户的经验等级发出去，显示出来用
							if(!TextUtils.isEmpty(loginEntity.experiencelevel)) {
								experiencelevel = loginEntity.experiencelevel;
							}
							//赠送人气
							String popularLoveStr = "15"+"@userid"+myNickName+"@userid"+"送出1个人气球"+"@userid"+ experiencelevel;
							// The NullPointerException catch covers muc being null before the join
							// finishes: in that case no balloon is sent and nothing is echoed.
							muc.sendMessage(popularLoveStr);
							sendLocalMsgToChatroom(popularLoveStr);
						} catch (XMPPException e) {
							e.printStackTrace();
						} catch(NullPointerException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void updateExperienceLevel(int currentLevel, String time) {
						//保存数据库
						SystemMessageManageLogic.getIntance().saveSystemMessage2DB(ChatroomActivity.this,"5", String.valueOf(currentLevel), null, time);
						//提升等级
						try {
							// Level type 3 is placed at field 7, after the six sender fields,
							// where readers of type 16 look for the kind of upgrade.
							muc.sendMessage("16"+"@userid"+myNickName+"@userid"+"3@userid"+currentLevel+"@userid"+myNickName);
						} catch (XMPPException e) {
							e.printStackTrace();
						}
					}
				});
			} else {
				startAnmiLogin();
			}
			break;
		case R.id.multifunction_btn:
			// shutMultifunction(false) closes the emoji panel and keyboard but leaves the function
			// panel alone, so that the toggle below decides its visibility.
			shutMultifunction(false);
			if(multifunction_layout.getVisibility() == View.VISIBLE) {
				multifunction_layout.setVisibility(View.GONE);
			} else {
				multifunction_layout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.chatroom_select_btn:
			if(loginEntity != null) {
				//显示私聊对象
				ChatroomUserChatDialog.getInstance(this).showUserChatDialog(userChatList,new ChatroomUserChatCallBack() {
					@Override
					public void onclickWhisperCallBack(String result) {
						// The chosen record replaces the whisper target. The hint changes only
						// when the record has more than one field, because field 0 is the display
						// name.
						privateUserInfo = result;
						if(privateUserInfo.split("@userid").length > 1) {
							send_msg.setHint(getEditTextDefault(privateUserInfo.split("@userid")[0]));
						}
					}
				},chatroomRs);
			} else {
				startAnmiLogin();
			}
			break;
		case R.id.send_msg:
			if(loginEntity != null) {
				if((currentChatType) == 101) {
					// In the private tab, users whose level does not allow private chat get a
					// toast and the field stays unfocusable.
					if(!ChatroomUtil.getInstance(this).isPrivateChatroom()) {
						myDialog.getToast(getApplicationContext(), getString(R.string.chatroom_res_level_privatechat));
						break;
					}
				}
				// Focus is turned on here because init made the field unfocusable. The emoji and
				// function panels are closed and the balloon row is hidden while the keyboard is
				// in use.
				send_msg.setFocusable(true);
				send_msg.setFocusableInTouchMode(true);
				send_msg.requestFocus();
				// 将人气布局设为不显示
				populer_love_layout.setVisibility(View.GONE);
				this.getWindow().setSoftInputMode(  
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);// 软件盘布局布局
				// 将弹出框设为不显示
				isHeaderPage = true;
				chatting_header_layout.setVisibility(View.GONE);
				multifunction_layout.setVisibility(View.GONE);
				chatroom_face_btn.setBackgroundResource(R.drawable.sendbroadcast_face_unselect);
			} else {
				startAnmiLogin();
			}
			break;
		case R.id.chatroom_face_btn:
			if(loginEntity != null) {
				if(((currentChatType) == 101)) {
					if(!ChatroomUtil.getInstance(this).isPrivateChatroom()) {
						chatting_header_layout.setVisibility(View.GONE);
						//控制键盘的显示与隐藏
						SystemControllerUtil.getInstance(this).shutdownKeybroad(chatting_header_layout);
						myDialog.getToast(getApplicationContext(), getString(R.string.chatroom_res_level_privatechat));
						break;
					}
				}
				// 将人气布局设为不显示
				populer_love_layout.setVisibility(View.GONE);
				if(isHeaderPage) {
					//处于不显示状态，内有表情显示出来
					controllKeyHeader(isHeaderPage,R.id.chatroom_face_btn);
					// The emoji adapter is built once, from the resource ids in EmojiSpecies, and
					// reused on later opens.
					if(chattingHeaderAdapter == null) {
						EmojiSpecies.getInstance();
						int [] mEmojiResId = EmojiSpecies.mEmojiResId;
						chattingHeaderAdapter = new ChattingHeaderAdapter(this,mEmojiResId);
					}
					chatting_header_grid.setAdapter(chattingHeaderAdapter);
				} else {
					controllKeyHeader(isHeaderPage,R.id.chatroom_face_btn);
				}
			} else {
				startAnmiLogin();
			}
			break;
		case R.id.chatroom_gift_btn:
			if(loginEntity != null) {
				sendgiftshowPopwindow("");
			} else {
				startAnmiLogin();
			}
			break;
			//发送框按钮
		case R.id.send:
			if(loginEntity != null) {
				// The stored ban time is in seconds. For example, "600" shows a 10-minute notice
				// and nothing is sent. "0", an empty value or "null" lets the message through. Any
				// exception, including a value that cannot be parsed, shows a send-failure toast
				// and triggers a rejoin.
				String banchatTime = SharePreferenceSave.getInstance(this).getParameterSharePreference("BANCHATTIME");
				try {
					if(! TextUtils.isEmpty(banchatTime) && !"null".equals(banchatTime) && (Integer.parseInt(banchatTime) > 0)) {
						myDialog.getToast(this,String.format(getString(R.string.chatroom_res_banchat_time),(Integer.parseInt(banchatTime) / 60)));
						break;
					}
					sendChatMessage();
				} catch(Exception e) {
					e.printStackTrace();
					myDialog.getToast(this,getString(R.string.chatroom_res_sendmessagefail));
					resetMultiUserChat();
				}
			} else {
				startAnmiLogin();
			}
			break;
		case R.id.sendbroadcast_layout:
			if(loginEntity != null) {
				shutMultifunction(true);
				// The broadcast screen has to finish with result code 10005, because
				// onActivityResult matches result codes, not request codes.
				isPressEnter = false;
				//发广播界面
				Context applicationContext = getApplicationContext();
				Intent sendBroadcastIntent =  new Intent(applicationContext,UyiSendBroadcastActivity.class);
				sendBroadcastIntent.putExtra("chatroomRs", chatroomRs);
				startActivityForResult(sendBroadcastIntent, 10005);
			} else {
				startAnmiLogin();
			}
			break;
		case R.id.sendredenvelopes_layout:
			if(loginEntity != null) {
				shutMultifunction(true);
				isPressEnter = false;
				//发红包界面
				Context applicationContext = getApplicationContext();
				Intent sendRedEnvelopesIntent =  new Intent(applicationContext,UyiSendRedEnvelopesActivity.class);
				sendRedEnvelopesIntent.putExtra("chatroomRs", chatroomRs);
				// The red-envelope screen has to finish with result code 10006, for the same
				// reason.
				startActivityForResult(sendRedEnvelopesIntent, 10006);
			} else {
				startAnmiLogin();
			}
			break;
		case R.id.recharge_layout:
			if(loginEntity != null) {
				shutMultifunction(true);
				if(chatroomRs != null && !TextUtils.isEmpty(chatroomRs.userid)) {
					isPressEnter = false;
					Intent intent = new Intent(this,PayStyleActivity.class);
					intent.putExtra("friendid", chatroomRs.userid);
					startActivity(intent);
				}
			} else {
				startAnmiLogin();
			}
			break;
		case R.id.userinfo_layout:
			if(loginEntity != null) {
				isPressEnter = false;
				startActivity(new Intent(this,MainMyInfoActivity.class).putExtra("ismeinterface", false).putExtra("friendid",chatroomRs.userid));
			} else {
				startAnmiLogin();
			}
			break;
		case R.id.leftBtn:
			SystemControllerUtil.getInstance(getApplicationContext()).shutdownKeybroad(v);
			finish();
			break;
		case R.id.rightBtn:
			if(loginEntity != null) {
				//关注加号处理
				ChatroomUtil.getInstance(this).requestAttenion(chatroomRs,true);
			} else {
				startAnmiLogin();
			}
			break;
		default:
			break;
		}
	}

	/***
	 * 选择按钮的调度
	 *
	 * @param isShow
	 *            是否隐藏多功能框
	 */
	private void shutMultifunction(boolean isShow) {
		// Closes the emoji panel and the keyboard and switches the window to pan mode. The
		// function panel is also hidden only when isShow is true.
		chatroom_face_btn.setBackgroundResource(R.drawable.sendbroadcast_face_unselect);
		this.getWindow().setSoftInputMode(  
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);// 软键盘布局
		// 强制隐藏软键盘
		InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		m.hideSoftInputFromWindow(chatroom_face_btn.getWindowToken(), 0);
		chatting_header_layout.setVisibility(View.GONE);
		isHeaderPage = true;
		if(isShow)
			multifunction_layout.setVisibility(View.GONE);
	}

	/**
	 * 控制表情框的显示与隐藏
	 */
	private void controllKeyHeader(boolean flag,int viewId) {
		// flag true hides the keyboard and opens the panel that belongs to viewId: the emoji grid
		// for the face button, the function panel for the multifunction button. flag false closes
		// both panels and forces the keyboard up. isHeaderPage ends as the opposite of flag, so
		// the next call toggles.
		if (flag) {
			// 处于不显示状态,这个时候是显示表情框的
			chatroom_face_btn.setBackgroundResource(R.drawable.sendbroadcast_face_select);
			this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);// 软键盘布局
			// 强制隐藏软键盘
			InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			m.hideSoftInputFromWindow(chatroom_face_btn.getWindowToken(), 0);
			if(viewId == R.id.chatroom_face_btn) {
				chatting_header_layout.setVisibility(View.VISIBLE);
				multifunction_layout.setVisibility(View.GONE);
			} else if(viewId == R.id.multifunction_btn) {
				chatting_header_layout.setVisibility(View.GONE);
				multifunction_layout.setVisibility(View.VISIBLE);
			}
			isHeaderPage = false;
			// Re-applies the current cursor position, so the cursor stays where it was while focus
			// moves between the keyboard and the panel.
			send_msg.setSelection(send_msg.getSelectionStart());
		} else {
			//处于显示状态,这个时候要隐藏表情框
			chatroom_face_btn.setBackgroundResource(R.drawable.sendbroadcast_face_unselect);
			this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);// 软键盘布局
			InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			m.showSoftInput(chatroom_face_btn, InputMethodManager.SHOW_FORCED);
			chatting_header_layout.setVisibility(View.GONE);
			multifunction_layout.setVisibility(View.GONE);
			isHeaderPage = true;
		}
	}

	/**
	 * 显示礼物界面
	 * 
	 * @param sendwho
	 */
	private void sendgiftshowPopwindow(String sendwho) {
		// Opens the gift popup and handles its two callbacks on new threads. The thread gets a
		// Looper because the code it calls may need one. A gift worth 3000 or more in total (for
		// example 10 × 300) is broadcast when the popup asks for it. The gift is then sent to the
		// room as type 5, or 4 for lucky goods, the public tab is selected and a local echo is
		// sent. Lucky wins follow 100 ms later.
		SendGiftPopView.getInstance(this).showPopupWindow(userChatList,chatroomRs,sendwho,new GoodsListCallBack() {
			@Override
			public void sendgiftCallBack(final int count,final String sendto,final GoodsListRsEntity goodsListEntity,final boolean isLuckGoods,final ArrayList<SendLuckyGoogsRsEntity> luckyGoods,final boolean isSendBroadcast) {
				new Thread() {
					public void run() {
						Looper.prepare();
						try {
							//礼物总价值大于等于3000时发广播
							if((count * Integer.parseInt(goodsListEntity.productvalue)) >= 3000) {
								// The float logic is dereferenced without a null check. If it has
								// not been created yet, the catch-all below swallows the error,
								// and the room message is not sent either.
								if(isSendBroadcast) {
									mUyiChatroomFloatLogic.sendBroadcast(mUyiChatroomFloatLogic.sendGiftFloatMessage(myNickName,sendto,count,goodsListEntity.productid,chatroomRs));
								}
							}
							Thread.sleep(100);
							//向房间里面发送礼物消息
							String goodsType = "5";//礼物或者幸运币
							// Lucky goods use type 4. handlerChatroomMessage treats 4 and 5 the
							// same way when it plays gifts.
							if(isLuckGoods) {
								goodsType = "4";
							}
							// Fields: type, sender (six fields), receiver, quantity, product id,
							// then an HTML img tag built from the gift icon, which the parser
							// renders inline.
							String sendGiftStr = goodsType+"@userid"+myNickName+"@userid"+sendto+"@userid"+count+"@userid"+goodsListEntity.productid+"@userid"+"1个"+ goodsListEntity.productname+"<img src='" +ChatroomUtil.getGiftsMessage(goodsListEntity.icourl) + "'"+"/>";
							muc.sendMessage(sendGiftStr);
							// Selecting the public tab before the echo makes sure the sender sees
							// the gift being played.
							mHandler.sendEmptyMessage(12);
							sendLocalMsgToChatroom(sendGiftStr);
						} catch (XMPPException e) {
							e.printStackTrace();
						} catch (InterruptedException e) {
							e.printStackTrace();
						} catch(Exception e){
							e.printStackTrace(); 
						}
						try {
							Thread.sleep(100);
							//幸运礼物中奖消息
							if(luckyGoods != null && luckyGoods.size() > 0) {
								for(int i = 0;i < luckyGoods.size();i ++) {
									// The prize is the multiplier times the product value. For
									// example, 500 × 2 gives 1000 coins. The local copy is
									// prefixed "14" so it goes to the sender's private log, the
									// room copy "13" so it goes to everyone's public log, and a
									// multiplier of 1000 or more is also broadcast with prefix
									// "4".
									String luckyGoodsStr = "@userid"+myNickName+"@userid"+"送出的" + goodsListEntity.productname +"中奖"+
											luckyGoods.get(i).lukeyvalue+"倍,获得了"+(Integer.parseInt((luckyGoods.get(i).lukeyvalue)) * Integer.parseInt(goodsListEntity.productvalue)) + "金币！";
									sendLocalMsgToChatroom("14"+luckyGoodsStr);
									muc.sendMessage("13"+luckyGoodsStr);
									int mLuckeyValue = 0;
									try {
										mLuckeyValue = Integer.parseInt(luckyGoods.get(i).lukeyvalue);
									}catch (Exception e) {
									}
									// An unparsable multiplier leaves the value at 0, so no
									// broadcast is made. The prize calculation above would already
									// have thrown in that case, ending the loop in the outer
									// catch.
									if(mLuckeyValue>=1000){//中奖倍数达到1000发广播
										if (mUyiChatroomFloatLogic != null) {
											mUyiChatroomFloatLogic.sendBroadcast("4"+luckyGoodsStr);
										}
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					};
				}.start();
			}
			// -1 means that level did not change. A talent upgrade is announced with level type 2.
			// A wealth upgrade is first saved to the local database as system message "3" and then
			// announced with level type 1. Both announcements name the gift receiver as the last
			// field.
			@Override
			public void isLevelUpgrade(final String sendto,final String talentlevel, final String richeslevel,final String time) {
				new Thread() {
					public void run() {
						try {
							Thread.sleep(100);
							//升级处理，房间提示
							int talentlevelCount = Integer.parseInt(talentlevel);
							int richeslevelCount = Integer.parseInt(richeslevel);
							String levelType = "";
							int levelCount = 0;
							if(talentlevelCount != -1) {
								//向服务器发送才艺升级
								levelType = "2";
								levelCount = talentlevelCount;
								//4种升级类型1财富2才艺3公民4官衔
								//3@userid用户@userid等级
								//4@userid用户@userid等级
								//1@userid用户@userid等级@userid公民名将的id
								//2@userid用户@userid等级@userid公民名将的id
								muc.sendMessage("16" + "@userid" + myNickName + "@userid" + levelType + "@userid" + levelCount+ "@userid" + sendto);
							}
							if(richeslevelCount != -1) {
								//先保存财富升级到数据库
								levelType = "1";
								levelCount = richeslevelCount;
								SystemMessageManageLogic.getIntance().saveSystemMessage2DB(ChatroomActivity.this,"3",String.valueOf(richeslevelCount),null,time);
								//向服务器发送财富升级
								muc.sendMessage("16" + "@userid" + myNickName + "@userid" + levelType + "@userid" + levelCount+ "@userid" + sendto);
							}
						} catch (NumberFormatException e) {
							Log.i(TAG, "service return error.");
						} catch (XMPPException e) {
							Log.i(TAG, "muc send fail.");
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					};
				}.start();
			}
		});
	}
	/**
	 * xmpp特有的观众列表
	 */
	private ArrayList<String> tempList = new ArrayList<String>();
	/**
	 * Sets up the audience list. tempList holds the raw occupant records and is touched only while
	 * its lock is held, by the presence listener and the join thread. The adapter is created once
	 * over audienceLists, whose rows are filled by handler case 4. The first snapshot is posted at
	 * the end of this method.
	 */
	private void audienceList() {
		//观众列表
		if(chatRoomAudienceAdapter == null) {
			chatRoomAudienceAdapter = new ChatRoomAudienceAdapter(this,chatroomRs,audienceLists, mImageLoader, mOptions);
			audienceListview.setAdapter(chatRoomAudienceAdapter);
			audienceListview.setCacheColorHint(Color.WHITE);
		}
		audienceListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(loginEntity != null) {
					//最后一项不处理
					if ( audienceLists.size()!=(position+1)) {
						String chatroomUserName = audienceLists.get(position);
						String[] chatroomUserNames = chatroomUserName.split("@userid");
						// Field 1 of a record is the user id, so tapping your own row gives a
						// toast instead of making yourself the whisper target.
						if (!loginEntity.userid.equals(chatroomUserNames[1])) {
							changePrivateUser(chatroomUserName);
						} else {
							myDialog.getToast(ChatroomActivity.this, getString(R.string.chatroom_res_selectotheraudience));
						}
					}
				} else {
					startAnmiLogin();
				}
			}
		});
		// This snapshot may still be empty because the join thread has not run yet. Handler case 4
		// ignores empty lists, so only the counts are refreshed.
		Message audienceMsg = new Message();
		audienceMsg.what = 4;
		audienceMsg.obj = ChatroomUtil.getInstance(ChatroomActivity.this).resetList(tempList,chatroomRs);
		mHandler.sendMessage(audienceMsg);
	}

	/**
	 * 切换消息聊天框
	 * 
	 * @param clickType
	 */
	private void switchClickType(int clickType) {
		// Each case sets currentChatType, shows one content area and marks its tab. The public and
		// private tabs keep the input row, while the game and audience tabs hide it and make the
		// input unfocusable.
		switch(clickType) {
		case R.id.chatroom_publicchat_btn:
			currentChatType = 100;
			chatroomcontent.setVisibility(View.VISIBLE);
			gameView_layout.setVisibility(View.GONE);
			audienceListView_layout.setVisibility(View.GONE);
			chatroom_end_relative.setVisibility(View.VISIBLE);
			send_msg.setHint("");// 将编辑框设为空
			whisper_layout.setVisibility(View.GONE);
			chatroom_publicchat_imageleft.setBackgroundResource(R.drawable.chatroom_msg_public_select);
			chatroom_private_imageleft.setBackgroundResource(R.drawable.chatroom_msg_private_unselect);
			chatroom_game_imageleft.setBackgroundResource(R.drawable.chatroom_devotelist_unselect);
			chatroom_audience_imageleft.setBackgroundResource(R.drawable.chatroom_msg_audience_unselect);
			chatroom_publicchat_text.setTextColor(getResources().getColor(R.color.chatroom_tab_active_bg));
			chatroom_private_text.setTextColor(getResources().getColor(R.color.chatroom_publicprivate_bar_paddbutton_bg));
			chatroom_devotelist_text.setTextColor(getResources().getColor(R.color.chatroom_publicprivate_bar_paddbutton_bg));
			chatroom_audience_text.setTextColor(getResources().getColor(R.color.chatroom_publicprivate_bar_paddbutton_bg));
			break;
		case R.id.chatroom_privatechat_btn:
			currentChatType = 101;
			chatroomcontent.setVisibility(View.VISIBLE);
			gameView_layout.setVisibility(View.GONE);
			audienceListView_layout.setVisibility(View.GONE);
			chatroom_end_relative.setVisibility(View.VISIBLE);
			// With no whisper target chosen, the anchor's record becomes the target, built with
			// the same six fields as a nickname.
			if(TextUtils.isEmpty(privateUserInfo)) {
				privateUserInfo = chatroomRs.username + "@userid" + chatroomRs.userid + "@userid" + chatroomRs.usertalentlevel+ "@userid" + chatroomRs.userwealthlever + "@userid" + chatroomRs.useridentity+ "@userid" + chatroomRs.userimage;
			}
			//设置上去编辑框
			send_msg.setHint(getEditTextDefault(privateUserInfo.split("@userid")[0]));

			new_message_imageview.setVisibility(View.GONE);
			whisper_layout.setVisibility(View.GONE);
			chatroom_publicchat_imageleft.setBackgroundResource(R.drawable.chatroom_msg_public_unselect);
			chatroom_private_imageleft.setBackgroundResource(R.drawable.chatroom_msg_private_select);
			chatroom_game_imageleft.setBackgroundResource(R.drawable.chatroom_devotelist_unselect);
			chatroom_audience_imageleft.setBackgroundResource(R.drawable.chatroom_msg_audience_unselect);
			chatroom_publicchat_text.setTextColor(getResources().getColor(R.color.chatroom_publicprivate_bar_paddbutton_bg));
			chatroom_private_text.setTextColor(getResources().getColor(R.color.chatroom_tab_active_bg));
			chatroom_devotelist_text.setTextColor(getResources().getColor(R.color.chatroom_publicprivate_bar_paddbutton_bg));
			chatroom_audience_text.setTextColor(getResources().getColor(R.color.chatroom_publicprivate_bar_paddbutton_bg));
			// When this user's level does not allow private chat, the input cannot be focused and
			// the keyboard and emoji panel are closed.
			if(!ChatroomUtil.getInstance(this).isPrivateChatroom()) {
				send_msg.setFocusable(false);
				send_msg.setFocusableInTouchMode(false);
				chatting_header_layout.setVisibility(View.GONE);
				//控制键盘的显示与隐藏
				SystemControllerUtil.getInstance(ChatroomActivity.this).shutdownKeybroad(chatting_header_layout);

			}
			break;
		case R.id.chatroom_game_btn:
			currentChatType = 102;
			chatroomcontent.setVisibility(View.GONE);
			gameView_layout.setVisibility(View.VISIBLE);
			audienceListView_layout.setVisibility(View.GONE);
			chatroom_end_relative.setVisibility(View.GONE);
			send_msg.setFocusable(false);
			chatroom_publicchat_imageleft.setBackgroundResource(R.drawable.chatroom_msg_public_unselect);
			chatroom_private_imageleft.setBackgroundResource(R.drawable.chatroom_msg_private_unselect);
			chatroom_game_imageleft.setBackgroundResource(R.drawable.chatroom_devotelist_select);
			chatroom_audience_imageleft.setBackgroundResource(R.drawable.chatroom_msg_audience_unselect);
			chatroom_publicchat_text.setTextColor(getResources().getColor(R.color.chatroom_publicprivate_bar_paddbutton_bg));
			chatroom_private_text.setTextColor(getResources().getColor(R.color.chatroom_publicprivate_bar_paddbutton_bg));
			chatroom_devotelist_text.setTextColor(getResources().getColor(R.color.chatroom_tab_active_bg));
			chatroom_audience_text.setTextColor(getResources().getColor(R.color.chatroom_publicprivate_bar_paddbutton_bg));
			break;
		case R.id.chatroom_audience_btn:
			currentChatType = 103;
			chatroomcontent.setVisibility(View.GONE);
			gameView_layout.setVisibility(View.GONE);
			audienceListView_layout.setVisibility(View.VISIBLE);
			chatroom_end_relative.setVisibility(View.GONE);
			send_msg.setFocusable(false);
			chatroom_publicchat_imageleft.setBackgroundResource(R.drawable.chatroom_msg_public_unselect);
			chatroom_private_imageleft.setBackgroundResource(R.drawable.chatroom_msg_private_unselect);
			chatroom_game_imageleft.setBackgroundResource(R.drawable.chatroom_devotelist_unselect);
			chatroom_audience_imageleft.setBackgroundResource(R.drawable.chatroom_msg_audience_select);
			chatroom_publicchat_text.setTextColor(getResources().getColor(R.color.chatroom_publicprivate_bar_paddbutton_bg));
			chatroom_private_text.setTextColor(getResources().getColor(R.color.chatroom_publicprivate_bar_paddbutton_bg));
			chatroom_devotelist_text.setTextColor(getResources().getColor(R.color.chatroom_publicprivate_bar_paddbutton_bg));
			chatroom_audience_text.setTextColor(getResources().getColor(R.color.chatroom_tab_active_bg));
			break;
		default:
			break;
		}
	}
	/**
	 * 发送消息
	 */
	private void sendChatMessage() {
		// The text is trimmed and passed through SwitcheSpan.getSmileStr. Empty text gets a toast.
		// The message goes on to filtering only when isIllegalCharacter returns true; otherwise
		// the method returns with the text left in the field. After filtering, more than 50
		// characters are refused.
		try {
			String sendMessage = SwitcheSpan.getSmileStr(send_msg.getText().toString().trim());
			if(sendMessage == null || "".equals(sendMessage)) {
				myDialog.getToast(this, "发送的内容不能为空!");
				return;
			}  else {
				if(ChatroomUtil.getInstance(this).isIllegalCharacter(sendMessage)) {
					sendMessage = ChatroomCommonLogic.getInstance().filterBanWord(sendMessage);

					// The length is checked after filtering. For example, 51 characters are
					// refused with a toast and the text stays in the field.
					if(sendMessage.length() > 50) {
						myDialog.getToast(this, getString(R.string.chatroom_res_char_extrafivty));
						return;
					} else {
						//发送消息
						if(muc != null) {
							//公聊
							if(currentChatType == 100) {
								//0@userid8@userid我@userid7@userid寄哦i手机
								String publicChatStr = "0"+"@userid"+myNickName+"@userid"+sendMessage;
								// Public text is type 0. The server's copy is skipped for the
								// sender, so this echo is the copy the sender sees.
								muc.sendMessage(publicChatStr);
								sendLocalMsgToChatroom(publicChatStr);
							} else if(currentChatType == 101) {
								if(!ChatroomUtil.getInstance(this).isPrivateChatroom()) {
									myDialog.getToast(getApplicationContext(), getString(R.string.chatroom_res_level_privatechat));
								}  else {
									if(!KOStringUtil.getInstance().isNull(privateUserInfo)) {
										//私聊指定对象
										String privateChatStr = "7"+"@userid"+myNickName+"@userid"+privateUserInfo+"@userid"+sendMessage;
										// Type 7 carries the target's full record after the
										// sender's, so a reader finds the target's id at field 8.
										muc.sendMessage(privateChatStr);
										sendLocalMsgToChatroom(privateChatStr);
									} else {
										//私聊未指定对象
										String privateChatStr = "6"+"@userid"+myNickName+"@userid"+sendMessage;
										// Type 6 has no target record and is used when the whisper
										// target is empty.
										muc.sendMessage(privateChatStr);
										sendLocalMsgToChatroom(privateChatStr);
									}
								}
							}
						} else {
							// With no room joined, the text is not sent, a rejoin is started, and
							// the input is still cleared below.
							myDialog.getToast(this, getString(R.string.chatroom_res_sendmessagefail));
							createMultiUserChat();
						}
						// 设置上去显示框
						send_msg.setText("");
						// 发送消息之后
						shutdownKeyboardFace();
					}
				}
			}
		} catch (XMPPException e) {
			myDialog.getToast(this, getString(R.string.chatroom_res_sendmessagefail));
			resetMultiUserChat();
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// Inserts the code for the tapped emoji together with its drawable, taken from the same
		// position in EmojiSpecies.
		if(gridViewType == 104) {
			EmojiSpecies.getInstance();
			String s = EmojiSpecies.mEmojiCodePansi[position];
			EmojiSpecies.getInstance();
			insertIcon(s,SwitcheSpan.getEmojiDrawable(EmojiSpecies.mEmojiCodePansi[position]));
		}
	}

	/**
	 * 插入表情
	 */
	public void insertIcon(String title, int id) {
		// The emoji code text is wrapped in a baseline-aligned ImageSpan, so the field shows the
		// image while its text stays the code. A selected range is replaced by it, and the cursor
		// is put just after it. For example, a code of length 4 inserted at position 10 leaves the
		// cursor at 14.
		SpannableString ss = new SpannableString(title);
		Drawable d = getResources().getDrawable(id);
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
		ss.setSpan(span, 0, title.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		int start = send_msg.getSelectionStart();
		int end = send_msg.getSelectionEnd();

		if(start == end) {
			send_msg.getText().insert(start, ss);
		} else {
			send_msg.getText().replace(start, end, ss);
		}
		send_msg.setSelection(ss.length() + start);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// While the login overlay is showing, back only hides it. If a panel is open, back
			// closes the panels and shows the balloon row. Otherwise the first press warns and
			// arms an exit for two seconds, and a second press within that time stops the parser
			// and gift playback and closes the screen.
			if(! isRegLoginVisible()) {
				//按两次退出确认
				if(isHeaderPage && (chatting_header_layout.getVisibility() != View.VISIBLE) && (multifunction_layout.getVisibility() != View.VISIBLE)) {
					if(isRunExit) {
						parse.setRun(false);
						isRunShowChatMessage = false;
						this.finish();
					} else {
						isRunExit = true;
						myDialog.getToast(getApplicationContext(),getString(R.string.util_exit_chatroom));
						mHandler.sendEmptyMessageDelayed(13, 2000);
					}
				} else {
					// 显示人气布局
					populer_love_layout.setVisibility(View.VISIBLE);
					chatting_header_layout.setVisibility(View.GONE);
					multifunction_layout.setVisibility(View.GONE);
					chatroom_face_btn.setBackgroundResource(R.drawable.sendbroadcast_face_unselect);
					isHeaderPage = true;
				}
			}
		}
		// The method returns false on every path, and super.onKeyDown is not called.
		return false;
	}

	/**
	 * 是否未登陆界面显示
	 * 
	 * @return
	 */
	private boolean isRegLoginVisible() {
		// Has a side effect: when the overlay is visible it also hides it, so a single back press
		// both tests and dismisses.
		boolean flag = false;
		if(((mUnreglogin != null) && (mUnreglogin.getVisibility() == View.VISIBLE))) {
			// 回到主页面
			flag = true;
			mUnreglogin.setVisibility(View.GONE);
		}
		return flag;
	}

	/**
	 * 更换观众变为私聊对象
	 *
	 */
	private void changePrivateUser(String version) {
		// Makes the tapped record the whisper target, adds it to userChatList and, for a logged-in
		// user, opens the user popup. The popup can start a private chat, kick (type 11), ban
		// (type 12), send a gift or open the profile. Kick and ban messages are sent only after
		// the server dialog succeeds and the room is joined.
		if(!KOStringUtil.getInstance().isNull(version)) {
			if(currentChatType != R.id.chatroom_privatechat_btn) {
				// The target is changed before the popup opens, so closing the popup without
				// choosing still leaves this user selected for private chat.
				privateUserInfo = version;
				// 用户显示的名字
				userChatList.add(version);
				// 点击监听的时候回调
				if (loginEntity != null) {
					//进入用户的信息界面
					UyiChatroomUserInfoPopView.getInstance(ChatroomActivity.this).showPopupWindow(chatroomRs,loginEntity,new ChatroomAudienceCallBack() {
						// Switches to the private tab and redraws its log, so the chosen user's
						// conversation shows at once.
						public void audiencePrivateChat(String name) {
							privateUserInfo = name;
							send_msg.setHint(getEditTextDefault(name.split("@userid")[0]));
							switchClickType(R.id.chatroom_privatechat_btn);
							showChatMessage(privateChatMessage);
						}
						public void tichuChatroomCallBack(final String name) {
							ChatroomUtil.getInstance(ChatroomActivity.this).showKickBanChatDialog(chatroomRs,name,"0",new UyiCommonCallback() {
								@Override
								public void commonCallback(boolean isSuccess, String successDes,String failReason) {
									//踢出的时候要获取参数进行上传,交给服务器去进行处理
									if(isSuccess) {
										try {
											if(muc != null && muc.isJoined()) {
												// Fields are sender (1 to 6) then the target's
												// record from 7, which is why receivers check field
												// 8 for their own id.
												muc.sendMessage("11"+"@userid"+myNickName+"@userid"+name+"@userid"+"踢出房间！"); 
											}
											switchClickType(R.id.chatroom_publicchat_btn);
										} catch (XMPPException e) {
											e.printStackTrace();
										}
									}
								}
							});
						}

						public void banchatCallBack(final String name) {
							ChatroomUtil.getInstance(ChatroomActivity.this).showKickBanChatDialog(chatroomRs,name,"1",new UyiCommonCallback() {
								@Override
								public void commonCallback(boolean isSuccess, String successDes,String failReason) {
									//禁言的时候要获取参数进行上传,交给服务器去进行处理
									try {
										if(isSuccess) {
											if(muc != null && muc.isJoined()) {
												muc.sendMessage("12"+"@userid"+myNickName+"@userid"+name+"@userid"+"禁止发言！"); 
												switchClickType(R.id.chatroom_publicchat_btn);
											}
										}
									} catch (XMPPException e) {
										e.printStackTrace();
									}
								}
							});
						}

						@Override
						public void sendgift2themCallBack(String name) {
							// 送礼给他们，名字就是对应的名字
							sendgiftshowPopwindow(name);
						}

						@Override
						public void checkUserInfo(String name) {
							//显示个人信息界面
							isPressEnter = false;
							startActivity(new Intent(ChatroomActivity.this,MainMyInfoActivity.class).putExtra("ismeinterface", false).putExtra("friendid",name));
						}

					},privateUserInfo);
				} else {
					startAnmiLogin();
				}
			}
		}
	}

	/**
	 * Gives the video, overlay and loading areas a 4:3 size based on the saved "displayWidth". For
	 * example, 720 gives 720 × 540. Returns the width, or 0 when nothing is saved, in which case
	 * the layouts are left alone.
	 */
	private int chatroomLayoutAdapter(boolean isRun) {
		//加载surfaceview的宽高,设置宽度为width,高度四分之三
		int screanWidth = 0;
		String display_width = save.getParameterSharePreference("displayWidth");
		if (!KOStringUtil.getInstance().isNull(display_width)) {
			screanWidth = Integer.parseInt(display_width);
			if(isRun) {
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screanWidth, screanWidth * 3 / 4);
				surfaceView.setLayoutParams(layoutParams);
				//...................................................................................
				RelativeLayout.LayoutParams relativeLayout = new RelativeLayout.LayoutParams(screanWidth, screanWidth * 3 / 4);
				suspended_layout.setLayoutParams(relativeLayout);
				video_loading_layout.setLayoutParams(relativeLayout);
				//....................................................................................
				suspended_layout.setBackgroundResource(R.drawable.chatroom_surface_default_bg);
				setSuspended_layoutBg();
			}
		}
		return screanWidth;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// super.onDestroy runs first, then the helpers are torn down, the room is left, the player
		// is released and the receiver is unregistered.
		ChatroomUtil.getInstance(this).onDestroy();
		if(muc != null) {
			// Stops any multi-gift loop still running on a drain thread before the listeners are
			// removed.
			isRunShowChatMessage = false;
			muc.removeMessageListener(chatroomMessageListener);
			muc.removeParticipantListener(chatroomPresentListener);
			try {
				// leave can fail when the connection is already gone. That is only logged, so the
				// rest of the teardown still runs.
				muc.leave();
			} catch(Exception e) {
				Log.i(TAG, "unlogin openfire service");
			}
		}
		if(popularLoveLogic != null) {
			popularLoveLogic.shutdownAnim();
		}
		releaseMediaPlayer();
		doCleanUp();
		if(netConnectivityChangeReceiver != null) {
			unregisterReceiver(netConnectivityChangeReceiver);
		}
	}
	/**
	 * Resets the size and ready flags and builds a new player for the room's link. A link that is
	 * empty or the text "null" means there is no stream. Preparation is asynchronous, and
	 * onPrepared together with onVideoSizeChanged start playback. Any exception is swallowed.
	 */
	private void playVideo() {
		doCleanUp();
		path = chatroomRs.roomVedioLink;
		if (TextUtils.isEmpty(path) || "null".equals(path))
			return;
		// Tell the MediaPlayer the name of a file or a http/rtsp URL to play.
		// The name can be absolute or relative to the packages's data directory.
		if (!LibsChecker.checkVitamioLibs(this))
			return;
		try {
			mMediaPlayer = new MediaPlayer(this);
			mMediaPlayer.setDataSource(path);
			mMediaPlayer.setDisplay(holder);
			// prepareAsync returns at once, and playback starts in the callbacks once both ready
			// flags are set.
			mMediaPlayer.prepareAsync();// 异步准备，准备好后在onPrepared中开始播放
			mMediaPlayer.setBufferSize(100 * 1024);// 缓冲大小
			mMediaPlayer.setOnBufferingUpdateListener(this);
			mMediaPlayer.setOnCompletionListener(this);
			mMediaPlayer.setOnPreparedListener(this);
			mMediaPlayer.setOnVideoSizeChangedListener(this);
			mMediaPlayer.setScreenOnWhilePlaying(true);
			mMediaPlayer.setOnInfoListener(this);
			this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		} catch(Exception e) {
		}
	}
	/**
	 * A zero width or height is ignored, so an empty size report cannot start playback with a
	 * zero-sized surface.
	 */
	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		if(width == 0 || height == 0) {
			return;
		}
		mIsVideoSizeKnown = true;
		mVideoWidth = width;
		mVideoHeight = height;
		if(mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
			startVideoPlayback();
		}
	}
	@Override
	public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
	}
	/**
	 * Hides the balloon only when the player is not playing, so the balloon survives the surface
	 * being torn down during playback.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		if(!(mMediaPlayer != null && mMediaPlayer.isPlaying())) {
			if(popularLoveLogic != null)
				popularLoveLogic.hideBalloon();
		}
	}
	/**
	 * The first playback starts here rather than in onCreate, because the player needs a surface
	 * to draw on. If a player is already running, it is attached to the new holder instead of
	 * being rebuilt.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if(popularLoveLogic != null)
			popularLoveLogic.showBalloon();
		if(mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.setDisplay(holder);
		} else {
			playVideo();
		}
	}
	/**
	 * Releases the player only when no screen was opened from here. Screens launched with
	 * isPressEnter cleared come back to a player that is still running.
	 */
	protected void onPause() {
		super.onPause();
		if(isPressEnter) {
			releaseMediaPlayer();
			doCleanUp();
		}
	}
	/**
	 * Nulls the field after releasing it, so the isPlaying checks in other callbacks see that
	 * there is no player.
	 */
	private void releaseMediaPlayer() {
		if(mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}
	/**
	 * Resets the size and ready flags, so that after any release both onPrepared and
	 * onVideoSizeChanged must fire again before startVideoPlayback.
	 */
	private void doCleanUp() {
		mVideoWidth = 0;
		mVideoHeight = 0;
		mIsVideoReadyToBePlayed = false;
		mIsVideoSizeKnown = false;
	}
	/**
	 * Fixes the surface buffer to the video's own size before starting, and marks the video as
	 * playing.
	 */
	private void startVideoPlayback() {
		holder.setFixedSize(mVideoWidth, mVideoHeight);
		mMediaPlayer.start();
		isPlay = true;
	}
	/**
	 * Loads the room image as the overlay background while the video is not showing. onInfo swaps
	 * it for a transparent background once playback runs, and puts it back when buffering starts.
	 */
	private void setSuspended_layoutBg() {
		if (chatroomRs != null) {
			mImageLoader.loadImage(chatroomRs.roomimage, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String arg0, View arg1) {
				}
				@Override
				public void onLoadingFailed(String arg0, View arg1,FailReason arg2) {
				}
				@Override
				public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
					if (loadedImage != null) {
						suspended_layout.setBackgroundDrawable(new BitmapDrawable(getResources(),loadedImage));
					}
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		}
	}
	/**
	 * 当发送完消息完之后对键盘和表情框做处理
	 */
	public void shutdownKeyboardFace() {
		// After sending: if the emoji panel was open it is closed, otherwise the keyboard is
		// hidden. In both cases the balloon row comes back.
		if (isHeaderPage == false) {
			//表情处于显示状态,要显示人气布局,隐藏表情布局,
			populer_love_layout.setVisibility(View.VISIBLE);
			chatting_header_layout.setVisibility(View.GONE);
			chatroom_face_btn.setBackgroundResource(R.drawable.sendbroadcast_face_unselect);
			isHeaderPage = true;
		} else {
			// 将键盘隐藏
			this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);// 软件盘布局布局
			InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			m.hideSoftInputFromWindow(chatroom_face_btn.getWindowToken(), 0);
			populer_love_layout.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Marks the player as prepared and starts playback if the video size is already known.
	 * Otherwise onVideoSizeChanged starts it.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		mIsVideoReadyToBePlayed = true;
		if(mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
			startVideoPlayback();
		}
	}
	/**
	 * A stream can end because of a short drop, so the end-of-live handling waits five seconds
	 * (what 17) and then replays if the player has still not resumed.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		//播放结束，延迟5秒后检查是否重新播放
		Message msg = new Message();
		msg.what = 17;
		msg.obj = mp;
		mHandler.sendMessageDelayed(msg,5000);
	}
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}
	/**
	 * Any info code other than buffering start or end, while the player is playing, means video is
	 * on screen: the loading view is hidden and the overlay made transparent. A buffering code
	 * shows the loading view when the player is not playing or when the loading view is currently
	 * GONE (the value 8 is View.GONE).
	 */
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		if(what != MediaPlayer.MEDIA_INFO_BUFFERING_START && what != MediaPlayer.MEDIA_INFO_BUFFERING_END) {
			if(mp != null && mp.isPlaying()) {
				if(!popularLoveLogic.isHideBalloon()) {
					//气球显示出来
					popularLoveLogic.showBalloon();
				}
				suspended_layout.setBackgroundResource(android.R.color.transparent);
				video_loading_layout.setVisibility(View.GONE);
			}
		} else if((mp != null && !mp.isPlaying()) || 8 == video_loading_layout.getVisibility()) {
			//显示视频加载中
			findViewById(R.id.chatroom_loading_progressbar).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.chatroom_loading_textview)).setText(getString(R.string.chatroom_res_video_loading));
			video_loading_layout.setVisibility(View.VISIBLE);
			suspended_layout.setBackgroundResource(R.drawable.chatroom_surface_default_bg);
			setSuspended_layoutBg();
			if(popularLoveLogic != null)
				popularLoveLogic.showBalloon();
		}
		return false;
	}
	/**
	 * 过滤用户进入退出出现的多次录入问题
	 * 
	 * @param addUser
	 */
	private void optimizationAudienceList(String addUser) {
		// A record is added only when no listed record has the same id in field 1. Splitting with
		// -1 keeps trailing empty fields, so records that end with empty fields still split into
		// the same positions. For example, "Ann@userid7@..." is skipped if any listed record's
		// field 1 is "7". Callers hold the tempList lock.
		boolean isAdd = true;
		String []addUsers = addUser.split("@userid");
		for(String addAudience: tempList) {
			if(! TextUtils.isEmpty(addAudience)) {
				//存在的话就不会添加此变量
				if(addAudience.split("@userid",-1)[1].equals(addUsers[1])) {
					isAdd = false;
				}
			}
		}
		if(isAdd) {
			tempList.add(addUser);
		}
	}
	/**
	 * 重新播发视频,使用同步锁进行重新播放
	 */
	private synchronized void rePlayVideo() {
		releaseMediaPlayer();
		doCleanUp();
		playVideo();
	}
	//***********************************************************************************
	private NetConnectivityChangeReceiver netConnectivityChangeReceiver = null;
	/**
	 * Static, so it carries over between instances of this screen. The starting text "networkName"
	 * is treated as not yet seen: the first broadcast only records the name. A disconnect sets it
	 * to "", and then any reconnection counts as a change. For example, WIFI, then a disconnect,
	 * then MOBILE gives networkChanged true, which replays the video and rejoins the room.
	 */
	private static String lastActiveNetworkName = "networkName";
	/**
	 * Cleared on disconnect and read by handler case 17, which leaves the end-of-live text off
	 * while offline.
	 */
	private boolean isNetConnection = true;
	/**
	 * Handles connectivity, screen-on and phone-state broadcasts registered in registerNetChange.
	 * A network change replays the video and rejoins the room. Screen-on replays. A ringing or
	 * answered call releases the player, and nothing in this receiver restarts it when the call
	 * ends.
	 */
	class NetConnectivityChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
				if(cm != null) {
					NetworkInfo network = cm.getActiveNetworkInfo();
					if(network != null) {
						String networkName = network.getTypeName();
						isNetConnection = network.isConnected();
						boolean networkChanged = false;
						if(! networkName.equals(lastActiveNetworkName) && !"networkName".equals(lastActiveNetworkName)) {
							//网络类型发生了变化
							lastActiveNetworkName = networkName;
							networkChanged = true;
						} else {
							lastActiveNetworkName = networkName;
						}
						if(! isNetConnection) {
							lastActiveNetworkName = "";
						}
						// The rejoin runs on a new thread because reJoinChatRoom reconnects over
						// the network. isPresenceRun is cleared first so the join notices are
						// posted again.
						if(networkChanged && isNetConnection) {
							rePlayVideo();
							isPresenceRun = false;
							//重新加入房间
							new Thread() {
								public void run() {
									reJoinChatRoom();
								};
							}.start();
						}
					} else {
						isNetConnection = false;
						lastActiveNetworkName = "";
					}
				}
			} else if(Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
				// Turning the screen on rebuilds the player from scratch instead of resuming it.
				rePlayVideo();
			} else if(Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
			} else if("android.intent.action.PHONE_STATE".equals(intent.getAction())) {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				switch (tm.getCallState()) {
				case TelephonyManager.CALL_STATE_IDLE:
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					releaseMediaPlayer();
					doCleanUp();
					break;
				case TelephonyManager.CALL_STATE_RINGING:
					releaseMediaPlayer();
					doCleanUp();
					break;
				default:
					break;
				}
			}
		}
	}
	//******************************************************************************************
	private void registerNetChange() {
		// Registers one receiver for all four actions at the highest priority. onDestroy
		// unregisters it.
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
		filter.addAction("android.intent.action.PHONE_STATE");
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.setPriority(Integer.MAX_VALUE);
		netConnectivityChangeReceiver = new NetConnectivityChangeReceiver();
		registerReceiver(netConnectivityChangeReceiver, filter);
	}
	//******************************************************************************************
	private synchronized void reJoinChatRoom() {
		ChatMessageService.getInstance().stopConnection();
		try {
			ChatMessageService.getInstance().reLoginConnection(getApplicationContext());
			if(muc != null) {
				muc.removeMessageListener(chatroomMessageListener);
				muc.removeParticipantListener(chatroomPresentListener);
			}
			createMultiUserChat();
		} catch (XMPPException e1) {
			e1.printStackTrace();
		}
	}
	/**
	 * 发送本地消息到聊天室
	 *
	 * @param message
	 */
	private void sendLocalMsgToChatroom(String message) {
		// Feeds this user's own sent message through the same listener and drain as server
		// traffic, marked with the LOCALMESSAGE property. handlerChatroomMessage shows these
		// echoes and skips the matching server copies, so every sent message appears once and in
		// order with the rest.
		if(!TextUtils.isEmpty(message) && chatroomMessageListener != null) {
			org.jivesoftware.smack.packet.Message mMessage = new org.jivesoftware.smack.packet.Message();
			mMessage.setBody(message);
			mMessage.setProperty(LOCALMESSAGE, LOCALMESSAGE);
			chatroomMessageListener.processPacket(mMessage);
		}
	}
	/**
	 * 判断是否已加入聊天室
	 */
	public boolean isConnectionChatroom() {
		// True only while a room object exists and reports being joined.
		boolean isConn = false;
		if(muc != null && muc.isJoined()) {
			isConn = true;
		}
		return isConn;
	}
}
