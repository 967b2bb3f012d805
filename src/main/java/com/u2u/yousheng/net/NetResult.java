/*
 * Holds one parsed server reply: api, version, code, message and the data part as raw JSON text,
 * or the whole reply in content when there is no api. getObj and getList turn the data text into
 * typed objects through the shared Gson from JSONUtil. Both treat missing, blank or literal "null"
 * data as no data and swallow parse errors.
 */
package com.u2u.yousheng.net;

import com.google.gson.reflect.TypeToken;
import com.u2u.yousheng.utils.JSONUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络请求结果
 */
public class NetResult
{
	private String api;

	private String version;

	/**
	 * 服务器返回的整个内容（只在返回中没有api时设置）
	 */
	private String content;

	private int code;

	private String msg;

	/**
	 * 服务器返回的data（对象或数组的JSON文本）
	 */
	private String data;

	public void setApi(String api)
	{
		this.api = api;
	}

	public void setVersion(String version)
	{
		this.version = version;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public int getCode()
	{
		return code;
	}

	public void setCode(int code)
	{
		this.code = code;
	}

	public String getMsg()
	{
		return msg;
	}

	public void setMsg(String msg)
	{
		this.msg = msg;
	}

	public String getData()
	{
		return data;
	}

	public void setData(String data)
	{
		this.data = data;
	}

	/**
	 * 把data解析成对象，没有数据或解析失败时返回null
	 */
	public <T> T getObj(Class<T> clazz)
	{
		if (isEmptyData())
		{
			return null;
		}
		try
		{
			return JSONUtil.getGson().fromJson(data, clazz);
		}
		catch (RuntimeException e)
		{
			// JsonParseException、IllegalStateException、NumberFormatException（如数字字段为""）
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 把data解析成列表，没有数据或解析失败时返回空的ArrayList（不会返回null）
	 */
	public <T> List<T> getList(Class<T> clazz)
	{
		// Created first so that every exit, including empty data and a parse failure, returns this
		// list.
		List<T> list = new ArrayList<T>();
		if (isEmptyData())
		{
			return list;
		}
		try
		{
			// TypeToken.getParameterized builds the type ArrayList<clazz> at run time, so Gson
			// creates clazz objects instead of generic maps: data [{...},{...}] with Product.class
			// gives two Product objects.
			List<T> result = JSONUtil.getGson().fromJson(data,
					TypeToken.getParameterized(ArrayList.class, clazz).getType());
			// Keeps the empty list if Gson returns null, so the method still never returns null.
			if (result != null)
			{
				list = result;
			}
		}
		catch (RuntimeException e)
		{
			// JsonParseException、IllegalStateException、NumberFormatException（如数字字段为""）
			e.printStackTrace();
		}
		return list;
	}

	private boolean isEmptyData()
	{
		// Trimming first makes "   " count as empty, and " null " trims to "null" and counts as
		// empty too.
		return data == null || data.trim().length() == 0 || "null".equals(data.trim());
	}
}
