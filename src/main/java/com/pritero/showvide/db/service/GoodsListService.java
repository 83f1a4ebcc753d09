/*
 * Stores the gift list in the local goodslist table and reads it back as GoodsListRsEntity
 * objects: all rows, one row by productid, or all rows with a given remark. Rows are added with
 * save and removed only by deleteAll, and getEntity maps each cursor row by column position for
 * every query.
 */
package com.pritero.showvide.db.service;

import android.database.Cursor;

import com.pritero.showvide.db.MyDbHelper;
import com.pritero.showvide.db.util.DB_CommonData;
import com.pritero.showvideo.http.entity.GoodsListRsEntity;

import java.util.ArrayList;

//数据访问类
public class GoodsListService {

	/**
	 * Read from DB_CommonData.myDB when the service is created; a later assignment there is not
	 * seen.
	 */
	private MyDbHelper myDB = DB_CommonData.myDB;

	/**
	 * 保存礼物总表
	 */
	public void save(GoodsListRsEntity goodsListRsEntity) throws Exception {
		// There is no duplicate check, so saving the same productid twice creates two rows, and
		// reloading the list without deleteAll keeps the old rows. Errors from execSQL go to the
		// caller and are not caught here.
		if (myDB != null) {
			/* 添加到数据库 */
			myDB.execSQL("insert into goodslist(productid,productname,updateDate,productvalue,productlevel,icourl,remark,productIntegral) values(?,?,?,?,?,?,?,?)", new String[] { goodsListRsEntity.productid,
					goodsListRsEntity.productname, goodsListRsEntity.updateDate, goodsListRsEntity.productvalue, goodsListRsEntity.productlevel, goodsListRsEntity.icourl, goodsListRsEntity.remark,
					goodsListRsEntity.productIntegral });
		}
	}

	/**
	 * 查询礼物列表
	 */
	public ArrayList<GoodsListRsEntity> getGoodsList() {
		// Stays null without a database; otherwise the list may be empty.
		ArrayList<GoodsListRsEntity> list = null;
		Cursor c = null;
		try {
			if (myDB != null) {
				list = new ArrayList<GoodsListRsEntity>();
				c = myDB.rawQuery("select _id,productid,productname,updateDate,productvalue,productlevel,icourl,remark,productIntegral from goodslist", null);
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
	 * 根据productid查询礼物
	 */
	public GoodsListRsEntity getGoodsByProductid(String productid) {
		GoodsListRsEntity goodsListRsEntity = null;
		Cursor c = null;
		try {
			if (myDB != null) {
				c = myDB.rawQuery("select _id,productid,productname,updateDate,productvalue,productlevel,icourl,remark,productIntegral from goodslist where productid=?", new String[] { productid });
				// Loops over every match and keeps the last, so when productids are duplicated the
				// last row read is returned.
				while (c.moveToNext()) {
					try {
						goodsListRsEntity = getEntity(c);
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
		return goodsListRsEntity;
	}

	/**
	 * 根据remark查询礼物列表
	 */
	public ArrayList<GoodsListRsEntity> getGoodsListByRemark(String remark) {
		ArrayList<GoodsListRsEntity> list = null;
		Cursor c = null;
		try {
			if (myDB != null) {
				list = new ArrayList<GoodsListRsEntity>();
				c = myDB.rawQuery("select _id,productid,productname,updateDate,productvalue,productlevel,icourl,remark,productIntegral from goodslist where remark=?", new String[] { remark });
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
	 * Index 0 (_id) is selected but not copied, so entities read here carry no row id; indexes 1
	 * to 8 follow the select lists above.
	 */
	public GoodsListRsEntity getEntity(Cursor c) throws Exception {

		GoodsListRsEntity goodsListRsEntity = new GoodsListRsEntity();
		goodsListRsEntity.productid = c.getString(1);
		goodsListRsEntity.productname = c.getString(2);
		goodsListRsEntity.updateDate = c.getString(3);
		goodsListRsEntity.productvalue = c.getString(4);
		goodsListRsEntity.productlevel = c.getString(5);
		goodsListRsEntity.icourl = c.getString(6);
		goodsListRsEntity.remark = c.getString(7);
		goodsListRsEntity.productIntegral = c.getString(8);
		return goodsListRsEntity;
	}

	/**
	 * 删除所有礼物信息
	 */
	public void deleteAll() {
		/* 删除礼物 */
		if (myDB != null) {
			myDB.execSQL("delete from goodslist");
		}
	}
}
