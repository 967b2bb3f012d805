/*
 * Adds no behaviour to EditText; the three constructors only pass their arguments to the
 * superclass.
 */
package com.u2u.yousheng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Plain EditText used by the feedback screen.
 */
public class KEdittext extends EditText {
	public KEdittext(Context context) {
		super(context);
	}

	public KEdittext(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KEdittext(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
