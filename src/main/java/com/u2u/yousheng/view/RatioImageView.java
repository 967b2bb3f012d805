/*
 * Measures like an ImageView and then, once setOriginalSize has given a positive width and height,
 * replaces the measured height with the width scaled by that ratio. setOriginalSize calls
 * requestLayout, so a new ratio takes effect on the next measure pass.
 */
package com.u2u.yousheng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * ImageView whose height follows the width by the ratio given in setOriginalSize. Until a size is
 * set it measures like a plain ImageView.
 */
public class RatioImageView extends ImageView {
	/**
	 * Zero until setOriginalSize is called; while either size is zero or negative, onMeasure keeps
	 * the plain ImageView result.
	 */
	private int originalWidth;
	private int originalHeight;

	public RatioImageView(Context context) {
		super(context);
	}

	public RatioImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RatioImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOriginalSize(int width, int height) {
		this.originalWidth = width;
		this.originalHeight = height;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Runs first because the UNSPECIFIED case below reuses the width that the plain ImageView
		// measurement produced.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (originalWidth > 0 && originalHeight > 0) {
			// Example: 730x285 at a width of 1080 gives 1080 * 285 / 730 = 421.
			int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
					? getMeasuredWidth() : MeasureSpec.getSize(widthMeasureSpec);
			// The product goes through long so that large originals times a wide view cannot
			// overflow int before the division. The height spec is not consulted at all.
			int height = (int) ((long) width * originalHeight / originalWidth);
			setMeasuredDimension(width, height);
		}
	}
}
