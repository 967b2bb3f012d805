/*
 * Serializable callback with a required response handler and a failed handler that does nothing
 * unless overridden.
 */
package com.u2u.yousheng.net;

import java.io.Serializable;

/**
 * 网络请求返回数据
 */
public abstract class NetCallback implements Serializable
{
	public void failed(NetResult httpResult)
	{
	}

	public abstract void response(NetResult netResult);
}
