/*
 * Keeps at most one box checked among every KCheckBox inside this layout, however deeply nested.
 * Each addView override passes the new child to init, which registers a box or searches a
 * container; registration sets the box's position to its index in checkBoxes, calls
 * setCheckedEnable(false) and routes its clicks to one shared ItemClickListener. That listener and
 * setSelectIndex move the check via setCheckedOK, track it in selectIndex and report clicks to an
 * optional group listener.
 */
package com.u2u.yousheng.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.u2u.yousheng.R;

import java.util.ArrayList;
import java.util.List;

public class KCheckBoxGroup extends LinearLayout {
	public static final String TAG = "KCheckBoxGroup";
	private List<KCheckBox> checkBoxes;
	/**
	 * Read once from the isCancel layout attribute, default false; when true, clicking the checked
	 * box unchecks it.
	 */
	private boolean isCancel;
	/**
	 * Number of registered boxes and the position the next box receives; it always equals
	 * checkBoxes.size().
	 */
	private int itemSize;
	private ItemClickListener itemClickListener;
	/**
	 * -1 means no box is checked.
	 */
	private int selectIndex = -1;
	private OnKCheckBoxGroupClickListener onKCheckBoxClickGroupListener;

	public KCheckBoxGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.KCheckBoxGroup);
		isCancel = a.getBoolean(R.styleable.KCheckBoxGroup_isCancel, false);
		a.recycle();
		checkBoxes = new ArrayList<KCheckBox>();
		itemClickListener=new ItemClickListener();
	}

	public KCheckBoxGroup(Context context) {
		this(context,null);
	}
	
	/**
	 * Recurses into nested containers so boxes at any depth join the group; other views are
	 * ignored.
	 */
	public void findKCheckBoxToList(ViewGroup vg) {
		if (vg == null) {
			return;
		}
		View v;
		int childSize=vg.getChildCount();
		for(int i=0;i<childSize;i++){
			v=vg.getChildAt(i);
			if (v instanceof KCheckBox) {
				KCheckBox kcb = (KCheckBox) v;
				kcb.setPosition(itemSize);
				kcb.setCheckedEnable(false);
				kcb.setOnClickListener(itemClickListener);
				checkBoxes.add(kcb);
				itemSize++;
			}else if(v instanceof ViewGroup){
				findKCheckBoxToList((ViewGroup) v);
			}
		}
	}
	
	@Override
	public void addView(View child) {
		super.addView(child); // forwards to addView(child, -1), which registers the box
		Log.e(TAG, "1");
	}

	@Override
	public void addView(View child, int index) {
		super.addView(child, index);
		Log.e(TAG, "2");
		init(child);
	}

	@Override
	public void addView(View child, android.view.ViewGroup.LayoutParams params) {
		super.addView(child, params);
		Log.e(TAG, "4");
		init(child);
	}

	@Override
	public void addView(View child, int width, int height) {
		super.addView(child, width, height);
		Log.e(TAG, "5");
		init(child);
	}

	private void init(View view){
		if (view instanceof KCheckBox) {
			KCheckBox kcb = (KCheckBox) view;
			kcb.setPosition(itemSize);
			kcb.setCheckedEnable(false);
			kcb.setOnClickListener(itemClickListener);
			checkBoxes.add(kcb);
			itemSize++;
		}else if(view instanceof ViewGroup){
			ViewGroup vg = (ViewGroup) view;
			findKCheckBoxToList(vg);
		}
	}
	
	class ItemClickListener implements OnClickListener{
		@Override
		public void onClick(View view) {
			int position=((KCheckBox)view).getPosition();
			// Saved before any change so the group listener learns which box was checked before
			// this click.
			int lastIndex=selectIndex;
			// Example with isCancel true and box 2 checked: clicking 2 unchecks it and sets
			// selectIndex to -1; clicking 0 unchecks 2, checks 0 and sets selectIndex to 0; both
			// report lastIndex 2.
			if(isCancel){
				if (selectIndex == position) {
					checkBoxes.get(selectIndex).setCheckedOK(false);
					selectIndex = -1;
					
				} else {
					if (selectIndex >= 0) {
						checkBoxes.get(selectIndex).setCheckedOK(false);
					}
					checkBoxes.get(position).setCheckedOK(true);
					selectIndex = position;
				}
			}else{
				// Without isCancel, clicking the checked box changes nothing, but the group
				// listener still runs with position equal to lastIndex.
				if(selectIndex!=position){
					if (selectIndex >= 0) {
						checkBoxes.get(selectIndex).setCheckedOK(false);
					}
					checkBoxes.get(position).setCheckedOK(true);
					selectIndex = position;
				}
			}
			if(onKCheckBoxClickGroupListener!=null){
				onKCheckBoxClickGroupListener.onClick((KCheckBox)view, position,lastIndex);
			}
		}
	}
	
	public interface OnKCheckBoxGroupClickListener{
		public void onClick(KCheckBox kcb, int position,int lastIndex) ;
	}
	
	/**
	 * Does nothing while no box is registered; otherwise position must be a valid index into
	 * checkBoxes.
	 */
	public void setSelectIndex(int position){
		if(itemSize>0){
			if(selectIndex>=0){
				checkBoxes.get(selectIndex).setCheckedOK(false);
			}
			selectIndex=position;
			checkBoxes.get(selectIndex).setCheckedOK(true);
		}
	}
	
	public List<KCheckBox> getCheckBoxes(){
		return checkBoxes;
	}

	public void setOnKCheckBoxGroupClickListener(
			OnKCheckBoxGroupClickListener onKCheckBoxClickGroupListener) {
		this.onKCheckBoxClickGroupListener = onKCheckBoxClickGroupListener;
	}

}
