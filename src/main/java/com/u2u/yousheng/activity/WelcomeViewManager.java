/*
 * Builds swipeable guide pages inside a view the caller supplies and removes that view from its
 * parent once the last page is reached. initView(View) must be called before anything else, since
 * it stores the view and fills the image list that the adapter sizes itself from. The list holds
 * four guide images plus a repeat of the last one. That fifth page gets no background, so swiping
 * onto the blank page ends the guide.
 */
package com.u2u.yousheng.activity;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.u2u.yousheng.R;
import com.u2u.yousheng.utils.BitmapUtil;
import com.u2u.yousheng.view.DotView;

import java.util.ArrayList;
import java.util.List;

public class WelcomeViewManager {

	public final static String TAG = "WelcomeViewManager";

	public Activity context;
	private View view;
	private ViewPager viewPager;
	private DotView dotView;
	/**
	 * Drawable resource ids, one per page; its size fixes both the page count and the index that
	 * triggers removal.
	 */
	private List<Integer> activityImages = new ArrayList<Integer>();
	private ViewPagerAdapter pagerAdapter;
	private Button btnStart;

	public WelcomeViewManager(Activity context) {
		this.context = context;
	}

	public View initView(View view) {
		this.view = view;
		activityImages.add(R.drawable.yd0);
		activityImages.add(R.drawable.yd1);
		activityImages.add(R.drawable.yd2);
		activityImages.add(R.drawable.yd3);
		//增加一个备用的
		activityImages.add(R.drawable.yd3);
		initView();
		return view;
	}

	private void initView() {
		initViewPager();
	}

	/**
	 * Needs the stored view to be attached to a parent.
	 */
	public void removeView(){
		((ViewGroup)view.getParent()).removeView(view);
	}

	private void initViewPager() {

		if (activityImages != null && activityImages.size() != 0) {
			viewPager = (ViewPager) view.findViewById(R.id.viewPageraasc);

			dotView = (DotView) view.findViewById(R.id.dotViewaascsa);
			// The dots are given the page count but stay hidden.
			dotView.setVisibility(View.INVISIBLE);
			pagerAdapter = new ViewPagerAdapter();
			viewPager.setAdapter(pagerAdapter);
			dotView.setNum(activityImages.size());
			viewPager.setOnPageChangeListener(new ViewPagerChanageListener());
		}
	}

	class ViewPagerAdapter extends PagerAdapter {
		/**
		 * Sized when the adapter is built, which happens after initView has added all five ids.
		 */
		ImageView[] mImageViews = new ImageView[activityImages.size()];

		public ViewPagerAdapter() {
			int size = activityImages.size();
			for (int i = 0; i < size; i++) {
				mImageViews[i] = new ImageView(context);
				// Each page is as wide as the display and as tall as the pager.
				mImageViews[i].setLayoutParams(new ViewGroup.LayoutParams(context.getWindowManager().getDefaultDisplay().getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
				mImageViews[i].setId(R.id.img);
				mImageViews[i].setTag(R.id.img, i);
				// The last page keeps no background, so it appears blank.
				if(i != activityImages.size()-1){
				mImageViews[i].setBackgroundDrawable(new BitmapDrawable(BitmapUtil.readBitMap(context,activityImages.get(i))));
				}
			}
		}

		@Override
		public int getCount() {
			return activityImages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mImageViews[position]);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Pages are prebuilt in the constructor, so this only attaches the stored view for the
			// position.
			View view = mImageViews[position];
			((ViewPager) container).addView(view);
			return view;
		}
	}

	class ViewPagerChanageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {

			dotView.setSelectIndex(position % activityImages.size());
			// With five ids, selecting page 4 removes the whole guide view.
			if(position == activityImages.size()-1){
				removeView();
			}

		}
	}

}
