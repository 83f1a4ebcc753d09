/*
 * Gathers app-wide helpers behind one lazily created instance. They copy profile fields between
 * the login, friend, user-info and chat-room entity classes, parse a split chat-room message,
 * check connectivity, compute ages and time differences, format timestamps for chat lists and
 * screen nicknames. The only instance state is the isChatting flag. exitLogin wipes the local
 * login, friend, chat record and system message tables and then drops the XMPP connection; exitApp
 * brings up the home screen and kills the process.
 */
package com.pritero.showvideo.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.pritero.showvide.db.entity.FriendInfoEntity;
import com.pritero.showvide.db.entity.LoginEntity;
import com.pritero.showvide.db.service.ChatRecordService;
import com.pritero.showvide.db.service.FriendInfoService;
import com.pritero.showvide.db.service.LoginService;
import com.pritero.showvide.db.service.SystemMessageService;
import com.pritero.showvideo.http.entity.ChatroomRsEntity;
import com.pritero.showvideo.http.entity.UserInfoRsEntity;
import com.pritero.showvideo.xmpp.core.XmppManager;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CommonData {

	private boolean isChatting = false;
	// 获取是否在聊天页面
	public boolean isChatting() {
		return isChatting;
	}
	
	// 设置是否在聊天页面，用已记录返回的类型
	public void setChatting(boolean isChatting) {
		this.isChatting = isChatting;
	}

	/**
	 * Created on the first getInstance call and kept for the life of the process, so every caller
	 * shares one isChatting flag.
	 */
	private static CommonData instance = null;
	
	/**
	 * To construct object "CommonData"
	 */
	public static CommonData getInstance() {
		if (instance == null) {
			instance = new CommonData();
		}
		return instance;
	}
	
	/**
	 * Transform to ChatroomRsEntity object from LoginEntity object
	 */
	public ChatroomRsEntity login2ChatroomRsTransform(LoginEntity loginEntity) {
		// The field names differ between the two classes: role becomes useridentity, headiconurl
		// becomes userimage, useralbumrq becomes useralbums, and talentlevel/richeslevel become
		// usertalentlevel/userwealthlever. Room image, online time and popularity have no source
		// here and are set to empty strings.
		ChatroomRsEntity entity = new ChatroomRsEntity();
		entity.roomid = loginEntity.roomid;
		entity.roomimage = "";
		entity.roomisonline = loginEntity.roomisonline;
		entity.roomVedioLink = loginEntity.roomVedioLink;
		entity.useralbums = loginEntity.useralbumrq;
		entity.userid = loginEntity.userid;
		entity.useridentity = loginEntity.role;
		entity.userimage = loginEntity.headiconurl;
		entity.username = loginEntity.username;
		entity.useronlinetime = "";
		entity.userpopular = "";
		entity.usertalentlevel = loginEntity.talentlevel;
		entity.userwealthlever = loginEntity.richeslevel;
		return entity;
	}
	
	/**
	 * Transform to ChatroomRsEntity object from FriendInfoEntity object
	 */
	public ChatroomRsEntity friendinfo2ChatroomRsTransform(FriendInfoEntity friendInfoEntity) {
		// Uses the same field mapping as login2ChatroomRsTransform, reading from a friend record
		// instead of the login record.
		ChatroomRsEntity entity = new ChatroomRsEntity();
		entity.roomid = friendInfoEntity.roomid;
		entity.roomimage = "";
		entity.roomisonline = friendInfoEntity.roomisonline;
		entity.roomVedioLink = friendInfoEntity.roomVedioLink;
		entity.useralbums = friendInfoEntity.useralbumrq;
		entity.userid = friendInfoEntity.userid;
		entity.useridentity = friendInfoEntity.role;
		entity.userimage = friendInfoEntity.headiconurl;
		entity.username = friendInfoEntity.username;
		entity.useronlinetime = "";
		entity.userpopular = "";
		entity.usertalentlevel = friendInfoEntity.talentlevel;
		entity.userwealthlever = friendInfoEntity.richeslevel;
		return entity;
	}
	
	/**
	 * Transform to LoginEntity object from UserInfoRsEntity object
	 */
	public LoginEntity userTransform( UserInfoRsEntity userInfoRs, String uid,String pwd ) {
		// The user id and password come from the arguments, not from userInfoRs; every other field
		// is copied one to one.
		LoginEntity entity = new LoginEntity();
		
		entity.address = userInfoRs.address;
		entity.age = userInfoRs.age;
		entity.getgift = userInfoRs.getgift;
		entity.isbangemail = userInfoRs.isbangemail;
		entity.role = userInfoRs.role;
		entity.myGold = userInfoRs.myGold;
		entity.myIntegral = userInfoRs.myIntegral;
		entity.myGameBean = userInfoRs.myGameBean;
		entity.myfriend = userInfoRs.myfriend;
		entity.password = pwd;
		entity.roomid = userInfoRs.roomid;
		entity.roomisonline = userInfoRs.roomisonline;
		entity.roomVedioLink = userInfoRs.roomVedioLink;
		entity.sex = userInfoRs.sex;
		entity.useralbumrq = userInfoRs.useralbumrq;
		entity.userid = uid;
		entity.headiconurl = userInfoRs.headiconurl;
		entity.username = userInfoRs.username;
		entity.talentlevel = userInfoRs.talentlevel;
		entity.richeslevel = userInfoRs.richeslevel;
		entity.richlever = userInfoRs.richlever;
		
		
		entity.consumeGold = userInfoRs.consumeGold;
		entity.consumeIntegral = userInfoRs.consumeIntegral;
		entity.nextRiches = userInfoRs.nextRiches;
		entity.nextRicheslevel = userInfoRs.nextRicheslevel;
		entity.nextTalent = userInfoRs.nextTalent;
		entity.nextTalentlevel = userInfoRs.nextTalentlevel;
		entity.experiencelevel = userInfoRs.experiencelevel;
		entity.currentexperience = userInfoRs.currentexperience;
		entity.nextexperiencelevel = userInfoRs.nextexperiencelevel;
		entity.nextexperience = userInfoRs.nextexperience;
		entity.attentioncount = userInfoRs.attentioncount;
		entity.fanscount = userInfoRs.fanscount;

		return entity;
	}
	
	/**
	 * Transform to FriendInfoEntity object from UserInfoRsEntity object
	 */
	public FriendInfoEntity friendInfoTransform(UserInfoRsEntity userInfoRs, String my_id) {
		// my_id comes from the caller, and friend_id repeats the profile's own userid.
		FriendInfoEntity entity = new FriendInfoEntity();
		
		entity.address = userInfoRs.address;
		entity.age = userInfoRs.age;
		entity.getgift = userInfoRs.getgift;
		entity.role = userInfoRs.role;
		entity.roomid = userInfoRs.roomid;
		entity.roomisonline = userInfoRs.roomisonline;
		entity.roomVedioLink = userInfoRs.roomVedioLink;
		entity.sex = userInfoRs.sex;
		entity.useralbumrq = userInfoRs.useralbumrq;
		entity.userid = userInfoRs.userid;
		entity.headiconurl = userInfoRs.headiconurl;
		entity.username = userInfoRs.username;
		entity.talentlevel = userInfoRs.talentlevel;
		entity.richeslevel = userInfoRs.richeslevel;
		entity.richlever = userInfoRs.richlever;
		entity.my_id = my_id;
		entity.friend_id = userInfoRs.userid;

		entity.consumeGold = userInfoRs.consumeGold;
		entity.consumeIntegral = userInfoRs.consumeIntegral;
		entity.nextRiches = userInfoRs.nextRiches;
		entity.nextRicheslevel = userInfoRs.nextRicheslevel;
		entity.nextTalent = userInfoRs.nextTalent;
		entity.nextTalentlevel = userInfoRs.nextTalentlevel;
		entity.experiencelevel = userInfoRs.experiencelevel;
		entity.nextexperience = userInfoRs.nextexperience;
		entity.nextexperiencelevel = userInfoRs.nextexperiencelevel;
		entity.currentexperience = userInfoRs.currentexperience;
		entity.attentioncount = userInfoRs.attentioncount;
		entity.fanscount = userInfoRs.fanscount;

		return entity;
	}
	
	/**
	 * Transform to FriendInfoEntity object from ChatroomRsEntity object
	 */
	public FriendInfoEntity friendInfoTransform(ChatroomRsEntity chatroomRsEntity, String my_id) {
		// Only identity, room, name, image and level fields are filled, so address, age, sex and
		// the experience and consumption counters keep FriendInfoEntity's defaults. Both
		// richeslevel and richlever take userwealthlever.
		FriendInfoEntity entity = new FriendInfoEntity();
		
		entity.role = chatroomRsEntity.useridentity;
		entity.roomid = chatroomRsEntity.roomid;
		entity.roomisonline = chatroomRsEntity.roomisonline;
		entity.roomVedioLink = chatroomRsEntity.roomVedioLink;
		entity.userid = chatroomRsEntity.userid;
		entity.headiconurl = chatroomRsEntity.userimage;
		entity.username = chatroomRsEntity.username;
		entity.talentlevel = chatroomRsEntity.usertalentlevel;
		entity.richeslevel = chatroomRsEntity.userwealthlever;
		entity.richlever = chatroomRsEntity.userwealthlever;
		entity.my_id = my_id;
		entity.friend_id = chatroomRsEntity.userid;
		
		return entity;
	}
	
	/**
	 * Reverses friendInfoTransform(UserInfoRsEntity, String) for the profile and level fields;
	 * my_id, friend_id, attentioncount and fanscount are not carried over.
	 */
	public UserInfoRsEntity userInfoRsTransform(FriendInfoEntity userInfoRs) {
		UserInfoRsEntity entity = new UserInfoRsEntity();
		
		entity.address = userInfoRs.address;
		entity.age = userInfoRs.age;
		entity.getgift = userInfoRs.getgift;
		entity.role = userInfoRs.role;
		entity.roomid = userInfoRs.roomid;
		entity.roomisonline = userInfoRs.roomisonline;
		entity.roomVedioLink = userInfoRs.roomVedioLink;
		entity.sex = userInfoRs.sex;
		entity.useralbumrq = userInfoRs.useralbumrq;
		entity.userid = userInfoRs.userid;
		entity.headiconurl = userInfoRs.headiconurl;
		entity.username = userInfoRs.username;
		entity.talentlevel = userInfoRs.talentlevel;
		entity.richeslevel = userInfoRs.richeslevel;
		entity.richlever = userInfoRs.richlever;

		entity.consumeGold = userInfoRs.consumeGold;
		entity.consumeIntegral = userInfoRs.consumeIntegral;
		entity.nextRiches = userInfoRs.nextRiches;
		entity.nextRicheslevel = userInfoRs.nextRicheslevel;
		entity.nextTalent = userInfoRs.nextTalent;
		entity.nextTalentlevel = userInfoRs.nextTalentlevel;
		entity.experiencelevel = userInfoRs.experiencelevel;
		entity.currentexperience = userInfoRs.currentexperience;
		entity.nextexperiencelevel = userInfoRs.nextexperiencelevel;
		entity.nextexperience = userInfoRs.nextexperience;

		return entity;
	}
	
	/**
	 * To construct object "ChatroomRsEntity" from the split message body
	 */
	public ChatroomRsEntity getChatroomRsEntity(String[] bodys) {
		// bodys is a message already split into fields. Index 0 is skipped and indexes 1 to 15 are
		// read in fixed order, so an array shorter than 16 elements throws
		// ArrayIndexOutOfBoundsException. These indexes must match the order in which the fields
		// appear in the message.
		ChatroomRsEntity mChatroomRsEntity = new ChatroomRsEntity();
		mChatroomRsEntity.roomid = bodys[1];
		mChatroomRsEntity.roomimage = bodys[2];
		mChatroomRsEntity.roomVedioLink = bodys[3];
		mChatroomRsEntity.roomisonline = bodys[4];
		mChatroomRsEntity.userid = bodys[5];
		mChatroomRsEntity.username = bodys[6];
		mChatroomRsEntity.usertalentlevel = bodys[7];
		mChatroomRsEntity.userwealthlever = bodys[8];
		mChatroomRsEntity.userpopular = bodys[9];
		mChatroomRsEntity.useralbums = bodys[10];
		mChatroomRsEntity.useronlinetime = bodys[11];
		mChatroomRsEntity.userimage = bodys[12];
		mChatroomRsEntity.count = bodys[13];
		mChatroomRsEntity.useridentity = bodys[14];
		mChatroomRsEntity.address = bodys[15];
		return mChatroomRsEntity;
	}

	
	/**
	 * To check network useable
	 */
	public boolean isNetwork(Context ctx) {
		boolean netstatus = false;
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Activity.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] netinfo = cm.getAllNetworkInfo();
			if (netinfo != null) {
				// Stops at the first network that reports connected. A missing ConnectivityManager
				// or a null network list leaves the result false.
				for (int i = 0; i < netinfo.length; i++) {
					if (netinfo[i].isConnected()) {
						netstatus = true;
						break;
					}
				}
			}
		}
		return netstatus;
	}

	/**
	 * To get age, 0 if it cannot be computed
	 */
	public int getAge(Date birthDay) {
		// Any exception leaves age at 0, including one from a null birthDay or the thrown
		// negative-age case.
		int age = 0;
		try {
			Calendar cal = Calendar.getInstance();
			if (cal.before(birthDay)) { // 出生日期晚于当前时间，无法计算
				throw new IllegalArgumentException("The birthDay is before Now.It's unbelievable!");
			}
			int yearNow = cal.get(Calendar.YEAR); // 当前年份
			int monthNow = cal.get(Calendar.MONTH); // 当前月份
			int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH); // 当前日期
			cal.setTime(birthDay);
			int yearBirth = cal.get(Calendar.YEAR);
			int monthBirth = cal.get(Calendar.MONTH);
			int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
			// Starts from the difference in years and takes one off if this year's birthday is
			// still ahead. For a birthday on the 15th of the current month, a check on the 14th
			// subtracts one and a check on the 15th does not.
			age = yearNow - yearBirth; // 计算整岁数
			if (monthNow <= monthBirth) {
				if (monthNow == monthBirth) {
					if (dayOfMonthNow < dayOfMonthBirth)
						age--;// 当前日期在生日之前，年龄减一
				} else {
					age--;// 当前月份在生日之前，年龄减一
				}
			}
			if (age < 0)
				throw new Exception();
		} catch (Exception e) {
			age = 0;
		}
		return age;
	}
	
	/**
	 * Get day time
	 */
	public String getDayTime(Object time) {
		// SimpleDateFormat.format(Object) accepts a Date or a Number of epoch milliseconds and
		// throws IllegalArgumentException for anything else; the same holds for the two formatters
		// below.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		return df.format(time);
	}
	
	/**
	 * Get system message time
	 */
	public String getSystemMessageTime(Object time) {
		SimpleDateFormat df = new SimpleDateFormat("(HH:mm:ss)");
		return df.format(time);
	}
	
	/**
	 * Get message time
	 */
	public String getMsgTime(Object time) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return df.format(time);
	}

	/**
	 * To get the number of days between now and saveDay
	 */
	public long getDayDifferent(String saveDay) {
		long days = 0;
		try {
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Formatting and then reparsing the current time drops its milliseconds, matching the
			// precision of saveDay.
			Date nowDays = df.parse(df.format(new Date()));
			Date saveDays = df.parse(saveDay);
			// Integer division truncates, so two times 36 hours apart give 1. A saveDay less than
			// a day in the future gives 0, and so does an unparsable saveDay.
			days = (nowDays.getTime() - saveDays.getTime()) / (1000 * 60 * 60 * 24);
		} catch (Exception e) {
		}
		return days;
	}
	
	/**
	 * Check whether the nickname contains a special character
	 */
	public boolean isSpecialCharacters(String nickname) {
		boolean flag = false;
		// Matching is by substring, so the two-character "……" entry matches only two ellipsis
		// characters in a row, not one. A null nickname throws NullPointerException.
		String[] specialChar = { "~", "!", "@", "#", "$", "%", "^", "&", "*", "(", ")", "<", ">", "?", "！", "·", "……", "（", "）", "《", "》", "？" };
		for (int i = 0; i < specialChar.length; i++) {
			if (nickname.contains(specialChar[i])) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * Get the minutes elapsed since the given time
	 */
	public long getTime(String time) {
		// time is epoch milliseconds as text. The difference is truncated to whole minutes, so
		// 150000 ms ago gives 2, and a non-numeric time returns 0.
		long l = 0;
		try {
			// 从服务器获取的登录时间
			Long longTime = Long.parseLong(time);
			// 当前时间
			Long currentTime = new Date().getTime();
			// 时间差
			l = (currentTime - longTime) / (1000 * 60);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return l;
	}
	
	/**
	 * ArrayList remove repeat element, keeping the order
	 */
	public ArrayList removeDuplicateWithOrder(ArrayList list) {
		// HashSet.add returns false for an element already seen, so only the first of each group
		// of equal elements is kept, in its original order.
		Set set = new HashSet();
		List newList = new ArrayList();
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			Object element = iter.next();
			if (set.add(element))
				newList.add(element);
		}
		// The input list itself is rewritten and returned, so other holders of that list see the
		// deduplicated contents.
		list.clear();
		list.addAll(newList);
		return list;
	}
	
	/**
	 * To format message time
	 */
	public String checkAddTime(String chattime) {
		// Stays "00:00" when chattime is null, empty or not a number.
		String mChattime = "00:00";
		try {
			if (!TextUtils.isEmpty(chattime)) {
				Date oldDate = new Date(Long.parseLong(chattime));
				Date newDate = new Date(System.currentTimeMillis());
				// isYeaterday returns -1 for a message from today or later, which is shown as
				// hour:minute; yesterday and older messages show month and day.
				if (isYeaterday(oldDate, newDate) == -1) {
					mChattime = new SimpleDateFormat("HH:mm").format(oldDate);
				}else{
					mChattime = new SimpleDateFormat("MM月dd日").format(oldDate);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mChattime;
	}
	
	/**
	 * Check is or not yeaterday
	 */
	public int isYeaterday(Date oldTime, Date newTime) {
		// 将下面的 理解成  yyyy-MM-dd 00：00：00 更好理解点
		if (newTime == null) {
			newTime = new Date();
		}
		// Formatting and then parsing with a date-only pattern yields midnight at the start of
		// newTime's day in the default time zone.
		String todayStr = new SimpleDateFormat("yyyy-MM-dd").format(newTime);
		Date today;
		try {
			today = new SimpleDateFormat("yyyy-MM-dd").parse(todayStr);
		} catch (ParseException e) {
			return 0;
		}
		// 昨天 86400000=24*60*60*1000 一天
		if ((today.getTime() - oldTime.getTime()) > 0 && (today.getTime() - oldTime.getTime()) <= 86400000) {
			return 0;
		} else if ((today.getTime() - oldTime.getTime()) <= 0) { // 至少是今天
			return -1;
		} else { // 至少是前天
			// Anything more than one full day before today's midnight returns 1.
			return 1;
		}
	}
	
	/**
	 * To exit Login
	 */
	public void exitLogin() {
		// Clears the four local tables before dropping the XMPP connection, and skips disconnect
		// when no connection exists.
		LoginService loginService = new LoginService();
		loginService.deleteAll();
		FriendInfoService friendInfoService = new FriendInfoService();
		friendInfoService.deleteAll();
		ChatRecordService chatRecordService = new ChatRecordService();
		chatRecordService.deleteAll();
		SystemMessageService mSystemMessageService = new SystemMessageService();
		mSystemMessageService.deleteAll();
		if (XmppManager.getInstance().getConnection() != null) {
			XmppManager.getInstance().getConnection().disconnect();
		}
	}
	
	/**
	 * To exit APP
	 */
	public static void exitApp(Activity activity) {
		// The home intent is started before killProcess so the launcher comes to the front as this
		// process ends; nothing after killProcess runs.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
