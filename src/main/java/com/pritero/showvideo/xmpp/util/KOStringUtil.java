/*
 * String helpers built on a custom Split that cuts on a literal separator, not a regular
 * expression. On top of it sit marker-based substring extraction, literal replacement and removal,
 * byte decoding with charset fallback, zero padding, percent-encoding, date formatting and reading
 * fields from a MIDlet JAD descriptor. Many methods catch exceptions, print the stack trace and
 * return what they had so far, so callers may get an empty or partial string instead of an
 * exception.
 */
package com.pritero.showvideo.xmpp.util;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class KOStringUtil {
	
	/**
	 * Returns a new object on every call; the class has no fields, so any instance behaves the
	 * same.
	 */
	public static KOStringUtil getInstance(){
		return new KOStringUtil();
	}
	
	/**
	 * Decodes with the platform default charset, then turns spaces into %20 and drops "amp;", e.g.
	 * "a b&amp;c" becomes "a%20b&c".
	 */
	public String getClientString(byte[] inputbyte ){
		String res = "";
		String[] tmpcode = {"utf-8","ISO-8859-1","gbk","gb2312"};
		boolean tmpt = false;
		try {
			res = new String(inputbyte,0,inputbyte.length);
			tmpt = true;
		} catch (Error e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		// The fallback runs only if default decoding threw; it tries each charset name in lower
		// case, then upper case, and stops at the first that works.
		if(!tmpt){
			int j = tmpcode.length;
			for(int i=0;i<j;i++){
				tmpt = false;;
				try {
					try {
						res = new String(inputbyte, 0, inputbyte.length,tmpcode[i].toLowerCase());
						tmpt = true;
						} catch (Error | Exception e) {}
					if(!tmpt){
						res = new String(inputbyte, 0, inputbyte.length,tmpcode[i].toUpperCase());
						tmpt = true;
					}
				} catch (Error e) {
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
					}
				if(tmpt){
					break;
				}
			}			
		}
		try {
			res = replaceAll(res," ","%20");
			res = replaceAll(res,"amp;","");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
    }
	
   /**
    * The pattern is lth zeros, so DecimalFormat pads but never truncates: 7 with lth 3 gives
    * "007", 1234 with lth 3 gives "1234".
    */
   public String KONumFormat(int inum,int lth){
    	String res = "";
    	for(int i=0;i<lth;i++) res +="0";
        int tmpc = inum;
        try {
            DecimalFormat df1 = new DecimalFormat(res);
            res = df1.format(tmpc); 
        } catch (IllegalArgumentException e) {
        	e.printStackTrace();
        }
    	return res;
    }
	
	/**
	 * Empty pieces are kept and at least one element is always returned: Split("a,,b", ",") gives
	 * ["a","","b"], and Split("abc", "x") gives ["abc"].
	 */
	public String[] Split(String original, String regex) {
		Vector v = new Vector();
		int index = 0;
		int startindex = original.indexOf(regex);
		while (startindex < original.length() && startindex != -1) {
			String temp = original.substring(index, startindex);
			v.addElement(temp);
			index = startindex + regex.length();
			startindex = original.indexOf(regex, startindex + regex.length());
		}
		v.addElement(original.substring(index));
		String str[] = new String[v.size()];
		for (int i = 0; i < str.length; i++) {
			str[i] = (String) v.elementAt(i);
		}
		return str;
	}

	/**
	 * 截取中间字符串
	 */
	public String getSubString(String tsrcstr,String tsub1,String tsub2){
		String res = "";	
		String srcstr = tsrcstr;
		String sub1=tsub1;
		String sub2 = "";
		try {
			sub2 = tsub2;
			if(sub1.equals("")){
				res = srcstr;
			}else{
			// Index 1 is the text after the first sub1. If sub1 is absent the lookup throws, the
			// catch leaves res as "", and "" is returned; getSubString("k=v;x", "k=", ";") gives
			// "v".
			res = Split(srcstr,sub1)[1];
			}
			if (!sub2.equals("")) {
				// Cuts at the first sub2; if sub2 is absent the whole remainder is kept.
				res=Split(res,sub2)[0];
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res.trim();
	}
	public String getFrontSub(String tsrcstr,String tsub1,String tsub2){
		String res = "";	
		String srcstr = tsrcstr;
		String sub1=tsub1;
		String sub2 = "";
		try {
			sub2 = tsub2;
			if(sub1.equals("")){
				res = srcstr;
			}else{
			  // Keeps the text before the first sub1.
			  res = Split(srcstr,sub1)[0];
			}
			if (!sub2.equals("")) {
				// Keeps what follows the last sub2, skipping one character, so a one-character
				// sub2 is dropped entirely; if sub2 is absent, lastIndexOf gives -1 and the whole
				// piece is kept, e.g. getFrontSub("a/b/c:d", ":", "/") gives "c".
				res=res.substring(res.lastIndexOf(tsub2)+1, res.length());
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res.trim();
	}
	/**
	 * 
	 * 替换字符串
	 */
	public String replace(String src,String key){
		// Removes every occurrence of key, then trims: replace("a-b-c", "-") gives "abc".
		String res = "";
       try {
    	   String[] tmpary = Split(src,key);
    	   int j = tmpary.length;
    	   for(int i=0;i<j;i++) res += tmpary[i]; 
	} catch (Exception e) {
		e.printStackTrace();
	}
		return res.trim();
	}
	
	/**
	 * 
	 * 替换字符串
	 */
	public String replaceAll(String src, String key, String key1){
		// Joins the Split pieces with key1, so every literal key is replaced; the final trim
		// strips outer whitespace, which can change results when key1 or the input has edge
		// spaces.
		String res = "";
       try {
    	   String[] tmpary = Split(src,key);
    	   res += tmpary[0];
    	   int j = tmpary.length;
    	   for(int i=1;i<j;i++) res +=key1+tmpary[i]; 
	} catch (Exception e) {
		e.printStackTrace();
	}
		return res.trim();
	}
	
	/**
	 * 获取JAD中的参数
	 */
	public String[] getJADInfo(String jadinfo){
		// Returns jar URL, install notify and jar size, in that order. Spaces are removed first so
		// each label is matched with its value right after the colon; each value runs to the next
		// newline, a missing label yields "", and any failure yields null.
		String[] res = null;
		try {
			res = new String[3];
			String s = getInstance().replaceAll(jadinfo, " ", "");
			res[0] = getInstance().getSubString(s.trim(), "MIDlet-Jar-URL:", "\n");
			res[0] = replaceAll(res[0], "%20", "");
			res[1] = getInstance().getSubString(s.trim(), "MIDlet-Install-Notify:", "\n");
			res[1] = replaceAll(res[1], "%20", "");
			res[2] = getInstance().getSubString(s.trim(), "MIDlet-Jar-Size:", "\n");
			res[2] = replaceAll(res[2], "%20", "");			
		} catch (Error e){
			res = null;
			e.printStackTrace();
		} catch (Exception e) {
			res = null;
			e.printStackTrace();
		}
		return res;
	}
	
	  /**
	   * Characters 0 to 255 are copied unchanged, reserved ASCII included; others become their
	   * UTF-8 bytes as %XX, so "中" gives "%E4%B8%AD".
	   */
	  public String Utf8URLencode(String text) {
			 StringBuffer result = new StringBuffer();
			      for (int i=0;i<text.length();i++) {
			           char c = text.charAt(i);
			                if (c>=0 && c<=255) {
			                     result.append(c);
			                } else {
			                byte[] b = new byte[0];
			                try {
			                         b = Character.toString(c).getBytes("UTF-8");
			                } catch (Exception e) {}
			                   for (int j=0;j<b.length;j++) {
			                       int k = b[j];
			                       // Maps the signed byte to 0..255, e.g. -28 becomes 228, written
			                       // as "E4".
			                       if (k<0) k+=256;
			                       result.append("%"+Integer.toHexString(k).toUpperCase());
			                           }
			                }
			            }
			      return result.toString();
			}
		
	   public String fotmatDate(Date myDate){
		   // Built per call, using the default time zone and locale.
		   SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");   
		   String strDate = formatter.format(myDate);   
		   return strDate;
	   }
	   
	    /**
	     * True for null, "" and the literal text "null", which is what string concatenation
	     * produces from a null.
	     */
	    public boolean isNull(String result){
		      boolean res=true;
			 if(result != null&&!"".equals(result)&&!"null".equals(result)){
				 res = false;
			 }
			 return res;
		 }
	}
