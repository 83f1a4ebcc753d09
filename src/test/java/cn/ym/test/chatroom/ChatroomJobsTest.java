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
import cn.ym.stub.api.ApiServer;
import cn.ym.stub.api.ApiState;
import cn.ym.stub.api.ApiState.User;

import com.pritero.showvide.db.entity.LoginEntity;
import com.pritero.showvide.db.service.LoginService;
import com.pritero.showvide.db.util.DB_CommonData;
import com.pritero.showvideo.activity.ChatroomActivity;
import com.pritero.showvideo.function.logic.SaveBaseInfoToDB;
import com.pritero.showvideo.http.entity.ChatroomRsEntity;
import com.pritero.showvideo.util.SharePreferenceSave;
import com.pritero.showvideo.xmpp.core.XmppManager;

/** the live room's jobs, through the real room screen against the HTTP stand-in and prosody; a second member is a plain smack client */
@RunWith(RobolectricTestRunner.class)
public class ChatroomJobsTest {
	ApiState state;
	User anchor;
	ApiState.Room room;
	final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();
	final List<Room.Member> members = new ArrayList<Room.Member>();

	@Before
	public void setUp() throws Exception {
		state = ApiServer.start().reset();
		XmppManager.getInstance().shutdown();
		// what the start screen does before any room opens: seed the gift table, keep the screen width
		SaveBaseInfoToDB.getInstance().saveBaseInfoTODB(RuntimeEnvironment.getApplication());
		SharePreferenceSave.getInstance(RuntimeEnvironment.getApplication()).saveOnlyIntegerParameters("displayWidth", 480);
		anchor = user("主播小美", 0);
		room = new ApiState.Room();
		room.roomid = room.userid = anchor.userid;
		room.roomVedioLink = ApiServer.HOST + "/live/" + anchor.userid + ".flv";
		room.count = 5;
		state.rooms.add(room);
	}

	@After
	public void tearDown() {
		for (ActivityController<?> c : screens) {
			try {
				c.pause().stop().destroy();
			} catch (Exception e) {
			}
		}
		for (Room.Member m : members)
			m.close();
		XmppManager.getInstance().shutdown();
	}

	User user(String nick, long consumeGold) throws Exception {
		User u = state.newUser(nick, "pw" + nick.length() + "abcd", "0");
		u.consumeGold = consumeGold;
		return u;
	}

	/** the user's 6-field room token */
	String token(User u) {
		return u.username + S + u.userid + S + ApiState.level(ApiState.TALENT, u.consumeIntegral) + S
				+ ApiState.level(ApiState.RICHES, u.consumeGold) + S + u.role + S + u.headiconurl;
	}

	LoginEntity login(User u) {
		LoginEntity l = new Gson().fromJson(new Gson().toJson(state.info(u)), LoginEntity.class);
		l.password = u.password;
		new LoginService().saveOrUpdateLoginInfo(l);
		return l;
	}

	Room.Member member(User u) throws Exception {
		Room.Member m = new Room.Member(u.userid, u.password, room.roomid, token(u));
		members.add(m);
		return m;
	}

	ChatroomRsEntity roomRs() {
		return new Gson().fromJson(new Gson().toJson(state.roomInfo(room)), ChatroomRsEntity.class);
	}

	<T extends Activity> T open(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup();
		screens.add(c);
		return c.get();
	}

	/** opens the room screen and waits until it has joined the MUC */
	ChatroomActivity enter() throws Exception {
		final ChatroomActivity a = open(ChatroomActivity.class, new Intent().putExtra("chatroomRs", roomRs()));
		until("room joined", () -> a.isConnectionChatroom());
		return a;
	}

	static void type(Activity a, String text) {
		((EditText) a.findViewById(R.id.send_msg)).setText(text);
		a.findViewById(R.id.send).performClick();
		Room.idle();
	}

	static String content(Activity a) {
		return Room.text(a, R.id.chatroomcontent);
	}

	@SuppressWarnings("unchecked")
	static List<String> audience(Activity a) {
		ListView l = (ListView) a.findViewById(R.id.listView);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			out.add((String) l.getAdapter().getItem(i));
		return out;
	}

	/** J1: a logged-in user passes the entry check, joins with the 6-field nick, sends "17", the video plays, the audience is sorted */
	@Test
	public void userEntersRoomWatchesVideoAndSeesSortedAudience() throws Exception {
		User u = user("阿明", 0), rich = user("土豪", 600000);
		login(u);
		final Room.Member b = member(rich);
		final ChatroomActivity a = enter();
		assertTrue(b.await("17" + S + token(u) + S).matches(".*@userid([6-9]|1[0-2])"));
		a.surfaceCreated(((SurfaceView) a.findViewById(R.id.surfaceView)).getHolder());
		until("video playing", () -> a.findViewById(R.id.video_loading_layout).getVisibility() == View.GONE);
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
		final Room.Member b = member(user("小红", 0));
		final ChatroomActivity a = enter();
		assertTrue(b.await("17" + S + "游客" + S).length() > 0);
		b.say("0" + S + b.token + S + "欢迎");
		until("public line", () -> content(a).contains("欢迎"));
		type(a, "你好");
		android.view.ViewGroup root = (android.view.ViewGroup) a.findViewById(R.id.chatroom_layout);
		assertEquals("the login bar", View.VISIBLE, root.getChildAt(root.getChildCount() - 1).getVisibility());
	}

	/** J2: public and private chat with another member: emoji codes, ban-word masking, the "<" refusal */
	@Test
	public void chatsPubliclyAndPrivatelyWithAnotherMember() throws Exception {
		User u = user("阿明", 1000);
		login(u);
		final Room.Member b = member(user("小红", 0));
		final ChatroomActivity a = enter();
		type(a, "看<b>");
		assertEquals("发言中不能包含“<”或“>”", ShadowToast.getTextOfLatestToast());
		type(a, "大家好jj\ue001");
		assertEquals("0" + S + token(u) + S + "大家好**/微笑;", b.await("0" + S + token(u)));
		b.say("0" + S + b.token + S + "你好呀");
		until("public line", () -> content(a).contains("你好呀"));
		b.say("7" + S + b.token + S + token(u) + S + "悄悄话");
		a.findViewById(R.id.chatroom_privatechat_btn).performClick();
		until("private line", () -> content(a).contains("悄悄话"));
		type(a, "收到");
		String toAnchor = b.await("7" + S + token(u) + S);
		assertTrue(toAnchor, toAnchor.startsWith("7" + S + token(u) + S + anchor.username + S + anchor.userid + S) && toAnchor.endsWith(S + "收到"));
	}

	/** the popup the room opened last */
	static View popup() {
		Room.idle();
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return p.getContentView();
	}

	/** the gift grid of page PAGE of the gift popup's pager */
	static GridView giftPage(View pop, String page) {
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
		u.myGold = 6000;
		login(u);
		final Room.Member b = member(user("小红", 0));
		ChatroomActivity a = enter();
		a.findViewById(R.id.chatroom_gift_btn).performClick();
		View pop = popup();
		GridView grid = giftPage(pop, "0");
		System.out.println("DEBUG grid h=" + grid.getHeight() + " children=" + grid.getChildCount() + " count=" + grid.getCount() + " pop h=" + pop.getHeight()+ " pager h=" + pop.findViewById(R.id.pager).getHeight() + " child0 h=" + (grid.getChildCount() > 0 ? grid.getChildAt(0).getHeight() : -1));
		grid.performItemClick(grid.getChildAt(8), 8, 8); // the 9th common gift: perfume, 5000 gold
		pop.findViewById(R.id.sendgift_sendgift_btn).performClick();
		for (int i = 0; i < 50; i++) { Room.idle(); Thread.sleep(100); }
		System.out.println("DEBUG toast=" + ShadowToast.getTextOfLatestToast() + " gold=" + u.myGold + " gifts=" + state.gifts.size() + " bodies=" + b.bodies);
		String gift = b.await("5" + S + token(u));
		assertTrue(gift, gift.startsWith("5" + S + token(u) + S + anchor.username + S + anchor.userid + S) && gift.contains(S + "1" + S + "9" + S + "1个香水"));
		String riches = b.await("16" + S + token(u) + S + "1" + S);
		assertTrue(riches, riches.contains(S + "1" + S + "3" + S + anchor.username));
		assertTrue(b.await("16" + S + token(u) + S + "2" + S).length() > 0);
		assertTrue(Room.Member.await(b.broadcasts, "3" + S + token(u) + S + anchor.username).length() > 0);
		LoginEntity saved = DB_CommonData.getLoginInfo(a);
		assertEquals("1000", saved.myGold);
		assertEquals("3", saved.richeslevel);
		assertEquals(1000, u.myGold);

		pop.findViewById(R.id.sendgift_sendgift_btn).performClick();
		until("not enough gold", () -> "金币不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));
	}
}
