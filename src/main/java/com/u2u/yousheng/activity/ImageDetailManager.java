/*
 * Runs a full-screen image viewer inside a given view. initView wires a ViewPager whose adapter
 * pages endlessly through the image URLs. showImageDetail shows the view and jumps to the index
 * given to setCurrentIndex, and tapping any image hides the view again. initView must run before
 * the show method; with no images the pager is never set up.
 */
package com.u2u.yousheng.activity;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.u2u.yousheng.R;
import com.u2u.yousheng.utils.BitmapUtil;
import com.u2u.yousheng.view.DotView;

public class ImageDetailManager{

	public static final String TAG = "ImageDetailManager";
	private String[] activityImages;
	private View view;
	public Activity context;
	private ViewPager viewPager;
	private DotView dotView;
	private ViewPagerAdapter pagerAdapter;
	private int currentIndex;

	public ImageDetailManager() {
	}
	/**
	 * Takes the view's context as an Activity, so the view must belong to an Activity. It returns
	 * the same view it was given.
	 */
	public View initView(View view, String[] activityImages) {
		this.view = view;
		this.context = (Activity) view.getContext();
		this.activityImages = activityImages;
		initView();
		return view;
	}
	
	/**
	 * Takes effect only at the next showImageDetail call.
	 */
	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

	private void initView() {
		initViewPager();
	}
	
	public void showImageDetail(){
		view.setVisibility(View.VISIBLE);
		// Setting the adapter again before setCurrentItem makes the pager open at currentIndex
		// every time it is shown.
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(currentIndex);
	}
	
	public void hidImageDetail() {
		view.setVisibility(View.INVISIBLE);
	}

	private void initViewPager() {
		// With a null or empty array, viewPager and pagerAdapter both stay null.
		if (activityImages==null||activityImages.length==0) {
			return;
		}
		viewPager = (ViewPager) view
				.findViewById(R.id.viewPageraasc);
		dotView = (DotView) view.findViewById(R.id.dotViewaascsa);
		// The dots stay hidden but are given one dot per image.
		dotView.setVisibility(View.INVISIBLE);
		pagerAdapter = new ViewPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		dotView.setNum(activityImages.length);
	}

	class ViewPagerAdapter extends PagerAdapter {
		// With fewer than three images they repeat over four views, so the three pages kept
		// alive never need the same view.
		ImageView[] mImageViews = new ImageView[activityImages.length < 3 ? 4 : activityImages.length];

		/**
		 * The views are built once. View i shows image i modulo the image count, so two images A
		 * and B fill four views as A, B, A, B.
		 */
		public ViewPagerAdapter() {
			int len = mImageViews.length;
			for (int i = 0; i < len; i++) {
				mImageViews[i] = new ImageView(context);
				mImageViews[i].setLayoutParams(new ViewGroup.LayoutParams(
						context.getWindowManager().getDefaultDisplay()
								.getWidth(), ViewGroup.LayoutParams.FILL_PARENT));
				mImageViews[i].setId(R.id.img);
				mImageViews[i].setTag(R.id.img, i);
				mImageViews[i].setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						hidImageDetail();
					}
				});
				BitmapUtil.setImageBitmap(activityImages[i % activityImages.length], mImageViews[i]);
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public int getCount() {
			// Reporting Integer.MAX_VALUE pages lets the user keep swiping; every position wraps
			// onto the fixed set of views.
			return Integer.MAX_VALUE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Maps a page onto a stored view: with 4 views, position 9 gives view 1. The check
			// below keeps a negative remainder inside the array.
			int newPosition = position % mImageViews.length;
			if (newPosition < 0) {
				newPosition += mImageViews.length;
			}
			View view = mImageViews[newPosition];
			// A view can have only one parent, so it is taken out of its old container before
			// addView.
			ViewParent vp = view.getParent();
			if (vp != null) {
				ViewGroup parent = (ViewGroup) vp;
				parent.removeView(view);
			}
			container.addView(view);
			return view;
		}

	}

	class ViewPagerChanageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Turns the page position into a dot index: with 3 images, page 7 selects dot 1.
			dotView.setSelectIndex(arg0 % activityImages.length);
		}
	}

}
