/*
 * Fetches HTTP resources through HttpURLConnection. One method reads a response as text, one
 * returns the raw response stream, and a static helper copies a stream into a file. Errors are
 * printed and swallowed, so callers get an empty string or null instead of an exception. The url
 * field holds only the last address requested.
 */
package com.u2u.yousheng.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpDownloader {
	private URL url = null;

	/**
	 * 根据URL获取网络内容，返回。String字符串。 ---按行读取
	 */
	public String download(String urlStr) {
		// Lines are appended with no separator, so the response's line breaks are lost. A failure
		// partway through returns whatever was read before it.
		StringBuffer sb = new StringBuffer();
		String line = null;
		BufferedReader buffer = null;
		try {
			// 创建一个URL对象
			url = new URL(urlStr);
			// 创建一个HTTPurlConnection对象
			HttpURLConnection urlConn = (HttpURLConnection) url
					.openConnection();
			// 得到InputStream
			buffer = new BufferedReader(new InputStreamReader(
					urlConn.getInputStream()));
			// 一行一行读取
			while ((line = buffer.readLine()) != null) {
				sb.append(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (buffer != null) {
					buffer.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * 根据URl得到文件的InputStream
	 */
	public InputStream getInputStreamFromURL(String urlStr) {
		// Returns null on a malformed URL or an I/O failure. Otherwise the caller receives the
		// open stream and must close it.
		InputStream inputStream = null;
		try {
			url = new URL(urlStr);
			HttpURLConnection urlConn = (HttpURLConnection) url
					.openConnection();
			inputStream = urlConn.getInputStream();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return inputStream;
	}

	/**
	 * Copies in 8 KB chunks and closes both streams once the copy finishes, so the returned stream
	 * is already closed. Returns null when the copy fails.
	 */
	public static OutputStream inputstreamtofile(InputStream ins, File file) {
		OutputStream os = null;
		try {
			os = new FileOutputStream(file);
			int bytesRead = 0;
			byte[] buffer = new byte[8192];
			// Each pass reads up to 8192 bytes and writes only bytesRead of them, because the last
			// chunk is usually shorter.
			while ((bytesRead = ins.read(buffer, 0, 8192)) != -1) {
				os.write(buffer, 0, bytesRead);
			}
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				// The input stream is closed here even when the copy fails, so the caller cannot
				// read from ins afterwards.
				ins.close();
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return os;
	}
}
