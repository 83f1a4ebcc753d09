/*
 * Holds a user's login credentials together with profile, level and balance values, mostly
 * mirroring the login table's columns; every field is a public String.
 */
package com.pritero.showvide.db.entity;

/**
 * 登陆信息实体类
 */
public class LoginEntity {
	
	public LoginEntity(){}
	
	/**
	 * Sets only userid, password and systemtime; every other field stays null except
	 * experiencelevel, which starts at "0".
	 */
	public LoginEntity(String userid ,String password ,String systemtime){
		this.userid=userid;
		this.password=password;
		this.systemtime=systemtime;
	}
	
	public String userid; // 用户的ID或者主播的ID
	
	public String password; // 登陆用户密码
	
 	public String  roomid;      //用户所在房间的房号
	
	public String  roomVedioLink ;

	public String  roomisonline  ;
	
	public String  username               ;      //用户名
     
  	public String  richeslevel           ;      //用户豪华等级
	
	public String  talentlevel        ;   //用户才华等级
  	
	public String  nextTalentlevel  ;
	
	public String  nextRicheslevel ;     
	
	public String  nextTalent ;
	
	public String  nextRiches ;     
	
	public String  consumeGold             ;
	
	public String  consumeIntegral        ;
	
	public String  address             ;

	public String  getgift              ;
	
	public String  role                 ;// 用户是否是主播
	
 	public String  age               ;
	
	public String  sex            ;   
 
 	public String  headiconurl               ;
	
	public String  useralbumrq;
	
	public String myfriend ;
	
	public String myGold ;

	public String myIntegral ;
	
	public String isbangemail ;
	
	public String systemtime ;

	public String experiencelevel ="0";

	// 当前经验值
	public String currentexperience;
	// 下个等级
	public String nextexperiencelevel;
	// 下个等级经验值
	public String nextexperience;
	
	public String myGameBean ;

	/**
	 * Unlike the fields above, richlever, attentioncount and fanscount have no matching column in
	 * the login field list in MyDbInfo.
	 */
	public String richlever;
	public String attentioncount;
	public String fanscount ;
}
