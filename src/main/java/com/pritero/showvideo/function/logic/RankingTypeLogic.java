/*
 * Tells whether a user id appears in the previous ranking period's star list (level "4") or expert
 * list (level "5") from the ranking history table. Both id lists are loaded lazily through
 * RankingHistoryService on the first call and then cached in the shared singleton.
 */
package com.pritero.showvideo.function.logic;

import android.content.Context;

import com.pritero.showvide.db.service.RankingHistoryService;

import java.util.ArrayList;

/**
 * 
 * @ClassName: RankingTypeLogic 
 * @Description: 与主播排行榜内容有关的逻辑 
 */
public class RankingTypeLogic
{

	/**
	 * Created by the first getInstance call, so the Context passed then is the one kept; contexts
	 * passed later are ignored.
	 */
	private static RankingTypeLogic					mInstance		= null;

	private Context									mContext		= null;

	private ArrayList<String>						giftStarList	= null;					// 明星资料集合

	private ArrayList<String>						giftDarenList	= null;					// 达人资料集合

	private RankingHistoryService					rankingHistoryService	= null;			// 排行榜历史记录表服务类

	/** 构造函数 */
	public RankingTypeLogic(Context cxt)
	{
		mContext = cxt;
		rankingHistoryService = new RankingHistoryService();
	}

	/** 单例模式中获取唯一的RankingTypeLogic 实例 */
	public static RankingTypeLogic getInstance(Context cxt)
	{
		if (null == mInstance)
		{
			mInstance = new RankingTypeLogic(cxt);
		}
		return mInstance;
	}
	
	
	/**
	 * 
	 * @Title: getLastGiftMark 
	 * @Description: 获取上期排行榜类型，明星为4，达人为5，都不是为0
	 * @param userid
	 * @return      
	 * @return int
	 */
	public int getLastGiftMark(String userid){
		int type = 0;

		// 列表只从数据库读取一次
		if (giftStarList == null)
		{
			// A null result leaves the field null, so the query runs again on the next call; a
			// non-null list, even an empty one, is kept and never reloaded.
			giftStarList = rankingHistoryService.getLevelList("4");
		}
		if (giftDarenList == null)
		{
			giftDarenList = rankingHistoryService.getLevelList("5");
		}

		// The star list is searched first, so an id present in both lists yields 4.
		if (null != giftStarList && giftStarList.size() > 0)
		{
			for (int i = 0; i < giftStarList.size(); i++){
				String name = giftStarList.get(i);
				if(name.equals(userid)){
					return 4;
				}
			}
		}
		
		if (null != giftDarenList && giftDarenList.size() > 0)
		{
			for (int i = 0; i < giftDarenList.size(); i++){
				String name = giftDarenList.get(i);
				if(name.equals(userid)){
					return 5;
				}
			}
		}
		
		
		
		// Reached when neither list contains the id, including a null userid, since equals(null)
		// is false.
		return type;
	}
	

}
