/*
 * Sends form-encoded GET and POST requests and returns the whole response body as one string, and
 * also downloads bitmaps and uploads a file as multipart form data. The get and post methods
 * encode parameters with parseParams and open the connection through getDefHttp, which connects
 * and writes any POST body before returning. They then read the reply with convertStreamToString.
 * The static getbitmap and uploadfile methods open their own connections with no timeouts set.
 */
package com.u2u.yousheng.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;

public class NetClient
{
	final static String TAG = "NetClient";

	/**
	 * get请求
	 */
	public String get(String uri, Map<String, String> params) throws SocketTimeoutException,
			ConnectTimeoutException, IOException
	{
		InputStream inputStream;
		// A null map becomes empty, so the URL ends in a bare question mark, for example uri
		// followed by "?".
		if (null == params)
		{
			params = new HashMap<String, String>();
		}
		// The empty body argument is never sent, because getDefHttp writes a body only for POST.
		HttpURLConnection connection = getDefHttp(uri + "?" + parseParams(params), "GET", "");
		// HttpURLConnection throws an IOException here for error response codes, so callers see
		// failures as exceptions rather than as an error body.
		inputStream = connection.getInputStream();
		// Response lines are joined without separators, so any line breaks in the body are lost.
		String ret = convertStreamToString(inputStream);
		inputStream.close();
		connection.disconnect();
		Log.i(TAG, ret);
		return ret;
	}

	/**
	 * post请求
	 */
	public String post(String uri, Map<String, String> params) throws SocketTimeoutException,
			ConnectTimeoutException, IOException
	{
		InputStream inputStream;
		if (null == params)
		{
			params = new HashMap<String, String>();
		}
		String strParams = parseParams(params);

		// By the time this returns, the encoded parameters have already been written and the
		// stream closed, so only the reply is left to read.
		HttpURLConnection connection = getDefHttp(uri, "POST", strParams);

		inputStream = connection.getInputStream();

		String ret = convertStreamToString(inputStream);
		inputStream.close();

		connection.disconnect();

		Log.i(TAG, ret);

		return ret;
	}

	public static Bitmap getbitmap(String imageUri) throws OutOfMemoryError, IOException
	{
		Bitmap bitmap = null;
		URL myFileUrl = new URL(imageUri);
		HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
		conn.setDoInput(true);
		conn.connect();

		InputStream is = conn.getInputStream();
		// inSampleSize 1 decodes at full resolution, so a large image can raise the declared
		// OutOfMemoryError. decodeStream returns null when the data cannot be decoded, and null is
		// then returned.
		BitmapFactory.Options opts = new BitmapFactory.Options();  // 创建并指定BitmapFactory的实例参数
		opts.inJustDecodeBounds = false;
		int scale = 1;
		opts.inSampleSize = scale;
		try
		{
			bitmap = BitmapFactory.decodeStream(is, null, opts);
		} finally
		{
			is.close();
			conn.disconnect();
		}
		return bitmap;
	}

	/**
	 * Unlike get and post, params must not be null, because keySet is called on it directly. The
	 * file part is named data, its filename is the full path that was passed in, and it is
	 * labelled text/plain.
	 */
	public static String uploadfile(String urla, String fileName,
									Map<String, String> params)
			throws IOException
	{
		String result = "";
		String BOUNDARY = "---------------------------7db1c523809b2";		// 定义数据分隔符

		File file = new File(fileName);
		StringBuilder sb = new StringBuilder();

		// 上传的表单参数部分
		for (String key : params.keySet())
		{
			sb.append("--" + BOUNDARY + "\r\n");
			sb.append("Content-Disposition: form-data; name=\"" + key + "\"" + "\r\n");
			sb.append("\r\n");
			sb.append(params.get(key) + "\r\n");
		}

		sb.append("--" + BOUNDARY + "\r\n");
		sb.append("Content-Disposition: form-data; name=\"data\"; filename=\"" + fileName + "\""
				+ "\r\n");
		sb.append("Content-Type: text/plain\r\n");
		sb.append("\r\n");
		Log.i(TAG, urla);
		Log.i(TAG, sb.toString());

		byte[] before = sb.toString().getBytes("UTF-8");
		// The closing delimiter is the boundary wrapped in double dashes, which ends the multipart
		// body.
		byte[] after = ("--" + BOUNDARY + "--\r\n").getBytes("UTF-8");

		URL url = new URL(urla);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		conn.setRequestProperty("HOST", url.getHost());
		conn.setDoOutput(true);

		OutputStream out = conn.getOutputStream();
		out.write("\r\n".getBytes());
		InputStream is = new FileInputStream(file);
		try
		{
			out.write(before);
			int len = 0;
			byte[] buf = new byte[1024];
			// Copies the file in 1024-byte chunks straight into the request body without buffering
			// it all in memory.
			while ((len = is.read(buf)) != -1)
			{
				out.write(buf, 0, len);
			}
			// CRLF ends the file content so the closing boundary starts on its own line.
			out.write("\r\n".getBytes());

			out.write(after);						// 定义最后数据分隔线，即--加上BOUNDARY再加上--。

			out.flush();

			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			System.out.println(conn.getResponseCode());
			String line = null;
			// Response lines are concatenated with no separator into the returned string.
			while ((line = reader.readLine()) != null)
			{
				result += line;
				System.out.println(line);
				Log.d("carter", line);
			}
		} finally
		{
			is.close();
			out.close();
			conn.disconnect();
		}

		return result;
	}

	/**
	 * 获取HTTPConnection
	 *
	 * @throws IOException
	 */
	public HttpURLConnection getDefHttp(String strUrl, String method, String strParams)
			throws IOException
	{
		HttpURLConnection conn;
		Log.i(TAG, "url : " + strUrl);

		URL url = new URL(strUrl);

		conn = (HttpURLConnection) url.openConnection();

		conn.setRequestMethod(method);

		conn.setUseCaches(false);

		conn.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
		conn.setRequestProperty("Accept", "application/json");

		// Connect timeout is 10 seconds and read timeout 5 seconds. Exceeding either surfaces as
		// an IOException subclass from connect or from a later read.
		conn.setConnectTimeout(10000);

		conn.setReadTimeout(5000);

		// Output must be enabled before connect, because HttpURLConnection rejects that setting
		// once connected.
		if ("POST".equals(method))
		{
			conn.setDoOutput(true);
		}

		conn.connect();

		if ("POST".equals(method))
		{
			OutputStream out;
			out = conn.getOutputStream();
			// The body is encoded with the platform default charset. parseParams has already
			// percent-encoded the values into ASCII, so that charset does not change them.
			out.write(strParams.getBytes());
			out.flush();
			out.close();
		}

		return conn;

	}

	/**
	 * 把请求参数解析为Http协议可识别的字符串
	 */
	private String parseParams(Map<String, String> params) throws IOException
	{
		if (null == params)
		{
			params = new HashMap<String, String>();
		}

		StringBuffer strBuff = new StringBuffer();

		// Each pair becomes key=value with the value URL-encoded as UTF-8 and the key left as is.
		// A null value turns into the text null, and pair order follows the map's iteration order.
		for (String key : params.keySet())
		{
			strBuff.append(key).append("=").append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8")).append("&");
		}
		// Drops the trailing ampersand. For example, {a: "x y"} builds "a=x+y&" and returns
		// "a=x+y", while an empty map returns "".
		return strBuff.substring(0, strBuff.length() == 0 ? 0 : strBuff.length() - 1);
	}

	public String convertStreamToString(InputStream is) throws IOException
	{
		// Decodes with the platform default charset and drops line breaks. The finally block
		// closes the stream, so a caller's own close afterwards is a second close.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line;
		try
		{
			while ((line = reader.readLine()) != null)
			{
				sb.append(line);
			}
		} finally
		{
			try
			{
				is.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
}
