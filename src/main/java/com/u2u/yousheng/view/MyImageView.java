/*
 * Draws an optional frame over an image. init sets up one stroke paint in the theme colour at 2
 * dp, setHasBound switches the frame on or off and asks for a redraw, and onDraw draws the image
 * first and the frame on top.
 */
package com.u2u.yousheng.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.u2u.yousheng.R;

/**
 * ImageView of one shirt option (collar, cuff, placket). The selected one draws a frame.
 */
public class MyImageView extends ImageView {
	private boolean hasBound;
	private Paint paint;

	public MyImageView(Context context) {
		super(context);
		init();
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(getResources().getColor(R.color.themColor));
		// 2 dp in pixels: density 3.0 gives a 6 px stroke, so the frame is inset by 3 px.
		paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	public void setHasBound(boolean hasBound) {
		this.hasBound = hasBound;
		// Without invalidate, the frame would change only when something else next redraws the
		// view.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (hasBound) {
			// The stroke is centred on the rectangle, so it is inset by half its width.
			float half = paint.getStrokeWidth() / 2;
			canvas.drawRect(half, half, getWidth() - half, getHeight() - half, paint);
		}
	}
}
