/*
 * Keeps the local login table in step with a LoginEntity, keyed by userid. saveOrUpdateLoginInfo
 * looks the user up and either inserts a new row or hands off to updateLoginInfo. Each save stamps
 * systemtime with the current time, and findLoginInfo reads back the row with the highest
 * systemtime through getEntity, so the last saved user is the one returned. Every method works on
 * the helper captured at construction and does nothing, or returns false or null, when that helper
 * was null.
 */
package com.pritero.showvide.db.service;

import android.database.Cursor;

import com.pritero.showvide.db.MyDbHelper;
import com.pritero.showvide.db.entity.LoginEntity;
import com.pritero.showvide.db.util.DB_CommonData;

/**
 * 登录
 */
public class LoginService {
	
	/**
	 * Read once from DB_CommonData.myDB in the constructor, so a later change to that static field
	 * is not seen by an existing instance.
	 */
	private MyDbHelper myDB;
	
	public LoginService() {
		 myDB=DB_CommonData.myDB; 
	}
	
	/**
	 * @description 保存登录信息
	 * @param entity
	 * @return
	 */
	public boolean saveOrUpdateLoginInfo(LoginEntity entity){
		boolean isSuccess=true;
		Cursor cursor = null;
		try {
			String systemtime=String.valueOf(System.currentTimeMillis());
			if(null!=myDB){
				// Only whether a row exists is used here; the selected columns are never read.
				cursor=myDB.rawQuery("select _id,userid,"
						+ "password,roomid,roomVedioLink,roomisonline,username,talentlevel,richeslevel,role,"
						+ "headiconurl,useralbumrq,sex,age," 
						+"address,getgift,myfriend,myGold,myIntegral,isbangemail,consumeGold,consumeIntegral,"
						+"nextTalentlevel,nextRicheslevel,nextTalent,nextRiches,systemtime,"
						+"experiencelevel,currentexperience,nextexperiencelevel,nextexperience,myGameBean"
						+" from login where userid=?",new String[]{String.valueOf(entity.userid)});
				// A match means the user already has a row, so it is rewritten in place rather
				// than duplicated. Both branches set systemtime first, so either path records this
				// save time.
				if(cursor.moveToNext()){
			        entity.systemtime=systemtime;
			        updateLoginInfo(entity);
				}else{
					entity.systemtime=systemtime;
					// Column names and values are paired by position, so a new field must be added
					// at the same place in both arrays.
					myDB.insert("login", new String[]{"userid", "password","roomid","roomVedioLink","roomisonline","username","talentlevel","richeslevel","role","headiconurl","useralbumrq", "sex", "age", 
							"address", "getgift", "myfriend", "myGold","myIntegral","isbangemail","consumeGold","consumeIntegral",
							"nextTalentlevel","nextRicheslevel","nextTalent","nextRiches","systemtime",
							"experiencelevel","currentexperience","nextexperiencelevel","nextexperience","myGameBean"
							},
							new String[]{entity.userid, entity.password,entity.roomid,entity.roomVedioLink,entity.roomisonline, entity.username,entity.talentlevel,
							entity.richeslevel,entity.role,entity.headiconurl,entity.useralbumrq, entity.sex,entity.age,
							entity.address,entity.getgift,entity.myfriend,entity.myGold,entity.myIntegral,
							entity.isbangemail,entity.consumeGold,entity.consumeIntegral,
							entity.nextTalentlevel,entity.nextRicheslevel,entity.nextTalent,entity.nextRiches,entity.systemtime,
							entity.experiencelevel,entity.currentexperience,entity.nextexperiencelevel,entity.nextexperience,entity.myGameBean
							});
				}
			}else{
				isSuccess=false;
			}
		} catch (Exception e) {
			// Any failure, including one thrown from updateLoginInfo, becomes a false result
			// instead of reaching the caller.
			isSuccess=false;
			e.getStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return isSuccess;
	}
	
	/**
	 * 更新登录信息
	 * @param entity
	 */
	public void updateLoginInfo(LoginEntity entity){
		if(null!=myDB){
			// There are 32 placeholders: the first 31 set every column, including userid to its
			// own value, and the last array element fills the where userid=? condition. Unlike
			// saveOrUpdateLoginInfo, this method does not catch exceptions from execSQL.
			myDB.execSQL("update login " +
					"set userid=?,password=?,roomid=?,roomVedioLink=?,roomisonline=?," +
					"username=?,talentlevel=?,richeslevel=?,role=?,headiconurl=?," +
					"useralbumrq=?,sex=?,age=?,address=?,getgift=?,myfriend=?,myGold=?,"
					+ "myIntegral=?,isbangemail=?,consumeGold=?,consumeIntegral=?,nextTalentlevel=?,nextRicheslevel=?,"
					+ "nextTalent=?,nextRiches=?,systemtime=?,experiencelevel=?,currentexperience=?,nextexperiencelevel=?,nextexperience=?,"
					+ "myGameBean=? "
					+ "where userid=?",new String[]{entity.userid, entity.password,entity.roomid,entity.roomVedioLink,entity.roomisonline,
							entity.username,entity.talentlevel, entity.richeslevel,entity.role,entity.headiconurl,entity.useralbumrq,
							entity.sex,entity.age, entity.address,entity.getgift, entity.myfriend, entity.myGold,entity.myIntegral,
							entity.isbangemail,entity.consumeGold,entity.consumeIntegral,
							entity.nextTalentlevel, entity.nextRicheslevel, entity.nextTalent, entity.nextRiches,entity.systemtime,
							entity.experiencelevel,entity.currentexperience,entity.nextexperiencelevel,entity.nextexperience,entity.myGameBean,entity.userid});
		}
	}

	/**
	 * 查询本地登录信息
	 * 
	 * @return
	 */
	public LoginEntity findLoginInfo() {
		LoginEntity entity = null;
		Cursor cursor = null;
		try {
			if (null != myDB) {
				// The column order here must match the indexes in getEntity, where index 0 (_id)
				// is skipped and userid is read at 1.
				cursor = myDB.rawQuery("select _id,userid,"
						+ "password,roomid,roomVedioLink,roomisonline,username,talentlevel,richeslevel,role,headiconurl,useralbumrq,sex,age,"
						+ "address,getgift,myfriend,myGold,myIntegral,isbangemail,consumeGold,consumeIntegral,"
						+ "nextTalentlevel,nextRicheslevel,nextTalent,nextRiches,systemtime,experiencelevel,currentexperience,"
						+ "nextexperiencelevel,nextexperience,myGameBean from login" + " order by systemtime desc",null);
				// Only the first row, the one with the largest systemtime, is used; with an empty
				// table entity stays null.
				if (cursor.moveToNext()) {
					entity = getEntity(cursor);
				}
			}
		} catch (Exception e) {
			e.getStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return entity;
	}
	
	   //通过UserID退出
		public void logOutUserById(String userId){
			if(null!=myDB){
				// The row is kept and only the password is blanked, so findLoginInfo still returns
				// this user afterwards, with an empty password.
				myDB.execSQL("update login set password='' where userid=?",new String[]{String.valueOf(userId)});
			}
		}
		
		//通过userId删除数据库的登录信息
		public void delUserLoginById(String userId){
			if(null!=myDB){
				// Unlike logOutUserById, this removes the whole row. String.valueOf turns a null
				// userId into the text "null" rather than binding null.
				myDB.execSQL("delete from login where userid=?",new String[]{String.valueOf(userId)});
			}
		}
		
		//检查userid是否跟密码匹配
		public boolean checkOldPass(String oldPassWord,String userId){
			boolean flag = false;
			Cursor cursor = null;
			try {
				if (null != myDB) {
					// Both values must match the same row. Exceptions are not caught and reach the
					// caller after the finally block closes the cursor.
					cursor = myDB.rawQuery("select userid,password from login where password=? and userid=?",
							new String[]{String.valueOf(oldPassWord),String.valueOf(userId)});
					// Any count above zero is a match, so duplicate rows for one userid still give
					// true.
					if (cursor.getCount()>0) {
						flag = true;
					}
				}
			} finally{
				if(cursor!=null){
					cursor.close();
				}
			}
			return flag;
		}
		
		
		//更新本地数据库密码
		public void updatePwd(String newPwd,String userId){
			Cursor cursor = null;
			try {
				if (null != myDB) {
					// Only the password column changes and systemtime is left as it is, so this
					// does not change which row findLoginInfo returns.
					myDB.execSQL("update login set password=? where userid=?",
							new String[]{String.valueOf(newPwd),String.valueOf(userId)});
				}
			} finally{
				if(cursor!=null){
					cursor.close();
				}
			}
		}
		  /**
		   * 删除所有本地login表
		   * 
		   */
		public void deleteAll(){
			if(null!=myDB){
				myDB.execSQL("delete from login");
			}
		 }
	
	
	/**
	 * Reads columns by position 1 to 31 in the order selected by findLoginInfo; a cursor from a
	 * query with a different column list would fill the wrong fields.
	 */
	public LoginEntity getEntity(Cursor cursor) throws Exception{
		LoginEntity entity=new LoginEntity();
		entity.userid=(cursor.getString(1));
		entity.password=(cursor.getString(2));
		entity.roomid=(cursor.getString(3));
		entity.roomVedioLink=(cursor.getString(4));
		entity.roomisonline=(cursor.getString(5));
		entity.username=(cursor.getString(6));
		entity.talentlevel=(cursor.getString(7));
		entity.richeslevel=(cursor.getString(8));
		entity.role=(cursor.getString(9));
		entity.headiconurl=(cursor.getString(10));
		entity.useralbumrq=(cursor.getString(11));
		entity.sex=(cursor.getString(12));
		entity.age=(cursor.getString(13));
		entity.address=(cursor.getString(14));
		entity.getgift=(cursor.getString(15));
		entity.myfriend=(cursor.getString(16));
		entity.myGold=(cursor.getString(17));
		entity.myIntegral=(cursor.getString(18));
		entity.isbangemail=(cursor.getString(19));
		entity.consumeGold=(cursor.getString(20));
		entity.consumeIntegral=(cursor.getString(21));
		entity.nextTalentlevel=(cursor.getString(22));
		entity.nextRicheslevel=(cursor.getString(23));
		entity.nextTalent=(cursor.getString(24));
		entity.nextRiches=(cursor.getString(25));
		entity.systemtime=(cursor.getString(26));
		entity.experiencelevel=(cursor.getString(27));
		entity.currentexperience=(cursor.getString(28));
		entity.nextexperiencelevel=(cursor.getString(29));
		entity.nextexperience=(cursor.getString(30));
		entity.myGameBean=(cursor.getString(31));
		return entity;
	}

}
