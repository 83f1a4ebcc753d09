/*
 * Stores pairs of userid and type in the rankinghistory table and reads back the userids recorded
 * for one type. Each call to save adds a new row, so the same pair can appear more than once, and
 * getLevelList returns every copy.
 */
package com.pritero.showvide.db.service;

import android.database.Cursor;

import com.pritero.showvide.db.MyDbHelper;
import com.pritero.showvide.db.entity.RankingHistoryEntity;
import com.pritero.showvide.db.util.DB_CommonData;

import java.util.ArrayList;

public class RankingHistoryService {

	private MyDbHelper	myDB;

	public RankingHistoryService() {
		this.myDB = DB_CommonData.myDB;
	}

	public void save(RankingHistoryEntity entity) throws Exception {

		if (null != myDB) {
			myDB.execSQL("insert into rankinghistory(userid,type) values(?,?)",
					new String[] { entity.userid, entity.type });
		}
	}

	/**
	 * 按类型查询用户id列表
	 * 
	 * @param type
	 */
	public ArrayList<String> getLevelList(String type) {
		// Stays null when there is no helper; otherwise an empty list means no rows for the type.
		ArrayList<String> list = null;
		Cursor cursor = null;
		try {
			if (null != myDB) {
				list = new ArrayList<String>();
				cursor = myDB.rawQuery(
						"select userid from rankinghistory where type = ?",
						new String[] { type });
				while (cursor.moveToNext()) {
					try {
						list.add(cursor.getString(0));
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
	 * 删除所有数据
	 */
	public void deleteAll() {
		if (null != myDB) {
			myDB.execSQL("delete from rankinghistory ");
		}
	}

}
