/*
 * A vertical wheel view. Dragging changes scrollPos pixel by pixel; moveTo clamps it to the rows
 * and fires selecting whenever the nearest row changes. On release, the Scroller either flings or
 * snap takes over. computeScroll runs during the redraws that invalidate requests; it feeds the
 * Scroller's position back through moveTo, and when the Scroller stops it calls snap, which either
 * animates to the exact row or calls endSelect. onDraw lays the rows out from scrollPos so that
 * row scrollPos / unitHeight sits between the two middle lines.
 */
package com.u2u.yousheng.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.u2u.yousheng.R;

import java.util.ArrayList;

/**
 * Wheel of strings. The row in the middle is the selected one. It is dragged or flung with the
 * finger and always comes to rest on a row; then endSelect reports the row's index and text.
 * setData and setDefault change the wheel without calling the listener.
 */
public class ScrollerNumberPicker extends View {
	private ArrayList<String> itemList = new ArrayList<String>();
	/**
	 * Scroll position in pixels: row i is centred when scrollPos == i * unitHeight.
	 */
	private int scrollPos;
	/**
	 * The index last reported through selecting, or set by setData and setDefault, so that
	 * selecting fires once per row change and not once per pixel.
	 */
	private int lastIndex;

	private int normalTextColor;
	private float normalTextSize;
	private int selectedTextColor;
	private float selectedTextSize;
	private int unitHeight;
	/**
	 * Rows tall when the height is not fixed by the parent: 5 rows of 40 dp give 200 dp.
	 */
	private int itemNumber;
	private int lineColor;
	/**
	 * Band at the top and bottom over which rows fade out; 0 or less turns the fade off.
	 */
	private float maskHeight;
	/**
	 * When false, onTouchEvent consumes nothing, so the wheel can only be changed through setData
	 * and setDefault.
	 */
	private boolean isEnable;

	private Paint textPaint;
	private Paint linePaint;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int minimumVelocity;
	private int maximumVelocity;
	/**
	 * Y of the last touch that moved the wheel. It is updated only when at least one whole pixel
	 * was moved, so slow sub-pixel drags still add up.
	 */
	private float lastY;
	/**
	 * True once the current gesture (or a caught fling) has moved the wheel; a plain tap leaves it
	 * false and so reports nothing.
	 */
	private boolean moved;

	private OnSelectListener onSelectListener;

	public ScrollerNumberPicker(Context context) {
		this(context, null);
	}

	public ScrollerNumberPicker(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ScrollerNumberPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = getResources().getDisplayMetrics().density;
		float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberPicker);
		normalTextColor = a.getColor(R.styleable.NumberPicker_normalTextColor, 0xff999999);
		normalTextSize = a.getDimension(R.styleable.NumberPicker_normalTextSize, 14 * scaledDensity);
		selectedTextColor = a.getColor(R.styleable.NumberPicker_selecredTextColor, Color.BLACK);
		selectedTextSize = a.getDimension(R.styleable.NumberPicker_selecredTextSize, 18 * scaledDensity);
		// unitHeight drives every position; values of 0 or less fall back to 40 dp below, because
		// it is used as a divisor.
		unitHeight = (int) a.getDimension(R.styleable.NumberPicker_unitHight, 40 * density);
		itemNumber = a.getInt(R.styleable.NumberPicker_itemNumber, 5);
		lineColor = a.getColor(R.styleable.NumberPicker_lineColor, 0xffcccccc);
		maskHeight = a.getDimension(R.styleable.NumberPicker_maskHight, unitHeight);
		isEnable = a.getBoolean(R.styleable.NumberPicker_isEnable, true);
		a.recycle();
		if (unitHeight <= 0) {
			unitHeight = (int) (40 * density);
		}

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(lineColor);
		// At least 1 px, so the lines stay visible on low-density screens.
		linePaint.setStrokeWidth(Math.max(1, density));

		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		minimumVelocity = configuration.getScaledMinimumFlingVelocity();
		maximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	/**
	 * Replaces the rows. The list is copied. The selected index is kept when it still exists,
	 * otherwise the last row is selected.
	 */
	public void setData(ArrayList<String> list) {
		itemList = new ArrayList<String>(list);
		// Stops any fling, so computeScroll cannot move the wheel over rows that are no longer
		// there.
		scroller.forceFinished(true);
		// getSelectedIndex is computed against the new list and clamps to it, e.g. row 7 of a list
		// now 5 long becomes row 4; an empty list gives 0.
		int index = getSelectedIndex();
		if (index > itemList.size() - 1) {
			index = Math.max(0, itemList.size() - 1);
		}
		scrollPos = index * unitHeight;
		lastIndex = index;
		invalidate();
	}

	/**
	 * Shows row index as selected at once, without animation.
	 */
	public void setDefault(int index) {
		scroller.forceFinished(true);
		// An empty list makes index -1 here and 0 below, which is harmless because the draw loop
		// and getSelectedText handle no rows.
		if (index > itemList.size() - 1) {
			index = itemList.size() - 1;
		}
		if (index < 0) {
			index = 0;
		}
		scrollPos = index * unitHeight;
		lastIndex = index;
		invalidate();
	}

	/**
	 * Text of the selected row, or "" when there are no rows.
	 */
	public String getSelectedText() {
		if (itemList.size() == 0) {
			return "";
		}
		return itemList.get(getSelectedIndex());
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	private int getSelectedIndex() {
		// Rounds to the nearest row: with unitHeight 120 a scrollPos of 185 is 1.54 rows, so row
		// 2.
		int index = Math.round((float) scrollPos / unitHeight);
		if (index > itemList.size() - 1) {
			index = itemList.size() - 1;
		}
		return Math.max(0, index);
	}

	private int getMaxScroll() {
		// Position of the last row; an empty list gives 0, so the wheel cannot move.
		return Math.max(0, itemList.size() - 1) * unitHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			width = (int) (100 * getResources().getDisplayMetrics().density);
		}
		int height = itemNumber * unitHeight;
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (heightMode == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		} else if (heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		float centerY = height / 2f;

		// Lines above and below the selected row.
		canvas.drawLine(0, centerY - unitHeight / 2f, width, centerY - unitHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + unitHeight / 2f, width, centerY + unitHeight / 2f, linePaint);

		int size = itemList.size();
		for (int i = 0; i < size; i++) {
			// Row i is drawn i rows below the centre, shifted up by scrollPos: at scrollPos == i *
			// unitHeight it lands exactly on centerY.
			float itemCenter = centerY + i * unitHeight - scrollPos;
			// Rows more than one row outside the view are skipped.
			if (itemCenter < -unitHeight || itemCenter > height + unitHeight) {
				continue;
			}
			float distance = Math.abs(itemCenter - centerY);
			// The text shrinks from the selected size to the normal size over one row.
			float fraction = Math.min(1f, distance / unitHeight);
			// Example: 18 and 14 text sizes at half a row away give 18 - 4 * 0.5 = 16; a row or
			// more away gives 14.
			textPaint.setTextSize(selectedTextSize - (selectedTextSize - normalTextSize) * fraction);
			// setColor also resets alpha, so the fade set for the previous row does not carry
			// over.
			textPaint.setColor(distance < unitHeight / 2f ? selectedTextColor : normalTextColor);
			// Rows fade out within maskHeight of the top and bottom edges.
			float edge = Math.min(itemCenter, height - itemCenter);
			if (maskHeight > 0 && edge < maskHeight) {
				// The alpha falls linearly towards the edge: with maskHeight 120, a row centred 60
				// px from the top gets half its colour's alpha. Rows whose centre lies past the
				// edge get 0.
				int alpha = (int) (Color.alpha(textPaint.getColor()) * Math.max(0f, edge) / maskHeight);
				textPaint.setAlpha(alpha);
			}
			Paint.FontMetrics fm = textPaint.getFontMetrics();
			// Moves the baseline by half of (ascent + descent) so the glyphs are centred
			// vertically on itemCenter.
			float baseline = itemCenter - (fm.ascent + fm.descent) / 2;
			canvas.drawText(itemList.get(i), width / 2f, baseline, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnable) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (getParent() != null) {
					// Keeps a scrolling parent from taking over the vertical drag.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				if (!scroller.isFinished()) {
					// Catching a moving wheel counts as a move, so it settles and reports again.
					scroller.forceFinished(true);
					moved = true;
				} else {
					moved = false;
				}
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				float y = event.getY();
				// Moving the finger up gives a positive dy, which raises scrollPos and brings
				// later rows to the middle.
				int dy = (int) (lastY - y);
				if (dy != 0) {
					moved = true;
					lastY = y;
					moveTo(scrollPos + dy);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Velocity in pixels per second, capped at the system maximum.
				velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
				int velocity = (int) velocityTracker.getYVelocity();
				// Released on every up or cancel and obtained again on the next touch.
				velocityTracker.recycle();
				velocityTracker = null;
				if (moved) {
					if (Math.abs(velocity) > minimumVelocity) {
						// The velocity is negated because a finger moving down (positive Y
						// velocity) must lower scrollPos. The fling is bounded to 0..getMaxScroll,
						// and computeScroll snaps it to a row once it stops.
						scroller.fling(0, scrollPos, 0, -velocity, 0, 0, 0, getMaxScroll());
						invalidate();
					} else {
						snap();
					}
				}
				break;
		}
		// Returns true so that the rest of the gesture keeps coming to this view.
		return true;
	}

	private void moveTo(int pos) {
		// Keeps scrollPos between the first and the last row, whether it comes from a drag or from
		// the Scroller.
		if (pos < 0) {
			pos = 0;
		}
		if (pos > getMaxScroll()) {
			pos = getMaxScroll();
		}
		scrollPos = pos;
		int index = getSelectedIndex();
		if (index != lastIndex) {
			lastIndex = index;
			if (onSelectListener != null) {
				onSelectListener.selecting(index, getSelectedText());
			}
		}
		invalidate();
	}

	/**
	 * Animates to the nearest row, or reports the selection when already on one.
	 */
	private void snap() {
		int target = getSelectedIndex() * unitHeight;
		if (target != scrollPos) {
			// Takes 200 ms; when the animation ends, computeScroll calls snap again, and this time
			// target equals scrollPos, so the else branch reports the result.
			scroller.startScroll(0, scrollPos, 0, target - scrollPos, 200);
			invalidate();
		} else {
			moved = false;
			if (onSelectListener != null) {
				onSelectListener.endSelect(getSelectedIndex(), getSelectedText());
			}
		}
	}

	@Override
	public void computeScroll() {
		// Returns true while the Scroller is still moving or has just finished, so the last
		// position is applied before isFinished is checked.
		if (scroller.computeScrollOffset()) {
			moveTo(scroller.getCurrY());
			if (scroller.isFinished()) {
				snap();
			}
		}
	}

	public interface OnSelectListener {
		/**
		 * Called when the wheel comes to rest.
		 * 
		 * @param id
		 *            index of the selected row in the current data
		 * @param text
		 *            text of the selected row, "" when there are no rows
		 */
		void endSelect(int id, String text);

		/**
		 * Called while the wheel moves, each time another row reaches the middle.
		 */
		void selecting(int id, String text);
	}
}
