/*
 * Stores level definitions in the local level table and reads them back as LevelEntity objects,
 * selected by the type column. Rows are added with save and cleared with deleteAll, and getEntity
 * maps cursor columns by position for both queries.
 */
package com.pritero.showvide.db.service;

import android.database.Cursor;

import com.pritero.showvide.db.MyDbHelper;
import com.pritero.showvide.db.util.DB_CommonData;
import com.pritero.showvideo.http.entity.LevelEntity;

import java.util.ArrayList;

public class LevelService {
	/**
	 * Read from DB_CommonData.myDB when the service is created; a later assignment there is not
	 * seen.
	 */
	private MyDbHelper myDB = DB_CommonData.myDB;

	/**
	 * 保存等级列表
	 */

	public void save(LevelEntity levelEntity) throws Exception {
		// Inserts without checking for an existing levelid and passes SQL errors to the caller.
		if (myDB != null) {
			/* 添加到数据库 */
			myDB.execSQL("insert into level(levelid,levelname,levelvalue,levelurl,type) values(?,?,?,?,?)", new String[] { levelEntity.levelId, levelEntity.levelName,
					levelEntity.levelValue, levelEntity.levelUrl, levelEntity.type });
		}
	}

	/**
	 * 查询等级列表
	 */
	public ArrayList<LevelEntity> getLevelList(String type) {
		ArrayList<LevelEntity> list = null;
		Cursor c = null;
		try {
			if (myDB != null) {

				list = new ArrayList<LevelEntity>();
				// Filters by type only, and rows come in the order the table returns them.
				c = myDB.rawQuery("select _id,levelid,levelname,levelvalue,levelurl,type from level where type = ?", new String[] { type });

				while (c.moveToNext()) {
					try {
						list.add(getEntity(c));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}

	/**
	 * 根据id和类型查询等级
	 */
	public LevelEntity getLevelById(String levelid,String type) {
		LevelEntity level = null;
		Cursor c = null;
		try {
			if (myDB != null) {
				// Filters on the id column and the type, and keeps the last row if several match.
				c = myDB.rawQuery("select _id,levelid,levelname,levelvalue,levelurl,type from level where id=? and type = ?", new String[] { levelid,type });
				while (c.moveToNext()) {
					try {
						level = getEntity(c);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return level;
	}

	/**
	 * Skips _id at index 0, and columns 1 to 5 map in the select order.
	 */
	public LevelEntity getEntity(Cursor c) throws Exception {

		LevelEntity level = new LevelEntity();
		level.levelId = c.getString(1);
		level.levelName = c.getString(2);
		level.levelValue = c.getString(3);
		level.levelUrl = c.getString(4);
		level.type = c.getString(5);
		return level;
	}

	/**
	 * 删除所有等级信息
	 */
	public void deleteAll() {
		/* 删除等级 */
		if (myDB != null) {
			myDB.execSQL("delete from level");
		}
	}
}
