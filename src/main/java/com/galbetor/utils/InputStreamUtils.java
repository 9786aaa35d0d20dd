/*
 * Converts between strings and input streams in UTF-8, reading the whole stream with IOTools.read
 * or wrapping the string's bytes in an in-memory stream.
 */
package com.galbetor.utils;

import com.galbetor.http.IOTools;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class InputStreamUtils {

	/**
	 * 读完整个流（UTF-8）并关闭
	 */
	public static String InputStreamTOString(InputStream in) throws IOException {
		return new String(IOTools.read(in), "UTF-8");
	}

	public static InputStream StringTOInputStream(String in) throws IOException {
		return new ByteArrayInputStream(in.getBytes("UTF-8"));
	}
}
