/*
 * Keeps the local friendinfo table in step with friend records and reads rows back as
 * FriendInfoEntity objects, with every column written at once. Most writes first look the friend
 * up by friend_id with getFriendInfo, then call update or insert, and merge the relation code with
 * the stored row before writing. The batch and status methods wrap their SQL in one transaction on
 * myDB.getMdb(), so a failure part way through leaves the table as it was. Both insert and update
 * stamp systemtime with the current clock, and getFriendInfoList uses that column to list the
 * newest rows first.
 */
package com.pritero.showvide.db.service;

import android.database.Cursor;

import com.pritero.showvide.db.MyDbHelper;
import com.pritero.showvide.db.entity.FriendInfoEntity;
import com.pritero.showvide.db.util.DB_CommonData;

import java.util.ArrayList;

//数据访问类

public class FriendInfoService {

	/**
	 * Read from DB_CommonData.myDB once, when the service is created; if that shared value is
	 * assigned later, this instance keeps the old one and the guarded methods do nothing or return
	 * null or false.
	 */
	private MyDbHelper myDB = DB_CommonData.myDB;

	/**
	 * 添加好友
	 * 
	 * @param friend
	 */
	public void save(FriendInfoEntity friend) {
		if (myDB != null) {
			// An existing row decides the stored relation: unless it holds 6, its relation
			// replaces the incoming one, so a plain save never changes relation and only a row
			// holding 6 takes the new value. Example: stored 2 and incoming 0 are written as 2;
			// stored 6 and incoming 0 are written as 0.
			FriendInfoEntity temp = getFriendInfo(friend.friend_id);
			if (temp != null) {
				if (temp.relation != 6) {
					friend.relation = temp.relation;
				}
				update(friend);
			} else {
				insert(friend);
			}
		}
	}

	/**
	 * 批量添加好友
	 * 
	 * @param nearList
	 */
	public void saveFriendInfo(ArrayList<FriendInfoEntity> nearList) {
		if (myDB != null) {
			// The whole list shares one transaction: an exception in any insert or update skips
			// setTransactionSuccessful, and endTransaction then rolls back every row of this call.
			myDB.getMdb().beginTransaction();
			try {
				/* 循环插入数据 */
				for (FriendInfoEntity friend : nearList) {
					// Same merge rule as save: a stored relation other than 6 wins over the
					// incoming value.
					FriendInfoEntity temp = getFriendInfo(friend.friend_id);
					if (temp != null) {
						if (temp.relation != 6) {
							friend.relation = temp.relation;
						}
						update(friend);
					} else {
						insert(friend);
					}
				}
				/* 插入数据成功，设置事务标志为成功，当结束事务时就会提交事务 */
				myDB.getMdb().setTransactionSuccessful();
			} catch (Exception e) {
				e.getStackTrace();
			}
			/* 结束事务 */
			myDB.getMdb().endTransaction();
		}
	}

	/**
	 * Saves one friend with an explicit relation and merges it with the stored one: 0 and 1
	 * combine into 2 in either order, and any other pair lets the new relation overwrite. Example:
	 * stored 1 and relation 0 are written as 2; stored 2 and relation 1 are written as 1.
	 */
	public void saveSingleFriendInfo(FriendInfoEntity friend, int relation) {
		if (myDB != null) {
			myDB.getMdb().beginTransaction();
			try {
				// A null friend still commits an empty transaction, so the call changes nothing
				// and raises no error.
				if (friend != null) {
					friend.relation = relation;
					FriendInfoEntity temp = getFriendInfo(friend.friend_id);
					if (temp != null) {
						if (temp.relation == 0 && friend.relation == 1 || temp.relation == 1 && friend.relation == 0) {
							friend.relation = 2;
						}
						update(friend);
					} else {
						insert(friend);
					}
				}
				/* 插入数据成功，设置事务标志为成功，当结束事务时就会提交事务 */
				myDB.getMdb().setTransactionSuccessful();
			} catch (Exception e) {
				e.getStackTrace();
			}
			/* 结束事务 */
			myDB.getMdb().endTransaction();
		}
	}

	/**
	 * 批量添加好友
	 * 
	 * @param nearList
	 * @param relationExtra
	 */
	public void saveFriend(ArrayList<FriendInfoEntity> nearList, int relationExtra) {
		if (myDB != null) {
			// One transaction covers the list, so a failing row also undoes the rows saved before
			// it in this call.
			myDB.getMdb().beginTransaction();
			try {
				/* 循环插入数据 */
				for (FriendInfoEntity friend : nearList) {
					// Every entry gets relationExtra before the merge, overwriting any relation
					// the caller set on it. Existing rows then combine 0 and 1 into 2 as in
					// saveSingleFriendInfo, and new friend_ids are inserted with relationExtra
					// unchanged.
					friend.relation = relationExtra;
					FriendInfoEntity temp = getFriendInfo(friend.friend_id);
					if (temp != null) {
						if (temp.relation == 0 && friend.relation == 1 || temp.relation == 1 && friend.relation == 0) {
							friend.relation = 2;
						}
						update(friend);
					}
					/* 添加到数据库 */
					else {
						insert(friend);
					}
				}
				/* 插入数据成功，设置事务标志为成功，当结束事务时就会提交事务 */
				myDB.getMdb().setTransactionSuccessful();
			} catch (Exception e) {
				e.getStackTrace();
			}
			/* 结束事务 */
			myDB.getMdb().endTransaction();
		}
	}

	/**
	 * 更新好友关系
	 * 
	 * @param friend
	 *            好友对象
	 * @return FriendInfo
	 */
	public FriendInfoEntity updateFriendRelation(FriendInfoEntity friend) {
		if (myDB != null) {
			// Only an existing row is written; for an unknown friend_id nothing is stored, but the
			// friend is still returned. The returned object carries the merged relation, so stored
			// 0 with incoming 1 comes back as 2.
			FriendInfoEntity temp = getFriendInfo(friend.friend_id);
			if (temp != null) {
				if (temp.relation == 0 && friend.relation == 1 || temp.relation == 1 && friend.relation == 0) {
					friend.relation = 2;
				}
				update(friend);
			}
		}
		return friend;

	}

	/**
	 * 查询单条好友信息
	 * 
	 * @param fromid
	 * @return
	 */
	public FriendInfoEntity getFriendInfo(String fromid) {
		FriendInfoEntity friend = null;
		Cursor c = null;
		try {
			if (myDB != null) {
				// The column order must match the indexes getEntity reads. Only the first matching
				// row is used, and null means there was no row, no database, or a row getEntity
				// failed to read.
				c = myDB.rawQuery(
						"select _id,userid,roomid,roomVedioLink,roomisonline,username,talentlevel,richeslevel,role,headiconurl,useralbumrq,sex,age,address,getgift,consumeGold,consumeIntegral,nextTalentlevel,nextRicheslevel,nextTalent,nextRiches,time,relation,friend_id,my_id,systemtime,experiencelevel,currentexperience,nextexperiencelevel,nextexperience from friendinfo where friend_id = ?",
						new String[] { fromid });
				if (c.moveToNext()) {
					try {
						friend = getEntity(c);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} finally {
			// Closed in finally so the cursor is released even when reading it throws.
			if (c != null) {
				c.close();
			}
		}
		return friend;
	}

	public boolean findBlackById(String myID, String fromid) {
		boolean isFound = false;
		Cursor c = null;
		try {
			if (myDB != null) {
				// True only when a row for this friend under this my_id has relation -1; rows with
				// the same friend_id under other owners do not count.
				c = myDB.rawQuery("select _id from friendinfo where friend_id = ? and my_id = ? and relation=-1", new String[] { fromid, myID });
				try {
					if (c.getCount() > 0) {
						isFound = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return isFound;
	}

	public boolean isExsitUserid(String userid) {
		Cursor cursor = null;
		try {
			if (myDB != null) {
				// Matches the argument against the friend_id column, not userid, and counts rows
				// under any my_id.
				cursor = myDB.rawQuery("select _id from friendinfo where friend_id=?", new String[] { userid });
				if (cursor == null) {
					return false;
				}
				return cursor.getCount() > 0;
			} else {
				return false;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public boolean updateSingleFriendStatus(String cid, int status) {
		boolean isChangeOK = false;
		if (myDB != null) {
			myDB.getMdb().beginTransaction();
			try {
				// Reports success whenever the statement runs without throwing, even if no row has
				// that friend_id.
				myDB.execSQL("update friendinfo set relation=? where friend_id=?", new String[] { String.valueOf(status), cid });
				/* 更新数据成功，设置事务标志为成功，当结束事务时就会提交事务 */
				myDB.getMdb().setTransactionSuccessful();
				isChangeOK = true;
			} catch (Exception e) {
				e.getStackTrace();
			}
			/* 结束事务 */
			myDB.getMdb().endTransaction();
		}
		return isChangeOK;
	}

	public boolean updateFriendStatus(int status) {
		boolean isChangeOK = false;
		if (myDB != null) {
			myDB.getMdb().beginTransaction();
			try {
				// Status -1 deletes every row with relation -1. Status 0 or 1 sets rows holding
				// that exact value to 6 and turns the combined value 2 into the other value; for
				// 0, rows with 0 become 6, rows with 2 become 1, and rows with 1 stay. Any other
				// status changes nothing but still returns true.
				switch (status) {
				case -1:
					myDB.execSQL("delete from friendinfo where relation = '" + status + "'");
					break;
				case 0:
					myDB.execSQL("update friendinfo set relation=6 where relation=?", new String[] { String.valueOf(status) });
					myDB.execSQL("update friendinfo set relation=1 where relation=2");
					break;
				case 1:
					myDB.execSQL("update friendinfo set relation=6 where relation=?", new String[] { String.valueOf(status) });
					myDB.execSQL("update friendinfo set relation=0 where relation=2");
					break;
				default:
					break;
				}
				/* 更新数据成功，设置事务标志为成功，当结束事务时就会提交事务 */
				myDB.getMdb().setTransactionSuccessful();
				isChangeOK = true;
			} catch (Exception e) {
				e.getStackTrace();
			}
			/* 结束事务 */
			myDB.getMdb().endTransaction();
		}
		return isChangeOK;
	}

	/**
	 * 查询所有的好友
	 * 
	 * @param myID
	 * @param relation
	 * @return
	 */
	public ArrayList<FriendInfoEntity> getFriendInfoList(String myID, int relation) {
		// Stays null when there is no database, so callers must tell null apart from an empty
		// list, which means no matches.
		ArrayList<FriendInfoEntity> list = null;
		Cursor c = null;
		try {
			if (myDB != null) {

				list = new ArrayList<FriendInfoEntity>();
				// For -1 only exact matches are listed. Any other relation also lists rows with 2,
				// the value the merge rules store for 0 combined with 1. Rows come newest
				// systemtime first, which is the time of their last insert or update.
				if (relation == -1) {
					c = myDB.rawQuery(
									"select _id,userid,roomid,roomVedioLink,roomisonline,username,talentlevel,richeslevel,role,headiconurl,useralbumrq,sex,age,address,getgift,consumeGold,consumeIntegral,"
											+ "nextTalentlevel,nextRicheslevel,nextTalent,nextRiches,time,relation,friend_id,my_id,systemtime,experiencelevel,currentexperience,nextexperiencelevel,nextexperience from friendinfo where my_id=?"
											+ " and relation=" + relation + " order by systemtime desc",
									new String[] { myID }
					);
				} else {
					c = myDB.rawQuery(
									"select _id,userid,roomid,roomVedioLink,roomisonline,username,talentlevel,richeslevel,role,headiconurl,useralbumrq,sex,age,address,getgift,consumeGold,consumeIntegral,"
											+ "nextTalentlevel,nextRicheslevel,nextTalent,nextRiches,time,relation,friend_id,my_id,systemtime,experiencelevel,currentexperience,nextexperiencelevel,nextexperience from friendinfo where my_id=?"
											+ " and (relation=" + relation + " or relation=2) order by systemtime desc",
									new String[] { myID }
					);
				}

				// A row that fails in getEntity is skipped, and the remaining rows are still
				// added.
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
	 * This method does not check myDB itself; the save methods here call it only after their own
	 * check. systemtime comes from the clock, not from friend.systemtime, and relation is
	 * converted with String.valueOf because it is the only int field.
	 */
	public void insert(FriendInfoEntity friend) {
		/* 添加到数据库 */
		myDB.execSQL(
				"insert into friendinfo(userid,roomid,roomVedioLink,roomisonline,username,talentlevel,richeslevel,role,headiconurl,useralbumrq,sex,age,address,getgift,consumeGold,consumeIntegral,"
						+ "nextTalentlevel,nextRicheslevel,nextTalent,nextRiches,time,relation,friend_id,my_id,systemtime,experiencelevel,currentexperience,nextexperiencelevel,nextexperience) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
				new String[] { friend.userid, friend.roomid, friend.roomVedioLink, friend.roomisonline, friend.username, friend.talentlevel,
						friend.richeslevel, friend.role, friend.headiconurl, friend.useralbumrq, friend.sex, friend.age, friend.address, friend.getgift, friend.consumeGold,
						friend.consumeIntegral, friend.nextTalentlevel, friend.nextRicheslevel, friend.nextTalent, friend.nextRiches, friend.time,
						String.valueOf(friend.relation), friend.friend_id, friend.my_id, String.valueOf(System.currentTimeMillis()),
						friend.experiencelevel, friend.currentexperience, friend.nextexperiencelevel, friend.nextexperience });
	}

	/**
	 * 更新好友到数据库
	 * 
	 * @param friend
	 */
	public void update(FriendInfoEntity friend) {
		/* 更新数据库 */
		if (myDB != null) {
			// Every column is rewritten from the entity as it stands, including friend_id with its
			// own value, so the caller must pass a fully filled entity. All rows with this
			// friend_id change, whatever their my_id.
			myDB.execSQL("update friendinfo " + "set userid=?,roomid=?,roomVedioLink=?,roomisonline=?,username=?,talentlevel=?,richeslevel=?,role=?,headiconurl=?,useralbumrq=?,"
					+ "sex=?,age=?,address=?,getgift=?,consumeGold=?,consumeIntegral=?,nextTalentlevel=?,nextRicheslevel=?,nextTalent=?,nextRiches=?," + "time=?,relation=?,friend_id=?,my_id=?,systemtime=?,"
					+ "experiencelevel=?,currentexperience=?,nextexperiencelevel=?,nextexperience=? where friend_id=?", new String[] { friend.userid, friend.roomid, friend.roomVedioLink, friend.roomisonline, friend.username, friend.talentlevel,
							friend.richeslevel, friend.role, friend.headiconurl, friend.useralbumrq, friend.sex, friend.age, friend.address, friend.getgift, friend.consumeGold, friend.consumeIntegral,
							friend.nextTalentlevel, friend.nextRicheslevel, friend.nextTalent, friend.nextRiches, friend.time, String.valueOf(friend.relation), friend.friend_id, friend.my_id,
							String.valueOf(System.currentTimeMillis()), friend.experiencelevel, friend.currentexperience, friend.nextexperiencelevel, friend.nextexperience,
							friend.friend_id });
		}
	}
	
	/**
	 * 从数据库删除好友
	 * 
	 * @param friend_id
	 */
	public void delete(String friend_id) {
		/* 删除数据 */
		if (myDB != null) {
			// Removes the friend under every my_id.
			myDB.execSQL("delete from friendinfo where friend_id = ?", new String[] { friend_id });
		}
	}

	/**
	 * 删除所有好友信息
	 */
	public void deleteAll() {
		/* 删除数据 */
		if (myDB != null) {
			// Clears the table for all owners at once.
			myDB.execSQL("delete from friendinfo");
		}
	}

	/**
	 * Reads by position, so it works only with a cursor whose select list has the exact column
	 * order used in getFriendInfo and getFriendInfoList. _id at index 0 and relation at index 22
	 * are the only columns read as int.
	 */
	public FriendInfoEntity getEntity(Cursor c) throws Exception {
		FriendInfoEntity entity = new FriendInfoEntity();
		entity.id = c.getInt(0);
		entity.userid = c.getString(1);
		entity.roomid = c.getString(2);
		entity.roomVedioLink = c.getString(3);
		entity.roomisonline = c.getString(4);
		entity.username = c.getString(5);
		entity.talentlevel = c.getString(6);
		entity.richeslevel = c.getString(7);
		entity.role = c.getString(8);
		entity.headiconurl = c.getString(9);
		entity.useralbumrq = c.getString(10);
		entity.sex = c.getString(11);
		entity.age = c.getString(12);
		entity.address = c.getString(13);
		entity.getgift = c.getString(14);
		entity.consumeGold = c.getString(15);
		entity.consumeIntegral = c.getString(16);
		entity.nextTalentlevel = c.getString(17);
		entity.nextRicheslevel = c.getString(18);
		entity.nextTalent = c.getString(19);
		entity.nextRiches = c.getString(20);
		entity.time = c.getString(21);
		entity.relation = c.getInt(22);
		entity.friend_id = c.getString(23);
		entity.my_id = c.getString(24);
		entity.systemtime = c.getString(25);
		entity.experiencelevel = c.getString(26);
		entity.currentexperience = c.getString(27);
		entity.nextexperiencelevel = c.getString(28);
		entity.nextexperience = c.getString(29);
		return entity;
	}
}
