/*
 * Shows a home tab with an auto-advancing banner carousel above a list of product categories, each
 * fetched by a POST request when its list is still empty. The banner reply fills activityImages,
 * and initViewPager then sizes the pager and installs MyPagerAdapter, whose huge page count and
 * modulo mapping make the carousel seem endless. A TimerTask posts a message every five seconds to
 * a Handler, which moves the pager one page on. The category reply is sorted by pcaSort and shown
 * through PcaAdapter, whose image taps reach onClick with the row position stored in a view tag.
 * onResume and onPause start and stop the paging task, and onDestroy ends the timer.
 */
package com.u2u.yousheng.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.ListView;

import com.u2u.yousheng.R;
import com.u2u.yousheng.activity.ProductListActivity;
import com.u2u.yousheng.activity.QuestionActivity;
import com.u2u.yousheng.apdater.MyBaseAdapter;
import com.u2u.yousheng.model.ActivityImage;
import com.u2u.yousheng.model.PcaType;
import com.u2u.yousheng.net.HttpURL;
import com.u2u.yousheng.net.NetCallback;
import com.u2u.yousheng.net.NetResult;
import com.u2u.yousheng.utils.BitmapUtil;
import com.u2u.yousheng.utils.NetUtil;
import com.u2u.yousheng.utils.ToastUtil;
import com.u2u.yousheng.view.DotView;
import com.u2u.yousheng.view.RatioImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Tab1Fragment extends BaseFragment
{
    private static final String TAG = "Tab1Fragment";
    private ViewPager viewPager;
    private ListView listView;
    private MyPagerAdapter viewPagerAdapter;
    /**
     * Both lists are fields of the fragment, not of its view, so a recreated view in onCreateView
     * reuses loaded data instead of fetching it again.
     */
    private List<PcaType> pcaTypes = new ArrayList<>();
    private List<ActivityImage> activityImages = new ArrayList<>();
    private DotView dotView;
    /**
     * Kept so onCreateView can reattach the existing category adapter when the list is already
     * loaded.
     */
    private MyBaseAdapter adapter;
    /**
     * Row holder cached in each recycled row's tag, so findViewById runs once per inflated row.
     */
    class HolerView
    {
        RatioImageView imgPca;
    }
    /**
     * With getCount at Integer.MAX_VALUE and a start page of size*50, adding one never runs past
     * the end in practice.
     */
    private void nextPager()
    {
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
    }
    /**
     * A Handler built with no Looper binds to the looper of the thread that constructs the
     * fragment, so the timer thread's messages run nextPager there instead of on the timer thread.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // 处理消息
            Log.i(TAG, "Handler Thread Name is " + Thread.currentThread().getName());
            nextPager();
        }
    };
    private Timer timer;
    /**
     * Null means no paging task is scheduled; startAutoNextPager relies on this to avoid
     * scheduling twice.
     */
    private NextPagerTask nextPagerTask;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
        // The timer is created once per fragment. Pausing cancels only the scheduled task, so the
        // same timer thread can be reused on resume; onDestroy cancels the timer itself.
        timer = new Timer();
    }
    /**
     * Asks for banners of activityType "1"; with no network nothing is sent and the current
     * banners stay.
     */
    private void getViewPagerUrls()
    {
        if (isNetworkAvailable())
        {
            HashMap<String, String> params = new HashMap<>();
            params.put("activityType", "1");
            NetUtil.post(HttpURL.getactivitytheme,
                    params, new NetCallback()
                    {
                        @Override
                        public void response(NetResult httpResult)
                        {
                            // A null reply is ignored, leaving the previous banner list and pager
                            // unchanged.
                            if (httpResult != null)
                            {
                                activityImages.clear();
                                activityImages.addAll(httpResult.getList(ActivityImage.class));
                                initViewPager();
                                // onResume skips auto-paging while the list is empty, so paging is
                                // started here once banner data exists, or by onResume if paused.
                                if (isResumed()) startAutoNextPager();

                            }
                        }
                    });
        }


    }
    /**
     * Returns early on an empty list, because MyPagerAdapter and the page listener both take a
     * modulo by the list size.
     */
    private void initViewPager()
    {
        if (activityImages == null || activityImages.size() == 0)
        {
            return;
        }
        viewPagerAdapter = new MyPagerAdapter();
        ViewGroup.LayoutParams lp = viewPager.getLayoutParams();
        float padding = activity.getResources()
                .getDimension(R.dimen.viepager_tab1_padding);
        // The height keeps a 730:377 ratio of the padded screen width; e.g. width 1080 and padding
        // 20 give (1080 - 40) * 377 / 730 = 537 after integer division. The padding is cast to int
        // before doubling.
        lp.height = (activity.getWindowManager().getDefaultDisplay().getWidth()
                - (int) padding * 2)
                * 377 / 730;
        viewPager.setLayoutParams(lp);
        viewPager.setAdapter(viewPagerAdapter);
        dotView.setNum(activityImages.size());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                // Maps the virtual page to a dot; e.g. 3 images, page 152 gives 152 % 3 = 2.
                dotView.setSelectIndex(position
                        % activityImages.size());

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2)
            {

            }

            @Override
            public void onPageScrollStateChanged(int arg0)
            {

            }
        });
        // Starting far from page 0 leaves room to swipe backwards. The start page always shows
        // image 0: 3 images give page 150, and 150 % 3 = 0; 2 images give page 100, which is view
        // 100 % 4 = 0, showing image 0.
        viewPager.setCurrentItem(activityImages.size() * 50);
    }
    /**
     * Only reply code 1 counts as success. The list is then replaced by a new one and wrapped in a
     * new adapter; any other code shows the server message.
     */
    private void getPcaTypes()
    {
        if (isNetworkAvailable())
        {
            NetUtil.post(HttpURL.getcparent, null,
                    new NetCallback()
                    {
                        @Override
                        public void response(NetResult httpResult)
                        {
                            if (httpResult != null)
                            {
                                if (httpResult.getCode() == 1)
                                {
                                    pcaTypes = httpResult
                                            .getList(PcaType.class);
                                    // Sorting before building the adapter keeps row positions, and
                                    // so the tags handed to opProductListActivity, in the same
                                    // order as pcaTypes.
                                    Collections.sort(pcaTypes, comparator);
                                    adapter = new PcaAdapter(activity, pcaTypes);
                                    listView.setAdapter(adapter);
                                } else
                                {
                                    ToastUtil.showToast_s(activity,
                                            httpResult.getMsg());
                                }
                            }
                        }
                    });
        }


    }
    /**
     * Ascending by pcaSort, with equal values returning 0. Collections.sort is stable, so ties
     * keep the server's order.
     */
    Comparator comparator =  new Comparator<PcaType>() {
        @Override
        public int compare(PcaType lhs, PcaType rhs) {
            return (lhs.getPcaSort() < rhs.getPcaSort() ? -1
                    : (lhs.getPcaSort() > rhs.getPcaSort() ? 1 : 0));
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {

        contentView = inflater.inflate(R.layout.fragment_tab1, null);
        initTopBar(0, "示例工坊", R.drawable.topbar_right);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        listView = (ListView) findViewById(R.id.listView);
        // On a recreated view with loaded data, only the old adapter is reattached; otherwise the
        // list is fetched.
        if (pcaTypes.size() == 0)
        {
            getPcaTypes();
        } else
        {
            listView.setAdapter(adapter);
        }
        if(activityImages.size() == 0){
            getViewPagerUrls();
        }


        // dotView must be found before initViewPager runs, since it calls setNum on it. A reused
        // banner list is rebuilt here; an empty one makes initViewPager return at once.
        dotView = (DotView) findViewById(R.id.dotView);

        initViewPager();
        return contentView;
    }

    @Override
    public void onClick(View v) {
        // Both ids arrive here because the list images and the top bar use this fragment as their
        // click listener.
        int id = v.getId();
        switch (id) {
            case R.id.imgPca:
                // The tag is the row position set in PcaAdapter.getView.
                opProductListActivity((Integer) v.getTag(R.id.imgPca));
                break;
            case R.id.topbar_right:
                startActivity(QuestionActivity.class);
                break;
        }
    }

    /**
     * The position comes from the adapter over this same list; an empty list makes the call do
     * nothing.
     */
    private void opProductListActivity(int position) {
        if (pcaTypes != null && pcaTypes.size() > 0) {
            PcaType pcaType = pcaTypes.get(position);
            Intent intent = new Intent(activity, ProductListActivity.class);
            intent.putExtra("pcaName", pcaType.getPcaName());
            intent.putExtra("pcaCode", pcaType.getPcaCode());
            startActivity(intent);
        }
    }

    /**
     * getView reads the pcaTypes field, which is the list this adapter was built with, since a new
     * list always gets a new adapter.
     */
    class PcaAdapter extends MyBaseAdapter<PcaType> {



        public PcaAdapter(Context context, List<PcaType> data) {
            super(context, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolerView holerView = null;
            if (convertView == null) {
                holerView = new HolerView();
                convertView = layoutInflater.inflate(R.layout.item_tab1, null);
                holerView.imgPca = (RatioImageView) convertView
                        .findViewById(R.id.imgPca);
                holerView.imgPca.setOriginalSize(730, 285);
                // Clicks go to the fragment's onClick, which uses the id R.id.imgPca to open the
                // product list.
                holerView.imgPca.setOnClickListener(Tab1Fragment.this);
                convertView.setTag(holerView);
            } else {
                holerView = (HolerView) convertView.getTag();
            }
            // Reset on every bind because a recycled row can show a different position than when
            // it was inflated.
            holerView.imgPca.setTag(R.id.imgPca, position);
            BitmapUtil.setImageBitmapNoCache(HttpURL.imageBefre
                    + "product_category/category_parent/"
                    + pcaTypes.get(position).getPcaImage(), holerView.imgPca);
            return convertView;
        }
    }
    @Override
    public void onResume()
    {
        super.onResume();


        startAutoNextPager();

    }

    /**
     * Does nothing without banners or when a task is already scheduled; otherwise the first page
     * turn comes after 5000 ms and then every 5000 ms.
     */
    private void startAutoNextPager()
    {
        if(activityImages.size()>0 && nextPagerTask == null)
        {
            nextPagerTask = new NextPagerTask();
            timer.schedule(nextPagerTask, 5000, 5000);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        Log.i(TAG, "onPause");
        // A cancelled TimerTask can't be scheduled again, so the field is cleared and the next
        // resume creates a fresh one, while the Timer itself stays usable.
        if (timer != null && nextPagerTask != null)
        {
            nextPagerTask.cancel();
            nextPagerTask = null;
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Ends the timer thread; no task can be scheduled on it afterwards, and a new fragment
        // instance builds its own timer in onCreate.
        timer.cancel();
    }

    /**
     * Runs on the timer's background thread and only posts message 0, leaving the page change to
     * the handler.
     */
    class NextPagerTask extends TimerTask
    {
        @Override
        public void run()
        {
            Log.i(TAG, "NextPagerTask Thread Name is " + Thread.currentThread().getName());
            handler.sendEmptyMessage(0);
        }
    }
    /**
     * There is one view per image, shared by all virtual pages showing that image. With fewer
     * than three images the images repeat over four views, so the three pages kept alive never
     * need the same view.
     */
    public class MyPagerAdapter extends PagerAdapter {

        /**
         * One view per real slot. Each view is reused for every virtual page that maps to its
         * slot.
         */
        List<RatioImageView> mImageViews = new ArrayList<>();

        public MyPagerAdapter() {

            if (activityImages != null) {

                // The view count is the image count, or 4 when there are fewer than three images;
                // e.g. 2 images give 4 views showing images 0, 1, 0, 1.
                for (int i = 0; i < (activityImages.size() < 3 ? 4 : activityImages.size()); i++) {
                    final RatioImageView ratioImageView = new RatioImageView(activity);
                    ratioImageView.setId(R.id.img);
                    // Captured per view, so each click opens the image that view displays.
                    final int finalI = i % activityImages.size();
                    ratioImageView.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // Guards against taps after the list has been emptied.
                            if(activityImages == null || activityImages.size() == 0){
                                return;
                            }
                            Intent intent = new Intent(activity,ProductListActivity.class);
                            intent.putExtra("activityImage",activityImages.get(finalI));
                            startActivity(intent);

                        }
                    });
                    ratioImageView.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                    ratioImageView.setOriginalSize(730, 377);
                    String imgUrl = HttpURL.imageBefre
                            + "activitytheme/"
                            + activityImages.get(finalI).getActivityCode() + ".png";
                    BitmapUtil.setImageBitmapNoCache(imgUrl, ratioImageView);
                    mImageViews.add(ratioImageView);
                }


            }

        }

        @Override
        public int getCount() {
            // A practically endless count; real content comes from the modulo in instantiateItem.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Views are left attached here; instantiateItem detaches a view from its old parent when
         * it is needed again.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Folds the virtual position into 0 until size - 1, correcting a negative remainder if
            // one occurs.
            int realPosition = position % mImageViews.size();
            if (realPosition < 0) {
                realPosition += mImageViews.size();
            }
            ImageView imageView = mImageViews.get(realPosition);
            // detach the shared view from its previous page before re-adding it
            ViewParent viewParent = imageView.getParent();
            if (viewParent != null) {
                ViewGroup group = (ViewGroup) viewParent;
                group.removeView(imageView);
            }
            // Only a page that is no longer kept alive can still hold it, as there are at least
            // three views.
            container.addView(imageView);
            return imageView;
        }


    }

}
