/*
 * Abstract, serializable callback whose single complete method is handed a Bitmap.
 */
package com.u2u.yousheng.net;

import android.graphics.Bitmap;

import java.io.Serializable;

public abstract class BitmapCallback implements Serializable
{
	public abstract void complete(Bitmap bitmap);
}
