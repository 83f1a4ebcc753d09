/*
 * Reports the outcome of sending a gift: a level-upgrade notice carrying before and after level
 * and experience strings, and a send result carrying the group id, user money, the goods sent, a
 * success flag, and a lucky-goods list with its flag.
 */
package com.pritero.showvideo.callback;

import com.pritero.showvideo.http.entity.GoodsListRsEntity;
import com.pritero.showvideo.http.entity.SendLuckyGoogsRsEntity;

import java.util.ArrayList;

public interface GoodsListCallBack {
	
	/**
	 * 升级的回调
	 * @param previousLevel 升级前level
	 * @param currentLevel 升级后level
	 * @param previousExperience 升级前Experience
	 * @param currentExperience 升级后Experience
	 */
	public void isLevelUpgrade(final String previousLevel,final String currentLevel,final String previousExperience,final String currentExperience);
	public void sendgiftCallBack(final int groupId,String usermoney,GoodsListRsEntity goods,
			final boolean isSuccess ,final ArrayList<SendLuckyGoogsRsEntity> luckyGoods,final boolean isLucky);
	
}
