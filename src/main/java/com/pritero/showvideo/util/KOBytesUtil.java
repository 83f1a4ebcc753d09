/*
 * Byte-array helpers: plain concatenation, concatenation with a trailing zero byte, concatenation
 * into a fixed-size buffer with every zero byte removed, and slicing. getInstance returns a new
 * object on each call, and no state is kept.
 */
package com.pritero.showvideo.util;

/**
 * 因在系统中，大量的需要对字节数据进行重新排列，
 * 所以在这里写一个工具类，专门对字节进行操作
 */
public class KOBytesUtil {
	
	/**
	 * 得到此工具类的实例
	 */
	public static KOBytesUtil getInstance(){
		
		return new KOBytesUtil();
	}
	
	/**
	 * 对两个字节数据进行合并
	 */
	public byte[] addBytes(byte[] src1,byte[] src2){
		
		return addNetBytes(src1,src2);
	}
	
	// 合并两个字节数组，末尾追加一个 0 字节
	public byte[] addAgentBytes(byte[] src1,byte[] src2) {
	    byte[] dest = new byte[src1.length + src2.length + 1];
	    System.arraycopy(src1, 0, dest, 0, src1.length);
	    System.arraycopy(src2, 0, dest, src1.length, src2.length);
		dest[src1.length + src2.length] = 0;
	    return dest;
	}
		
		public byte[] addNetBytes(byte[] src1,byte[] src2) {
		    byte[] dest = new byte[src1.length + src2.length];
		    System.arraycopy(src1, 0, dest, 0, src1.length);
		    System.arraycopy(src2, 0, dest, src1.length, src2.length);

		    return dest;
		}
	/**
	 * 对多个字节数据进行合并，并去掉其中的 0 字节
	 */
	public byte[] addBytes(int maxlength,byte[] ...src){
		// maxlength must be at least the combined source length, or arraycopy throws. Unused tail
		// bytes stay zero and are dropped as well: maxlength 6 with {1,0,2} and {3} gives
		// {1,0,2,3,0,0}, which has three zeros, so the result is {1,2,3}.
		byte[] dest = new byte[maxlength];
		int index = 0;
		for(int i = 0;i < src.length;i++){
			int length = src[i].length;
			System.arraycopy(src[i], 0, dest, index, length);
			index += length;
		}
		int count = 0;
		for(int i = 0;i < dest.length;i++){
			if(dest[i] == 0){
				count++;
			}
		}
		byte[] result = new byte[maxlength-count];
		int pos = 0;
		for(int i = 0;i < dest.length;i++){
			if(dest[i] != 0){
				result[pos] = dest[i];
				pos++;
			}
		}
		return result;

	}
	
	/**
	 * 对单个字节进行截取
	 */
	public byte[] subBytes(byte[] src1,int start,int end){
		// end is exclusive; an end smaller than start throws NegativeArraySizeException.
		byte[] dest  = new byte[end - start];
		System.arraycopy(src1, start, dest, 0, end - start);
		return dest;
	}

}
