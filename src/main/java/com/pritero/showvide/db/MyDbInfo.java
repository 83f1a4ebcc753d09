/*
 * Describes the app's SQLite schema as three parallel static arrays: tableNames names each table,
 * and the row at the same index in fieldNames and fieldTypes gives that table's column names and
 * the type for the column at the same position. Column 0 of every table is an auto-incrementing
 * integer primary key named _id. The getters hand out the arrays themselves, so table order and
 * each name's position must stay in step across all three.
 */
package com.pritero.showvide.db;

public class MyDbInfo {

	/**
	 * Index i here selects row i of fieldNames and fieldTypes, so adding a table means adding a
	 * row at the same index in both.
	 */
	private static String[] tableNames = new String[] { "login", // 第一张表，登陆信息表
			"goodslist", // 第二张表，商品列表，密码记录表
			"chatrecord", // 第三张表，聊天记录
			"friendinfo", // 第四张表，好友信息
			"level", // 第五张表，等级信息
			"rankinghistory", // 第六张表，排行榜类型历史记录
			"systemmessage"  // 第七张表，系统消息表
	};
	
	
	/**
	 * Names pair with fieldTypes by position; in the friendinfo row, relation sits at index 22 and
	 * gets INTEGER DEFAULT -1 while its neighbours are varchar, so moving a name here without its
	 * type changes column types. The chatrecord row also has to match the column lists
	 * ChatRecordService writes and reads.
	 */
	private static String[][] fieldNames = new String[][] { 
			
		{ 
			"_id", "userid", "password", "roomid", "roomVedioLink", "roomisonline",// 第一张表，登陆信息表
			"username", "talentlevel", "richeslevel", "role", "headiconurl","useralbumrq", "sex", "age",
			"address", "getgift", "myfriend", "myGold", "myIntegral", "isbangemail",
			"consumeGold", "consumeIntegral", "nextTalentlevel", "nextRicheslevel", "nextTalent", "nextRiches",
			"systemtime","experiencelevel","currentexperience","nextexperiencelevel","nextexperience","myGameBean"
		}, 
		
		{
			"_id", "productid", "productname", "updateDate", "productvalue",// 第二张表，商品列表，密码记录表
			"productlevel", "icourl", "remark", "productIntegral" 
		}, 
		
		{   "_id","friend_id","my_id","chatrecord","chattime","read","type","image","distance","issend","systime"// 第三张表，聊天记录   
		}, 
		
		{
			"_id", "userid", "roomid", "roomVedioLink", "roomisonline", // 第四张表，好友信息   
			"username", "talentlevel", "richeslevel", "role", "headiconurl","useralbumrq", "sex",
			"age", "address", "getgift", "consumeGold", "consumeIntegral", "nextTalentlevel",
			"nextRicheslevel", "nextTalent", "nextRiches", "time", "relation", "friend_id","my_id",
			"systemtime","experiencelevel","currentexperience","nextexperiencelevel","nextexperience" 
		}, 
		
		{ 
			"_id", "levelid", "levelname", "levelvalue", "levelurl", "type" // 第五张表，等级信息   
		}, 
		
		{ 
			"_id", "userid", "type" // 第六张表， 排行榜类型历史记录  
		}, 
		
		{ 
			"_id", "level", "read", "type", "message", "time","systemtime" // 第七张表， 系统信息表  
		} };

	/*[][]定义字段类型 */
	private static String[][] fieldTypes = new String[][] { 
	
		{
			"INTEGER PRIMARY KEY AUTOINCREMENT", "varchar", "varchar", "varchar", "varchar", "varchar", // 第一张表，登陆信息表
			"varchar", "varchar", "varchar", "varchar", "varchar","varchar", "varchar", "varchar",
			"varchar", "varchar", "varchar", "varchar", "varchar", "varchar",
			"varchar", "varchar", "varchar", "varchar", "varchar", "varchar",    
			"varchar","varchar","varchar","varchar","varchar","varchar" 
		}, 
		
		{
			"integer primary key autoincrement", "varchar", "varchar", "varchar", "varchar", "varchar", "varchar",  // 第二张表，商品列表，密码记录表
			"varchar", "varchar" 
		}, 
		
		{
			"integer primary key autoincrement", "varchar", "varchar", "varchar", "varchar", "varchar",  // 第三张表，聊天记录
			"varchar ", "varchar", "varchar", "varchar", "varchar" 
		}, 
		
		{
			"integer primary key autoincrement", "varchar", "varchar", "varchar", "varchar", "varchar",  // 第四张表，好友信息  
			"varchar", "varchar", "varchar", "varchar", "varchar", "varchar",				
			"varchar", "varchar", "varchar", "varchar", "varchar", "varchar",
			"varchar", "varchar", "varchar", "varchar", "INTEGER DEFAULT -1", "varchar",    
			"varchar","varchar","varchar","varchar","varchar","varchar","varchar"	
		}, 
		
		{
			"integer primary key autoincrement", "varchar", "varchar", "varchar", "varchar", "varchar" // 第五张表，等级信息
		}, 
		
		{ 
			"integer primary key autoincrement", "varchar", "varchar"// 第六张表， 排行榜类型历史记录
		}, 
		
		{ 
			"integer primary key autoincrement", "varchar", "varchar", "varchar", "varchar", "varchar","varchar" // 第七张表， 系统信息表  
		} };

	/**
	 * Returns the static array itself rather than a copy, so an element a caller overwrites
	 * changes for every later caller.
	 */
	public static String[] getTableNames() {
		return tableNames;
	}

	/**
	 * Same sharing as getTableNames, for both the outer and the inner arrays.
	 */
	public static String[][] getFieldNames() {
		return fieldNames;
	}

	public static String[][] getFieldTypes() {
		return fieldTypes;
	}

}
