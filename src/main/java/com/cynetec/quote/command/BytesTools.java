/*
 * Static helpers that decode numbers and GBK text from a byte array at a caller-given offset. Ints
 * and longs are read least significant byte first, except readLong2, which reads most significant
 * first. Float and double reinterpret those bit patterns, and callers advance their own offset.
 */
package com.cynetec.quote.command;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BytesTools
{
	
	/**
	 * 从缓冲区指定位置后取四个字节，作为int类型返回，注意这里其实是按反序读的。*
	 */
	public static final int readInt(byte[] bNum,int nStartPos)
	{
		// Least significant byte comes first, so bytes 01 02 00 00 give 0x0201 = 513. Masking each
		// byte with 0xFF stops negative bytes from sign-extending into the higher bits.
		int retInt=((int)bNum[nStartPos]&0xFF)+(((int)bNum[nStartPos+1]&0xFF)<<8)+(((int)bNum[nStartPos+2]&0xFF)<<16)+(((int)bNum[nStartPos+3]&0xFF)<<24);
		
		return retInt;
	}
	
	/**
	 * 从缓冲区指定位置后取8个字节，作为long类型返回，注意这里其实是按反序读的*
	 */
	public static final long readLong(byte[] bNum,int nStartPos)
	{
		// Copies the 8 bytes and decodes them little-endian, the same order readInt uses.
		byte[] bytes = new byte[]{  
				bNum[nStartPos+0],  
				bNum[nStartPos+1],  
				bNum[nStartPos+2],  
				bNum[nStartPos+3],  
				bNum[nStartPos+4],  
				bNum[nStartPos+5],  
				bNum[nStartPos+6],  
				bNum[nStartPos+7],  
		};  
		
		ByteBuffer buffer = ByteBuffer.wrap(bytes);
		return  buffer.order(ByteOrder.LITTLE_ENDIAN).getLong();

	}

	/**
	 * 从缓冲区指定位置后取8个字节，作为long类型返回，注意这里其实是按顺序读的*
	 */
	
	public static final long readLong2(byte[] bNum,int nStartPos)
	{
		// The 8 bytes are reversed before a little-endian read, so the net result is a big-endian
		// read of the source.
		byte[] bytes = new byte[]{  
				bNum[nStartPos+7],  
				bNum[nStartPos+6],  
				bNum[nStartPos+5],  
				bNum[nStartPos+4],  
				bNum[nStartPos+3],  
				bNum[nStartPos+2],  
				bNum[nStartPos+1],  
				bNum[nStartPos+0], 
		};  
		
		ByteBuffer buffer = ByteBuffer.wrap(bytes);
		return  buffer.order(ByteOrder.LITTLE_ENDIAN).getLong();

	}
	
	
	/**
	 * 从缓冲区指定位置后取4个字节，作为float类型返回*
	 */
	public static float readFloat(byte[] bNum,int nStartPos)
	{
		return Float.intBitsToFloat(readInt(bNum, nStartPos));
	}
	
	/**
	 * 从缓冲区指定位置后取8个字节，作为double类型返回*
	 */
	public static double readDouble(byte[] bNum,int nStartPos)
	{
		return Double.longBitsToDouble(readLong(bNum, nStartPos));
	}

	// 用GBK编码
	public static String StringBytesToString(byte[] bSrc, int nStartPos, int nLen) {
		try {
			// The text is cut at the first NUL in the range. A zero length or a leading NUL gives
			// "--", and any exception, such as reading past the array or an unsupported charset,
			// gives an empty string.
			for (int i = 0; i < nLen; i++)
				if (bSrc[i + nStartPos] == '\0') {
					nLen = i;
					break;
				}
			if (nLen == 0)
				return "--";
			else
				return new String(bSrc, nStartPos, nLen, "GBK");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
