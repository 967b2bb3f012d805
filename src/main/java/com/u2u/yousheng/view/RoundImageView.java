/*
 * Draws the view's drawable as a circle that fills the smaller side of the view, then draws an
 * optional ring over the outer edge. onDraw gets a bitmap through getBitmap, scales and centres it
 * with a shader matrix so it covers the inner circle, and fills that circle with the shader.
 * super.onDraw is never called, so only the circle and the ring are painted. Border thickness and
 * colour are read from the roundedimageview style attributes only in the constructors that take an
 * AttributeSet; the one-argument constructor keeps a thickness of 0 and white.
 */
package com.u2u.yousheng.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.u2u.yousheng.R;

/**
 * ImageView that draws its image cropped to a circle, with an optional ring around it. The
 * drawable itself is left as set, so getDrawable returns it unchanged.
 */
public class RoundImageView extends ImageView {
	private int borderThickness;
	private int borderColor = Color.WHITE;
	private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Matrix matrix = new Matrix();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.roundedimageview);
		borderThickness = a.getDimensionPixelSize(R.styleable.roundedimageview_border_thickness, 0);
		borderColor = a.getColor(R.styleable.roundedimageview_border_inside_color, Color.WHITE);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int width = getWidth();
		int height = getHeight();
		// Nothing is drawn before layout or without a drawable.
		if (drawable == null || width == 0 || height == 0) {
			return;
		}
		Bitmap bitmap = getBitmap(drawable);
		if (bitmap == null) {
			return;
		}
		float cx = width / 2f;
		float cy = height / 2f;
		// Example: a 200x300 view with a 10 px border gives radius 100 and an image radius of 90,
		// so the ring takes the outer 10 px.
		float radius = Math.min(width, height) / 2f;
		float imageRadius = radius - borderThickness;

		// Centre-crop the bitmap onto the circle's bounding square.
		float diameter = imageRadius * 2;
		// The larger of the two ratios is used so the bitmap covers the whole square and the
		// overflow is cropped. Example: a 400x200 bitmap and a diameter of 180 give max(0.45, 0.9)
		// = 0.9, that is 360x180, wider than the circle.
		float scale = Math.max(diameter / bitmap.getWidth(), diameter / bitmap.getHeight());
		matrix.reset();
		matrix.setScale(scale, scale);
		// Moves the scaled bitmap's centre onto the view's centre, so the crop is taken equally
		// from both sides.
		matrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		// CLAMP repeats edge pixels if the circle ever reaches past the scaled bitmap.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(matrix);
		bitmapPaint.setShader(shader);
		canvas.drawCircle(cx, cy, imageRadius, bitmapPaint);

		if (borderThickness > 0) {
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setStrokeWidth(borderThickness);
			borderPaint.setColor(borderColor);
			// A stroke is centred on its path, so a radius of radius - t/2 makes the ring span
			// exactly from imageRadius out to radius.
			canvas.drawCircle(cx, cy, radius - borderThickness / 2f, borderPaint);
		}
	}

	private Bitmap getBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables that are not bitmaps are drawn into a new ARGB bitmap at their intrinsic size.
		// When a drawable reports no intrinsic size (0 or less), the view's own size is used
		// instead.
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(c);
		return bitmap;
	}
}
