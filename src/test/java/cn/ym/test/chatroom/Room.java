/*
 * Test helpers that run a second room member as a plain Smack XMPP client and wait on the
 * Robolectric main looper. A Member connects, logs in and joins the room using its token as the
 * nickname. Smack listener threads then fill its bodies, broadcasts and presences queues. await,
 * until and untilStep poll those queues or a condition while driving the main looper, because the
 * app's posted work only runs when the looper is advanced. texts collects the visible text of a
 * view tree.
 */
package cn.ym.test.chatroom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;

/** test helpers: a second room member as a plain smack client, waiting on the main looper, reading a screen */
class Room {
	static final String S = "@userid";

	/** a member of room ROOMID joined with its 6-field token; keeps every groupchat body it receives */
	static class Member {
		final XMPPConnection conn;
		final MultiUserChat muc;
		final String token;
		/**
		 * Groupchat bodies in arrival order; messages without a body are dropped.
		 */
		final LinkedBlockingQueue<String> bodies = new LinkedBlockingQueue<String>();
		/** bodies of the site-wide broadcasts (all@broadcast) it receives */
		final LinkedBlockingQueue<String> broadcasts = new LinkedBlockingQueue<String>();
		/** "available:NICK" / "unavailable:NICK" of the other occupants */
		final LinkedBlockingQueue<String> presences = new LinkedBlockingQueue<String>();

		Member(String user, String password, String roomid, String token) throws Exception {
			this.token = token;
			conn = new XMPPConnection(new ConnectionConfiguration("im.example", 5222));
			conn.connect();
			conn.login(user, password);
			// Listeners are registered before join, so packets that arrive as soon as the member
			// enters are not missed.
			conn.addPacketListener(new PacketListener() {
				public void processPacket(Packet p) {
					broadcasts.add(((Message) p).getBody());
				}
			}, new PacketFilter() {
				public boolean accept(Packet p) {
					return p instanceof Message && p.getTo() != null && p.getTo().contains("all@broadcast.");
				}
			});
			muc = new MultiUserChat(conn, roomid + "@conference.im.example");
			muc.addMessageListener(new PacketListener() {
				public void processPacket(Packet p) {
					if (((Message) p).getBody() != null)
						bodies.add(((Message) p).getBody());
				}
			});
			muc.addParticipantListener(new PacketListener() {
				public void processPacket(Packet p) {
					// Stored as presence type plus the nickname after '/', e.g. from "room/tok"
					// gives "available:tok".
					presences.add(((org.jivesoftware.smack.packet.Presence) p).getType() + ":" + p.getFrom().substring(p.getFrom().indexOf('/') + 1));
				}
			});
			DiscussionHistory h = new DiscussionHistory();
			// Zero history stanzas, so the queues hold only messages sent after this member
			// joined.
			h.setMaxStanzas(0);
			muc.join(token, null, h, 5000);
		}

		void say(String body) throws Exception {
			muc.sendMessage(body);
		}

		/** the first received body starting with PREFIX (waits up to 15 s while idling the app's looper) */
		String await(String prefix) throws Exception {
			return await(bodies, prefix);
		}

		/** the first body received so far or within 15 s that starts with PREFIX (idles the app's looper while waiting) */
		static String await(LinkedBlockingQueue<String> bodies, String prefix) throws Exception {
			long end = System.currentTimeMillis() + 15000;
			while (System.currentTimeMillis() < end) {
				idle();
				for (String b : bodies.toArray(new String[0]))
					if (b != null && b.startsWith(prefix))
						return b;
				Thread.sleep(100);
			}
			throw new AssertionError("no body starting with " + prefix + " in " + bodies);
		}

		void close() {
			try {
				// A failure to leave is ignored so that disconnect always runs.
				muc.leave();
			} catch (Exception e) {
			}
			conn.disconnect();
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** idles the main looper until COND holds (at most 20 s) */
	static void until(String what, Callable<Boolean> cond) throws Exception {
		// The condition is checked only after a full idle, every 100 ms, for up to 20 s.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			idle();
			if (Boolean.TRUE.equals(cond.call()))
				return;
			Thread.sleep(100);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	/** runs the main looper one task at a time until COND holds (for states that last only a few tasks) */
	static void untilStep(String what, Callable<Boolean> cond) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			// The condition is checked before each single task, so a state that is undone by the
			// next task is still seen. When nothing is queued, it sleeps 20 ms.
			if (Boolean.TRUE.equals(cond.call()))
				return;
			if (shadowOf(Looper.getMainLooper()).isIdle())
				Thread.sleep(20);
			else
				shadowOf(Looper.getMainLooper()).runOneTask();
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	static String text(Activity a, int id) {
		// Throws ClassCastException if the view is not a TextView.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** every text shown under V */
	static String texts(View v) {
		if (v instanceof TextView)
			return ((TextView) v).getText() + "\n";
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}
}
