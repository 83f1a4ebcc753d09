/*
 * Drives the app's messaging screens and background receivers under Robolectric against a live
 * XMPP server and the HTTP stub, with a second account logged in as a plain Smack client. setUp
 * creates the two users, wipes four local tables, stores a login row and logs the app in. The
 * peer's packet listener fills the shared toPeer queue, which tests drain with nextToPeer. Tests
 * open screens through open so that tearDown can destroy them. They poll with waitFor, which pumps
 * the main looper between checks, because XMPP packets are handled on other threads and their UI
 * work is posted back.
 */
package cn.ym.test.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ym.R;
import cn.ym.Start;
import cn.ym.stub.api.ApiServer;
import cn.ym.stub.api.ApiState;
import cn.ym.stub.api.ApiState.User;

import com.pritero.showvide.db.entity.ChatRecordEntity;
import com.pritero.showvide.db.entity.FriendInfoEntity;
import com.pritero.showvide.db.entity.LoginEntity;
import com.pritero.showvide.db.entity.SystemMessageEntity;
import com.pritero.showvide.db.service.ChatRecordService;
import com.pritero.showvide.db.service.FriendInfoService;
import com.pritero.showvide.db.service.LoginService;
import com.pritero.showvide.db.service.SystemMessageService;
import com.pritero.showvide.db.util.DB_CommonData;
import com.pritero.showvideo.activity.GroupFragmentMainActivity;
import com.pritero.showvideo.activity.MainLiveRoomActivity1;
import com.pritero.showvideo.activity.MainMessageActivity;
import com.pritero.showvideo.activity.MainMyInfoActivity;
import com.pritero.showvideo.activity.MainRankingActivity;
import com.pritero.showvideo.activity.UyiAttentionChatroomActivity;
import com.pritero.showvideo.activity.UyiChattingActivity;
import com.pritero.showvideo.activity.UyiMessageSettingActivity;
import com.pritero.showvideo.activity.UyiSystemMessageActivity;
import com.pritero.showvideo.activity.UserLevelActivity;
import com.pritero.showvideo.activity.UserinfoModifyActivity;
import com.pritero.showvideo.activity.PayStyleActivity;
import com.pritero.showvideo.entity.ChatRecordListEntity;
import com.pritero.showvideo.function.logic.RqLogic;
import com.pritero.showvideo.function.logic.SystemMessageManageLogic;
import com.pritero.showvideo.http.entity.ChatroomRsEntity;
import com.pritero.showvideo.receiver.StartupReceiver;
import com.pritero.showvideo.sound.SoundManager;
import com.pritero.showvideo.util.SharePreferenceSave;
import com.pritero.showvideo.xmpp.core.NetworkConnectivityReceiver;
import com.pritero.showvideo.xmpp.core.XmppManager;
import com.pritero.showvideo.xmpp.core.XmppService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The messaging jobs: the app (logged in over XMPP to prosody) and a second user, a plain smack
 * client ("peer"), exchange 1:1 messages; the HTTP stand-in answers 1003 and 1026.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
	/**
	 * Static so the accounts and the peer connection survive across test instances; JUnit builds a
	 * new instance for every test, so instance fields would force new users and a new login each
	 * time.
	 */
	static String me, myPwd, peer, peerPwd;
	static XMPPConnection peerConn;
	/**
	 * Filled on Smack's listener thread and drained on the test thread by nextToPeer; the blocking
	 * queue lets the test wait with a timeout. setUp clears it last, so packets from earlier tests
	 * are never read as this test's.
	 */
	static final BlockingQueue<Message> toPeer = new LinkedBlockingQueue<Message>();
	Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		ApiState state = ApiServer.start().state();
		// Users are created when none exist yet, or when the stub's state no longer knows either
		// id. An old peer connection is then dropped before logging in as the new peer.
		if (me == null || state.users.get(me) == null || state.users.get(peer) == null) {
			User a = state.newUser("我自己", "me1234", "0"), b = state.newUser("小红", "peer1234", "1");
			me = a.userid; myPwd = a.password; peer = b.userid; peerPwd = b.password;
			if (peerConn != null) peerConn.disconnect();
			peerConn = new XMPPConnection(new ConnectionConfiguration("im.example", 5222));
			peerConn.connect();
			peerConn.login(peer, peerPwd);
			// The PacketTypeFilter passes only Message packets, which is what makes the cast in
			// processPacket hold.
			peerConn.addPacketListener(new PacketListener() {
				public void processPacket(Packet p) { toPeer.add((Message) p); }
			}, new PacketTypeFilter(Message.class));
		}
		// Every test starts with these four tables empty, so counts such as chats().size() begin
		// at zero.
		for (String t : new String[] { "login", "friendinfo", "chatrecord", "systemmessage" }) {
			DB_CommonData.myDB.execSQL("delete from " + t);
		}
		LoginEntity login = new LoginEntity();
		login.userid = me; login.password = myPwd; login.username = "我自己"; login.richeslevel = "3";
		new LoginService().saveOrUpdateLoginInfo(login);
		// The app's own XMPP session must be up before any test, since it is what receives
		// peerSends.
		assertEquals("login_ok", RqLogic.getInstance().sendLogin(app, me, myPwd));
		SoundManager.mSoundManager = null; // a fresh pool per test, so played sounds are this test's
		toPeer.clear();
	}

	// ---------------------------------------------------------------- helpers

	final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	/** starts a screen; @After destroys it, so its static callbacks and receivers go away */
	<T extends android.app.Activity> T open(Class<T> c, Intent i) {
		// setup() takes the activity through create, start, resume and visible before it is
		// returned.
		ActivityController<T> ac = Robolectric.buildActivity(c, i).setup();
		opened.add(ac);
		return ac.get();
	}

	@After
	public void tearDown() {
		// Screens are torn down in the order they were opened; the idle afterwards runs what
		// teardown posted before the next test starts.
		for (ActivityController<?> ac : opened) ac.pause().stop().destroy();
		idle();
	}

	/**
	 * Advances the main looper's clock by 50 ms and runs everything due by then, including short
	 * delayed posts.
	 */
	static void idle() { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); }

	static void waitFor(Callable<Boolean> c) throws Exception {
		// Checks every 50 ms for up to 10 s, idling before each check so that posts from
		// background threads reach the UI. An exception thrown by the callable ends the wait at
		// once.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			idle();
			if (c.call()) return;
		}
		throw new AssertionError("timed out");
	}

	static Message nextToPeer() throws InterruptedException {
		// Blocks for up to 10 s; poll returns null on timeout, which the assertion turns into a
		// failure.
		Message m = toPeer.poll(10, TimeUnit.SECONDS);
		assertNotNull("peer got nothing", m);
		return m;
	}

	/** the peer sends a 1:1 message to the app with the given properties (name, value, ...) */
	static void peerSends(Message.Type type, String body, String... props) {
		Message m = new Message(me + "@im.example/Smack", type); // the app's session (its presence may still be on the way)
		m.setBody(body);
		// The varargs are read as name/value pairs, e.g. ("msgtype", "1", "userLevel", "5") sets
		// two properties; an odd count would throw on the last name.
		for (int i = 0; i < props.length; i += 2) m.setProperty(props[i], props[i + 1]);
		peerConn.sendPacket(m);
	}

	static void saveFriend(String id, String name, int relation) {
		FriendInfoEntity f = new FriendInfoEntity();
		// userid and friend_id both take the given id. The tests pass relation 1 for a friend and
		// -1 for a blacklisted one.
		f.userid = id; f.friend_id = id; f.my_id = me; f.username = name; f.relation = relation;
		new FriendInfoService().insert(f);
	}

	static void saveChat(String text, int issend, int read) throws Exception {
		ChatRecordEntity r = new ChatRecordEntity();
		// The peer is always the friend and the type is fixed at 1; issend and read are passed
		// through unchanged.
		r.friendId = peer; r.myId = me; r.chatrecord = text; r.issend = issend; r.read = read; r.type = 1;
		new ChatRecordService().save(r);
		Thread.sleep(2); // systime orders the records
	}

	/**
	 * The tests index the result with 0 as the newest record; privateChat checks that
	 * chats().get(0) is the latest reply.
	 */
	List<ChatRecordEntity> chats() { return new ChatRecordService().getListByFriendId(peer, me); }

	static boolean sendSoundPlayed() throws Exception {
		// mSoundPool is read as a static field. The check also needs mSoundManager to be non-null,
		// and setUp clears it, so only pools made during the current test count.
		Field f = SoundManager.class.getDeclaredField("mSoundPool");
		f.setAccessible(true);
		SoundPool pool = (SoundPool) f.get(null);
		return SoundManager.mSoundManager != null && shadowOf(pool).wasResourcePlayed(R.raw.send);
	}

	String started() {
		// getNextStartedActivity consumes the intent, so each call yields the next started screen
		// or null.
		Intent i = shadowOf(app).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	// ---------------------------------------------------------------- private chat

	@Test
	public void privateChat() throws Exception {
		// from the friend's profile (1003 saves the friend): "send message" opens the chat
		MainMyInfoActivity profile = open(MainMyInfoActivity.class,
				new Intent(app, MainMyInfoActivity.class).putExtra("friendid", peer).putExtra("ismeinterface", false));
		// The profile's 1003 request saves the friend in the background; the button click needs
		// that row in place.
		waitFor(() -> new FriendInfoService().getFriendInfo(peer) != null);
		idle();
		profile.findViewById(R.id.sendmsg_btn).performClick();
		// Reusing the intent the profile started carries its extras into the chat screen.
		UyiChattingActivity chat = open(UyiChattingActivity.class, shadowOf(app).getNextStartedActivity());
		assertEquals("小红", ((TextView) chat.findViewById(R.id.topTitle)).getText().toString());
		assertEquals("6", nextToPeer().getProperty("msgtype")); // read receipt on open

		EditText input = (EditText) chat.findViewById(R.id.send_msg);
		input.setText("你好");
		// The cursor goes after the two characters of "你好", so the face chosen below is appended
		// after the text.
		input.setSelection(2);
		chat.findViewById(R.id.chatting_face_btn).performClick();
		GridView grid = (GridView) chat.findViewById(R.id.chatting_header_grid);
		// Picks the first face; the expected body shows it inserted as "/微笑;" after the typed
		// text.
		grid.performItemClick(null, 0, 0);
		chat.findViewById(R.id.send).performClick();
		Message sent = nextToPeer();
		assertEquals(Message.Type.chat, sent.getType());
		assertEquals("你好/微笑;", sent.getBody());
		assertEquals("1", sent.getProperty("msgtype"));
		// "3" is the richeslevel stored in the login row in setUp.
		assertEquals("3", sent.getProperty("userLevel"));
		waitFor(() -> chats().size() == 1);
		assertEquals(0, chats().get(0).read); // not yet read by the friend

		peerSends(Message.Type.normal, "", "msgtype", "6"); // the friend read it
		// The msgtype 6 receipt changes the stored sent record's read from 0 to 1.
		waitFor(() -> chats().get(0).read == 1);

		peerSends(Message.Type.chat, "收到", "msgtype", "1", "userLevel", "5");
		ListView list = (ListView) chat.findViewById(R.id.chatting_listView);
		waitFor(() -> list.getAdapter().getCount() == 3); // history header + 2 records
		// Position 0 is the history header, so position 2 is the newest record.
		assertEquals("收到", ((ChatRecordEntity) list.getAdapter().getItem(2)).chatrecord);
		// chats() lists the newest first, so index 0 is the reply, and it is stored with read 1.
		assertEquals("收到", chats().get(0).chatrecord);
		assertEquals(1, chats().get(0).read);
		for (int i = 0; i < 40; i++) peerSends(Message.Type.chat, "连发" + i, "msgtype", "1"); // a quick burst, saved while the UI thread is busy elsewhere
		// Waits on the database alone, without idling the looper, so the screen's refresh posts
		// are still queued. 42 is the 2 earlier records plus the 40 of the burst.
		for (int t = 0; chats().size() < 42 && t < 500; t++) Thread.sleep(20);
		// Even with UI messages not yet run, the ListView's count and its adapter's count must
		// agree.
		assertEquals("the adapter changed without telling the ListView", list.getCount(), list.getAdapter().getCount());
		// 43 is the history header plus 42 records.
		waitFor(() -> list.getAdapter().getCount() == 43);

		// menu → blacklist → 1026; the friend is then marked -1
		chat.findViewById(R.id.rightBtn).performClick();
		// The right button shows a popup, and its laststatus_layout entry raises the blacklist
		// question.
		android.widget.PopupWindow menu = shadowOf(app).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.laststatus_layout).performClick();
		idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// findBlackById becomes true once the 1026 reply has been handled and the friend is
		// marked.
		waitFor(() -> new FriendInfoService().findBlackById(me, peer));
	}

	@Test
	public void chatHistoryPagesTenAtATime() throws Exception {
		saveFriend(peer, "小红", 1);
		// 25 records that alternate between sent and received (i % 2), all read; saveChat's pause
		// keeps their order.
		for (int i = 0; i < 25; i++) saveChat("第" + i + "条", i % 2, 1);
		UyiChattingActivity chat = open(UyiChattingActivity.class, new Intent(app, UyiChattingActivity.class).putExtra("friendid", peer));
		idle();
		ListView list = (ListView) chat.findViewById(R.id.chatting_listView);
		// The screen opens with the newest 10 records plus the header. Item 1 is the oldest of
		// those, "第15条", since records 15 to 24 are shown.
		assertEquals(10 + 1, list.getAdapter().getCount());
		assertEquals("第15条", ((ChatRecordEntity) list.getAdapter().getItem(1)).chatrecord);
		View more = chat.findViewById(R.id.chathistory);
		// Each click loads up to ten older records: 20 after this click, then the remaining 5 for
		// 25.
		more.performClick(); idle();
		assertEquals(20 + 1, list.getAdapter().getCount());
		more.performClick(); idle();
		assertEquals(25 + 1, list.getAdapter().getCount());
		// Once every page is loaded, item 1 holds the oldest record and item 25 the newest.
		assertEquals("第0条", ((ChatRecordEntity) list.getAdapter().getItem(1)).chatrecord);
		assertEquals("第24条", ((ChatRecordEntity) list.getAdapter().getItem(25)).chatrecord);
	}

	@Test
	public void blacklistQuestionNamesAFriendWithAPercentSign() throws Exception {
		// The % in the name checks that it reaches the dialog as a literal character.
		saveFriend(peer, "100%小红", 1);
		UyiChattingActivity chat = open(UyiChattingActivity.class, new Intent(app, UyiChattingActivity.class).putExtra("friendid", peer));
		idle();
		chat.findViewById(R.id.rightBtn).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.laststatus_layout).performClick();
		idle();
		// The expected text is the same resource string formatted with the name, so the two can be
		// compared as whole strings.
		assertEquals(app.getString(R.string.message_res_addblacklist_content, "100%小红"),
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
	}

	@Test
	public void sendingWhileOfflineFailsThenLogsInAgain() throws Exception {
		saveFriend(peer, "小红", 1);
		// The app's connection is closed before the screen opens, so the first send cannot go out.
		XmppManager.getInstance().getConnection().disconnect();
		UyiChattingActivity chat = open(UyiChattingActivity.class, new Intent(app, UyiChattingActivity.class).putExtra("friendid", peer));
		((EditText) chat.findViewById(R.id.send_msg)).setText("在线吗");
		chat.findViewById(R.id.send).performClick();
		waitFor(() -> chats().size() == 1 && "消息发送失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		// read -1 marks the stored record whose send failed.
		assertEquals(-1, chats().get(0).read);
		// Nothing reached the peer from the failed send.
		assertTrue(toPeer.isEmpty());
		// the send's "checkstartlogin" made StartupReceiver log in again: the next message goes out
		waitFor(() -> XmppManager.getInstance().getConnection().isAuthenticated());
		((EditText) chat.findViewById(R.id.send_msg)).setText("现在呢");
		// With the session back, the same button now delivers, as nextToPeer shows.
		chat.findViewById(R.id.send).performClick();
		assertEquals("现在呢", nextToPeer().getBody());
	}

	// ---------------------------------------------------------------- message tab

	@Test
	public void messageTab() throws Exception {
		saveFriend(peer, "小红", 1);
		saveFriend("100001", "小雨主播", 1); // an anchor of the stand-in, live
		saveChat("晚上好", 0, 2);
		// Stores one system message of type "1", which stays unread and keeps the badge showing.
		SystemMessageManageLogic.getIntance().saveSystemMessage2DB(app, "1", null, null, null);
		// the main screen (its room tab loads the live rooms, the followed anchor's among them) hosts
		// the message tab; its badge shows while anything is unread
		Start.giveSignature(app); // a device's certificate: the app's signature check runs (and fails, as it must)
		// The static room queue is emptied so that the wait below sees only rooms loaded by this
		// main screen.
		MainLiveRoomActivity1.mChatroomRsQueue.clear();
		GroupFragmentMainActivity main = open(GroupFragmentMainActivity.class, null);
		// The followed anchor's row can only list 100001 once the live rooms are loaded.
		waitFor(() -> !MainLiveRoomActivity1.mChatroomRsQueue.isEmpty());
		main.findViewById(R.id.main_tab_message).performClick();
		View badge = main.findViewById(R.id.main_tab_message_badge);
		idle();
		// the tab holds the hosted MainMessageActivity's window, a root of its own ids
		android.view.ViewGroup tab = (android.view.ViewGroup) ((android.view.ViewGroup) main.findViewById(R.id.main_fragment_container)).getChildAt(0);
		// Child 0 of the container is the hosted window; the list is found under its own first
		// child.
		ListView list = (ListView) tab.getChildAt(0).findViewById(R.id.listView);
		// Three rows: system messages, followed live rooms, and the chat with the peer.
		waitFor(() -> list.getAdapter().getCount() == 3);
		String[] types = { "1", "2", "3" };
		for (int i = 0; i < 3; i++) assertEquals(types[i], ((ChatRecordListEntity) list.getAdapter().getItem(i)).mType);
		// The chat row counts the one saved record.
		assertEquals(1, ((ChatRecordListEntity) list.getAdapter().getItem(2)).mMsg_count);
		assertEquals(View.VISIBLE, badge.getVisibility());

		// Row 0 opens the system message screen.
		list.performItemClick(null, 0, 0);
		assertEquals(UyiSystemMessageActivity.class.getName(), started());
		list.performItemClick(null, 1, 1);
		Intent rooms = shadowOf(app).getNextStartedActivity();
		assertEquals(UyiAttentionChatroomActivity.class.getName(), rooms.getComponent().getClassName());
		// Row 1 hands the live rooms to the next screen as the parcelable "list", the first being
		// 100001.
		assertEquals("100001", ((ChatroomRsEntity) rooms.getParcelableArrayListExtra("list").get(0)).userid);
		list.performItemClick(null, 2, 2);
		// Row 2 opens the chat with the peer.
		assertEquals(peer, shadowOf(app).getNextStartedActivity().getStringExtra("friendid"));

		// long-press deletes: the friend's records, then all system messages; nothing unread is left
		list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
		// Item 0 of the long-press dialog is the delete action.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		// Deleting the chat row leaves two rows and removes the friend's records from the
		// database.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertTrue(chats().isEmpty());
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		// After the system messages are deleted, one row remains and the badge hides, since
		// nothing unread is left.
		waitFor(() -> list.getAdapter().getCount() == 1 && badge.getVisibility() == View.GONE);
	}

	// ---------------------------------------------------------------- a stranger writes

	@Test
	public void messageFromStrangerFetchesAndSavesTheUser() throws Exception {
		// The tab opens with no friend row for the peer.
		MainMessageActivity tab = open(MainMessageActivity.class, null);
		ListView list = (ListView) tab.findViewById(R.id.listView);
		peerSends(Message.Type.chat, "在吗", "msgtype", "1", "userLevel", "2");
		waitFor(() -> list.getAdapter().getCount() == 1);
		ChatRecordListEntity row = (ChatRecordListEntity) list.getAdapter().getItem(0);
		// The name matches the stub's user for the peer, so the app fetched the sender. relation 0
		// marks the sender as not a friend.
		assertEquals("小红", row.mFriendInfoEntity.username);
		assertEquals(1, row.mMsg_count);
		assertEquals(0, new FriendInfoService().getFriendInfo(peer).relation);
		assertEquals("在吗", chats().get(0).chatrecord);
	}

	// ---------------------------------------------------------------- system messages

	@Test
	public void systemMessagesListedOpenTheirScreensAndAreMarkedRead() throws Exception {
		// Each triple supplies the first three arguments of saveSystemMessage2DB.
		String[][] saved = { { "6", null, "7@userid公告标题@userid公告内容" }, { "5", "3", null }, { "4", "2", null },
				{ "3", "5", null }, { "2", null, "100金币@userid0" }, { "1", null, null } };
		for (String[] m : saved) {
			SystemMessageManageLogic.getIntance().saveSystemMessage2DB(app, m[0], m[1], m[2], null);
			// With the pause, each message is newer than the last, so the message saved last ("1")
			// is listed first.
			Thread.sleep(2); // newest first
		}
		// All six are unread before the screen opens.
		assertEquals(6, new SystemMessageService().getUnreadCount());

		UyiSystemMessageActivity screen = open(UyiSystemMessageActivity.class, null);
		ListView list = (ListView) screen.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter().getCount() == 6);
		// Opening the screen and loading its list marks every message read.
		assertEquals(0, new SystemMessageService().getUnreadCount());
		String[] opens = { UserinfoModifyActivity.class.getName(), PayStyleActivity.class.getName(),
				UserLevelActivity.class.getName(), UserLevelActivity.class.getName(), UserLevelActivity.class.getName(), null };
		String[] titles = { "注册成功", "充值失败", "财富等级提升", "主播等级提升", "经验等级提升", "公告标题" };
		for (int i = 0; i < 6; i++) {
			// Builds each row directly through getView, so its click listener can be exercised
			// without scrolling.
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(titles[i], ((TextView) row.findViewById(R.id.sysmessage_title_textview)).getText().toString());
			row.findViewById(R.id.sysmessage_type_layout).performClick();
			// The announcement row, last in the list, starts no screen, hence the null.
			assertEquals(opens[i], started());
		}
	}

	// ---------------------------------------------------------------- server messages

	@Test
	public void serverMessagesBecomeSystemMessagesOrCloseTheApp() throws Exception {
		// A message carrying chatType 1 is handled as a server message. It becomes a type "2"
		// system message, and no chat record is made.
		peerSends(Message.Type.chat, "充值100金币@userid1", "chatType", "1", "systemtime", "1700000000000");
		waitFor(() -> new SystemMessageService().getUnreadCount() == 1);
		SystemMessageEntity sys = new SystemMessageService().getSystemMessageList(null).get(0);
		assertEquals("2", sys.type);
		assertEquals("充值100金币@userid1", sys.message);
		assertTrue(chats().isEmpty());

		// the app's screens (MainRankingActivity registers itself with MyApplication) close
		MainRankingActivity ranking = open(MainRankingActivity.class, null);
		// An isExitProgram value of 1 finishes the app's registered screens.
		peerSends(Message.Type.chat, "", "isExitProgram", "1");
		waitFor(() -> ranking.isFinishing());
	}

	// ---------------------------------------------------------------- followed anchor live

	static void anchorGoesLive(String anchor, String name) {
		// Sent to a broadcast address rather than the app's JID. The body is a list of
		// @userid-separated fields built around the anchor's id and name, with the current time
		// among them.
		Message m = new Message("all@broadcast.im.example", Message.Type.normal);
		m.setBody("5@userid7" + anchor + "@useridimg.png@useridrtmp://live/7" + anchor + "@userid1@userid" + anchor + "@userid" + name
				+ "@userid3@userid4@userid100@userid0@userid" + System.currentTimeMillis() + "@useridhead.png@userid10@userid1@userid北京");
		peerConn.sendPacket(m);
	}

	@Test
	public void followedAnchorGoingLiveAddsRowAndPlaysSound() throws Exception {
		saveFriend("90002", "主播乙", 1);
		saveFriend("90003", "主播丙", 1);
		// saveplaytip "1" turns on the tip sound that sendSoundPlayed checks for.
		SharePreferenceSave.getInstance(app).saveOnlyParameters("saveplaytip", "1");
		// Emptied so that rooms from earlier tests are not counted.
		MainLiveRoomActivity1.mChatroomRsQueue.clear();
		anchorGoesLive("90002", "主播乙"); // message tab not open: StartupReceiver keeps it and rings
		// The room is kept in StartupReceiver's static queue, and the send sound is played.
		waitFor(() -> StartupReceiver.chatroomRsQueue.size() == 1 && sendSoundPlayed());

		MainMessageActivity tab = open(MainMessageActivity.class, null);
		ListView list = (ListView) tab.findViewById(R.id.listView);
		// The open tab picks up the kept room as a single row.
		waitFor(() -> list.getAdapter().getCount() == 1);
		anchorGoesLive("90003", "主播丙"); // tab open: its own receiver adds the room
		// The second room adds to the same row instead of making a new one.
		waitFor(() -> ((ChatRecordListEntity) list.getAdapter().getItem(0)).mMsg_count == 2);
		ChatRecordListEntity row = (ChatRecordListEntity) list.getAdapter().getItem(0);
		// Type "2" is the followed-live-rooms row.
		assertEquals("2", row.mType);
		list.performItemClick(null, 0, 0);
		List<ChatroomRsEntity> rooms = shadowOf(tab).getNextStartedActivity().getParcelableArrayListExtra("list");
		// The rooms are listed in arrival order: the kept one first, then the one the tab received
		// itself.
		assertEquals("90002", rooms.get(0).userid);
		assertEquals("主播丙", rooms.get(1).username);
		// Opening the row clears the count of unread broadcasts.
		assertEquals(0, MainMessageActivity.unReadSystemBroadcast());
	}

	// ---------------------------------------------------------------- message settings

	@Test
	public void messageSettingsSoundSwitchesAndLevelFilter() throws Exception {
		SharePreferenceSave prefs = SharePreferenceSave.getInstance(app);
		prefs.saveOnlyParameters("savemessagesoundtip", "1"); // as the first start seeds it
		UyiMessageSettingActivity settings = open(UyiMessageSettingActivity.class, null);
		// Turning the filter on stores level "2".
		settings.findViewById(R.id.message_filter_imageview).performClick();
		assertEquals("2", SharePreferenceSave.getInstance(app).getParameterSharePreference("FILTERUSERLEVEL"));
		settings.findViewById(R.id.open_msgfilter_layout).performClick();
		// The fourth choice of the dialog stores "5".
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(3);
		assertEquals("5", SharePreferenceSave.getInstance(app).getParameterSharePreference("FILTERUSERLEVEL"));

		// With the filter at 5, the level 4 message is dropped and the level 5 one is kept, so
		// levels equal to the filter pass.
		peerSends(Message.Type.chat, "低等级", "msgtype", "1", "userLevel", "4");
		peerSends(Message.Type.chat, "高等级", "msgtype", "1", "userLevel", "5");
		waitFor(() -> chats().size() == 1 && sendSoundPlayed()); // private-message sound is on by default
		// The pause and idle give the dropped message time to arrive late, so the count checks
		// below would catch it.
		Thread.sleep(300);
		idle();
		assertEquals("高等级", chats().get(0).chatrecord);
		assertEquals(1, chats().size());

		settings.findViewById(R.id.message_soundfilter_imageview).performClick(); // all sounds off
		assertEquals("0", prefs.getParameterSharePreference("saveprivatemessage"));
		// Cleared so that any sound found below must come from a newly made pool.
		SoundManager.mSoundManager = null;
		peerSends(Message.Type.chat, "静音", "msgtype", "1", "userLevel", "6");
		// The level 6 message is still stored; only its sound is off.
		waitFor(() -> chats().size() == 2);
		assertFalse(sendSoundPlayed());
	}

	// ---------------------------------------------------------------- re-login

	@Test
	public void networkChangeAndDroppedConnectionReLogIn() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI"); // as the platform names them
		ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
		NetworkConnectivityReceiver receiver = new NetworkConnectivityReceiver();
		shadowOf(cm).setActiveNetworkInfo(wifi);
		NetworkConnectivityReceiver.setLastActiveNetworkName(app); // as XmppService.onCreate records it
		receiver.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// The first broadcast finds the same network that was recorded, so the service is started
		// with networkChanged false.
		assertFalse(shadowOf(app).getNextStartedService().getBooleanExtra("networkChanged", true));
		shadowOf(cm).setActiveNetworkInfo(mobile);
		// Switching to mobile gives a different network name, so the next start carries
		// networkChanged and connected both true.
		receiver.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Intent changed = shadowOf(app).getNextStartedService();
		assertEquals(XmppService.class.getName(), changed.getComponent().getClassName());
		assertTrue(changed.getBooleanExtra("networkChanged", false) && changed.getBooleanExtra("connected", false));

		String before = XmppManager.getInstance().getConnection().getConnectionID();
		// Runs the service with that intent. A new authenticated session with a different stream
		// id shows that the app logged in again.
		Robolectric.buildService(XmppService.class, changed).create().startCommand(0, 1);
		waitFor(() -> reLoggedInSince(before));

		// a dropped connection while the room is on top: LOGINOUTSOFT → StartupReceiver re-logs in
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		// The chatroom screen is made the top task for the drop below.
		top.topActivity = new ComponentName(app, "com.pritero.showvideo.activity.ChatroomActivity");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
		XMPPConnection dropped = XmppManager.getInstance().getConnection();
		String before2 = dropped.getConnectionID();
		// Closing the socket underneath Smack makes the connection drop without a clean logout.
		Field socket = XMPPConnection.class.getDeclaredField("socket");
		socket.setAccessible(true);
		((java.net.Socket) socket.get(dropped)).close();
		waitFor(() -> reLoggedInSince(before2));
	}

	static boolean reLoggedInSince(String streamId) {
		XMPPConnection c = XmppManager.getInstance().getConnection();
		// A different stream id means a new session rather than the old one still open.
		return c != null && c.isAuthenticated() && c.getConnectionID() != null && !streamId.equals(c.getConnectionID());
	}

	// ---------------------------------------------------------------- routing rules

	@Test
	public void routingBlacklistReceiptsAndSystemPath() throws Exception {
		saveFriend(peer, "小红", -1);
		// With the relation at -1, the chat is dropped, but the chatType 1 message still becomes a
		// system message.
		peerSends(Message.Type.chat, "黑名单里的人", "msgtype", "1", "userLevel", "9");
		peerSends(Message.Type.chat, "黑名单里的系统消息", "chatType", "1");
		waitFor(() -> new SystemMessageService().getUnreadCount() == 1);
		assertTrue(chats().isEmpty());

		// The friend is restored to relation 1 before the receipt part.
		new FriendInfoService().updateSingleFriendStatus(peer, 1);
		saveChat("我发的", 1, 0);
		peerSends(Message.Type.normal, "", "msgtype", "6"); // receipt while no chat screen is open
		// The receipt updates the stored record even with no chat screen open. It adds no record
		// and leaves nothing unread.
		waitFor(() -> chats().get(0).read == 1);
		assertEquals(1, chats().size());
		assertEquals(0, new ChatRecordService().getUnreadAllCount(me));
	}
}
