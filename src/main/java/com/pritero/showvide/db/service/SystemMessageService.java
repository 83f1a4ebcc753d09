/*
 * Stores system messages in the systemmessage table and reads them back newest first, ordered by a
 * systemtime that save stamps with the current time. The read column works as a flag where 2 means
 * unread: getUnreadCount counts rows with 2, and updateAllRead turns them all into 1.
 */
package com.pritero.showvide.db.service;

import android.database.Cursor;
import android.text.TextUtils;

import com.pritero.showvide.db.MyDbHelper;
import com.pritero.showvide.db.entity.SystemMessageEntity;
import com.pritero.showvide.db.util.DB_CommonData;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageService {

	private MyDbHelper myDB;

	public SystemMessageService() {
		this.myDB = DB_CommonData.myDB;
	}

	/**
	 * 保存系统消息
	 * 
	 * @param entity
	 */
	public void save(SystemMessageEntity entity) throws Exception {

		if (null != myDB) {
			// The entity's own systemtime is ignored; the stored value is always the current time
			// in milliseconds.
			myDB.execSQL(
					"insert into systemmessage(level,read,type,"
							+ "message,time,systemtime) values(?,?,?,?,?,?)",
					new String[] { entity.level, entity.read, entity.type, entity.message, entity.time, String.valueOf(System.currentTimeMillis()) });
		}
	}

	public List<SystemMessageEntity> getSystemMessageList(String mType) {
		List<SystemMessageEntity> list = null;
		Cursor cursor = null;
		try {
			if (null != myDB) {
				list = new ArrayList<SystemMessageEntity>();
				// A null or empty type lists every message instead of filtering by type.
				if (!TextUtils.isEmpty(mType)) {
					cursor = myDB.rawQuery("select _id,level,read,type,"
							+ "message,time,systemtime from systemmessage where type = ? order by systemtime desc", new String[] { mType });
				} else {
					cursor = myDB.rawQuery("select _id,level,read,type,"
							+ "message,time,systemtime from systemmessage order by systemtime desc", null);
				}
				while (cursor.moveToNext()) {
					try {
						// A row that fails to convert is printed and skipped, so the list can be
						// shorter than the cursor.
						list.add(getEntity(cursor));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 更新所有未读消息
	 */
	public void updateAllRead() {
		if (null != myDB) {
			myDB.execSQL("update systemmessage set read = 1 where read = 2");
		}
	}

	/**
	 * 获得未读消息数量
	 * 
	 * @return
	 */
	public long getUnreadCount() {
		Cursor cursor = null;
		long count = 0;
		try {
			if (null != myDB) {
				cursor = myDB.rawQuery("select count(*) from systemmessage where read = 2", null);
				// count(*) always returns exactly one row, so moving to it and reading column 0
				// gives 0 on an empty table.
				cursor.moveToFirst();
				count = cursor.getLong(0);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

	/**
	 * 删除所有数据
	 */
	public void deleteAll() {
		if (null != myDB) {
			myDB.execSQL("delete from systemmessage ");
		}
	}

	/**
	 * Positions 0 to 6 follow the select list in getSystemMessageList, with _id read as an int and
	 * the rest as strings.
	 */
	public SystemMessageEntity getEntity(Cursor cursor) throws Exception {
		SystemMessageEntity entity = new SystemMessageEntity();
		entity.id = cursor.getInt(0);
		entity.level = cursor.getString(1);
		entity.read = cursor.getString(2);
		entity.type = cursor.getString(3);
		entity.message = cursor.getString(4);
		entity.time = cursor.getString(5);
		entity.systemtime = cursor.getString(6);

		return entity;
	}

}
