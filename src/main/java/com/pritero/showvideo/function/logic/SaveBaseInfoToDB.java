/*
 * Seeds the local database with fixed reference data read from app resources: the gift catalogue
 * and two level tables, user levels and talent levels. Each row comes from a string-array resource
 * whose items are read by position, paired with a drawable resource id from a parallel static
 * array that is stored as a decimal string. saveBaseInfoTODB asks each table's service for its
 * rows first and writes only when a table is missing or short. The other static arrays and ids are
 * public lookup tables not read here; the singleton has no instance fields.
 */
package com.pritero.showvideo.function.logic;

import android.content.Context;

import cn.ym.R;

import com.pritero.showvide.db.service.GoodsListService;
import com.pritero.showvide.db.service.LevelService;
import com.pritero.showvideo.http.entity.GoodsListRsEntity;
import com.pritero.showvideo.http.entity.LevelEntity;

import java.util.ArrayList;

/**
 * 
 * @ClassName: SaveBaseInfoToDB 
 * @Description: 保存基础数据
 */
public class SaveBaseInfoToDB
{

	/**
	 * Lazily created by getInstance; since all data is static, the instance only gives access to
	 * saveBaseInfoTODB.
	 */
	private static SaveBaseInfoToDB						instance				= null;

	/**用户等级 */
	public static final String				TYPE_USERLEVEL					= "0";

	/**天赋等级 */
	public static final String				TYPE_TALENT						= "1";

	/** 红包消息key */
	public static int KEY_REDENVELOPES = 100001;
	
	/** 礼物资源id */
	public static int[] mGifts = new int[] { R.array.flower_gift,
			R.array.approval_gift, R.array.kiss_gift, R.array.tt_gift,
			R.array.cheers_gift, R.array.bluelover_gift, R.array.bikini_gift,
			R.array.cake_gift, R.array.perfume_gift, R.array.diamondring_gift,
			R.array.luky_lollipops_gift, R.array.luky_bear_gift,
			R.array.luky_banana_gift, R.array.luky_cupid_gift,
			R.array.luky_yuanbao_gift };

	/** 礼物消息key */
	public static int[] mGiftsMessage = new int[] { 100000001, 100000002,
			100000003, 100000004, 100000005, 100000006, 100000007, 100000008,
			100000009, 100000010, 100000011, 100000012, 100000013, 100000014,
			100000015, 100000016 };

	/** 小气球 */
	public static int mSmallBalloon = R.drawable.cheers_gift;

	/** VIP身份 */
	public static int mVipIdentity = R.drawable.mediacontroller_play01;

	public static int mMrgIdentity = R.drawable.balloon10_20;

	public static int mSellIdentity = R.drawable.chatting_time_left_bg;

	/** 用户等级消息资源 */
	public static int[] mmUserLevelMessage = { R.drawable.loading_05,
			R.drawable.loading_06,
			R.drawable.loading_balloon_01, R.drawable.loading_balloon_02,
			R.drawable.loading_balloon_03, R.drawable.loading_balloon_04,
			R.drawable.loading_balloon_05, R.drawable.loading_balloon_06,
			R.drawable.loading_balloon_07, R.drawable.loading_balloon_08, R.drawable.loading_balloon_09,
			R.drawable.loading_balloon_10, R.drawable.loading_balloon_11, R.drawable.loading_balloon_12, R.drawable.luky_banana_gift, R.drawable.luky_bear_gift, 
			R.drawable.luky_cupid_gift, R.drawable.luky_lollipops_gift, R.drawable.luky_teddybear_gift, R.drawable.luky_yuanbao_gift, R.drawable.mediacontroller_bg,
			R.drawable.mediacontroller_pause01, R.drawable.mediacontroller_pause02, R.drawable.mediacontroller_pause_button,
			110000001, 110000002, 110000003, 110000004, 110000005, 110000006, 110000007, 110000008, 110000009,
			110000010, 110000011, 110000012 };

	/** 礼物drawable */
	public static int[] mGiftsDrawable = new int[] { R.drawable.flower_gift,
			R.drawable.approval_gift, 
			R.drawable.kiss_gift,
			R.drawable.tt_gift,
			R.drawable.cheers_gift,
			R.drawable.bluelover_gift,
			R.drawable.bikini_gift,
			R.drawable.cake_gift,
			R.drawable.perfume_gift, 
			R.drawable.diamondring_gift,
			R.drawable.luky_lollipops_gift,
			R.drawable.luky_bear_gift, 
			R.drawable.luky_banana_gift,
			R.drawable.luky_teddybear_gift,
			R.drawable.luky_cupid_gift, 
			R.drawable.luky_yuanbao_gift};

	/** 基础数据用户等级 */
	public static int[] mUserLevels = new int[] {
			R.array.recruit_userlevel, R.array.infantry_userlevel,
			R.array.gendarme_userlevel, R.array.cavalry_userlevel,
			R.array.artillery_userlevel, R.array.airforce_userlevel,
			R.array.artsoldier_userlevel,
			R.array.communicatesoldier_userlevel,
			R.array.reconnaissancesoldier_userlevel,
			R.array.armoredsoldier_userlevel,
			R.array.uenostationsoldier_userlevel, R.array.corporal_userlevel,
			R.array.sergeant_userlevel, R.array.shangshi_userlevel,
			R.array.ensign_userlevel, R.array.lieutenant_userlevel,
			R.array.captain_userlevel, R.array.scolonel_userlevel,
			R.array.mcolonel_userlevel, R.array.lcolonel_userlevel,
			R.array.sgeneral1_userlevel, R.array.sgeneral2_userlevel,
			R.array.sgeneral3_userlevel, R.array.sgeneral4_userlevel,
			R.array.sgeneral5_userlevel, R.array.mgeneral1_userlevel,
			R.array.mgeneral2_userlevel, R.array.mgeneral3_userlevel,
			R.array.mgeneral4_userlevel, R.array.mgeneral5_userlevel,
			R.array.lgeneral1_userlevel, R.array.lgeneral2_userlevel,
			R.array.lgeneral3_userlevel, R.array.lgeneral4_userlevel,
			R.array.lgeneral5_userlevel, R.array.marshal_userlevel };
	
	/** 基础数据用户阅历等级 */
	public static int[] mExperienceLevelArrays = new int[]{R.array.one_experiencelevel, R.array.two_experiencelevel, R.array.three_experiencelevel,
		R.array.four_experiencelevel, R.array.five_experiencelevel, R.array.six_experiencelevel, R.array.seven_experiencelevel, R.array.egiht_experiencelevel,
		R.array.nine_experiencelevel, R.array.ten_experiencelevel, R.array.ten1_experiencelevel, R.array.ten2_experiencelevel, R.array.ten3_experiencelevel,
		R.array.ten4_experiencelevel, R.array.ten5_experiencelevel, R.array.ten6_experiencelevel, R.array.ten7_experiencelevel, R.array.ten8_experiencelevel,
		R.array.ten9_experiencelevel, R.array.ten10_experiencelevel};
	
	/** 对应阅历等级的图片 */
	public static final int[] EXPERIENCELEVELIMAGE = {R.drawable.experiencelevel01, R.drawable.experiencelevel02, R.drawable.experiencelevel03,
		R.drawable.experiencelevel04, R.drawable.experiencelevel05, R.drawable.experiencelevel06,R.drawable.experiencelevel07,
		R.drawable.experiencelevel08, R.drawable.experiencelevel09, R.drawable.experiencelevel10, R.drawable.experiencelevel11,
		R.drawable.experiencelevel12, R.drawable.experiencelevel13, R.drawable.experiencelevel14, R.drawable.experiencelevel15,
		R.drawable.experiencelevel16,R.drawable.experiencelevel17, R.drawable.experiencelevel18, R.drawable.experiencelevel19,
		R.drawable.experiencelevel20};

	/** 基础数据主播天赋等级 */
	public static int[] mTalentLevels = new int[] {
			R.array.internshipartists_talent, R.array.hearts1_talent,
			R.array.hearts2_talent, R.array.hearts3_talent,
			R.array.hearts4_talent, R.array.hearts5_talent,
			R.array.hearts6_talent, R.array.hearts7_talent,
			R.array.hearts8_talent, R.array.hearts9_talent,
			R.array.hearts10_talent, R.array.bluediamond1_talent,
			R.array.bluediamond2_talent, R.array.bluediamond3_talent,
			R.array.bluediamond4_talent, R.array.bluediamond5_talent,
			R.array.bluediamond6_talent, R.array.bluediamond7_talent,
			R.array.bluediamond8_talent, R.array.bluediamond9_talent,
			R.array.bluediamond10_talent, R.array.purplecrown1_talent,
			R.array.purplecrown2_talent, R.array.purplecrown3_talent,
			R.array.purplecrown4_talent, R.array.purplecrown5_talent,
			R.array.purplecrown6_talent, R.array.purplecrown7_talent,
			R.array.purplecrown8_talent, R.array.purplecrown9_talent,
			R.array.purplecrown10_talent, R.array.goldcrown1_talent,
			R.array.goldcrown2_talent, R.array.goldcrown3_talent,
			R.array.goldcrown4_talent, R.array.goldcrown5_talent,
			R.array.goldcrown6_talent, R.array.goldcrown7_talent,
			R.array.goldcrown8_talent, R.array.goldcrown9_talent,
			R.array.goldcrown10_talent };

	/** 对应用户等级的图片 */
	public static int[] mUserLevelsDrawable = { R.drawable.userlevel00,
			R.drawable.userlevel01, R.drawable.userlevel02,
			R.drawable.userlevel03, R.drawable.userlevel04,
			R.drawable.userlevel05, R.drawable.userlevel06,
			R.drawable.userlevel07, R.drawable.userlevel08,
			R.drawable.userlevel09, R.drawable.userlevel10,
			R.drawable.userlevel11, R.drawable.userlevel12,
			R.drawable.userlevel13, R.drawable.userlevel14,
			R.drawable.userlevel15, R.drawable.userlevel16,
			R.drawable.userlevel17, R.drawable.userlevel18,
			R.drawable.userlevel19, R.drawable.userlevel20,
			R.drawable.userlevel21, R.drawable.userlevel22,
			R.drawable.userlevel23, R.drawable.userlevel24,
			R.drawable.userlevel25, R.drawable.userlevel26,
			R.drawable.userlevel27, R.drawable.userlevel28,
			R.drawable.userlevel29, R.drawable.userlevel30,
			R.drawable.userlevel31, R.drawable.userlevel32,
			R.drawable.userlevel33, R.drawable.userlevel34,
			R.drawable.userlevel35, };

	/** 对应天赋等级的图片 */
	public static int[] mTalentLevelsDrawable = { R.drawable.talent_practice,
			R.drawable.talent_hearts01, R.drawable.talent_hearts02,
			R.drawable.talent_hearts03, R.drawable.talent_hearts04,
			R.drawable.talent_hearts05, R.drawable.talent_hearts06,
			R.drawable.talent_hearts07, R.drawable.talent_hearts08,
			R.drawable.talent_hearts09, R.drawable.talent_hearts10,
			R.drawable.talent_bluediamond01, R.drawable.talent_bluediamond02,
			R.drawable.talent_bluediamond03, R.drawable.talent_bluediamond04,
			R.drawable.talent_bluediamond05, R.drawable.talent_bluediamond06,
			R.drawable.talent_bluediamond07, R.drawable.talent_bluediamond08,
			R.drawable.talent_bluediamond09, R.drawable.talent_bluediamond10,
			R.drawable.talent_purplecrown01, R.drawable.talent_purplecrown02,
			R.drawable.talent_purplecrown03, R.drawable.talent_purplecrown04,
			R.drawable.talent_purplecrown05, R.drawable.talent_purplecrown06,
			R.drawable.talent_purplecrown07, R.drawable.talent_purplecrown08,
			R.drawable.talent_purplecrown09, R.drawable.talent_purplecrown10,
			R.drawable.talent_goldcrown01, R.drawable.talent_goldcrown02,
			R.drawable.talent_goldcrown03, R.drawable.talent_goldcrown04,
			R.drawable.talent_goldcrown05, R.drawable.talent_goldcrown06,
			R.drawable.talent_goldcrown07, R.drawable.talent_goldcrown08,
			R.drawable.talent_goldcrown09, R.drawable.talent_goldcrown10, };

	/** 获取唯一实例 */
	public static SaveBaseInfoToDB getInstance()
	{
		if (null == instance)
		{
			instance = new SaveBaseInfoToDB();
		}
		return instance;
	}

	/**
	 * 
	 * @Title: saveBaseInfoTODB 
	 * @Description: 保存基础数据
	 * @param cxt      
	 * @return void
	 */
	public void saveBaseInfoTODB(Context cxt)
	{
		// 初始化并保存基础数据
		// 礼物表
		GoodsListService goodsService = new GoodsListService();

		// The rows already stored decide whether the gift table needs seeding.
		ArrayList<GoodsListRsEntity> giftList = goodsService.getGoodsList();

		// Seeding runs when the query gives null or fewer than 15 rows; with 12 rows, for example,
		// every gift in mGifts is saved again, not only the missing ones.
		if (null == giftList || null != giftList && giftList.size() < 15){
			for (int i = 0; i < mGifts.length; i++){
				// Each gift array must hold at least five items, read by position as id, name,
				// value, remark and integral; a shorter array throws outside the try and stops all
				// seeding that would follow.
				String[] giftStrs = cxt.getResources().getStringArray(mGifts[i]);
				GoodsListRsEntity entity = new GoodsListRsEntity();
				entity.productid = giftStrs[0];
				entity.productname = giftStrs[1];
				entity.productvalue = giftStrs[2];
				entity.remark = giftStrs[3];
				// The drawable is picked by product id, not by loop position: id "3" gives index
				// 2, R.drawable.kiss_gift, so mGiftsDrawable must stay ordered by id from 1. A
				// non-numeric id throws NumberFormatException, and an id of 0 or above 16 goes out
				// of bounds.
				int temp = Integer.parseInt(giftStrs[0]) - 1;
				// The resource id itself is stored as its decimal string, not a path or address.
				entity.icourl = String.valueOf(mGiftsDrawable[temp]);
				entity.productIntegral = giftStrs[4];
				try{
					// A failing save is ignored so the remaining gifts are still written.
					goodsService.save(entity);
				}catch (Exception e){
				}
			}
		}
		// One LevelService serves both level tables; TYPE_USERLEVEL and TYPE_TALENT keep their
		// rows apart, used alike as the query key and as the stored type.
		LevelService levelService = new LevelService();
		// 升级表
		ArrayList<LevelEntity> userLevelList = levelService.getLevelList(TYPE_USERLEVEL);
		// Unlike gifts, level rows are written only when the query gives null or no rows, so a
		// partly filled table is left as it is.
		if (null == userLevelList || null != userLevelList && userLevelList.size() == 0){
			for (int i = 0; i < mUserLevels.length; i++){
				// Each level array must hold at least three items, read by position as id, name
				// and value.
				String[] userLevelsStrs = cxt.getResources().getStringArray(mUserLevels[i]);
				LevelEntity userLevelEntity = new LevelEntity();
				userLevelEntity.levelId = userLevelsStrs[0];
				userLevelEntity.levelName = userLevelsStrs[1];
				userLevelEntity.levelValue = userLevelsStrs[2];
				// Index i pairs mUserLevels[i] with mUserLevelsDrawable[i]; both hold 36 entries,
				// and a level added without its drawable would throw
				// ArrayIndexOutOfBoundsException here.
				userLevelEntity.levelUrl = String.valueOf(mUserLevelsDrawable[i]);
				// The type is the same constant used in the query above, so these rows are the
				// ones that query returns.
				userLevelEntity.type = TYPE_USERLEVEL;
				try{
					// Save errors are swallowed row by row, as for gifts.
					levelService.save(userLevelEntity);
				}catch (Exception e){
				}
			}
		}
		ArrayList<LevelEntity> talentList = levelService.getLevelList(TYPE_TALENT);
		// Talent levels follow the same empty-table rule and positional layout as user levels.
		if (null == talentList || null != talentList && talentList.size() == 0){
			for (int i = 0; i < mTalentLevels.length; i++){
				String[] talentLevelsStrs = cxt.getResources().getStringArray(mTalentLevels[i]);
				LevelEntity talentEntity = new LevelEntity();
				talentEntity.levelId = talentLevelsStrs[0];
				talentEntity.levelName = talentLevelsStrs[1];
				talentEntity.levelValue = talentLevelsStrs[2];
				// mTalentLevels and mTalentLevelsDrawable both hold 41 entries and must stay
				// index-aligned, e.g. i = 11 pairs bluediamond1_talent with talent_bluediamond01.
				talentEntity.levelUrl = String.valueOf(mTalentLevelsDrawable[i]);
				talentEntity.type = TYPE_TALENT;
				try{
					// A failed talent save is skipped and the loop goes on to the next level.
					levelService.save(talentEntity);
				}catch (Exception e){
				}
			}
		}
	}

}
