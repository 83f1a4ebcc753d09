package com.pritero.showvide.db.entity;

/**
 * 排行榜类型历史记录
 */
public class RankingHistoryEntity {

	/**
	 * The rankinghistory table's _id column has no field here.
	 */
	public String userid; // 用户ID
	
	public String type; //0 是 才华值，1是富豪值
}
