/*
 * Runs the live room screen's jobs end to end under Robolectric: entering and watching, chatting,
 * gifts, kicks and bans, broadcasts, red envelopes, rankings, the egg game, followed rooms,
 * reconnection and the popularity balloon. setUp resets the stub server state, clears the room and
 * XMPP singletons, and creates an anchor together with its room. Each test then saves a logged-in
 * user to the local database, adds other members through Room.Member, opens the room with enter(),
 * and checks the lines those members receive, the stub state and what the screen shows. Every
 * screen and member a test opens is recorded, so tearDown can close them and shut XMPP down before
 * the next test.
 */
package cn.ym.test.chatroom;

import static cn.ym.test.chatroom.Room.S;
import static cn.ym.test.chatroom.Room.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.ym.R;
import cn.ym.Start;
import cn.ym.stub.api.ApiServer;
import cn.ym.stub.api.ApiState;
import cn.ym.stub.api.ApiState.User;

import com.pritero.showvide.db.entity.LoginEntity;
import com.pritero.showvide.db.service.LoginService;
import com.pritero.showvide.db.service.SystemMessageService;
import com.pritero.showvide.db.util.DB_CommonData;
import com.pritero.showvideo.activity.ChatroomActivity;
import com.pritero.showvideo.function.logic.ChatroomUtil;
import com.pritero.showvideo.function.logic.SaveBaseInfoToDB;
import com.pritero.showvideo.http.entity.ChatroomRsEntity;
import com.pritero.showvideo.util.SharePreferenceSave;
import com.pritero.showvideo.xmpp.core.XmppManager;
import com.pritero.showvideo.xmpp.service.ChatMessageService;

/** the live room's jobs, through the real room screen against the HTTP stand-in and prosody; a second member is a plain smack client */
@RunWith(RobolectricTestRunner.class)
public class ChatroomJobsTest {
	/**
	 * Server state returned by reset(). Tests change it directly to set up data and read it back
	 * to check what the app's requests did.
	 */
	ApiState state;
	User anchor;
	ApiState.Room room;
	/**
	 * Every screen built by open(), so that tearDown destroys it even after a failure.
	 */
	final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();
	/**
	 * Every extra member made by member(), closed first in tearDown.
	 */
	final List<Room.Member> members = new ArrayList<Room.Member>();

	@Before
	public void setUp() throws Exception {
		// Each test gets a fresh server state. The room singleton and the XMPP manager are cleared
		// as well, since both are reached through getInstance and would otherwise carry over from
		// a previous test.
		state = ApiServer.start().reset();
		ChatroomUtil.getInstance(RuntimeEnvironment.getApplication()).onDestroy();
		XmppManager.getInstance().shutdown();
		Start.giveSignature(RuntimeEnvironment.getApplication()); // a device's certificate: the app's own check fails, as it must
		// what the start screen does before any room opens: seed the gift table, keep the screen width
		SaveBaseInfoToDB.getInstance().saveBaseInfoTODB(RuntimeEnvironment.getApplication());
		SharePreferenceSave.getInstance(RuntimeEnvironment.getApplication()).saveOnlyIntegerParameters("displayWidth", 480);
		// The anchor starts with no consumed gold, and its id serves as both the room id and the
		// owner id.
		anchor = user("主播小美", 0);
		room = new ApiState.Room();
		room.roomid = room.userid = anchor.userid;
		// The video link points at the stub server's host, so playback requests go there.
		room.roomVedioLink = ApiServer.HOST + "/live/" + anchor.userid + ".flv";
		room.count = 5;
		state.rooms.add(room);
	}

	@After
	public void tearDown() {
		for (Room.Member m : members)
			m.close();
		for (ActivityController<?> c : screens) {
			// Stopping and destroying each sit in their own try, so one screen that fails to stop
			// still gets destroyed, and the rest are still handled.
			try {
				c.pause().stop();
			} catch (Exception e) {
			}
			try {
				c.destroy();
			} catch (Exception e) {
			}
		}
		// no re-login of this test's user may reach the next test
		ChatMessageService.getInstance().stopConnection();
		XmppManager.getInstance().shutdown();
		// The room singleton is cleared last, after every screen that used it has been destroyed.
		ChatroomUtil.getInstance(RuntimeEnvironment.getApplication()).onDestroy();
	}

	User user(String nick, long consumeGold) throws Exception {
		// The password is derived from the nickname's length; e.g. 阿明 has length 2 and gets
		// pw2abcd. Nicknames of the same length therefore share a password.
		User u = state.newUser(nick, "pw" + nick.length() + "abcd", "0");
		u.consumeGold = consumeGold;
		return u;
	}

	/** the user's 6-field room token */
	String token(User u) {
		// The talent and riches levels are computed from consumed integral and gold at call time,
		// so a token taken before a level change keeps the old levels.
		return u.username + S + u.userid + S + ApiState.level(ApiState.TALENT, u.consumeIntegral) + S
				+ ApiState.level(ApiState.RICHES, u.consumeGold) + S + u.role + S + u.headiconurl;
	}

	LoginEntity login(User u) {
		// Copies the server's user info into the app's LoginEntity by round-tripping it through
		// JSON, sets the password separately and saves it. A later enter() then runs as this
		// logged-in user.
		LoginEntity l = new Gson().fromJson(new Gson().toJson(state.info(u)), LoginEntity.class);
		l.password = u.password;
		new LoginService().saveOrUpdateLoginInfo(l);
		return l;
	}

	Room.Member member(User u) throws Exception {
		// The member gets the user's token, which tests later use as b.token when writing lines
		// for it to say.
		Room.Member m = new Room.Member(u.userid, u.password, room.roomid, token(u));
		members.add(m);
		return m;
	}

	ChatroomRsEntity roomRs() {
		// The same JSON round trip fills the room entity that the screen receives under the
		// "chatroomRs" extra.
		return new Gson().fromJson(new Gson().toJson(state.roomInfo(room)), ChatroomRsEntity.class);
	}

	<T extends Activity> T open(Class<T> cls, Intent intent) {
		// setClass fills in the component, so any intent, even one taken from
		// getNextStartedActivity, builds the named class. setup() drives the screen from create
		// through resume.
		ActivityController<T> c = Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup();
		screens.add(c);
		return c.get();
	}

	/** opens the room screen and waits until it has joined the MUC */
	ChatroomActivity enter() throws Exception {
		final ChatroomActivity a = open(ChatroomActivity.class, new Intent().putExtra("chatroomRs", roomRs()));
		// Waits on the screen's own joined flag instead of a fixed delay.
		until("room joined", () -> a.isConnectionChatroom());
		return a;
	}

	static void type(Activity a, String text) {
		((EditText) a.findViewById(R.id.send_msg)).setText(text);
		// The text is set directly and the send button clicked; the posted work then runs, so the
		// toast or line this produces can be checked as soon as type returns.
		a.findViewById(R.id.send).performClick();
		Room.idle();
	}

	static String content(Activity a) {
		return Room.text(a, R.id.chatroomcontent);
	}

	@SuppressWarnings("unchecked")
	static List<String> audience(Activity a) {
		// Reads the audience straight from the adapter, so rows that are off screen are included
		// too; each item is a token string.
		ListView l = (ListView) a.findViewById(R.id.listView);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			out.add((String) l.getAdapter().getItem(i));
		return out;
	}

	/** J1: a logged-in user passes the entry check, joins with the 6-field nick, sends "17", the video plays, the audience is sorted */
	@Test
	public void userEntersRoomWatchesVideoAndSeesSortedAudience() throws Exception {
		// rich has 600000 consumed gold against u's 0, which places it above u in the sorted
		// audience.
		User u = user("阿明", 0), rich = user("土豪", 600000);
		login(u);
		final Room.Member b = member(rich);
		final ChatroomActivity a = enter();
		// u's join line starts with "17", u's token and S, and the matched tail ends in a number
		// from 6 to 12.
		assertTrue(b.await("17" + S + token(u) + S).matches(".*@userid([6-9]|1[0-2])"));
		// The surface callback is called directly, and this is what starts playback in the test
		// runtime.
		a.surfaceCreated(((SurfaceView) a.findViewById(R.id.surfaceView)).getHolder());
		until("video playing", () -> a.findViewById(R.id.video_loading_layout).getVisibility() == View.GONE);
		// the stream ends: 5 s later the room says so and plays again
		((io.vov.vitamio.MediaPlayer) org.robolectric.util.ReflectionHelpers.getField(a, "mMediaPlayer")).completeForTest();
		// Moves the main looper's clock 5 s forward, so the delayed end-of-stream step runs
		// without any real waiting.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
		assertEquals("直播已结束", Room.text(a, R.id.chatroom_loading_textview));
		until("playing again", () -> ((io.vov.vitamio.MediaPlayer) org.robolectric.util.ReflectionHelpers.getField(a, "mMediaPlayer")).isPlaying());
		// Expected order: the anchor first, then rich ahead of u by gold, and last an entry whose
		// final field is "0".
		until("audience", () -> audience(a).size() == 4);
		List<String> list = audience(a);
		assertEquals(anchor.userid, list.get(0).split(S)[1]);
		assertEquals(token(rich), list.get(1));
		assertEquals(token(u), list.get(2));
		assertTrue(list.get(3), list.get(3).endsWith(S + "0"));
		assertTrue(Room.text(a, R.id.chatroom_audience_text).startsWith("观众("));
	}

	/** J1/J2: a visitor joins anonymously, sees the room talk, and is shown the login bar instead of sending */
	@Test
	public void visitorJoinsAnonymouslyAndIsGatedFromSending() throws Exception {
		// There is no login() call, so the screen enters as a visitor.
		final Room.Member b = member(user("小红", 0));
		final ChatroomActivity a = enter();
		// The visitor's join line carries 游客 where a user's token would be.
		assertTrue(b.await("17" + S + "游客" + S).length() > 0);
		// b.token is b's own token, so this line reads as a public message from b.
		b.say("0" + S + b.token + S + "欢迎");
		until("public line", () -> content(a).contains("欢迎"));
		type(a, "你好");
		android.view.ViewGroup root = (android.view.ViewGroup) a.findViewById(R.id.chatroom_layout);
		// The login bar is taken to be the chat layout's last child.
		assertEquals("the login bar", View.VISIBLE, root.getChildAt(root.getChildCount() - 1).getVisibility());
	}

	/** J2: public and private chat with another member: emoji codes, ban-word masking, the "<" refusal */
	@Test
	public void chatsPubliclyAndPrivatelyWithAnotherMember() throws Exception {
		User u = user("阿明", 1000);
		login(u);
		final Room.Member b = member(user("小红", 0));
		final ChatroomActivity a = enter();
		// A line containing "<" is refused with a toast.
		type(a, "看<b>");
		assertEquals("发言中不能包含“<”或“>”", ShadowToast.getTextOfLatestToast());
		type(a, "大家好jj\ue001");
		assertEquals("0" + S + token(u) + S + "大家好**/微笑;", b.await("0" + S + token(u)));
		b.say("0" + S + b.token + S + "你好呀");
		until("public line", () -> content(a).contains("你好呀"));
		// Counted beforehand, because earlier steps may already have saved type "4" messages.
		int talentNotices = new SystemMessageService().getSystemMessageList("4").size();
		b.say("16" + S + b.token + S + "2" + S + "3" + S + token(u)); // u's talent level rises: one system message
		until("talent notice", () -> new SystemMessageService().getSystemMessageList("4").size() == talentNotices + 1);
		b.say("7" + S + b.token + S + token(u) + S + "悄悄话");
		// The private chat button switches the content view to the private lines, where 悄悄话 must
		// appear.
		a.findViewById(R.id.chatroom_privatechat_btn).performClick();
		until("private line", () -> content(a).contains("悄悄话"));
		type(a, "收到");
		// A reply from the private view goes out as a "7" line that carries the anchor's name and
		// id after u's token and ends with the text.
		String toAnchor = b.await("7" + S + token(u) + S);
		assertTrue(toAnchor, toAnchor.startsWith("7" + S + token(u) + S + anchor.username + S + anchor.userid + S) && toAnchor.endsWith(S + "收到"));
		// Runs any remaining posted work before the count is checked again.
		Room.idle();
		assertEquals(talentNotices + 1, new SystemMessageService().getSystemMessageList("4").size()); // not saved again on each new line
	}

	/** the popup the room opened last */
	static View popup() {
		// Posted work runs first, so a popup opened by the preceding click is already the latest
		// one.
		Room.idle();
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return p.getContentView();
	}

	/** the gift grid of page PAGE of the gift popup's pager */
	static GridView giftPage(View pop, String page) {
		// Each pager child is matched by its page label text; "0" holds the common gifts and "1"
		// the lucky gifts, as the tests below use them.
		android.view.ViewGroup pager = (android.view.ViewGroup) pop.findViewById(R.id.pager);
		for (int i = 0; i < pager.getChildCount(); i++)
			if (page.equals(((TextView) pager.getChildAt(i).findViewById(R.id.currentpage_textview)).getText().toString()))
				return (GridView) pager.getChildAt(i).findViewById(R.id.gift_gridview);
		throw new AssertionError("no gift page " + page);
	}

	/** J3: choose a gift for the anchor -> 1008 -> balance and levels saved, "5" and "16" room lines, "3" broadcast; no gold -> the server's message */
	@Test
	public void sendsGiftToAnchorAndLevelsUp() throws Exception {
		User u = user("阿明", 0);
		// 6000 gold pays for one 5000-gold perfume and leaves 1000, which is too little for a
		// second one.
		u.myGold = 6000;
		login(u);
		String me = token(u);
		final Room.Member b = member(user("小红", 0));
		ChatroomActivity a = enter();
		a.findViewById(R.id.chatroom_gift_btn).performClick();
		View pop = popup();
		GridView grid = giftPage(pop, "0");
		// the host's small default screen shows two of the three gift rows: lay the grid out whole
		grid.measure(View.MeasureSpec.makeMeasureSpec(grid.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
		grid.layout(grid.getLeft(), grid.getTop(), grid.getRight(), grid.getTop() + 1000);
		grid.performItemClick(grid.getChildAt(8), 8, 8); // the 9th common gift: perfume, 5000 gold
		pop.findViewById(R.id.sendgift_sendgift_btn).performClick();
		String gift = b.await("5" + S + me);
		// After the anchor's name and id, the gift line must contain the fields 1 and 9 and the
		// text 1个香水.
		assertTrue(gift, gift.startsWith("5" + S + me + S + anchor.username + S + anchor.userid + S) && gift.contains(S + "1" + S + "9" + S + "1个香水"));
		String riches = b.await("16" + S + me + S + "1" + S);
		assertTrue(riches, riches.contains(S + "1" + S + "3" + S + anchor.username));
		// A second "16" line, this one with "2" after the token, must also follow the gift.
		assertTrue(b.await("16" + S + me + S + "2" + S).length() > 0);
		assertTrue(Room.Member.await(b.broadcasts, "3" + S + me + S + anchor.username).length() > 0);
		LoginEntity saved = DB_CommonData.getLoginInfo(a);
		// Both the local login and the server state drop from 6000 to 1000 after the 5000-gold
		// gift.
		assertEquals("1000", saved.myGold);
		assertEquals("3", saved.richeslevel);
		assertEquals(1000, u.myGold);

		// The same gift is sent again, now with 1000 gold against its 5000 price.
		pop.findViewById(R.id.sendgift_sendgift_btn).performClick();
		until("not enough gold", () -> "金币不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** a request the way the app sends it (the app's own request classes), answered by the stand-in */
	static String post(String action, java.util.HashMap<String, String> form) throws Exception {
		// Uses the app's own HTTP helper synchronously, so the form is encoded the way the app
		// encodes it, and returns the raw reply body.
		return com.pritero.showvideo.http.core.HttpConnectionUtil.getInstance().syncConnect(ApiServer.HOST + "/app/" + action + ".action",
				form, com.pritero.showvideo.http.core.HttpConnectionUtil.HttpMethod.POST);
	}

	/** the entry check asked of a server that gives no fitting reply: asked again 3 times, then given up */
	@Test
	public void anUnansweredEntryCheckIsAskedThreeTimesMoreOnly() throws Exception {
		login(user("阿明", 0));
		java.util.concurrent.atomic.AtomicInteger asked = new java.util.concurrent.atomic.AtomicInteger();
		ApiServer s = ApiServer.start();
		// Replaces the handler for this action with one that counts each call and answers with
		// result "2".
		s.on("isEnterChatroom", rq -> {
			asked.incrementAndGet();
			return ApiState.map("result", "2"); // neither allowed (1) nor refused (0)
		});
		try {
			enter();
			// One first request plus three retries make four.
			until("asked 4 times", () -> asked.get() >= 4);
			// Waits another real second and runs posted work, so a fifth request would have time
			// to show up.
			Thread.sleep(1000);
			Room.idle();
			assertEquals(4, asked.get());
		} finally {
			// Registers the normal room handlers again, even when an assertion above failed.
			cn.ym.stub.api.RoomApi.register(s);
		}
	}

	/** J6: a rich user taps a member in the audience list, kicks him (1025) and the room gets "11" */
	@Test
	public void richUserKicksAMemberFromTheAudienceList() throws Exception {
		// k has 506000 consumed gold, which is what lets this user kick.
		User k = user("管家", 506000), victim = user("捣乱", 0);
		login(k);
		final ChatroomActivity a = enter();
		// The victim joins after the screen has opened, so the test waits for his token to appear
		// in the audience list.
		final Room.Member b = member(victim);
		a.findViewById(R.id.chatroom_audience_btn).performClick();
		until("member listed", () -> audience(a).contains(b.token));
		ListView list = (ListView) a.findViewById(R.id.listView);
		int pos = audience(a).indexOf(b.token);
		// A null view is enough here; the list's listener only needs the position of the victim's
		// token.
		list.performItemClick(null, pos, pos);
		popup().findViewById(R.id.tichu_layout).performClick();
		Room.idle();
		// Confirms the kick in the most recent alert dialog.
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("11" + S + token(k) + S + b.token + S + "踢出房间！", b.await("11" + S));
		com.pritero.showvideo.http.entity.IsEnterChatroomRq check = new com.pritero.showvideo.http.entity.IsEnterChatroomRq();
		check.userid = victim.userid;
		check.roomid = room.roomid;
		String reply = post("isEnterChatroom", check.getMap());
		// The entry check for the victim now reports a four-digit kicktime that starts with 1.
		assertTrue(reply, reply.matches(".*\"kicktime\":\"1[0-9]{3}\".*"));
	}

	/** J6: the target's own client acts on "12" (no talking for 10 minutes) and "11" (leaves; the entry check refuses a return) */
	@Test
	public void bannedThenKickedUserIsSilencedAndRefusedOnReturn() throws Exception {
		User u = user("阿明", 0), k = user("管家", 506000);
		login(u);
		Room.Member c = member(k);
		ChatroomActivity a = enter();
		// c sends a "12" line naming u; u's own screen reacts with a toast that names c.
		c.say("12" + S + c.token + S + token(u) + S + "禁止发言！");
		until("ban toast", () -> "您被管家禁止发言！".equals(ShadowToast.getTextOfLatestToast()));
		type(a, "让我说话");
		// The screen refuses the send while the ban is in force.
		assertEquals("您已被禁言，10分钟后才能发言", ShadowToast.getTextOfLatestToast());

		com.pritero.showvideo.http.entity.IsKickBanChatRq kick = new com.pritero.showvideo.http.entity.IsKickBanChatRq();
		kick.userid = k.userid;
		kick.friendid = u.userid;
		kick.roomid = room.roomid;
		// The kick is recorded on the server first, so a later entry check refuses u.
		kick.type = "0";
		assertTrue(post("isKickBanChat", kick.getMap()).contains("\"result\":\"1\""));
		c.say("11" + S + c.token + S + token(u) + S + "踢出房间！");
		// The "11" line makes u's room screen finish.
		until("kicked out", () -> a.isFinishing());
		assertEquals("您被管家踢出房间！", ShadowToast.getTextOfLatestToast());

		// A new room screen for the same room is opened; the entry check refuses it, so it
		// finishes without joining.
		final ChatroomActivity again = open(ChatroomActivity.class, new Intent().putExtra("chatroomRs", roomRs()));
		until("refused", () -> again.isFinishing());
		// Either 29 or 30 minutes is accepted, depending on how much time has passed since the
		// kick.
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().matches("您已被踢出该房间，(29|30)分钟后才能进入"));
		assertTrue(!again.isConnectionChatroom());
	}

	/** the screen the activity started last, built and shown */
	<T extends Activity> T started(Activity from, Class<T> cls) {
		// Takes the next started intent from the shadow, checks its class, and builds that screen
		// with open().
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return open(cls, next);
	}

	/** J7: compose a site-wide broadcast (10039) -> "6" to all@broadcast: another member and the room's own float bar get it */
	@Test
	public void sendsSiteWideBroadcastFromTheRoom() throws Exception {
		// 1000 gold on hand; the broadcast costs 200, which leaves the 800 asserted below.
		User u = user("阿明", 30000);
		u.myGold = 1000;
		login(u);
		Room.Member b = member(user("小红", 0));
		final ChatroomActivity a = enter();
		a.findViewById(R.id.multifunction_btn).performClick();
		a.findViewById(R.id.sendbroadcast_layout).performClick();
		// The request intent is kept so the compose screen's result can be handed back to the room
		// below.
		Intent compose = shadowOf(a).peekNextStartedActivityForResult().intent;
		final Activity s = started(a, com.pritero.showvideo.activity.UyiSendBroadcastActivity.class);
		((EditText) s.findViewById(R.id.inputtext_edittext)).setText("今晚八点见");
		s.findViewById(R.id.sendbroadcast_btn).performClick();
		// The compose screen finishes once its broadcast request has been answered.
		until("composed", () -> s.isFinishing());
		assertEquals("800", DB_CommonData.getLoginInfo(a).myGold);
		// The result is delivered by hand, because nothing returns it to the room automatically in
		// this runtime.
		shadowOf(a).receiveResult(compose, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		Room.untilStep("the room's float bar", () -> a.findViewById(R.id.showsendbroadcast_layout).getVisibility() == View.VISIBLE
				&& Room.texts(a.findViewById(R.id.showsendbroadcast_scrollview)).contains("今晚八点见"));
		// Read from b's broadcast queue rather than its room lines, since the cast goes to
		// all@broadcast.
		String cast = Room.Member.await(b.broadcasts, "6" + S + token(u) + S + room.roomid + S);
		assertTrue(cast, cast.endsWith(S + "1" + S + "今晚八点见"));
	}

	/** J7: a red envelope sent from the room (10041 -> "22"), and another member's envelope grabbed (10043 -> "23") */
	@Test
	public void sendsAndGrabsRedEnvelopes() throws Exception {
		User u = user("阿明", 0), other = user("小红", 0);
		u.myGold = 5000;
		other.myGold = 3000;
		login(u);
		final Room.Member b = member(other);
		final ChatroomActivity a = enter();
		a.findViewById(R.id.multifunction_btn).performClick();
		a.findViewById(R.id.sendredenvelopes_layout).performClick();
		Intent compose = shadowOf(a).peekNextStartedActivityForResult().intent;
		final Activity s = started(a, com.pritero.showvideo.activity.UyiSendRedEnvelopesActivity.class);
		((EditText) s.findViewById(R.id.totalmenoy_edittext)).setText("2000");
		// 2000 gold is split into 20 shares, and sending it drops u from 5000 to 3000.
		s.findViewById(R.id.sendredenvelopes_btn).performClick();
		until("sent", () -> s.isFinishing());
		shadowOf(a).receiveResult(compose, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		String sent = b.await("22" + S + token(u) + S);
		// After u's token the fields are a hex key, 2000, 20 and the room id.
		assertTrue(sent, sent.matches(".*@userid[0-9a-f]+@userid2000@userid20@userid" + room.roomid));
		assertEquals(3000, u.myGold);

		// The other member's envelope is created on the server with the same request the app uses,
		// so the sign it returns is one the server knows.
		com.pritero.showvideo.http.entity.SendRedEnvelopeRq rq = new com.pritero.showvideo.http.entity.SendRedEnvelopeRq();
		rq.userid = other.userid;
		rq.roomid = room.roomid;
		rq.totalCoin = "2000";
		rq.count = "20";
		String sign = new Gson().fromJson(post("sendRedEnvelope", rq.getMap()), com.pritero.showvideo.http.entity.SendRedEnvelopeRs.class).key.sign;
		// b announces the envelope in the room with the same field order as u's line above.
		b.say("22" + S + b.token + S + sign + S + "2000" + S + "20" + S + room.roomid);
		until("grab popup", () -> ((TextView) popup().findViewById(R.id.redenvelope_from_textview)).getText().toString().equals("小红的红包"));
		popup().findViewById(R.id.knock_redenvelope_btn).performClick();
		String got = b.await("23" + S + token(u) + S + b.token + S);
		// The grabbed amount is the last field of the "23" line, and u's balance must grow by
		// exactly that amount.
		long coins = Long.parseLong(got.substring(got.lastIndexOf(S) + S.length()));
		assertEquals(3000 + coins, u.myGold);
		until("own line", () -> content(a).contains("抢到"));
	}

	/** J5: the ranking tab lists who gave the anchor most (10042) */
	@Test
	public void rankingTabListsGiftGivers() throws Exception {
		User u = user("阿明", 0), fan = user("铁粉", 0);
		fan.myGold = 20000;
		login(u);
		// Before the room opens, the fan sends the anchor product 10, worth 10000, straight
		// through the stub API.
		com.pritero.showvideo.http.entity.SendCommonGoodRq gift = new com.pritero.showvideo.http.entity.SendCommonGoodRq();
		gift.userid = fan.userid;
		gift.reciveid = gift.revicename = anchor.userid;
		gift.productid = "10";
		gift.value = "10000";
		gift.count = "1";
		gift.descrption = "1";
		assertTrue(post("sendCommomGood", gift.getMap()).contains("\"result\":\"1\""));
		final ChatroomActivity a = enter();
		a.findViewById(R.id.chatroom_audience_btn).performClick();
		a.findViewById(R.id.showgiftdevotelist_textview).performClick();
		// The ranking must show both the fan's name and the 10000 value.
		until("gift ranking", () -> Room.texts(a.findViewById(R.id.devotelist_scrollview)).contains("铁粉"));
		assertTrue(Room.texts(a.findViewById(R.id.devotelist_scrollview)).contains("10000"));
	}

	/** J4: the egg game (10045) with beans -> "25" to the room; following the anchor (1010/1011) */
	@Test
	public void smashesASilverEggAndFollowsTheAnchor() throws Exception {
		User u = user("阿明", 0);
		// 300 beans; one silver egg costs 200, which leaves the 100 asserted below.
		u.myGameBean = 300;
		login(u);
		Room.Member b = member(user("小红", 0));
		final ChatroomActivity a = enter();
		a.findViewById(R.id.chatroom_game_btn).performClick();
		a.findViewById(R.id.showdropegg_imageview).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.dropegggame_scrollview).getVisibility());
		// A single ACTION_DOWN at (5,5) is dispatched to the silver egg.
		a.findViewById(R.id.silveregg_imageview).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
		String egg = b.await("25" + S + token(u) + S);
		// The "25" line ends with two numbers, each from 1 to 5.
		assertTrue(egg, egg.matches(".*@userid[1-5]@userid[1-5]"));
		assertEquals(100, u.myGameBean);
		until("beans saved", () -> "100".equals(DB_CommonData.getLoginInfo(a).myGameBean));

		// The same top-right button follows the anchor on the first tap and unfollows on the
		// second.
		a.findViewById(R.id.rightBtn).performClick();
		until("followed", () -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(u.follows.contains(anchor.userid));
		a.findViewById(R.id.rightBtn).performClick();
		until("unfollowed", () -> !u.follows.contains(anchor.userid));
	}

	/** J8: followed rooms now live (10029) and entering one */
	@Test
	public void listsFollowedRoomsAndEntersOne() throws Exception {
		User u = user("阿明", 0);
		login(u);
		com.pritero.showvide.db.entity.FriendInfoEntity f = new com.pritero.showvide.db.entity.FriendInfoEntity();
		f.friend_id = f.userid = anchor.userid; // as the room's follow button stores it
		f.my_id = u.userid;
		f.username = anchor.username;
		// Seeded straight into the local friend table before the screen loads its list.
		new com.pritero.showvide.db.service.FriendInfoService().saveSingleFriendInfo(f, 1);
		// The list extra is empty, so the one row must come from the screen's own load.
		final Activity l = open(com.pritero.showvideo.activity.UyiAttentionChatroomActivity.class,
				new Intent().putExtra("list", new ArrayList<ChatroomRsEntity>()));
		final ListView list = (ListView) l.findViewById(R.id.listView);
		until("followed room listed", () -> list.getAdapter().getCount() == 1);
		// Tapping the row starts the room screen with that room's entity under "chatroomRs".
		list.performItemClick(null, 0, 0);
		Intent next = shadowOf(l).getNextStartedActivity();
		assertEquals(ChatroomActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(room.roomid, ((ChatroomRsEntity) next.getParcelableExtra("chatroomRs")).roomid);
	}

	/** J9: a network change re-joins the room on the reused connection; a double back leaves the MUC */
	@Test
	public void rejoinsAfterNetworkChangeAndLeavesOnDoubleBack() throws Exception {
		User u = user("阿明", 0);
		login(u);
		final Room.Member b = member(user("小红", 0));
		final ChatroomActivity a = enter();
		String nick = token(u);
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) a.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// Making WIFI and then MOBILE active, with a connectivity broadcast after each, is the
		// network change the room reacts to.
		for (String type : new String[] { "WIFI", "MOBILE" }) {
			android.net.NetworkInfo ni = org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
					type.equals("WIFI") ? 1 : 0, 0, true, android.net.NetworkInfo.State.CONNECTED);
			// The type name is written by reflection, since newInstance takes no name argument.
			org.robolectric.util.ReflectionHelpers.setField(ni, "mTypeName", type);
			shadowOf(cm).setActiveNetworkInfo(ni);
			a.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
			Room.idle();
		}
		Room.Member.await(b.presences, "unavailable:" + nick);
		// Clearing drops u's earlier presences, including the first join, so the next wait can
		// only match the re-join.
		b.presences.clear();
		Room.Member.await(b.presences, "available:" + nick);
		until("re-joined", () -> a.isConnectionChatroom());
		type(a, "我回来了");
		b.await("0" + S + nick + S + "我回来了");

		android.view.KeyEvent back = new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK);
		// The first back press only shows a toast; the second one finishes the screen.
		a.onKeyDown(back.getKeyCode(), back);
		assertEquals("再按一次退出房间", ShadowToast.getTextOfLatestToast());
		a.onKeyDown(back.getKeyCode(), back);
		assertTrue(a.isFinishing());
		// The room screen is destroyed by hand, and b must then see u leave.
		screens.get(screens.size() - 1).pause().stop().destroy();
		Room.Member.await(b.presences, "unavailable:" + nick);
	}

	/** J3: a lucky gift (1009) that wins 1000 times its value: "4" and "13" to the room, "4" to the whole site, the win added to the balance */
	@Test
	public void sendsLuckyGiftThatWinsBig() throws Exception {
		User u = user("阿明", 0);
		// 100 gold: the 1-gold lollipop wins 1000 times its value, so 100 - 1 + 1000 = 1099.
		u.myGold = 100;
		login(u);
		String me = token(u);
		Room.Member b = member(user("小红", 0));
		ChatroomActivity a = enter();
		// Makes the next lucky draw win 1000 times.
		cn.ym.stub.api.RoomApi.nextLuckyDraws(state, 1000);
		a.findViewById(R.id.chatroom_gift_btn).performClick();
		View pop = popup();
		GridView grid = giftPage(pop, "1");
		grid.performItemClick(grid.getChildAt(0), 0, 0); // the first lucky gift: lollipop, 1 gold
		pop.findViewById(R.id.sendgift_sendgift_btn).performClick();
		assertTrue(b.await("4" + S + me + S + anchor.username).contains("1个幸运棒棒糖"));
		assertEquals("13" + S + me + S + "送出的幸运棒棒糖中奖1000倍,获得了1000金币！", b.await("13" + S));
		// The same win text goes out twice: as "13" in the room and as "4" on b's broadcast queue.
		assertEquals("4" + S + me + S + "送出的幸运棒棒糖中奖1000倍,获得了1000金币！", Room.Member.await(b.broadcasts, "4" + S));
		assertEquals(1099, u.myGold);
		assertEquals("1099", DB_CommonData.getLoginInfo(a).myGold);
	}

	/** J7: another member's big broadcast for his room floats over this room; tapping it (and confirming) switches to that room */
	@Test
	public void switchesRoomFromAFloatingBroadcast() throws Exception {
		User u = user("阿明", 0), other = user("阿杰", 0);
		// A second room, owned by other, that the broadcast can point to.
		ApiState.Room room2 = new ApiState.Room();
		room2.roomid = room2.userid = other.userid;
		state.rooms.add(room2);
		login(u);
		Room.Member b = member(other);
		final ChatroomActivity a = enter();
		ChatroomRsEntity r2 = new Gson().fromJson(new Gson().toJson(state.roomInfo(room2)), ChatroomRsEntity.class);
		// b sends the "6" broadcast itself over its own connection, filled with every field of the
		// second room plus a message.
		org.jivesoftware.smack.packet.Message cast = new org.jivesoftware.smack.packet.Message("all@broadcast.im.example");
		cast.setBody("6" + S + b.token + S + r2.roomid + S + r2.roomimage + S + r2.roomVedioLink + S + r2.roomisonline + S + r2.userid + S
				+ r2.username + S + r2.usertalentlevel + S + r2.userwealthlever + S + r2.userpopular + S + r2.useralbums + S
				+ r2.useronlinetime + S + r2.userimage + S + r2.useridentity + S + r2.count + S + "2" + S + "来我房间");
		b.conn.sendPacket(cast);
		final android.view.ViewGroup bar = (android.view.ViewGroup) a.findViewById(R.id.showsendbroadcast_scrollview);
		Room.untilStep("float", () -> bar.getChildCount() > 0);
		assertTrue(Room.texts(bar).contains("来我房间"));
		bar.getChildAt(0).performClick();
		// Confirming the switch finishes this screen and starts a room screen for room2.
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		Room.idle();
		assertTrue(a.isFinishing());
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(room2.roomid, ((ChatroomRsEntity) next.getParcelableExtra("chatroomRs")).roomid);
	}

	/** J1c: the balloon fills (the logic's own timer task, run by hand for 40 ticks), a tap sends it (1013): "15" to the room, the room's
	 * counter +1; the send levels the user up -> system message 5 and "16" type 3; the next send hits the daily limit -> toast, balloon hidden */
	@Test
	public void sendsPopularityBalloonLevelsUpThenHitsTheDailyLimit() throws Exception {
		User u = user("阿明", 0);
		u.experience = 19; // one balloon more reaches experience level 1
		ApiState.Gift today = new ApiState.Gift(); // 99 of the day's 100 balloons already sent
		today.from = u.userid;
		today.to = anchor.userid;
		today.productid = "0";
		today.count = 99;
		// Dated now, so it counts toward today's limit.
		today.time = System.currentTimeMillis();
		state.gifts.add(today);
		login(u);
		String me = token(u);
		Room.Member b = member(user("小红", 0));
		final ChatroomActivity a = enter();
		com.pritero.showvideo.function.logic.PopularLoveLogic logic = org.robolectric.util.ReflectionHelpers.getField(a, "popularLoveLogic");
		logic.shutdownAnim(); // the real timer's 15 s ticks are replaced by the ones below
		// PopularLoveTask is a non-static inner class, so its constructor takes the outer logic
		// instance; the private task is built by reflection.
		java.lang.reflect.Constructor<?> c = Class.forName(logic.getClass().getName() + "$PopularLoveTask").getDeclaredConstructor(logic.getClass());
		c.setAccessible(true);
		Runnable tick = (Runnable) c.newInstance(logic);
		// Forty ticks, each followed by the posted work, raise the balloon count to 2.
		for (int i = 0; i < 40; i++) {
			tick.run();
			Room.idle();
		}
		assertEquals("2", Room.text(a, R.id.has_balloon_textview));
		final String before = Room.text(a, R.id.ballooncount_chatroom_textview);
		a.findViewById(R.id.love_imageview).performClick();
		assertEquals("15" + S + me + S + "送出1个人气球" + S + "0", b.await("15" + S));
		// The room counter must rise by one from the value read before the tap.
		until("room counter", () -> Room.text(a, R.id.ballooncount_chatroom_textview).equals(String.valueOf(Integer.parseInt(before) + 1)));
		assertEquals(1, anchor.userpopular);
		// The "16" line with "3" reports u's new level 1, and u's own token appears twice in it.
		assertEquals("16" + S + me + S + "3" + S + "1" + S + me, b.await("16" + S));
		List<com.pritero.showvide.db.entity.SystemMessageEntity> sys = new com.pritero.showvide.db.service.SystemMessageService().getSystemMessageList("5");
		assertEquals(1, sys.size());
		assertEquals("1", sys.get(0).level);

		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3)); // the 2 s fly-out ends
		a.findViewById(R.id.love_imageview).performClick();
		// The 99 earlier balloons plus this one make 100, so the next send hits the limit and
		// hides the balloon.
		until("limit", () -> "今天送出的人气球已达上限".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, a.findViewById(R.id.love_imageview).getVisibility());
		assertTrue(logic.isHideBalloon());
	}
}
