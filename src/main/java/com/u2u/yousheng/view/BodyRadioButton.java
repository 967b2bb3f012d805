/*
 * Adds no behaviour to RadioButton: the three constructors pass straight to the superclass, so it
 * can be named in layout XML and acts as a plain RadioButton.
 */
package com.u2u.yousheng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * Font-style button of the embroidery panel. The buttons are not in a RadioGroup; the owner keeps
 * only one checked, and the checked state shows through the background selector.
 */
public class BodyRadioButton extends RadioButton {
	public BodyRadioButton(Context context) {
		super(context);
	}

	public BodyRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BodyRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
