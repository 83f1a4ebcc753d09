/*
 * String helpers built on one literal-substring Split: extraction, removal and replacement, zero
 * padding, a charset-guessing decode, percent-encoding of non-Latin-1 chars, date formatting, an
 * emptiness test and a byte XOR. Most methods catch their own exceptions and fall back to an empty
 * or partial result instead of throwing. The extraction and replace helpers also trim what they
 * return.
 */
package com.pritero.showvideo.http.util;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class KOStringUtil {

	public static KOStringUtil getInstance() {
		return new KOStringUtil();
	}

	/**
	 * 根据传入的byte值，判断所用的编码规则，并转码
	 */
	public String getClientString(byte[] inputbyte) {
		String res = "";
		String[] tmpcode = { "utf-8", "ISO-8859-1", "gbk", "gb2312" };
		int i, j;
		boolean tmpt;
		tmpt = false;
		try {
			// The default-charset decode normally succeeds, so the charset loop below runs only
			// when it throws; with null input every attempt fails and res stays "".
			res = new String(inputbyte, 0, inputbyte.length);
			tmpt = true;
		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!tmpt) {
			j = tmpcode.length;
			for (i = 0; i < j; i++) {
				tmpt = false;
				try {
					try {
						res = new String(inputbyte, 0, inputbyte.length,
								tmpcode[i].toLowerCase());
						tmpt = true;
					} catch (Error e) {

					} catch (Exception e) {

					}
					if (!tmpt) {
						res = new String(inputbyte, 0, inputbyte.length,
								tmpcode[i].toUpperCase());
						tmpt = true;
					}
				} catch (Error e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (tmpt) {
					break;
				}
			}
		}
		// Example: "a b&amp;c" becomes "a%20b&amp;c", then "a%20b&c". replaceAll also trims, so
		// leading and trailing whitespace other than spaces is dropped.
		try {
			res = replaceAll(res, " ", "%20");
			res = replaceAll(res, "amp;", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * 自定义补零函数
	 */

	public String KONumFormat(int inum, int lth) {
		String res = "";
		int i;
		for (i = 0; i < lth; i++) {
			res = res + "0";
		}
		int tmpc = inum;
		try {
			java.text.DecimalFormat df1 = new java.text.DecimalFormat(res);
			res = df1.format(tmpc);
		} catch (java.lang.IllegalArgumentException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * 较强大的字符切割函数，不需要则使用jre自带的即可
	 */
	public String[] Split(String original, String regex) {
		Vector<String> v = new Vector<String>();
		String temp = null;
		int index = 0;
		int startindex = original.indexOf(regex);
		for (; startindex < original.length() && startindex != -1; startindex = original
				.indexOf(regex, regex.length() + startindex)) {
			temp = original.substring(index, startindex);
			v.addElement(temp);
			index = startindex + regex.length();
		}

		v.addElement(original.substring(index));
		String[] str = new String[v.size()];
		for (int i = 0; i < str.length; i++) {
			str[i] = (String) v.elementAt(i);
		}
		return str;
	}

	/**
	 * getSubString函数，输入字符窜，并取两端字符窜中间的值
	 */
	public String getSubString(String tsrcstr, String tsub1, String tsub2) {
		String res = "";
		String srcstr = tsrcstr;
		String sub1 = tsub1;
		String sub2;
		try {
			sub2 = tsub2;
			if (sub1.equals("")) {
				res = srcstr;
			} else {
				res = Split(srcstr, sub1)[1];
			}
			if (!sub2.equals("")) {
				res = Split(res, sub2)[0];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res.trim();
	}

	/**
	 * getFrontSub函数，取sub1之前的部分，再截取其中最后一个sub2之后的字符窜
	 */
	public String getFrontSub(String tsrcstr, String tsub1, String tsub2) {
		String res = "";
		String srcstr = tsrcstr;
		String sub1 = tsub1;
		String sub2;
		try {
			sub2 = tsub2;
			if (sub1.equals("")) {
				res = srcstr;
			} else {
				res = Split(srcstr, sub1)[0];
			}
			if (!sub2.equals("")) {
				res = res.substring(res.lastIndexOf(tsub2) + 1, res.length());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res.trim();
	}

	/**
	 * 删除字符窜中所有需要被删除的字符窜
	 */
	public String replace(String src, String key) {
		String res = "";
		try {
			String[] tmpary = Split(src, key);
			int i;
			int j = tmpary.length;
			for (i = 0; i < j; i++) {
				res = res + tmpary[i];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return res.trim();
	}

	/**
	 * 输入需要处理的字符窜，需要被替换的字符窜和替换后的字符窜
	 */
	public String replaceAll(String src, String key, String key1) {
		String res = "";
		try {
			String[] tmpary = Split(src, key);
			res = tmpary[0];
			int i;
			int j = tmpary.length;
			for (i = 1; i < j; i++) {
				res = res + key1 + tmpary[i];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res.trim();
	}

	public String[] getJADInfo(String jadinfo) {
		String res[];
		try {
			res = new String[3];
			// Spaces are stripped first so "MIDlet-Jar-URL: x" still matches the space-free key.
			// Each value runs to the next newline, and a missing key yields "" for that slot.
			String s = getInstance().replaceAll(jadinfo, " ", "");
			res[0] = getInstance().getSubString(s.trim(),
					"MIDlet-Jar-URL:", "\n");
			res[0] = replaceAll(res[0], "%20", "");
			res[1] = getInstance().getSubString(s.trim(),
					"MIDlet-Install-Notify:", "\n");
			res[1] = replaceAll(res[1], "%20", "");
			res[2] = getInstance().getSubString(s.trim(),
					"MIDlet-Jar-Size:", "\n");
			res[2] = replaceAll(res[2], "%20", "");
		} catch (Error e) {
			res = null;
			e.printStackTrace();
		} catch (Exception e) {
			res = null;
			e.printStackTrace();
		}
		return res;
	}

	public String Utf8URLencode(String text) {
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Chars up to 255 pass through unescaped; others become percent-escaped UTF-8 bytes,
			// e.g. U+4E2D gives "%E4%B8%AD". Adding 256 turns Java's signed byte into 0 to 255
			// before hex, and such bytes are all at least 0x80, so each escape has two digits.
			if (c >= 0 && c <= 255) {
				result.append(c);
			} else {
				byte[] b = new byte[0];
				try {
					b = Character.toString(c).getBytes("UTF-8");
				} catch (Exception ex) {
				}
				for (int j = 0; j < b.length; j++) {
					int k = b[j];
					if (k < 0)
						k += 256;
					result.append("%" + Integer.toHexString(k).toUpperCase());
				}
			}
		}
		return result.toString();
	}

	public String fotmatDate(Date myDate){
		// A new formatter is made per call, using the default time zone and locale.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
		String strDate = formatter.format(myDate);
		return strDate;
	}

	public boolean isNull(String result) {
		boolean res = true;
		// True for null, "" and the literal text "null"; a string of spaces counts as not null.
		if (result != null && !"".equals(result) && !"null".equals(result)) {
			res = false;
		}
		return res;
	}

	public static byte[] decrypt(byte[] b) {
		for (int i = 0; i < b.length; i++) {
			// XOR with a fixed value, done in place: the passed array is changed and returned, and
			// running it twice restores the input.
			b[i] = (byte) (b[i] ^ 0x17);
		}
		return b;
	}
	
	public String frontAddZero(String result,int length) {
		String addStr = "";
		// Left-pads with zeros, so "7" padded to 3 gives "007"; input already at or past the
		// length is returned unchanged.
		if(length > result.length()){
			for (int i = 0; i < (length-result.length()); i++) {
				addStr = addStr + "0";
			}
		}
		return addStr + result;
	}
}
