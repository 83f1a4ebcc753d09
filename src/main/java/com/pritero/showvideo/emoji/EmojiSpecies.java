/*
 * Holds a fixed table of 28 chat emoji in three parallel arrays kept in step by index: a text code
 * of the form '/name;', a one-character code, and a drawable resource id. The build methods turn
 * these arrays into lookup maps from character to text, text to character, and character to
 * drawable, each filled at most once under a lock on the class and then shared by every instance
 * through static fields. getInstance fills only the drawable map when it first creates the
 * instance.
 */
package com.pritero.showvideo.emoji;

import cn.ym.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EmojiSpecies {

	/**
	 * Cached instance, created on the first getInstance call.
	 */
	private static EmojiSpecies		sInstance	= null;
	/**
	 * Entry i of each of the three arrays describes the same emoji, so an edit to one array needs
	 * the matching edit at the same index in the other two.
	 */
	public static int[]					mEmojiResId;
	public static String[]			mEmojiCodeStr;
	public static String[]			mEmojiCodePansi;
	/**
	 * Each map stays null until its build method first runs and is never rebuilt afterward, so
	 * changes to the arrays after that point do not reach the maps.
	 */
	private static HashMap				mEmojiCodePansiStr;	// 根据pansi码找str码
	private static HashMap				mStrEmojiCodePansi;	// 根据str找pansi码
	private static HashMap				mEmojiCodeResId;		// 根据pansi码找出对应图片
	/**
	 * Created empty by the constructor and handed out by getSpecies.
	 */
	private List<Specie>					species;

	static {
		// All three arrays are 28 long, and every slot from 0 to 27 is assigned below, so no entry
		// is left null or zero.
		mEmojiCodeStr = new String[28];
		mEmojiCodePansi = new String[28];
		mEmojiResId = new int[28];

		// Each text code is '/', a name, then ';'; index 0 yields '/微笑;'.
		mEmojiCodeStr[0] = new StringBuilder("/").append("微笑").append(";").toString();
		mEmojiCodeStr[1] = new StringBuilder("/").append("撇嘴").append(";").toString();
		mEmojiCodeStr[2] = new StringBuilder("/").append("色").append(";").toString();
		mEmojiCodeStr[3] = new StringBuilder("/").append("鼓掌").append(";").toString();
		mEmojiCodeStr[4] = new StringBuilder("/").append("得意").append(";").toString();
		mEmojiCodeStr[5] = new StringBuilder("/").append("流泪").append(";").toString();
		mEmojiCodeStr[6] = new StringBuilder("/").append("害羞").append(";").toString();
		mEmojiCodeStr[7] = new StringBuilder("/").append("闭嘴").append(";").toString();
		mEmojiCodeStr[8] = new StringBuilder("/").append("睡").append(";").toString();
		mEmojiCodeStr[9] = new StringBuilder("/").append("大哭").append(";").toString();
		mEmojiCodeStr[10] = new StringBuilder("/").append("敲打").append(";").toString();
		mEmojiCodeStr[11] = new StringBuilder("/").append("发怒").append(";").toString();
		mEmojiCodeStr[12] = new StringBuilder("/").append("调皮").append(";").toString();
		mEmojiCodeStr[13] = new StringBuilder("/").append("呲牙").append(";").toString();
		mEmojiCodeStr[14] = new StringBuilder("/").append("偷笑").append(";").toString();
		mEmojiCodeStr[15] = new StringBuilder("/").append("大兵").append(";").toString();
		mEmojiCodeStr[16] = new StringBuilder("/").append("坏笑").append(";").toString();
		mEmojiCodeStr[17] = new StringBuilder("/").append("可爱").append(";").toString();
		mEmojiCodeStr[18] = new StringBuilder("/").append("难过").append(";").toString();
		mEmojiCodeStr[19] = new StringBuilder("/").append("惊恐").append(";").toString();
		mEmojiCodeStr[20] = new StringBuilder("/").append("流汗").append(";").toString();
		mEmojiCodeStr[21] = new StringBuilder("/").append("疑问").append(";").toString();
		mEmojiCodeStr[22] = new StringBuilder("/").append("不屑").append(";").toString();
		mEmojiCodeStr[23] = new StringBuilder("/").append("擦汗").append(";").toString();
		mEmojiCodeStr[24] = new StringBuilder("/").append("嘘").append(";").toString();
		mEmojiCodeStr[25] = new StringBuilder("/").append("鄙视").append(";").toString();
		mEmojiCodeStr[26] = new StringBuilder("/").append("亲亲").append(";").toString();
		mEmojiCodeStr[27] = new StringBuilder("/").append("再见").append(";").toString();

		mEmojiCodePansi[0] = "\ue001";
		mEmojiCodePansi[1] = "\ue002";
		mEmojiCodePansi[2] = "\ue003";
		mEmojiCodePansi[3] = "\ue004";
		mEmojiCodePansi[4] = "\ue005";
		mEmojiCodePansi[5] = "\ue006";
		mEmojiCodePansi[6] = "\ue007";
		mEmojiCodePansi[7] = "\ue008";
		mEmojiCodePansi[8] = "\ue009";
		mEmojiCodePansi[9] = "\ue00a";
		mEmojiCodePansi[10] = "\ue00b";
		mEmojiCodePansi[11] = "\ue00c";
		mEmojiCodePansi[12] = "\ue00d";
		mEmojiCodePansi[13] = "\ue00e";
		mEmojiCodePansi[14] = "\ue00f";
		mEmojiCodePansi[15] = "\ue010";
		mEmojiCodePansi[16] = "\ue011";
		mEmojiCodePansi[17] = "\ue012";
		mEmojiCodePansi[18] = "\ue013";
		mEmojiCodePansi[19] = "\ue014";
		mEmojiCodePansi[20] = "\ue015";
		mEmojiCodePansi[21] = "\ue016";
		mEmojiCodePansi[22] = "\ue017";
		mEmojiCodePansi[23] = "\ue018";
		mEmojiCodePansi[24] = "\ue019";
		mEmojiCodePansi[25] = "\ue01a";
		mEmojiCodePansi[26] = "\ue01b";
		mEmojiCodePansi[27] = "\ue01c";


		mEmojiResId[0] = R.drawable.smiley_2;
		mEmojiResId[1] = R.drawable.smiley_4;
		mEmojiResId[2] = R.drawable.smiley_5;
		mEmojiResId[3] = R.drawable.smiley_6;
		mEmojiResId[4] = R.drawable.smiley_11;
		mEmojiResId[5] = R.drawable.smiley_12;
		mEmojiResId[6] = R.drawable.smiley_13;
		mEmojiResId[7] = R.drawable.smiley_16;
		mEmojiResId[8] = R.drawable.smiley_18;
		mEmojiResId[9] = R.drawable.smiley_20;
		mEmojiResId[10] = R.drawable.smiley_21;
		mEmojiResId[11] = R.drawable.smiley_26;
		mEmojiResId[12] = R.drawable.smiley_29;
		mEmojiResId[13] = R.drawable.smiley_33;
		mEmojiResId[14] = R.drawable.smiley_41;
		mEmojiResId[15] = R.drawable.smiley_44;
		mEmojiResId[16] = R.drawable.smiley_45;
		mEmojiResId[17] = R.drawable.smiley_46;
		mEmojiResId[18] = R.drawable.smiley_48;
		mEmojiResId[19] = R.drawable.smiley_49;
		mEmojiResId[20] = R.drawable.smiley_51;
		mEmojiResId[21] = R.drawable.smiley_52;
		mEmojiResId[22] = R.drawable.smiley_54;
		mEmojiResId[23] = R.drawable.smiley_65;
		mEmojiResId[24] = R.drawable.smiley_66;
		mEmojiResId[25] = R.drawable.smiley_67;
		mEmojiResId[26] = R.drawable.smiley_79;
		mEmojiResId[27] = R.drawable.smiley_81;

	}

	/**
	 * Fills only the drawable map; the two code maps wait for their own build calls.
	 */
	public static EmojiSpecies getInstance() {
		if (sInstance == null) {
			sInstance = new EmojiSpecies();
			sInstance.buildEmojiCodeResId();
		}
		return sInstance;
	}

	/**
	 * Direct construction skips buildEmojiCodeResId, but the maps are static, so they are shared
	 * with whatever instance built them.
	 */
	public EmojiSpecies() {
		species = new ArrayList<Specie>();
	}

	/**
	 * The cast holds because the constructor stores an ArrayList.
	 */
	private ArrayList<Specie> getSpecies() {
		return (ArrayList<Specie>) this.species;
	}

	public HashMap buildEmojiCodemEmojiCodeStr() {
		synchronized (EmojiSpecies.class) {
			// The loop is bounded by mEmojiCodePansi, so mEmojiCodeStr must be at least as long or
			// indexing throws ArrayIndexOutOfBoundsException.
			int count = mEmojiCodePansi.length;
			if (mEmojiCodePansiStr == null) {
				// HashMap rounds a capacity of 38 up to 64 buckets, and with the default 0.75 load
				// factor that allows 48 entries, so the 28 inserts never trigger a resize.
				mEmojiCodePansiStr = new HashMap(38);
				for (int i = 0; i < count; ++i) {
					mEmojiCodePansiStr.put(mEmojiCodePansi[i], mEmojiCodeStr[i]);
				}
			}
		}
		return mEmojiCodePansiStr;
	}

	public HashMap buildStrEmojiCodemEmojiCode() {
		synchronized (EmojiSpecies.class) {
			int count = mEmojiCodePansi.length;
			if (mStrEmojiCodePansi == null) {
				mStrEmojiCodePansi = new HashMap(38);
				for (int i = 0; i < count; ++i) {
					mStrEmojiCodePansi.put(mEmojiCodeStr[i], mEmojiCodePansi[i]);
				}
			}
		}
		return mStrEmojiCodePansi;
	}

	public HashMap buildEmojiCodeResId() {
		synchronized (EmojiSpecies.class) {
			int count = mEmojiCodePansi.length;
			if (mEmojiCodeResId == null) {
				mEmojiCodeResId = new HashMap(38);
				for (int i = 0; i < count; ++i) {
					mEmojiCodeResId.put(mEmojiCodePansi[i], mEmojiResId[i]);
				}
			}
		}
		return mEmojiCodeResId;
	}

}
