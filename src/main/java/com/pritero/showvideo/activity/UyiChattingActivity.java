/*
 * Shows a one-to-one chat with the friend whose id arrives in the "friendid" extra, and sends and
 * receives that friend's text messages. Startup loads the friend, builds the title bar, message
 * list and input bar, and then posts message 1 to sendmsgHandler to load the first page of stored
 * history. Outgoing text goes from the send button to sendChatMessage, then to a worker thread
 * running sendChatMessage_Sys, which saves the record and posts message 2. Incoming text goes from
 * the MessageListener registered with ChatMessageService, which saves it and also posts message 2.
 * chatRecordList and its adapter are changed only through sendmsgHandler and onDestroy, which
 * keeps them on the main thread.
 */
package com.pritero.showvideo.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ym.R;

import com.pritero.showvide.db.entity.ChatRecordEntity;
import com.pritero.showvide.db.entity.FriendInfoEntity;
import com.pritero.showvide.db.entity.LoginEntity;
import com.pritero.showvide.db.service.ChatRecordService;
import com.pritero.showvide.db.service.FriendInfoService;
import com.pritero.showvide.db.util.DB_CommonData;
import com.pritero.showvideo.adapter.ChattingHeaderAdapter;
import com.pritero.showvideo.adapter.ChattingListAdapter;
import com.pritero.showvideo.callback.UyiRankingTypeCallback;
import com.pritero.showvideo.dialog.MyDialog;
import com.pritero.showvideo.emoji.EmojiSpecies;
import com.pritero.showvideo.emoji.SwitcheSpan;
import com.pritero.showvideo.function.logic.ChatPopupWindowLogic;
import com.pritero.showvideo.function.logic.RqLogic;
import com.pritero.showvideo.function.logic.UpdataVersionLogic;
import com.pritero.showvideo.http.entity.AddChatBlackRq;
import com.pritero.showvideo.http.entity.AddChatBlackRs;
import com.pritero.showvideo.http.entity.ChatroomRsEntity;
import com.pritero.showvideo.http.message.HttpMessage;
import com.pritero.showvideo.http.util.KOStringUtil;
import com.pritero.showvideo.refresh.view.DipUtils;
import com.pritero.showvideo.util.CommonData;
import com.pritero.showvideo.xmpp.service.ChatMessageService;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.XMPPException;

/**
 * Relies on MyAcitvity for the click and item-click listener types it overrides, and for the
 * inherited mImageLoader and mOptions passed to the list adapter.
 */
public class UyiChattingActivity extends MyAcitvity  {
	private TextView titleTextView;// 头标题
	private Button leftBtn;// 头返回按钮
	private Button rigthBtn;// 头右侧按钮

	private ListView listView;// 消息记录列表
	private View listTopLay;// 消息顶部控件
	private Button send;
	// 消息输入框
	private EditText send_msg;
	private Button chathistory, chatting_more_btn, chatting_face_btn;
	private FriendInfoEntity friendInfo;// 好友信息
	private ArrayList<ChatRecordEntity> chatRecordList;// 消息记录列表数据
	private ChatRecordService chatRecordService = new ChatRecordService();
	private ChattingListAdapter adapter;// 消息记录列表适配器

	private LinearLayout chatting_header_layout = null;// 表情布局
	private GridView chatting_header_grid = null;// 表情网格
	private ChattingHeaderAdapter chattingHeaderAdapter = null;// 表情列表适配器
	/**
	 * When true the emoji panel is hidden and the next face-button tap opens it; when false the
	 * panel is showing and the next tap or back press closes it.
	 */
	private boolean isHeaderPage = true;// 是否显示表情布局

	/**
	 * Next history page to request, starting at 1; a load of page 1 clears the list first, and
	 * each non-null result advances it by one.
	 */
	private int page = 1;// 消息记录列表页数
	/**
	 * Recomputed before every history query so the list never grows past maxChatAnnal; with 95
	 * records loaded it becomes 5.
	 */
	private int limit = 10;// 消息记录列表每页最多显示数量
	/**
	 * Anchor for history queries, empty until the first page arrives, then set to the systime of
	 * the last row in each returned page.
	 */
	private String systime = "";// 消息记录系统时间
	/**
	 * Cap shared by history loading, which stops with a toast, and by live appends, which drop the
	 * oldest row.
	 */
	private int maxChatAnnal = 100;// 消息记录最多100条
	/**
	 * Receives results from HttpMessage: what 0 closes the progress dialog and what 1026 carries
	 * the blacklist response.
	 */
	private Handler mHandler = null;// 请求消息处理handler
	private MessageListener messageListener;// 添加消息监听
	private String roomid = null;// 聊天室id
	private ChatroomRsEntity chatroomRs = null;// 聊天室对象
	private FriendInfoService friendInfoService = null;

	private MyDialog myDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If no friend is found, the activity finishes before any layout is inflated, so none of
		// the view fields are set.
		friendInfoService = new FriendInfoService();
		// 根据传入的好友id获取好友信息
		friendInfo = friendInfoService.getFriendInfo(getIntent().getStringExtra("friendid"));
		// 出错则返回聊天列表
		if (friendInfo == null) {
			finish();
		} else {
			setContentView(R.layout.activity_chatting);
			myDialog = new MyDialog();
			mHandler = new RefreshHandler();
			// 表情管理log
			int[] mEmojiResId = EmojiSpecies.getInstance().mEmojiResId;
			// 表情列表
			chattingHeaderAdapter = new ChattingHeaderAdapter(this, mEmojiResId);
			// Runs after the emoji adapter exists, so the face button can reuse it instead of
			// building a new one.
			initViews();
			// 获取传递的房间对象
			chatroomRs = (ChatroomRsEntity) this.getIntent().getExtras().getParcelable("chatroomRs");
			// 房间id
			if (chatroomRs != null) {
				roomid = chatroomRs.roomid;
			} else {
				roomid = "0";
			}
			// Falls back to "0" when the parcelable room is present but its id is null or empty,
			// as well as when no room was passed.
			if (KOStringUtil.getInstance().isNull(roomid)) {
				roomid = "0";
			}
		}

	}

	@Override
	protected void onStart() {
		// Sends an empty message to the friend through RqLogic each time the screen starts, before
		// the listener is attached.
		RqLogic.getInstance().sendEmptyMessage(DB_CommonData.getLoginInfo(UyiChattingActivity.this).userid, friendInfo.friend_id, UyiChattingActivity.this);
		initMsgListener();
		super.onStart();
	}

	@Override
	protected void onResume() {
		// Sets the global chatting flag, updates the stored read state for this conversation, and
		// caches the current login.
		CommonData.getInstance().setChatting(true);
		chatRecordService.updateRead(friendInfo.friend_id, DB_CommonData.getLoginInfo(UyiChattingActivity.this).userid, 0, 1);
		mLoginEntity = DB_CommonData.getLoginInfo(UyiChattingActivity.this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Order matters: initList must create chatRecordList, the adapter and listView before the
	 * posted message 1 loads history into them.
	 */
	public void initViews() {
		topInit();
		initList();
		endInit();
		// 消息记录列表
		sendmsgHandler.sendEmptyMessage(1);
	}

	/**
	 * Builds the listener only once but registers it on every start under the friend id; onDestroy
	 * removes it by that id.
	 */
	public void initMsgListener() {
		if (messageListener == null) {
			messageListener = new MessageListener() {
				@Override
				public void processMessage(Chat chat, org.jivesoftware.smack.packet.Message message) {

					// Accepts only packets whose sender, cut before the last '@', equals this
					// friend's id; "123@host/res" gives "123".
					if (friendInfo.friend_id.equals(message.getFrom().substring(0, message.getFrom().lastIndexOf("@")))) {

						String msgtype = (String) message.getProperty("msgtype");
						String AddFriendNotice = (String) message.getProperty("AddFriendNotice");
						ChatRecordEntity chatRecordEntity = new ChatRecordEntity();
						if (message.getFrom().contains("@")) {
							chatRecordEntity.friendId = message.getFrom().substring(0, message.getFrom().lastIndexOf("@"));
						} else {
							chatRecordEntity.friendId = message.getFrom();
						}
						// Packets with no type, an empty type or type "6" are never stored or
						// shown; type "6" only updates the read state before returning.
						if ((msgtype == null) || msgtype.equals("") || msgtype.equals("6")) {
							if ("6".equals(msgtype)) {
								chatRecordService.updateRead(chatRecordEntity.friendId, DB_CommonData.getLoginInfo(UyiChattingActivity.this).userid, 1, 1);
								return;
							}
							return;
						}
						chatRecordEntity.myId = DB_CommonData.getLoginInfo(UyiChattingActivity.this).userid;
						// The message time comes from the packet subject only when it is
						// non-empty; otherwise chattime is left unset.
						if ((message.getSubject() != null) && !message.getSubject().equals("")) {
							chatRecordEntity.chattime = message.getSubject();
						}
						// Incoming records are stored with read 1 and issend 0, unlike outgoing
						// ones, which use issend 1.
						chatRecordEntity.read = 1;
						chatRecordEntity.distance = (String) message.getProperty("instance");
						chatRecordEntity.type = Integer.valueOf((String) message.getProperty("msgtype"));
						chatRecordEntity.issend = 0;
						// Only type 1 copies the packet body into the record; other numeric types
						// are saved with no text.
						switch (Integer.valueOf(msgtype)) {
						case 1:
							chatRecordEntity.chatrecord = message.getBody();
							break;
						}
						try {
							chatRecordService.save(chatRecordEntity);
						} catch (Exception e) {
							e.printStackTrace();
						}
						chatRecordService.updateRead(chatRecordEntity.friendId, DB_CommonData.getLoginInfo(UyiChattingActivity.this).userid, 1, 1);
						// Stamped with the current time on this instance after the save call,
						// before it is handed to the main thread.
						chatRecordEntity.systime = String.valueOf(System.currentTimeMillis());
						// 在UI线程加入数据源并刷新列表
						sendmsgHandler.obtainMessage(2, chatRecordEntity).sendToTarget();
					}
				}
			};
		}
		ChatMessageService.getInstance().addMessageListener(friendInfo.friend_id, messageListener);
	}

	/**
	 * Shows the friend's name as the title and sets up back and overflow buttons that both route
	 * to onClick.
	 */
	public void topInit() {
		titleTextView = (TextView) this.findViewById(R.id.topTitle);
		if (friendInfo != null) {
			titleTextView.setText(friendInfo.username);
		} else {
			titleTextView.setText(this.getString(R.string.sales_agent));
		}
		leftBtn = (Button) this.findViewById(R.id.leftBtn);
		leftBtn.setBackgroundResource(R.drawable.top_btn_back);
		leftBtn.setOnClickListener(this);
		rigthBtn = (Button) this.findViewById(R.id.rightBtn);
		rigthBtn.setBackgroundResource(R.drawable.chatmore_overflow);
		rigthBtn.setVisibility(View.VISIBLE);
		rigthBtn.setOnClickListener(this);

		// Copies a fresh 60x48 dp size into new RelativeLayout params, then pins the button to the
		// right edge, centred vertically.
		RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) new RelativeLayout.LayoutParams(DipUtils.dip2px(this, 60), DipUtils.dip2px(this, 48)));
		mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		rigthBtn.setLayoutParams(mLayoutParams);
	}

	/**
	 * The adapter is given sendmsgHandler, so rows can post messages back to this screen.
	 */
	public void initList() {
		// 消息记录列表
		chatRecordList = new ArrayList<ChatRecordEntity>();
		adapter = new ChattingListAdapter(this, chatRecordList, friendInfo, mImageLoader, mOptions, sendmsgHandler);
		listView = (ListView) this.findViewById(R.id.chatting_listView);
		listTopLay = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.chatting_list_item_top, null);
		chathistory = (Button) listTopLay.findViewById(R.id.chathistory);
		chathistory.setOnClickListener(this);
		// The "more history" header is added before setAdapter and becomes list position 0, so
		// record rows start at position 1.
		listView.addHeaderView(listTopLay);
		listView.setAdapter(adapter);
	}

	/**
	 * Wires the face, more and send buttons, the input box and the emoji grid; the grid has no
	 * adapter until the panel is first opened.
	 */
	public void endInit() {
		chatting_more_btn = (Button) this.findViewById(R.id.chatting_more_btn);
		chatting_more_btn.setOnClickListener(this);
		chatting_face_btn = (Button) this.findViewById(R.id.chatting_face_btn);
		chatting_face_btn.setOnClickListener(this);
		chatting_header_layout = (LinearLayout) this.findViewById(R.id.chatting_header_layout);
		// 消息输入框
		send_msg = (EditText) this.findViewById(R.id.send_msg);
		send_msg.setOnClickListener(this);
		send_msg.requestFocus();
		send_msg.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning false leaves IME actions to the default EditText handling.
				return false;
			}
		});
		send = (Button) this.findViewById(R.id.send);
		send.setOnClickListener(this);
		// 表情管理log
		chatting_header_grid = (GridView) this.findViewById(R.id.chatting_header_grid);
		chatting_header_grid.setOnItemClickListener(this);
	}

	/**
	 * The grid position indexes mEmojiCodePansi, so that array must be in the same order as
	 * mEmojiResId used by the grid adapter.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
		// 插入表情
		insertIcon(EmojiSpecies.getInstance().mEmojiCodePansi[position], 
				SwitcheSpan.getEmojiDrawable(EmojiSpecies.getInstance().mEmojiCodePansi[position]), 
				DipUtils.dip2px(UyiChattingActivity.this, 20));
	}

	/**
	 * 向输入框里添加图片
	 * 
	 * @param imageName
	 *            表情的标志文字
	 * @param rid
	 *            R.java文件中存放该表情图片的地址
	 * @param widthandheigh
	 *            图片的宽高（像素）
	 */
	public void insertIcon(String imageName, int rid, int widthandheigh) {
		// 将标志文字，转化为图片需要2步
		// 第一步把文字拿过来，转成Spannable
		SpannableString ss = new SpannableString(imageName);
		// 第二步，将对应的资源转成图片，将资源文件转成Drawable类的对象
		Drawable d = getResources().getDrawable(rid);
		// 设置图片大小，采用像素
		d.setBounds(0, 0, widthandheigh, widthandheigh);
		// 第三步，在drawable拿到了之后，用ImageSpan来处理
		ImageSpan span = new ImageSpan(d, DynamicDrawableSpan.ALIGN_BASELINE);
		// 第四步，是将这个桥梁span和Spannable组合起来， Spannable的文字就把图片链接上了
		ss.setSpan(span, 0, imageName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// 得到输入框中游标的位置，让表情显示在当前位置
		int start = send_msg.getSelectionStart();
		int end = send_msg.getSelectionEnd();
		// 把完整的图片变成Spannable后，加到输入框内的当前位置
		if (start == end) {
			send_msg.getText().insert(start, ss);
		} else {
			send_msg.getText().replace(start, end, ss);
		}
		// 设置当前图片的位置
		send_msg.setSelection(start + ss.length());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_msg:
			// Tapping the input box closes the emoji panel and resets the face button, so the
			// keyboard and panel are not shown together.
			isHeaderPage = true;
			chatting_header_layout.setVisibility(View.GONE);
			chatting_face_btn.setBackgroundResource(R.drawable.sendbroadcast_face_unselect);
			break;
		case R.id.send:
			// 发送消息
			if (!send_msg.getText().toString().trim().equals("")) {
				sendChatMessage(1);
			}
			break;
		case R.id.chatting_face_btn:
			// The field is passed in, and controllKeyHeader flips it, so each tap alternates
			// between opening and closing the panel.
			if (isHeaderPage == true) {
				controllKeyHeader(isHeaderPage);
				if (chattingHeaderAdapter == null) {
					// 表情管理log
					int[] mEmojiResId = EmojiSpecies.getInstance().mEmojiResId;
					// 表情列表适配器连接具体layout容器
					chattingHeaderAdapter = new ChattingHeaderAdapter(UyiChattingActivity.this, mEmojiResId);
				}
				// 表情列表适配器连接具体layout容器
				chatting_header_grid.setAdapter(chattingHeaderAdapter);
			} else {
				controllKeyHeader(isHeaderPage);
			}
			break;
		case R.id.chathistory:
			// Requests the next older page using the current page and systime anchor.
			sendmsgHandler.sendEmptyMessage(1);
			break;
		case R.id.leftBtn:
			back();
			break;
		case R.id.rightBtn:
			new ChatPopupWindowLogic(this).showPopupWindow(new UyiRankingTypeCallback() {
				@Override
				public void rankingTypeCallback(String rankingType, int selectId) {
					// Selection 2 opens the friend's profile and selection 1 asks to confirm
					// blacklisting; any other id does nothing.
					if (selectId == 2) {
						// 查看资料
						Intent mIntent = new Intent(UyiChattingActivity.this, MainMyInfoActivity.class);
						mIntent.putExtra("friendid", friendInfo.friend_id);
						mIntent.putExtra("ismeinterface", false);
						startActivity(mIntent);
					} else if (selectId == 1) {
						// 加入到黑名单
						showDialog(KEY_ADDBLACK_DIALOG);
					}
				}
			});
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled entirely by back(); super is not called, so the default back behaviour
		// does not run from here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
		}
		return false;
	}

	/**
	 * 关闭窗口
	 */
	private void back() {
		if (!isHeaderPage) {
			chatting_header_layout.setVisibility(View.GONE);
			chatting_face_btn.setBackgroundResource(R.drawable.sendbroadcast_face_unselect);
			isHeaderPage = true;
		} else {
			RqLogic.getInstance().sendEmptyMessage(DB_CommonData.getLoginInfo(UyiChattingActivity.this).userid, friendInfo.friend_id, UyiChattingActivity.this);
			InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			m.hideSoftInputFromWindow(chatting_face_btn.getWindowToken(), 0);
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * Dialog id passed to showDialog from the overflow menu and matched in onCreateDialog.
	 */
	private final int KEY_ADDBLACK_DIALOG = 101;// 加入黑名单

	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case KEY_ADDBLACK_DIALOG:
			dialog = new AlertDialog.Builder(this).setTitle(getString(R.string.message_res_addblacklist)).setMessage(getString(R.string.message_res_addblacklist_content, friendInfo.username))
					.setPositiveButton(getString(R.string.util_ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// 发送rq请求加入黑名单
							AddChatBlackRq addChatBlackRq = new AddChatBlackRq();
							addChatBlackRq.userid = DB_CommonData.getLoginInfo(UyiChattingActivity.this).userid;
							addChatBlackRq.friendid = friendInfo.friend_id;
							addChatBlackRq.version = UpdataVersionLogic.mCurrentVersion;
							// The request id 1026 matches the branch in RefreshHandler that reads
							// the "result" parcelable and reports the outcome.
							new HttpMessage(mHandler, 1026, addChatBlackRq);
							removeDialog(KEY_ADDBLACK_DIALOG);
						}
					}).setNegativeButton(getString(R.string.util_cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							removeDialog(KEY_ADDBLACK_DIALOG);
						}
					}).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * 按键事件内容处理
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		super.dispatchKeyEvent(event);
		// 退格键
		if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
			int index = send_msg.getSelectionStart();
			try {
				send_msg.setText(SwitcheSpan.setChangeEmoji(UyiChattingActivity.this, send_msg.getText().toString().trim(), DipUtils.dip2px(UyiChattingActivity.this, 18)));
				send_msg.setSelection(index);
			} catch (Exception e) {
				e.getStackTrace();
			}
		}
		return true;
	}

	/**
	 * 状态切换，表情显示和软键盘的切换
	 * 
	 * @param isHeaderPage
	 */
	private void controllKeyHeader(boolean isHeaderPage) {
		if (isHeaderPage) {
			chatting_face_btn.setBackgroundResource(R.drawable.sendbroadcast_face_select);
			InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			m.hideSoftInputFromWindow(chatting_face_btn.getWindowToken(), 0);
			chatting_header_layout.setVisibility(View.VISIBLE);
			this.isHeaderPage = false;
			send_msg.setSelection(send_msg.getSelectionStart());
		} else {
			InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			m.showSoftInput(chatting_face_btn, InputMethodManager.SHOW_IMPLICIT);
			chatting_header_layout.setVisibility(View.GONE);
			chatting_face_btn.setBackgroundResource(R.drawable.sendbroadcast_face_unselect);
			this.isHeaderPage = true;
		}
	}

	/**
	 * 发送消息
	 * 
	 * @param sendType
	 *            消息发送类型
	 */
	private synchronized void sendChatMessage(final int sendType) {
		final String chatrecord = SwitcheSpan.getSmileStr(send_msg.getText().toString().trim());
		Thread mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				sendChatMessage_Sys(chatrecord, sendType);
			}
		});
		mThread.start();
		send_msg.setText("");
	}

	/**
	 * 实际发送消息
	 * 
	 * @param chatrecord
	 *            消息体
	 * @param sendType
	 *            消息类型
	 */
	private synchronized void sendChatMessage_Sys(String chatrecord, int sendType) {
		ChatRecordEntity chatRecordEntity = new ChatRecordEntity();
		Intent checkstartloginIntent = new Intent("checkstartlogin");
		sendBroadcast(checkstartloginIntent);
		try {
			chatRecordEntity.friendId = friendInfo.friend_id;
			chatRecordEntity.myId = DB_CommonData.getLoginInfo(UyiChattingActivity.this).userid;
			chatRecordEntity.chatrecord = chatrecord;
			chatRecordEntity.chattime = CommonData.getInstance().getMsgTime(System.currentTimeMillis());
			// Read state 0 marks a sent record; either catch block changes it to -1 and posts
			// message 3.
			chatRecordEntity.read = 0;
			chatRecordEntity.type = sendType;
			chatRecordEntity.issend = 1;
			// Only type 1 is sent through RqLogic; any other type would be saved and shown without
			// being sent.
			switch (sendType) {
			case 1:
				RqLogic.getInstance().sendPacketResults(this, friendInfo.friend_id, chatRecordEntity.chatrecord, chatRecordEntity.chattime, sendType + "");
				break;

			}
		} catch (XMPPException e) {
			chatRecordEntity.read = -1;
			sendmsgHandler.sendEmptyMessage(3);
			e.printStackTrace();
		} catch (Exception e) {
			chatRecordEntity.read = -1;
			sendmsgHandler.sendEmptyMessage(3);
			e.printStackTrace();
		}
		try {
			chatRecordService.save(chatRecordEntity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		chatRecordEntity.systime = String.valueOf(System.currentTimeMillis());
		// 在UI线程加入数据源并刷新列表
		sendmsgHandler.obtainMessage(2, chatRecordEntity).sendToTarget();
	}

	/**
	 * 判断消息列表是否显示顶部控件
	 */
	private void isShowListTopLay() {
		if (chatRecordList.size() > 9) {
			listTopLay.setVisibility(View.VISIBLE);
		} else {
			listTopLay.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取消息聊天记录
	 */
	private void getChatAnnalmsg() {
		if (chatRecordList.size() < maxChatAnnal) {
			if ((maxChatAnnal - chatRecordList.size()) < 10) {
				limit = maxChatAnnal - chatRecordList.size();
			} else {
				limit = 10;
			}
			List<ChatRecordEntity> list = chatRecordService.getListByFriendIdAnnal(friendInfo.friend_id, page, limit, DB_CommonData.getLoginInfo(UyiChattingActivity.this).userid, systime);
			if (page == 1) {
				// A fresh first-page load replaces whatever the list held.
				chatRecordList.removeAll(chatRecordList);
			}
			if (list != null) {
				int num = 0;
				for (ChatRecordEntity chatRecordEntity : list) {
					num++;
					// Each row is inserted at index 0, so a page returned as A, B, C is shown as
					// C, B, A above the existing rows, and C's systime becomes the next anchor.
					chatRecordList.add(0, chatRecordEntity);
					if (num == list.size()) {
						systime = chatRecordEntity.systime;
					}
				}
				// A non-null but empty page still advances page and refreshes the list, but leaves
				// systime unchanged.
				page++;
				int projectedPosition = listView.getSelectedItemPosition();

				adapter.notifyDataSetChanged();
				// 选中之前第一条
				listView.setSelection(projectedPosition);
			}
		} else {
			myDialog.getToast(UyiChattingActivity.this, getString(R.string.chatting_chat_max_annal));
		}
	}

	/**
	 * 请求数据处理队列
	 */
	private class RefreshHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				myDialog.closeProgressDialog(null);
			} else if (msg.what == 1026) {
				// 数据处理
				AddChatBlackRs addChatBlackRs = msg.getData().getParcelable("result");
				if (addChatBlackRs == null) {
					myDialog.getToast(UyiChattingActivity.this, getString(R.string.message_res_addblack_fail));
				} else if ("0".equals(addChatBlackRs.result)) {
					myDialog.getToast(UyiChattingActivity.this, addChatBlackRs.msg);
				} else if ("1".equals(addChatBlackRs.result)) {
					// 标记为黑名单
					friendInfoService.updateSingleFriendStatus(friendInfo.userid, -1);
					myDialog.getToast(UyiChattingActivity.this, getString(R.string.message_res_addblack_success));
				}
			}
		}
	}

	/**
	 * 这个数据处理队列，用于统一管理本界面的线程
	 */
	private Handler sendmsgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 获取聊天记录
				getChatAnnalmsg();
				// 判断是否显示顶部控件
				isShowListTopLay();
				break;
			case 2:
				// 加入数据源
				chatRecordList.add((ChatRecordEntity) msg.obj);
				// 超过上限，清除头部
				if (chatRecordList.size() > maxChatAnnal) {
					// With 100 records, appending a new one makes 101, so index 0, the oldest, is
					// dropped.
					chatRecordList.remove(0);
				}
				// 判断是否显示顶部控件
				isShowListTopLay();

				// 手动刷新列表并滚动到底部
				listView.setVisibility(View.GONE);
				// The list is hidden during the refresh and then jumps to getCount(), which
				// scrolls to the newest row.
				adapter.notifyDataSetChanged();
				listView.setSelection(listView.getCount());
				listView.setVisibility(View.VISIBLE);

				break;
			case 3:// 消息发送失败
				// A failed send broadcasts "LOGINOUTSOFT" before showing the error toast.
				Intent intent = new Intent("LOGINOUTSOFT");// 退出登录,发送一个强制下线的广播
				sendBroadcast(intent);
				myDialog.getToast(UyiChattingActivity.this, getString(R.string.util_send_error));
				break;
			case 4:
				// Uses the application context so the call does not hold this activity.
				RqLogic.getInstance().sendEmptyMessage(DB_CommonData.getLoginInfo(UyiChattingActivity.this).userid, friendInfo.friend_id, getApplicationContext());
				break;
			}
			super.handleMessage(msg);
		}
	};
	private LoginEntity mLoginEntity = null;

	@Override
	protected void onDestroy() {
		// The friend check covers the case where onCreate finished early and the list and listener
		// were never created.
		CommonData.getInstance().setChatting(false);
		if (friendInfo != null) {
			ChatMessageService.getInstance().removeMessageListener(friendInfo.friend_id);
			chatRecordList.clear();
		}
		super.onDestroy();
	}
}
