/*
 * Keeps the channel id and a generated device id in two places, SharedPreferences and a file under
 * external storage, and getChannelId and getUdid reconcile the two copies on each call, repairing
 * whichever one is missing. The other static helpers handle timestamps, an append-only log file,
 * manifest meta-data, the Android ID and a byte XOR. CHANNEL_PATH is shared mutable state that
 * getChannelId may repoint for all later calls.
 */
package com.pritero.showvideo.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.apache.http.ParseException;

/**
 * 本地系统管理类 
 */
public final class LocalInformation 
{
	
	private static final String SDPATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	private static final String UDID_PATH = SDPATH+"/Android/data/cache/pritero/udiddata"; 
	/**
	 * getChannelId reassigns this when no file exists at this path.
	 */
	public static String CHANNEL_PATH = SDPATH+"/Android/data/cache/pritero/channeldata"; 
	
	
	public static final void setSP(Context context , String spName ,String key ,String value){
		
		// Mode 0 is MODE_PRIVATE, and commit writes synchronously.
		SharedPreferences sp = context.getSharedPreferences(spName, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	public static final String getSP(Context context , String spName ,String key ,String defaultvalue){
		
		SharedPreferences sp =  context.getSharedPreferences(spName, 0);
		String value =sp.getString(key, defaultvalue);
		return value;
	} 
	
	
	
	/**
	 * 获取channelid
	 * @param context
	 * @return
	 */
	public static final String getChannelId(Context context)
	  {
		  String channelName ="dataname";
		  String channelKey = "datakey";
		  // Manifest meta-data supplies the default, with a literal fallback when that entry is
		  // missing.
		  String defaultChannelID = getXmlManifest(context, "UMENG_CHANNEL");
		  if(TextUtils.isEmpty(defaultChannelID)){
			  defaultChannelID = "10001";
		  }
		  File mFile = new File(CHANNEL_PATH);
		  // The switch to a package-specific file lasts for the rest of the process, so the reads
		  // and writes below and all later calls use it.
		  if(!mFile.exists())
		  {
			  CHANNEL_PATH = SDPATH+"/Android/data/cache/"+new UpdateVersion(context).getPackageName()+"/channeldata"; 
		  }
		  
		  String channelIdSP = getSP(context, channelName, channelKey, null);
		  String channelIdSD = readUdidFromSD(CHANNEL_PATH);
		  if(TextUtils.isEmpty(channelIdSD))
		  {
			  // Only the file is missing here: a usable preference value restores it, otherwise
			  // both stores are seeded with the default; the text "null" counts as unusable.
			  if(!TextUtils.isEmpty(channelIdSP)&&!"null".equals(channelIdSP))
			  {
				  writeUdid2Sd(channelIdSP, CHANNEL_PATH); 
			  }else{
				  writeUdid2Sd(defaultChannelID, CHANNEL_PATH); 
				  setSP(context, channelName, channelKey, defaultChannelID);
				  channelIdSP=defaultChannelID;
			  }
		  }else{
			  // A non-empty file value takes precedence, and the preference copy is not updated to
			  // match it.
			  if(!TextUtils.isEmpty(channelIdSD))
			  {
				  channelIdSP = channelIdSD;
			  }else if(TextUtils.isEmpty(channelIdSP)||"null".equals(channelIdSP))
			  {
				  channelIdSP=defaultChannelID;
			  }
		  }
		  
		  return channelIdSP;
	  }
	
	/**
	 * 将String写入到文件 
	 * @param message 写入的消息
	 */
	public static void saveInfoTOFile(String message){
		if(!TextUtils.isEmpty(message))
			message = CommonData.getInstance().getMsgTime(new Date())+"========="+message;
		FileWriter writer = null;
		BufferedWriter bw = null;  
		try {
			// 先得到文件的上级目录，并创建上级目录，在创建文件  
			File dirFile = new File(SDPATH);  
			if (!dirFile.exists()) {  
				dirFile.mkdirs();  
			} 
			// Appends one CRLF-terminated line per call to uyitv.txt at the external storage root;
			// createNewFile does nothing if the file already exists.
			File file = new File(SDPATH,"uyitv.txt");  
			try {  
				file.createNewFile();  
			} catch (IOException e2) {  
				e2.printStackTrace();  
			}  

			// 获取文件写入IO流  
			writer = new FileWriter(file, true);  
			bw = new BufferedWriter(writer);  
			bw.write(message, 0, message.length());  
			bw.write("\r\n");  
		} catch (IOException e) {  
			e.printStackTrace(); 
		} finally {
			if (bw != null)
			{
				try {
					bw.close();
				} catch (IOException e) {
					e.printStackTrace(); 
				}
			}
		}
	}


	/**
	 * 获取udid 
	 * @param context
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	private static final String getUDID(Context context){

		String udidName="dataUdidName";
		String udidKey = "dataUdidKey";

		// An empty file counts as absent.
		String udidInSP = getSP(context, udidName, udidKey, null);
		String udidInSD =readUdidFromSD(UDID_PATH);
		if(TextUtils.isEmpty(udidInSD)) udidInSD = null;


		// Neither copy exists, so a new id is built from the time in milliseconds followed by two
		// zero-padded 8-digit random numbers, e.g. 123, 45 and 6 give "1230000004500000006", and
		// it is written to both stores.
		if(udidInSD ==null&&udidInSP==null)
		{
			Random random = new Random();
			long time =System.currentTimeMillis();
			int rand1 =random.nextInt(100000000);
			int rand2 =random.nextInt(100000000);
			String udid =String.format("%d%08d%08d", time,rand1,rand2);  
			writeUdid2Sd(udid,UDID_PATH);
			setSP(context, udidName, udidKey, udid);
			return udid;
		}else if(!TextUtils.isEmpty(udidInSD)&&!TextUtils.isEmpty(udidInSP))
		{
			// When both copies exist but differ, the file wins and overwrites the preference.
			if(!udidInSD.equals(udidInSP))
			{
				setSP(context, udidName, udidKey, udidInSD);
			}
			return udidInSD;
		}else if(udidInSD==null&&udidInSP!=null)
		{
			writeUdid2Sd(udidInSP, UDID_PATH);
			udidInSD = udidInSP;
			return udidInSD;
		}else if(udidInSD!=null&&udidInSP==null)
		{
			setSP(context, udidName, udidKey, udidInSD);
			return udidInSD;
		}
		return null;
	}


	private static final String readUdidFromSD(String path)
	{
		// Stays null when the file is missing, cannot be opened or a read fails; an existing empty
		// file yields "".
		String udid = null;
		File file =new File(path);
		if(file.exists())
		{
			FileInputStream fis;
			try
			{
				fis = new FileInputStream(file);
			}
			catch (Exception e)
			{
				return udid;
			}

			try
			{

				byte[] buff = new byte[256];
				StringBuffer sb = new StringBuffer();

				while (true)
				{
					int byteLen = fis.read(buff);
					if (byteLen == -1)
					{
						udid = sb.toString();
						break;
					}
					String s = new String(buff, 0, byteLen, "utf-8");
					sb.append(s);
				}
				fis.close();
			} catch (Exception e) {}

		}
		return udid;
	}
	private static final void writeUdid2Sd(String udid,String path)
	{
		
		File file = new File(path);
		// Missing parent directories are created first; the file is overwritten, not appended to,
		// and write errors are dropped.
		if(!file.exists())
		{
			File pf = file.getParentFile();
			pf.mkdirs();
		}
		
		try
		{
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(udid.getBytes("utf-8"));
			fos.flush();
			fos.close();
		}
		catch (Exception e)
		{
		}
	}



	@SuppressLint("SimpleDateFormat")
	/**
	 * 获取当前系统的时间戳 
	 * @return 返回系统时间戳 
	 */
	public static final synchronized String getTime() 
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 

		String date = sdf.format(new Date());
		String re_time = null;
		try {
			Date d = sdf.parse(date);
			long l = d.getTime();
			// Parsing back the seconds-precision text drops the milliseconds, and the first 10
			// digits of a 13-digit millisecond value are the seconds, e.g. 1234567890000 gives
			// "1234567890".
			re_time= String.valueOf(l).substring(0, 10);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		catch (java.text.ParseException e) 
		{
			e.printStackTrace();
		}

		return re_time;
	}

	@SuppressLint("SimpleDateFormat")
	/**
	 * 将时间戳转换为时间
	 * @param timestampString 时间戳
	 * @return 返回时间
	 */
	public static String getDate(String timestampString)
	{
		// Input is in seconds and is scaled to the milliseconds Date expects; a non-numeric string
		// throws NumberFormatException.
		Long timestamp =Long.parseLong(timestampString)*1000;
		String date =new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(new Date(timestamp));

		return date;
	}




	/**
	 * 获取AndroidID
	 * @param context
	 * @return
	 */
	public static final String getAndroidID(Context context){

		String s = "aaaaaaaaaaaa"; 
		try
		{
			s = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		catch (Exception e) {}

		return s;
	}

	public static String getUdid(Context context) {

		return getUDID(context);
	}


	/**
	 * 获取XML文件中某个标签的值 
	 * @param context
	 * @param key mainfest文件中需要获取的key名字
	 * @return
	 */
	public static final String getXmlManifest(Context context,String key)
	{

		String msg = null;
		try
		{
			// GET_META_DATA is required for metaData to be filled; null means the key or the
			// package was not found.
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if(appInfo.metaData != null && appInfo.metaData.get(key) != null) msg = appInfo.metaData.get(key).toString();
		}
		catch (PackageManager.NameNotFoundException e){
		}
		return msg;

	}

	public static byte [] decrypt(byte [] b)
	{ 
		// Works in place and returns the same array; XOR with a fixed byte is its own inverse, so
		// two calls restore the input.
		for(int i = 0; i < b.length; i++)
		{ 
			b[i] = (byte)(b[i] ^ (byte)0x17); 

		} 
		return b; 
	}
}
