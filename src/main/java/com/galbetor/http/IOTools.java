/*
 * Static stream helpers that swallow exceptions, so read returns null and write returns false on
 * any failure.
 */
package com.galbetor.http;

import java.io.InputStream;
import java.io.OutputStream;

public class IOTools {
	public static byte[] read(InputStream inStream)
	{
		try
		{
			byte[] bs = new byte[0];

			byte[] data = new byte[128];
			while (true)
			{
				int nRead = inStream.read(data);
				if(nRead!=-1)
				{
					// Each chunk reallocates the array to the exact new size and copies the old
					// bytes in; the stream is closed only after end of stream.
					byte[] temp = new byte[bs.length + nRead];
					System.arraycopy(bs, 0, temp, 0, bs.length);
					System.arraycopy(data, 0, temp, bs.length, nRead);
					bs = temp;
				}
				else
				{
					break;
				}
			}
			inStream.close();
			return bs;
		}catch(Exception e)
		{
			
		}
		return null;
	}

	public static boolean write(OutputStream outStream,byte[] bSend)
	{
		if(outStream!=null)
		{
			try
			{
				outStream.write(bSend);
				return true;
			}catch(Exception e)
			{
				
			}
			
		}
		return false;
	}
}
