/*
 * Draws a row of num filled circles at half the view height, with the circle at selectIndex in the
 * selected color and the rest in the normal color. By default the row is centered across the
 * width; with Gravity.LEFT it starts at a fixed left padding. Sizes are given in dp and turned
 * into pixels with the screen density. setNum, setSelectIndex and setGravity redraw at once.
 */
package com.u2u.yousheng.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

/**
 * 圆点view
 */
public class DotView extends View {

    /**
     * Each circle takes radius*2+dirver pixels across. At density 2, radius is (int)(3.5*2+0.5)=7
     * and dirver is 14, so each slot is 28 px.
     */
    private int radius = dipToPixels(3.5f);

    private int dirver = dipToPixels(7);

    /**
     * Black at alpha 127 of 255, about half see-through.
     */
    private int selectedColor = Color.argb(127, 0, 0, 0);

    private int normalColor = Color.WHITE;

    private Paint paint;

    private Paint pNormal;
    private int num;

    private int cuurentColor = normalColor;

    private int selectIndex = 0;

    private int gravity = Gravity.CENTER;
    private int paddingLeft = dipToPixels(15);

    public DotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(normalColor);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Rounds to the nearest pixel, so 3.5 dp at density 1.5 gives (int)(5.25+0.5)=5. The field
     * initializers call this after super(...) has run, so resources are available then.
     */
    public int dipToPixels(float dip) {
        final float SCALE = getResources().getDisplayMetrics().density;
        int valuePixels = (int) (dip * SCALE + 0.5f);
        return valuePixels;
    }

    public void setNum(int num) {
        this.num = num;
        invalidate();
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        invalidate();
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        invalidate();
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int startY = this.getHeight() / 2;
        // Centers the full run of slots. Width 300, num 3 and slot 28 give startX=(300-84)/2=108,
        // so the circle centers fall at 115, 143 and 171.
        int startX = (width - (radius * 2 + dirver) * num) / 2;
        for (int i = 0; i < num; i++) {

            // Each dot takes the current selected or normal color, so a color set since the last
            // draw is used.
            if (selectIndex == i) {
                paint.setColor(selectedColor);
                cuurentColor = selectedColor;
            } else {
                paint.setColor(normalColor);
                cuurentColor = normalColor;
            }
            // With Gravity.LEFT, startX is replaced by paddingLeft (15 dp); any other gravity
            // keeps the centered start.
            if (gravity == Gravity.LEFT) {
                startX = paddingLeft;
            }
            canvas.drawCircle(
                    radius + startX + (radius * 2 + dirver) * i,
                    startY, radius,
                    paint);
        }
    }

}
