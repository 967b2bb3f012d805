/*
 * Shows every row of a list at once: onMeasure replaces the height limit, so the list is as tall
 * as all its rows and the enclosing ScrollView does the scrolling.
 */
package com.u2u.yousheng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that lays out all its rows at full height, so it can sit inside a ScrollView.
 */
public class MyListView extends ListView {
	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a huge size makes ListView measure every row and report their sum.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		// Shifting by 2 keeps the size inside the 30 bits a MeasureSpec holds for size, since the
		// top two bits carry the mode.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
