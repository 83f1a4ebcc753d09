/*
 * Reads and writes the chatrecord table through the shared MyDbHelper from DB_CommonData, turning
 * each row into a ChatRecordEntity with getEntity. Every query selects the same eleven columns in
 * one fixed order, the order getEntity reads by index. Messages are scoped by the pair friend_id
 * and my_id; read drives the unread counts and updateRead changes it, while systime, set at save
 * time, orders and pages the history.
 */
package com.pritero.showvide.db.service;

import android.database.Cursor;

import com.pritero.showvide.db.MyDbHelper;
import com.pritero.showvide.db.entity.ChatRecordEntity;
import com.pritero.showvide.db.util.DB_CommonData;

import java.util.ArrayList;
import java.util.List;

public class ChatRecordService {
	/**
	 * Captured once when the service is built; while it is null every method does nothing, list
	 * queries return null rather than an empty list, and counts return 0.
	 */
	private MyDbHelper myDB = DB_CommonData.myDB;
	
	public void save(ChatRecordEntity items) throws Exception {
		if (myDB != null) {
			String sql = "insert into chatrecord(friend_id,my_id,chatrecord,chattime,read,type,image,distance,issend,systime) values(?,?,?,?,?,?,?,?,?,?)";
			// systime comes from the clock here, so any value in items.systime is ignored; the int
			// fields are bound as decimal strings.
			String[] bindArgs = { items.friendId,items.myId,items.chatrecord, items.chattime, String.valueOf(items.read),String.valueOf(items.type),items.image,items.distance,String.valueOf(items.issend),String.valueOf(System.currentTimeMillis())};
			myDB.execSQL(sql, bindArgs);
		}
	}

	public List<ChatRecordEntity> getListByFriendId(String friendId,String myid) {
		List<ChatRecordEntity> list = null;
		Cursor cursor = null;
		try {
			if (myDB != null) {
				list = new ArrayList<ChatRecordEntity>();
				cursor = myDB.rawQuery("select _id,friend_id,my_id,chatrecord,chattime,read,type,image,distance,issend,systime from chatrecord where friend_id = ? and my_id=? order by _id desc", new String[] { friendId, myid });
				while (cursor.moveToNext()) {
					try {
						ChatRecordEntity item = getEntity(cursor);
						list.add(item);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} finally {
			if (cursor != null) cursor.close();
		}
		return list;
	}
	
	public List<ChatRecordEntity> getListByFriendIdAnnal(String friendId,int page,int limit,String myid,String lastsystime) {
		List<ChatRecordEntity> list = null;
		Cursor cursor = null;
		try {
			if (myDB != null) {
				list = new ArrayList<ChatRecordEntity>();
				// page only matters as 1 or not 1: later pages take the next limit rows with
				// systime below lastsystime, the oldest timestamp already shown. With limit 20,
				// page 1 gives the 20 newest rows, each later call the 20 before that timestamp.
				// systime is stored as text, so this is string comparison, which matches numeric
				// order while timestamps have equal digit counts.
				if(page==1){
					cursor = myDB.rawQuery("select _id,friend_id,my_id,chatrecord,chattime,read,type,image,distance,issend,systime from chatrecord where friend_id = ? and my_id=? order by systime desc limit 0,"+limit, new String[] { friendId, myid });
				}else {
					// 以最后一条systime为基础进行下滑加载数据
					cursor = myDB.rawQuery("select _id,friend_id,my_id,chatrecord,chattime,read,type,image,distance,issend,systime from chatrecord where friend_id = ? and my_id=? and systime<? order by systime desc limit 0,"+limit, new String[] { friendId, myid, lastsystime });
				}
				// A row whose conversion throws is logged and skipped, so the list can hold fewer
				// than limit rows.
				while (cursor.moveToNext()) {
					try {
						ChatRecordEntity item = getEntity(cursor);
						list.add(item);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} finally {
			if (cursor != null) cursor.close();
		}
		return list;
	}
	
	/**
	 * 返回聊天的存档，一人一个标签
	 */
	public List<ChatRecordEntity> getListChatAnnal(String myid) {
		List<ChatRecordEntity> list = null;
		Cursor cursor = null;
		try {
			if (myDB != null) {
				list = new ArrayList<ChatRecordEntity>();
				// group by friend_id yields one row per friend of this user, and the groups are
				// then ordered by that row's systime, newest first.
				cursor = myDB.rawQuery("select _id,friend_id,my_id,chatrecord,chattime,read,type,image,distance,issend,systime from chatrecord where my_id=? group by friend_id order by systime desc", new String[] { myid });
				while (cursor.moveToNext()) {
					try {
						ChatRecordEntity item = getEntity(cursor);
						list.add(item);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} finally {
			if (cursor != null) cursor.close();
		}
		return list;
	}
	
	public void updateRead(String friendId,String my_id, int  issend, int read) {
		if (myDB != null) {
			 // Rows already at -1 are left alone; updateRead(f, me, 2, -1), for instance, sets
			 // every message in that conversation with issend 2 and read not -1 to -1.
			 myDB.execSQL("update chatrecord set read = "+read+" where friend_id=? and my_id=? and issend = "+issend+" and read<>-1", new String[] { friendId, my_id });
		}
	}
	
	public void delete(String friendId,String my_id) {
		if (myDB != null) {
		myDB.execSQL("delete from chatrecord where friend_id = ? and my_id=?", new String[] { friendId, my_id });
	   }
	}
	
	public void deleteAll() {
		if (myDB != null) {
		myDB.execSQL("delete from chatrecord");
	  }
	}
	
	public long getUnreadCount(String friendId,String my_id) {
		long count = 0l;
		Cursor cursor = null;
		try {
			if (myDB != null) {
				// read=2 marks unread; count(*) always yields one row, so moveToFirst needs no
				// check.
				cursor = myDB.rawQuery("select count(*) from chatrecord where read=2 and my_id=? and friend_id=?", new String[] { my_id, friendId });
				cursor.moveToFirst();
				count = cursor.getLong(0);
			}
		} finally {
			if (cursor != null) cursor.close();
		}
		return count;
	}
	
	
	
	public long getUnreadAllCount(String my_id) {
		long count = 0l;
		Cursor cursor = null;
		try {
			if (myDB != null) {
				cursor = myDB.rawQuery("select count(*) from chatrecord where read=2 and my_id=?", new String[] { my_id });
				cursor.moveToFirst();
				count = cursor.getLong(0);
			}
		} finally {
			if (cursor != null) cursor.close();
		}
		return count;
	}

	/**
	 * 取出聊天记录表中所有不重复的好友ID
	 */
	public ArrayList<String> getRepeatFriend() {
		ArrayList<String> repeatFriend = null;
		Cursor cursor = null;
		try {
			if (myDB != null) {
				repeatFriend = new ArrayList<String>();
				// Not filtered by my_id, so friends from every local user's conversations are
				// included.
				cursor = myDB.rawQuery("select distinct friend_id from chatrecord", null);
					while (cursor.moveToNext()) {
						try {
							String item = cursor.getString(0);
							repeatFriend.add(item);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
			}
		} finally {
			if (cursor != null) cursor.close();
		}
		return repeatFriend;
	}

	/**
	 * Positions 0 to 10 must follow the select lists above; reordering a select without changing
	 * this misplaces fields.
	 */
	public ChatRecordEntity getEntity(Cursor cursor) throws Exception {
		ChatRecordEntity entity = new ChatRecordEntity();
		entity.id = cursor.getInt(0);
		entity.friendId = cursor.getString(1);
		entity.myId = cursor.getString(2);
		entity.chatrecord = cursor.getString(3);
		entity.chattime= cursor.getString(4);
		entity.read = cursor.getInt(5);
		entity.type=cursor.getInt(6);
		entity.image = cursor.getString(7);
		entity.distance = cursor.getString(8);
		entity.issend=cursor.getInt(9);
		entity.systime=cursor.getString(10);
		return entity;
	}
}
