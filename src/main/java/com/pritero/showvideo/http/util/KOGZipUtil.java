/*
 * Gzip helpers in two forms: byte-array methods that catch every error and return null, and static
 * String methods that throw IOException. The String pair uses ISO-8859-1 to carry one byte per
 * char, so compressed output can travel as a String and uncompress can recover the exact bytes.
 */
package com.pritero.showvideo.http.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class KOGZipUtil {

	public static KOGZipUtil getInstance() {
		return new KOGZipUtil();
	}

	public byte[] koGZIP(byte[] inbyte) {
		byte[] res = null;
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			GZIPOutputStream gos = new GZIPOutputStream(os);
			gos.write(inbyte, 0, inbyte.length);
			// finish writes the gzip trailer, and the bytes are taken only after close, so the
			// returned array holds a complete gzip stream.
			gos.finish();
			gos.flush();
			gos.close();
			res = os.toByteArray();
			os.close();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return res;
	}

	public byte[] koUnGZIP(byte[] inbyte) {
		byte[] res = null;
		try {
			ByteArrayInputStream is = new ByteArrayInputStream(inbyte);
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			GZIPInputStream gis = new GZIPInputStream(is);
			int BUFFER = 1024;
			byte[] data = new byte[BUFFER]; // 缓冲器
			// Copies up to 1024 bytes per read until read reports -1 at end of stream; input that
			// is not gzip fails in the GZIPInputStream constructor, and the method returns null.
			while (true) {
				int count = gis.read(data, 0, BUFFER);
				if (-1 == count) {
					break;
				}
				os.write(data, 0, count);
			}
			res = os.toByteArray();
			gis.close();
			os.close();
			is.close();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * 将传入的字符串做 GZip 压缩
	 * 
	 * @param str
	 *            待压缩的字符串
	 * @return 返回压缩后的结果
	 */
	public static String compress(String str) throws IOException {
		if (str == null || str.length() == 0) {
			return str;
		}

		// 创建一个新的 byte 数组输出流
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// 使用默认缓冲区大小创建新的 gzip 输出流
		GZIPOutputStream gzip = new GZIPOutputStream(out);
		// 将字符串的字节写入此 gzip 输出流
		gzip.write(str.getBytes());

		// close finishes the gzip stream; reading out before this would miss the trailer.
		gzip.close();

		// ISO-8859-1 maps each byte to exactly one char, so no compressed byte is lost in the
		// String.
		return out.toString("ISO-8859-1");
	}

	/**
	 * 将传入的字符串做GZip 解压
	 * 
	 * @param str
	 *            待解压的字符串
	 * @return 返回解压缩后的结果
	 */
	public static String uncompress(String str) throws IOException {
		if (str == null || str.length() == 0) {
			return str;
		}
		// 创建一个新的 byte 数组输出流
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// 创建一个 ByteArrayInputStream，使用 buf 作为其缓冲区数组

		ByteArrayInputStream in = new ByteArrayInputStream(
				str.getBytes("ISO-8859-1"));
		// 使用默认缓冲区大小创建新的输入流
		GZIPInputStream gunzip = new GZIPInputStream(in);
		// 创建一个新的 byte 数组
		byte[] buffer = new byte[256];
		// 每次读取的字节长度
		int n;
		while ((n = gunzip.read(buffer)) >= 0) {
			// 将指定 byte 数组中从偏移量 off 开始的 len 个字节写入此 byte数组输出流
			out.write(buffer, 0, n);
		}

		// Decodes with the platform default charset, the same one compress used to encode the
		// text.
		return out.toString();
	}

}
