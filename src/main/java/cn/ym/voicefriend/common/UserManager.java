/*
 * Wraps the "voice_user" SharedPreferences in typed getters and setters that all go through put.
 * put writes synchronously with commit and, when the caller says the value changed, notifies
 * observers with the key as argument. ApiClient fills it from replies: setAccount on registration,
 * setUserInfo for type 12 and setProfile for type 9. The last own-voice page, the screen height
 * and the loaded flag live only in memory, so they reset whenever a new instance is made.
 */
package cn.ym.voicefriend.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;

/**
 * The own user: registration data, the own profile and voice page of the last type-12 reply, and
 * local settings, kept in the "voice_user" preferences. Observers are told when a setting they
 * show changes value (nickname, sex, listen hours, fast recharge); storing a type-12 reply tells
 * nobody, as its readers reload on notice.
 */
public class UserManager extends Observable {
	/**
	 * Replaced when getInstance gets a different Application, which loses the in-memory fields.
	 */
	private static UserManager instance;
	private final Application app;
	private final SharedPreferences prefs;
	/**
	 * The inner_list of the last type-12 reply; never null.
	 */
	private ArrayList voiceList = new ArrayList();
	/**
	 * Used until attach reads the real display height.
	 */
	private int screenHeight = 800;
	/**
	 * Changed only through setUserInfoLoaded; setUserInfo leaves it alone.
	 */
	private boolean userInfoLoaded;

	private UserManager(Application app) {
		this.app = app;
		prefs = app.getSharedPreferences("voice_user", Context.MODE_PRIVATE);
	}

	public static synchronized UserManager getInstance(Application app) {
		if (instance == null || instance.app != app) {
			instance = new UserManager(app);
		}
		return instance;
	}

	private String str(String key, String def) {
		return prefs.getString(key, def);
	}

	private int num(String key, int def) {
		return prefs.getInt(key, def);
	}

	private boolean flag(String key, boolean def) {
		return prefs.getBoolean(key, def);
	}

	/** Stores a value; tells the observers when the setter says it changed. */
	private void put(String key, Object value, boolean changed) {
		SharedPreferences.Editor e = prefs.edit();
		// Integers and Booleans keep their preference types so num and flag can read them back;
		// anything else is stored as a string, with null stored as "".
		if (value instanceof Integer) {
			e.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			e.putBoolean(key, (Boolean) value);
		} else {
			e.putString(key, value == null ? "" : value.toString());
		}
		// commit writes before returning, so a read right afterwards sees the new value.
		e.commit();
		if (changed) {
			// Without setChanged, notifyObservers does nothing; observers receive the key, for
			// example "nickname".
			setChanged();
			notifyObservers(key);
		}
	}

	public void attach(Activity activity) {
		screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public String getVersionName() {
		try {
			// Returns an empty string when the package info can't be read.
			return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	// registration
	public void setAccount(String account) { put("account", account, false); }
	public String getAccount() { return str("account", ""); }
	public void setPassword(String password) { put("password", password, false); }
	public String getPassword() { return str("password", ""); }
	public void setSmsp(String smsp) { put("smsp", smsp, false); }
	public String getSmsTipValue() { return str("smsp", ""); }
	public void setPhone(String phone) { put("phone", phone, false); }
	public void setRegistered(boolean registered) { put("registered", registered, false); }
	public void setSwitchEnabled(boolean enabled) { put("switch", enabled, false); }
	public void setHintHelpMale(String hint) { put("hint_help_male", hint, false); }
	public void setHintHelpFemale(String hint) { put("hint_help_female", hint, false); }
	/**
	 * Picks the female or the male hint by the stored female flag.
	 */
	public String getHintHelp() { return str(isFemale() ? "hint_help_female" : "hint_help_male", ""); }
	public void setNotice(String notice) { put("notice", notice, false); }
	public String getStartupMessage() { return str("notice", ""); }
	public void setFemale(boolean female) { put("female", female, false); }
	public boolean isFemale() { return flag("female", false); }
	public void setRemainMsgNum(int n) { put("remain_msg_num", n, false); }
	/**
	 * Reads the same preference that setRemainMsgNum and setSendQuota write.
	 */
	public int getSendQuota() { return num("remain_msg_num", 0); }
	public void setSendQuota(int n) { setRemainMsgNum(n); }
	public void setShortcutAdded(boolean added) { put("shortcut_added", added, false); }
	public boolean isShortcutAdded() { return flag("shortcut_added", false); }

	// profile: 1 = female, 2 = male
	public void setSex(int sex) { put("sex", sex, sex != getSex()); }
	/**
	 * 0 until a sex is stored; setSex compares against this before storing, so observers hear only
	 * of a real change.
	 */
	public int getSex() { return num("sex", 0); }
	/**
	 * Notifies only when the new name differs from the stored one.
	 */
	public void setNickname(String name) { put("nickname", name, !getNickname().equals(name)); }
	public String getNickname() { return str("nickname", ""); }
	public String getName() { return getNickname(); }
	public String getSignature() { return str("sign", ""); }
	public String getAvatarUrl() { return str("head_url", ""); }
	public String getMessage() { return str("message", ""); }
	public int getCoinCount() { return num("coin_count", 0); }
	public int getVoiceCount() { return num("voice_count", 0); }
	public int getFriendCount() { return num("friend_count", 0); }
	public int getFollowerCount() { return num("follower_count", 0); }
	public int getHugCount() { return num("hug_count", 0); }
	public int getMemberLevel() { return num("member_level", 0); }
	/**
	 * Always read as a string, because setUserInfo stores balance through toString whatever number
	 * type the reply had.
	 */
	public String getBalance() { return str("balance", "0"); }
	public String getLatitude() { return str("lat", ""); }
	public String getLongitude() { return str("lon", ""); }

	public void setLocation(String lat, String lon) {
		put("lat", lat, false);
		put("lon", lon, false);
	}

	/** No nickname was ever given. */
	public boolean isProfileEmpty() {
		String name = getNickname();
		// "no" also counts as having no nickname.
		return TextUtils.isEmpty(name) || name.equals("no");
	}

	/** Enough of a profile to follow, call, hug or PK: a nickname and a sex. */
	public boolean isInfoComplete() {
		// Needs a nickname that is neither empty nor "no", and any positive sex value.
		return !isProfileEmpty() && getSex() > 0;
	}

	/**
	 * The counts come from type-12 replies; any value above 0 means there is something unread.
	 */
	public boolean hasUnreadMessage() { return num("unread_message", 0) > 0; }
	public boolean hasUnreadNotice() { return num("unread_notice", 0) > 0; }
	public boolean hasUnreadReply() { return num("unread_reply", 0) > 0; }

	/** Keeps the type-12 reply: the own profile and the page of own voices it carries. */
	public void setUserInfo(HashMap reply) {
		// Only keys present and non-null in the reply overwrite stored values; for example, a
		// reply without hug_count keeps the old count.
		String[] keys = {"nickname", "sign", "head_url", "message", "balance", "sex", "coin_count",
				"voice_count", "friend_count", "follower_count", "hug_count", "member_level",
				"unread_message", "unread_notice", "unread_reply"};
		for (String key : keys) {
			if (reply.get(key) != null) {
				// balance is forced to a string so getBalance reads it whether the server sent 12
				// or 12.5; other values keep their parsed type, with an Integer stored as an int
				// and a String as a string.
				put(key, "balance".equals(key) ? reply.get(key).toString() : reply.get(key), false);
			}
		}
		ArrayList list = (ArrayList) reply.get("inner_list");
		// Observers are not told here.
		voiceList = list == null ? new ArrayList() : list;
	}

	/** Keeps a saved profile (type-9 reply); a changed nickname or sex tells the observers. */
	public void setProfile(HashMap reply) {
		// A missing sign or age is stored as an empty string, without notice.
		put("sign", reply.get("sign"), false);
		put("age", reply.get("age"), false);
		// Sex is stored before the nickname, and each notifies on its own, so an observer can hear
		// twice from one reply.
		setSex((Integer) reply.get("sex"));
		setNickname((String) reply.get("nickname"));
	}

	public boolean hasUserInfo() { return userInfoLoaded; }
	public void setUserInfoLoaded(boolean loaded) { userInfoLoaded = loaded; }
	public ArrayList getVoiceList() { return voiceList; }
	public int getLoadedVoiceCount() { return voiceList.size(); }

	// local settings
	public int getKeepStatus() { return num("keep_status", 1); }
	/**
	 * getKeepStatus reads 1 until this stores another value.
	 */
	public void updateKeptState(int status) { put("keep_status", status, false); }
	public int getListenStartHour() { return num("listen_start", 0); }
	/**
	 * The defaults 0 and 24 together cover the whole day.
	 */
	public int getListenEndHour() { return num("listen_end", 24); }
	/**
	 * Notifies only when the hour actually changes; the end-hour setter works the same way.
	 */
	public void setListenStartHour(int hour) { put("listen_start", hour, hour != getListenStartHour()); }
	public void setListenEndHour(int hour) { put("listen_end", hour, hour != getListenEndHour()); }
	public void setFastRechargeEnabled(boolean enabled) {
		put("fast_recharge", enabled, enabled != isFastRechargeEnabled());
	}
	/**
	 * On by default; setFastRechargeEnabled notifies only when the value flips.
	 */
	public boolean isFastRechargeEnabled() { return flag("fast_recharge", true); }
	public void setPushMsgSent(boolean sent) { put("push_msg_sent", sent, false); }
}
