/*
 * Exercises the chat room's rules under Robolectric: who may kick whom, when private chat opens,
 * how the audience list is ordered and merged, how kicked room ids are stored, and how message
 * bodies are rendered. Each test first calls util(), which saves a login for user 100 with the
 * given levels and role, builds a ChatroomUtil and idles the main looper. Member tokens are six
 * fields joined by S, and the room's owner id is 500, so any token with id 500 counts as the
 * anchor. Rendering is captured by a Handler on the main looper.
 */
package cn.ym.test.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.pritero.showvide.db.entity.LoginEntity;
import com.pritero.showvide.db.service.LoginService;
import com.pritero.showvideo.function.logic.ChatroomMessageParse;
import com.pritero.showvideo.function.logic.ChatroomUtil;
import com.pritero.showvideo.http.entity.ChatroomRsEntity;
import com.pritero.showvideo.util.SharePreferenceSave;

/** the room's rules: kick/ban authority, private-chat gate, audience order, kicked-rooms list, body rendering */
@RunWith(RobolectricTestRunner.class)
public class ChatroomRulesTest {
	private static final String S = "@userid";

	/**
	 * Field order is name, id, talent, riches, role, image URL; the ChatroomUtil checks below read
	 * levels and roles from these positions.
	 */
	static String token(String name, String id, String talent, String riches, String role) {
		return name + S + id + S + talent + S + riches + S + role + S + "http://img/" + id;
	}

	static ChatroomRsEntity room() {
		ChatroomRsEntity r = new ChatroomRsEntity();
		r.roomid = "88";
		r.userid = "500";
		r.username = "主播";
		return r;
	}

	/**
	 * The login row is stored before the ChatroomUtil is built, and the looper is idled
	 * afterwards, so each test's levels and role are the ones the checks see.
	 */
	private ChatroomUtil util(String riches, String talent, String experience, String role) {
		LoginEntity l = new LoginEntity();
		l.userid = "100";
		l.username = "我";
		l.richeslevel = riches;
		l.talentlevel = talent;
		l.experiencelevel = experience;
		l.role = role;
		new LoginService().saveOrUpdateLoginInfo(l);
		ChatroomUtil u = new ChatroomUtil(RuntimeEnvironment.getApplication());
		Room.idle();
		return u;
	}

	@Test
	public void kickAuthorityFollowsRoleAndRichesTiers() {
		ChatroomRsEntity room = room();
		assertTrue(util("1", "0", "0", "4").isUserAuthority(room, token("a", "501", "0", "30", "1")));
		ChatroomUtil rich12 = util("12", "0", "0", "1");
		assertTrue(rich12.isUserAuthority(room, token("a", "501", "0", "1", "1")));
		assertFalse(rich12.isUserAuthority(room, token("a", "501", "0", "2", "1")));
		assertFalse(rich12.isUserAuthority(room, token("anchor", "500", "3", "1", "1")));
		assertFalse(rich12.isUserAuthority(room, token("vip", "502", "0", "1", "2")));
		assertTrue(util("18", "0", "0", "1").isUserAuthority(room, token("a", "501", "0", "7", "1")));
		assertFalse(util("11", "0", "0", "1").isUserAuthority(room, token("a", "501", "0", "1", "1")));
	}

	@Test
	public void privateChatNeedsALevelAboveTheDefaults() {
		assertFalse(util("1", "0", "1", "1").isPrivateChatroom());
		assertTrue(util("2", "0", "0", "1").isPrivateChatroom());
		assertTrue(util("1", "1", "0", "1").isPrivateChatroom());
		assertTrue(util("1", "0", "2", "1").isPrivateChatroom());
	}

	@Test
	public void audienceIsSortedAnchorRolesRichesTalentThenVisitors() {
		ChatroomUtil u = util("1", "0", "0", "1");
		String anchor = token("主播", "500", "5", "3", "1"), mgr = token("m", "7", "0", "1", "4"),
				sales = token("s", "8", "0", "1", "3"), vip = token("v", "9", "0", "1", "2"),
				r3t1 = token("b", "10", "1", "3", "1"), r3t4 = token("c", "11", "4", "3", "1"),
				r20 = token("d", "12", "0", "20", "1"), guest1 = token("游客", "x1", "0", "1", "0"),
				guest2 = token("游客", "x2", "0", "1", "0");
		ArrayList<String> list = u.resetList(new ArrayList<String>(Arrays.asList(guest1, r3t1, vip, r20, anchor, sales, guest2, r3t4, mgr)), room());
		assertEquals(Arrays.asList(anchor, mgr, sales, vip, r20, r3t4, r3t1), list.subList(0, 7));
		// The merged guest entry repeats the name as its id, has talent 0, riches 1, role 0, and
		// the guest count 2 in its last field.
		assertEquals("游客" + S + "游客" + S + "0" + S + "1" + S + "0" + S + "2", list.get(7));
		assertEquals(8, list.size());
	}

	@Test
	public void kickedRoomsAreWholeIds() {
		ChatroomUtil u = util("1", "0", "0", "1");
		SharePreferenceSave save = SharePreferenceSave.getInstance(RuntimeEnvironment.getApplication());
		ChatroomRsEntity r1 = room(), r10 = room();
		r1.roomid = "1";
		r10.roomid = "10";
		u.tichuChatroom(r10, true);
		u.tichuChatroom(r1, true);
		// Ids are kept under TICHUCHATROOM as a comma list in the order they were kicked.
		assertEquals("10,1", save.getParameterSharePreference("TICHUCHATROOM"));
		u.tichuChatroom(r1, false);
		// Removing "1" leaves "10" intact, so removal matches whole ids rather than substrings.
		assertEquals("10", save.getParameterSharePreference("TICHUCHATROOM"));
	}

	@Test
	public void roomBodiesRenderPerType() {
		util("1", "0", "0", "1");
		ChatroomMessageParse parse = new ChatroomMessageParse(RuntimeEnvironment.getApplication());
		String other = token("小红", "200", "0", "3", "1"), me = token("我", "100", "0", "1", "1");
		// The first field picks the message type. The "22" body carries no display words of its
		// own, so the check at 120 looks for text that the parser adds.
		String pub = render(parse, true, "0" + S + other + S + "/微笑;大家好",
				"5" + S + other + S + token("主播", "500", "2", "1", "1") + S + "1" + S + "1" + S + "1个鲜花<img src='100000001'/>",
				"11" + S + other + S + token("捣乱", "300", "0", "1", "1") + S + "踢出房间！",
				"22" + S + other + S + "sig" + S + "20000" + S + "20" + S + "88",
				"unparsable");
		// out keeps only the last handled message, so these checks rely on that message carrying
		// the whole record, even with "unparsable" queued last.
		assertTrue(pub, pub.contains("小红") && pub.contains("大家好") && pub.contains("<img"));
		assertTrue(pub, pub.contains("鲜花") && pub.contains("捣乱") && pub.contains("踢出房间"));
		assertTrue(pub, pub.contains("红包"));
		// Both private bodies go from the other member to the logged-in user (id 100).
		String priv = render(parse, false, "7" + S + other + S + me + S + "悄悄话",
				"12" + S + other + S + me + S + "禁止发言！");
		assertTrue(priv, priv.contains("悄悄话") && priv.contains("禁止发言"));
	}

	private static String render(ChatroomMessageParse parse, boolean pub, String... bodies) {
		final String[] out = { null };
		Handler h = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				out[0] = (String) msg.obj;
			}
		};
		LinkedBlockingQueue<String> q = new LinkedBlockingQueue<String>(Arrays.asList(bodies));
		if (pub)
			parse.showPublicChatRecord(h, room(), q);
		else
			parse.showPrivateChatRecord(h, room(), q);
		// Messages posted to h are only delivered when the main looper is idled here; without
		// this, out[0] would stay null.
		org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
		return out[0];
	}
}
