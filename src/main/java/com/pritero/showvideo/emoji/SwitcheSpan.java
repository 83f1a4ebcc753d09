/*
 * Turns text containing emoji characters into displayable forms, using lookup maps and arrays from
 * EmojiSpecies. The setChangeEmoji overloads return a SpannableStringBuilder whose mapped
 * characters are covered by ImageSpans. getTextStr and getSmileStr instead return plain strings
 * with mapped characters substituted, and getSmileUniCode rewrites patterns from one EmojiSpecies
 * array to the other. Split and replaceAll are literal, non-regex string helpers, and replaceAll
 * is built on Split.
 */
package com.pritero.showvideo.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import cn.ym.R;

import com.pritero.showvideo.http.util.KOStringUtil;
import com.pritero.showvideo.refresh.view.DipUtils;

import java.util.HashMap;
import java.util.Vector;

public class SwitcheSpan {
	private static final String TAG = "SwitcheSpan";

	/**
	 * Scans one char at a time, so only map keys one UTF-16 unit long can match. Each match gets a
	 * span over that single char, with bounds of whdp by whdp pixels. For example, mapped chars at
	 * 1 and 3 give spans over [1,2) and [3,4).
	 */
	public static SpannableStringBuilder setChangeEmoji(Context context, CharSequence textStr,int  whdp) {
		HashMap<String, Integer> map = EmojiSpecies.getInstance().buildEmojiCodeResId();
		SpannableStringBuilder spannable = new SpannableStringBuilder(textStr);
		for (int i = 0; i < textStr.length(); i++) {
			if (map.containsKey(textStr.charAt(i) + "")) {
				int rId = map.get(textStr.charAt(i) + "");
				Drawable drawable = context.getApplicationContext().getResources().getDrawable(rId);
				drawable.setBounds(0, 0, whdp, whdp);
				ImageSpan imageSpan = new ImageSpan(drawable,ImageSpan.ALIGN_BOTTOM);
				spannable.setSpan(imageSpan, i, i + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}
	
	/**
	 * Each match overwrites rId, so the id of the last mapped char wins; empty or unmapped text
	 * returns R.drawable.smiley_2.
	 */
	public static  int getEmojiDrawable(CharSequence textStr) {
		int rId = R.drawable.smiley_2;
		HashMap<String, Integer> map = EmojiSpecies.getInstance().buildEmojiCodeResId();
		for (int i = 0; i < textStr.length(); i++) {
			if (map.containsKey(textStr.charAt(i) + "")) {
				 rId = map.get(textStr.charAt(i) + "");
			}
		}
		return rId;
	}
	/**
	 * Each mapped char becomes an img tag whose src is its numeric resource id, and other chars
	 * are copied as they are.
	 */
	public static String getTextStr(Context context, CharSequence textStr) {
		String result="";
		HashMap<String, Integer> map = EmojiSpecies.getInstance().buildEmojiCodeResId();
        SpannableStringBuilder spannable = new SpannableStringBuilder(textStr);
		for (int i = 0; i < textStr.length(); i++) {
			if (map.containsKey(textStr.charAt(i) + "")) {
				int rId = map.get(textStr.charAt(i) + "");
				result=result+"<img src='"+rId+"'/>";
			}else  {
				result=result+textStr.charAt(i);
			}
		}
		return result;
	}
	
	/**
	 * Same scan as the sized overload, but images are 20 dp square, converted to pixels for this
	 * context.
	 */
	public static SpannableStringBuilder setChangeEmoji(Context context, CharSequence textStr) {
		HashMap<String, Integer> map = EmojiSpecies.getInstance().buildEmojiCodeResId();
		SpannableStringBuilder spannable = new SpannableStringBuilder(textStr);
		for (int i = 0; i < textStr.length(); i++) {
			if (map.containsKey(textStr.charAt(i) + "")) {
				int rId = map.get(textStr.charAt(i) + "");
				Drawable drawable = context.getApplicationContext().getResources().getDrawable(rId);
				drawable.setBounds(0, 0, DipUtils.dip2px(context,20),  DipUtils.dip2px(context,20));
				ImageSpan imageSpan = new ImageSpan(drawable,ImageSpan.ALIGN_BOTTOM);
				spannable.setSpan(imageSpan, i, i + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}
	
	
	public static String getSmileStr(String str) {
		String textStr="";
		HashMap<String, String> map = EmojiSpecies.getInstance().buildEmojiCodemEmojiCodeStr();
		for (int i = 0; i < str.length(); i++) {
			if (map.containsKey(str.charAt(i) + "")) {
				 textStr=textStr+map.get(str.charAt(i) + "");
			}else {
				 textStr=textStr+str.charAt(i);
			}
		}
		return textStr;
	}
	
	
	/**
	 * Pattern i is replaced by entry i of mEmojiCodePansi, in index order. String.replaceAll reads
	 * each pattern as a regular expression.
	 */
	public static String getSmileUniCode(String str) {
		if (!KOStringUtil.getInstance().isNull(str)) {
			for (int i=0;i<EmojiSpecies.mEmojiCodeStr.length;i++) {
				   str=str.replaceAll(EmojiSpecies.mEmojiCodeStr[i],EmojiSpecies.mEmojiCodePansi[i]);
			}
		}
		return str;
	}
	/**
	 * Keeps empty pieces: Split("a,b,,c", ",") gives a, b, an empty piece and c; a missing key
	 * gives the whole string as one piece.
	 */
	public static String[] Split(String str, String key) {
		Vector<String> vec = new Vector<String>();
		String tempStr;
		int startindex = 0;
		int index = str.indexOf(key);
		while (index < str.length() && index != -1) {
			tempStr = str.substring(startindex, index);
			vec.addElement(tempStr);
			// Resume after the matched key so its characters are not reused in the next piece.
			startindex = index + key.length();
			index = str.indexOf(key, index + key.length());
		}
		vec.addElement(str.substring(startindex));
		String[] strarray = new String[vec.size()];
		for (int i = 0; i < strarray.length; i++) {
			strarray[i] = vec.elementAt(i);
		}
		return strarray;
	}

	/**
	 * Joins the split pieces with replace and then trims, so replaceAll(" a-b ", "-", "+") gives
	 * "a+b"; if splitting throws, the result is empty.
	 */
	public static String replaceAll(String org, String key, String replace) {
		String value = "";
		try {
			String strarray[] = Split(org, key);
			value = strarray[0];
			int len = strarray.length;
			for (int i = 1; i < len; i++) {
				value = value + replace + strarray[i];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return value.trim();
	}

	/**
	 * Appends three placeholder chars and covers them with one image at its intrinsic size: "hi"
	 * becomes "hi000" with the span over [2,5).
	 */
	public static SpannableStringBuilder setChangeEmoji(Context context, int rId, String textStr) {
		SpannableStringBuilder spannable = new SpannableStringBuilder(textStr + "000");
		Drawable drawable = context.getApplicationContext().getResources().getDrawable(rId);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		ImageSpan imageSpan = new ImageSpan(drawable,ImageSpan.ALIGN_BOTTOM);
		spannable.setSpan(imageSpan, textStr.length(), textStr.length() + 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return spannable;
	}

}
