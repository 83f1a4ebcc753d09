package com.pritero.showvide.db.entity;

/**
 * 聊天记录实体类
 */
public class ChatRecordEntity {
	public int id;
	public String chatrecord;//聊天信息
	public String image ;
	public String friendId;
	public String myId;
	/**
	 * 0是消息，1是图片,2是@，3是礼物消息，4是欢迎加入，5是踢人，6是点赞
	 */
	public int type = 1;
	public String distance;// 图片的宽:高
	public String chattime;
	public int issend;//0发送失败,1发送成功,2接收成功
	public int read;// 0已经阅读消息,未读条目, 1最后阅读过的消息条目,  -1已读，2未读
	/**
	 * save() ignores this and stores System.currentTimeMillis(), which paging then sorts by.
	 */
	public String systime;//当前时间戳
}
