/*
 * A CheckBox without the usual check button that shows only its text and compound drawables. The
 * drawables are sized from the custom drawableWidth and drawableHeight attributes or from the
 * images' own size. init() records whether drawables sit left/right (LR) or top/bottom (TB).
 * onMeasure uses these flags to add drawable and text sizes along that axis and take the larger
 * one across it. setCheckedEnable(false) locks setChecked, setCheckedOK ignores the lock, and
 * position is a free slot for callers.
 */
package com.u2u.yousheng.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;

import com.u2u.yousheng.R;

/**
 * KCheckBox继承自CheckBox,并添加了水平/垂直布局属性，以及两种布局下尺寸的设定。
 * 
 */
public class KCheckBox extends CheckBox {

    /** The Constant TAG. */
    private static final String TAG = "KCheckBox";
    /**
     * Set once in init(): LR when there is a left or right drawable, and TB when there is a top or
     * bottom one; both can be true.
     */
    private boolean LR;
    private boolean TB;
    private float drawableWigth;
    private float drawableHeight;
    private int drawablePadding;

    /**
     * These only select the axis in measureDimension; they are not sizes.
     */
    private static final int DEFAULT_WIDTH = 1;
    private static final int DEFAULT_HEIGHT = 2;
    /**
     * While false, setChecked does nothing.
     */
    private boolean isCheckedEnable = true;// 是否可选

    private int position;

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        /** 位置属性 附加属性 */
        return position;
    }

    public KCheckBox(Context context) {
        this(context, null);
    }

    public KCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.KCheckBox);

        // 0 means unset.
        drawableWigth = typedArray.getDimension(R.styleable.KCheckBox_drawableWidth, 0);
        drawableHeight = typedArray.getDimension(R.styleable.KCheckBox_drawableHeight, 0);
        // Taken from the layout's drawable padding and added once to the measured size along the
        // drawable's axis.
        drawablePadding = this.getCompoundDrawablePadding();
        typedArray.recycle();
        init();
    }

    /**
     * 只使用CheckBox的选球两种状态, 按钮大小默认按布局大小;
     */
    private void init() {
        this.setButtonDrawable(null);
        this.setGravity(Gravity.CENTER);

        // Drawable[0]~[3] 四个位置按顺序分别是左，上，右，下四个方向;
        // 重新设置按钮尺寸：利用Drawable的边界属性setBounds.
        Drawable[] drawables = getCompoundDrawables();
        // Each non-null drawable gets bounds of the set size. If either attribute is 0, both
        // values are taken from the first non-null drawable's own size, and later drawables reuse
        // them as long as they are not 0.
        for (Drawable d : drawables) {
            if (d != null) {
                // 若自选布局未设置按钮大小， 按图片本身大小设定 (the view has no size yet here).
                if (drawableHeight == 0 || drawableWigth == 0) {
                    drawableWigth = d.getIntrinsicWidth();
                    drawableHeight = d.getIntrinsicHeight();
                }
                d.setBounds(0, 0, (int) drawableWigth, (int) drawableHeight);
            }
        }
        // 根据按钮布局，设为相应属性值。
        if (drawables[0] != null || drawables[2] != null) {
            LR = true;
        }
        if (drawables[1] != null || drawables[3] != null) {
            TB = true;
        }

        // Setting the drawables again applies the new bounds, because setCompoundDrawables uses
        // each drawable's bounds as they are rather than its own size.
        setCompoundDrawables(drawables[0], drawables[1], drawables[2],
                drawables[3]);
    }

    /**
     * Click toggling in CompoundButton goes through setChecked, so while the lock is on, user taps
     * do not change the state.
     */
    @Override
    public void setChecked(boolean checked) {
        if (isCheckedEnable) {
            super.setChecked(checked);
        }
    }

    /**
     * Changes the state even while setCheckedEnable(false) is in effect.
     */
    public void setCheckedOK(boolean checked) {
        super.setChecked(checked);
    }

    public void setCheckedEnable(boolean isCheckedEnable) {
        this.isCheckedEnable = isCheckedEnable;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureDimension(DEFAULT_WIDTH, widthMeasureSpec);
        int height = measureDimension(DEFAULT_HEIGHT, heightMeasureSpec);

        setMeasuredDimension(width, height);
    }

    /** 测量View的尺寸 */
    private int measureDimension(int axis, int spec) {
        // EXACTLY returns the given size. AT_MOST builds a size from the text's pixel bounds, the
        // drawable size and the padding, and UNSPECIFIED leaves 0. Example of AT_MOST width with
        // LR: text 40, drawable 24, paddings 8 and 8 and drawablePadding 6 give 40+5+24+16+6 = 91;
        // without LR it is max(40, 24)+16 = 56.
        Rect bounds = new Rect();
        String text = getText().toString();
        TextPaint paint = getPaint();
        paint.getTextBounds(text, 0, text.length(), bounds);

        int result = 0;
        int specMode = View.MeasureSpec.getMode(spec);
        int specSize = View.MeasureSpec.getSize(spec);

        if (specMode == View.MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == View.MeasureSpec.AT_MOST) {
            if (axis == DEFAULT_WIDTH) {
                if (LR) {// 按钮水平布局,结果控制在(Drawable宽，文字宽/高度)的最大值之上
                    result = (int) (bounds.width() + 5 + drawableWigth)
                            + getPaddingRight() + getPaddingLeft()
                            + drawablePadding;
                } else {
                    result = (int) Math.max(bounds.width(), drawableWigth)
                            + getPaddingRight() + getPaddingLeft();
                }
            } else if (axis == DEFAULT_HEIGHT) {
                if (TB) { // 按钮垂直布局,结果控制在(Drawable高，文字宽/高度)的最大值之上
                    result = (int) (bounds.height() + drawableHeight)
                            + this.getPaddingBottom() + this.getPaddingTop()
                            + drawablePadding;
                } else {
                    result = (int) Math.max(bounds.height(), drawableHeight)
                            + getPaddingBottom() + getPaddingTop();
                }
            }
        }
        return result;
    }

    /**
     * Changes only the size used when measuring; the drawable bounds set in init() stay as they
     * were.
     */
    public void setDrawableHeight(int drawableHeight) {
        this.drawableHeight = drawableHeight;
    }

    public void setDrawableWigth(int drawableWigth) {
        this.drawableWigth = drawableWigth;
    }
}
