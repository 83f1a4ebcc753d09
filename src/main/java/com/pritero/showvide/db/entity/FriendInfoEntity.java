/*
 * Holds one row of friend information; id and relation are the only ints, and every other value,
 * levels, counts and the online flag included, is a string.
 */
package com.pritero.showvide.db.entity;

/**
 * 好友信息实体类
 */
public class FriendInfoEntity {
	
	public int id ;
	
	public String friend_id; // 好友id
	
	public String userid; // 用户的ID或者主播的ID
	
	public String time;//时间戳，更新时间
	
	/**
	 * The friendinfo table declares this column INTEGER DEFAULT -1, so a row stored without it
	 * holds -1, a value outside the codes listed.
	 */
	public int relation; //   好友关系 0 是非好友，    1是好友,    2表示我的偶像，    3表示粉丝
	
	public String  username ;            //用户名
     
 	public String  richeslevel;          //用户豪华等级
	
	public String  talentlevel;          //用户才华等级
	
	public String  nextTalentlevel ;
	
	public String  nextRicheslevel;
	
	public String  nextTalent ;
	
	public String  nextRiches;
	

	public String  consumeGold ;
	
	public String  consumeIntegral ;
	
	public String  address ;

	public String  getgift ;
	
	public String  role; // 用户是否是主播
	
 	public String  age ;
	
	public String  sex ;   
 
	public String  roomid;      //用户所在房间的房号
	
	public String  headiconurl ;
	
	public String  useralbumrq;

	public String  roomVedioLink ;

	public String  roomisonline;   //    0表示房间不在线,1表示房间在线
	
	public String my_id ;
	
	public String systemtime ;

	public String experiencelevel ="0";

	// 当前经验值
	public String currentexperience;
	// 下个等级
	public String nextexperiencelevel;
	// 下个等级经验值
	public String nextexperience;

	/**
	 * richlever, attentioncount and fanscount have no column in the friendinfo field list in
	 * MyDbInfo.
	 */
	public String richlever;
	public String attentioncount;
	public String fanscount;
	
}
