/*
 * Shows one product's detail page. It reads a product code from the launching intent and posts it
 * to the server. On success it fills in the name and price, a swipeable image pager with a dot
 * indicator, three stacked detail images and the collect icon. A scroll listener fades the top bar
 * in and moves the header at half speed, and six tab labels jump the scroll view to the three
 * detail images. isCollect is set only by updateCollect, and addToCollection uses it to choose
 * between the add and delete endpoints, then calls updateCollect again to refresh it.
 */
package com.u2u.yousheng.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u2u.yousheng.R;
import com.u2u.yousheng.fragment.Tab5Fragment;
import com.u2u.yousheng.model.ProductDetail;
import com.u2u.yousheng.net.BitmapCallback;
import com.u2u.yousheng.net.HttpURL;
import com.u2u.yousheng.net.NetCallback;
import com.u2u.yousheng.net.NetResult;
import com.u2u.yousheng.utils.BitmapUtil;
import com.u2u.yousheng.utils.NetUtil;
import com.u2u.yousheng.utils.ToastUtil;
import com.u2u.yousheng.view.DotView;
import com.u2u.yousheng.view.MyScrollView;
import com.u2u.yousheng.view.RatioImageView;
import com.u2u.yousheng.view.TopbarRight;

import java.util.HashMap;

public class ProductDetailsActivity extends BaseActivity{
	private ViewPager viewPager;
	private MyPagerAdapter myPagerAdapter;
	private TopbarRight topbarRightMSG;
	private View topBar;
	private ImageView topbarLeftaa;
	private ImageView topbarRightaa;
	private MyScrollView scrollView;
	private TextView topBarTitle;
	private RelativeLayout rlaa;
	private ImageView imgHT;
	private Button btnAddShpping;
	private Button btnAddCollection;
	private DotView dotView;
	private String webViewUrl;
	private View welcome;
	private String proCode;
	/**
	 * URLs for the pager images. MyPagerAdapter sizes its view array from this field when it is
	 * built, so the field must be assigned before the adapter is created.
	 */
	private String[] viewPagerUrl;
	private ProductDetail productDetail;
	public static final String TAG = "ProductDetailsActivity";
	private TextView tvProductName;
	private TextView tvProductPrice;
	private RatioImageView img1;
	private RatioImageView img2;
	private RatioImageView img3;
	/**
	 * Bitmaps stored by the setBitmap callbacks so that onDestroy can recycle them.
	 */
	Bitmap b1;
	Bitmap b2;
	Bitmap b3;
	private TextView[] tvs;
	private View line;
	/**
	 * Collected state as last reported by the server. It picks the add or delete endpoint in
	 * addToCollection.
	 */
	private boolean isCollect;
	private ImageDetailManager imageDetailManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_product_details);
		initView();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		
		// If the extra is absent, proCode is null and getData sends the literal text "null",
		// because of the string concatenation.
		this.proCode = getIntent().getStringExtra("proCode");
		initTopBar(R.drawable.topbar_left, "商品详情", R.drawable.right_goshpaaaaa);
		ImageView imageView = (ImageView) findViewById(R.id.topbar_right);
		topbarRightMSG = (TopbarRight) findViewById(R.id.topbarRight);
		// Shrinks the right top bar icon by 2.5dp in width and 5dp in height, then adds 2.5dp of
		// left padding so the image sits further right.
		ViewGroup.LayoutParams lp = imageView.getLayoutParams();
		lp.width -= dipToPixels(2.5f);
		lp.height -= dipToPixels(5f);
		imageView.setLayoutParams(lp);
		imageView.setPadding(imageView.getPaddingLeft() + dipToPixels(2.5f), imageView.getPaddingTop(), imageView.getPaddingRight(), imageView.getPaddingBottom());
		topbarLeftaa = (ImageView) findViewById(R.id.topbarLeftaa);
		topbarRightaa = (ImageView) findViewById(R.id.topbar_rightaa);
		topBar = findViewById(R.id.topBar);
		scrollView = (MyScrollView) findViewById(R.id.scrollView);
		line = findViewById(R.id.line);
		tvProductName=(TextView) findViewById(R.id.tvProductName);
		tvProductPrice=(TextView) findViewById(R.id.tvProductPrice);
		line.setVisibility(View.INVISIBLE);
		topBarTitle = (TextView) findViewById(R.id.topbar_center);
		btnAddShpping=(Button) findViewById(R.id.btnAddShpping);
		btnAddCollection=(Button) findViewById(R.id.btnAddCollection);
		imgHT=(ImageView)findViewById(R.id.imgHT);
		btnAddShpping.setOnClickListener(this);
		btnAddCollection.setOnClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		rlaa = (RelativeLayout) findViewById(R.id.rlaa);
		dotView = (DotView) findViewById(R.id.dotView);
		dotView.setVisibility(View.INVISIBLE);
		// Order matters: tv1/tv11, tv3/tv33 and tv4/tv44 form pairs that chanageNavcation sends to
		// the same target image.
		tvs=new TextView[6];
		tvs[0]=(TextView) findViewById(R.id.tv1);
		tvs[1]=(TextView) findViewById(R.id.tv3);
		tvs[2]=(TextView) findViewById(R.id.tv4);
		tvs[3]=(TextView) findViewById(R.id.tv11);
		tvs[4]=(TextView) findViewById(R.id.tv33);
		tvs[5]=(TextView) findViewById(R.id.tv44);
		for(TextView tv:tvs){
			tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					chanageNavcation(v);
				}
			});
		}
		// The first tab starts selected, with black text and an underline drawable bounded to
		// 1000px wide by 3dp tall.
		Drawable selectDrawable = getResources().getDrawable(R.drawable.bottom_line1);
		selectDrawable.setBounds(0,0, 1000, dipToPixels(3.0f));
		tvs[0].setTextColor(Color.rgb(0, 0, 0));
		tvs[0].setCompoundDrawables(null, null, null, selectDrawable);
		// The title starts fully transparent, and the scroll listener raises its alpha.
		topBarTitle.setTextColor(Color.argb(0, 0x00, 0x00, 0x00));
		scrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {
			// Scroll distance in pixels over which the top bar finishes fading in.
			float d = dipToPixels(450f);
			@Override
			@SuppressLint("NewApi")
			public void scroller(int l, int t, int oldl, int oldt) {
				int sy = scrollView.getScrollY();
				// Parallax: the header moves by half the scroll offset. For example, sy=100
				// scrolls rlaa to -50. With integer division the test passes for any sy of -1 or
				// more, so deeper negative overscroll leaves the header where it is.
				if(-sy / 2 <= 0){
					rlaa.scrollTo(0, -sy / 2);
				}
				// Maps scroll to an alpha. For example, with d=900px and sy=450, alpe = 127.
				int alpe = (int) (sy / d * 255.0f);
				Drawable drawable = topbarLeftaa.getBackground(); 
				Drawable drawablea = topbarRightaa.getBackground(); 
				// Within 0..255 the icon backgrounds fade out as the title fades in. Beyond 255
				// they are pinned fully hidden and the title fully opaque. A negative alpe changes
				// nothing.
				if(alpe <= 0xff && alpe >= 0){
					drawable.setAlpha(0xff - alpe);
					drawablea.setAlpha(0xff - alpe);
					topBarTitle.setTextColor(Color.argb(alpe, 0x00, 0x00, 0x00));
				}else if(alpe > 0){
					drawable.setAlpha(0);
					topBarTitle.setTextColor(Color.argb(0xff, 0x00, 0x00, 0x00));
					drawablea.setAlpha(0);
				}
				topbarLeftaa.setBackground(drawable);
				topbarRightaa.setBackground(drawablea);
				// The bar background's alpha is capped at 200. The divider line shows only once
				// alpe passes 200.
				if(alpe <= 200 && alpe >= 0){
					topBar.setBackgroundColor(Color.argb(alpe, 0xff, 0xff, 0xff));
					line.setVisibility(View.INVISIBLE);
				}else if(alpe > 0){
					topBar.setBackgroundColor(Color.argb(200, 0xff, 0xff, 0xff));
					line.setVisibility(View.VISIBLE);
				}
				
			}
		});
		welcome = findViewById(R.id.welcome);
		welcome.setScaleX(1.3f);
		welcome.setScaleY(1.3f);
		welcome.setVisibility(View.INVISIBLE);
		imageDetailManager = new ImageDetailManager();
		img1 = (RatioImageView) findViewById(R.id.img1);
		img2 = (RatioImageView) findViewById(R.id.img2);
		img3 = (RatioImageView) findViewById(R.id.img3);
		getData();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Passes the resume on to the right top bar widget.
		topbarRightMSG.onResume();
	}
	
	/**
	 * Does nothing, not even showing the dialog, when no network is available.
	 */
	private void getData() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("proCode", proCode+"");
		if(isNetworkAvailable()){
			lodingDialog.show();
			NetUtil.post(HttpURL.getproductdetailbyprocode, params, new NetCallback() {
				@Override
				public void response(NetResult httpResult) {
					lodingDialog.dismiss();
					// Code 2 means success here. The page is filled first, then the collect state
					// is queried, and that query needs productDetail to be set.
					if(httpResult.getCode()==2){
						productDetail= httpResult.getObj(ProductDetail.class);
						setData("getproductdetailpagecut.htm?imageUrl=" + productDetail.getProductDescIpathUrl(), 0);
						updateCollect();
					}else{
						ToastUtil.showToast_s(ProductDetailsActivity.this, httpResult.getMsg());
					}
					
				}
			});
		}
	}
	/**
	 * Recycles only the detail bitmaps that have already arrived.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(b1!=null)
			b1.recycle();
		if(b2!=null)
			b2.recycle();
		if(b3!=null)
			b3.recycle();
	}

	/**
	 * Returns at once if no detail has loaded. Otherwise it rebuilds the pager and the indicator
	 * and starts the image downloads.
	 */
	private void setData(String webViewUrl, int type) {
		if(productDetail==null)
			return;
		tvProductName.setText(productDetail.getProductName());
		tvProductPrice.setText(getString(R.string.rmb)+productDetail.getProductPrice());
		int imgCount=productDetail.getImageCount();
		// Pager images are numbered from 3 up to imgCount, so there are imgCount-2 URLs. For
		// example, imgCount=5 gives the suffixes -3, -4 and -5, imgCount=2 gives an empty array,
		// and anything below 2 also gives an empty array.
		if(imgCount>=2){
			viewPagerUrl = new String[imgCount-2];
			for(int i=3;i<=imgCount;i++){
				String url=HttpURL.imageBefre + "product/"+productDetail.getPcaCode()+"/"+proCode+"/"+proCode+"-"+i+".png";
				viewPagerUrl[i-3] = url; 
			}
		}else{
			viewPagerUrl=new String[0];
		}
		imageDetailManager.initView(welcome, viewPagerUrl);
		// An adapter is installed only when there is at least one URL.
		if(viewPagerUrl.length>0){
			myPagerAdapter=new MyPagerAdapter(viewPagerUrl);
			viewPager.setAdapter(myPagerAdapter);
		}
		dotView.setVisibility(View.VISIBLE);
		dotView.setSelectedColor(0xff000000);
		dotView.setNormalColor(Color.rgb(204, 204, 204));
		dotView.setNum(viewPagerUrl.length);
		dotView.setGravity(Gravity.LEFT);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				// The selected page is passed to both the dots and the image detail manager, so
				// the two stay in step.
				dotView.setSelectIndex(position%viewPagerUrl.length);
				imageDetailManager.setCurrentIndex(position);
			}
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			public void onPageScrollStateChanged(int arg0) {}
		});

		setBitmap();
	}

	/**
	 * Builds one image view per URL at construction and reuses those same views as pages are added
	 * and removed. The array is sized from the outer viewPagerUrl field, because the field
	 * initializer runs before the constructor body.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		RatioImageView[] mImageViews = new RatioImageView[viewPagerUrl.length];

		public MyPagerAdapter(final String[] viewPagerUrl){
			if(viewPagerUrl != null){
				for(int i = 0;i<viewPagerUrl.length;i++){
					mImageViews[i] = new RatioImageView(ProductDetailsActivity.this);
					mImageViews[i].setId(R.id.img);
					mImageViews[i].setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(viewPagerUrl == null || viewPagerUrl.length == 0)return;
							imageDetailManager.showImageDetail();
						}
					});
					// Each page is as wide as the display and fills the parent's height. The ratio
					// view is given an original size of 1080x1280.
					mImageViews[i].setLayoutParams(new ViewGroup.LayoutParams(getWindowManager().getDefaultDisplay().getWidth(),ViewGroup.LayoutParams.FILL_PARENT));
					mImageViews[i].setOriginalSize(1080, 1280);
					BitmapUtil.setImageBitmap(viewPagerUrl[i], mImageViews[i]);
				}	
			}
		}
		public int getCount() {
			return mImageViews.length;
		}
		public boolean isViewFromObject(View view, Object object) {
			// Identity works because instantiateItem returns the page view itself as its key.
			return view == object;
		}
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mImageViews[position]);
		}
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mImageViews[position]);
			return mImageViews[position];
		}
	}

	/**
	 * Fetches the three detail images, with suffixes -1, -2 and -3, built from getPdimgId. Each
	 * callback keeps its bitmap for recycling and sizes its ratio view to that bitmap's own width
	 * and height before showing it.
	 */
	private void setBitmap() {
		NetUtil.getBitmap(HttpURL.imageBefre + "productdetail/"+productDetail.getPdimgId()+"-1.png", new BitmapCallback() {
			@Override
			public void complete(Bitmap bitmap) {
				b1=bitmap;
				img1.setOriginalSize(bitmap.getWidth(), bitmap.getHeight());
				img1.setImageBitmap(b1);
			}
		});
		NetUtil.getBitmap(HttpURL.imageBefre + "productdetail/"+productDetail.getPdimgId()+"-2.png", new BitmapCallback() {
			@Override
			public void complete(Bitmap bitmap) {
				b2=bitmap;
				img2.setOriginalSize(bitmap.getWidth(), bitmap.getHeight());
				img2.setImageBitmap(b2);
			}
		});
		NetUtil.getBitmap(HttpURL.imageBefre + "productdetail/"+productDetail.getPdimgId()+"-3.png", new BitmapCallback() {
			@Override
			public void complete(Bitmap bitmap) {
				b3=bitmap;
				img3.setOriginalSize(bitmap.getWidth(), bitmap.getHeight());
				img3.setImageBitmap(b3);
			}
		});
		Log.i(TAG, HttpURL.imageBefre + "productdetail/"+productDetail.getPdimgId()+"-1.png");
	}

	private void chanageNavcation(View v) {
		int len = tvs.length;
		int index = 0;
		for(;index< len && v!= tvs[index];index++);
		// Each pair of tabs scrolls the page so the top of its detail image is at the top of the
		// view.
		switch (v.getId()) {
		case R.id.tv1:
		case R.id.tv11:
			scrollView.scrollTo(0, img1.getTop());
			break;
		case R.id.tv3:
		case R.id.tv33:
			scrollView.scrollTo(0, img2.getTop());
			break;
		case R.id.tv4:
		case R.id.tv44:
			scrollView.scrollTo(0,img3.getTop());
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.topbarLeft:
				finish();
				break;
			case R.id.topbar_right:
				// Sets the static tab index before opening MainActivity.
				MainActivity.currentTab=3;
				startActivity(MainActivity.class);
				break;
			case R.id.btnAddShpping:
				// Opens the next screen with flag 0 and the loaded product.
				openMyPersionalityActivity(0);
				break;
			case R.id.btnAddCollection:
				addToCollection();
				break;
		}
	}
	/**
	 * 用户收藏商品，需要登录
	 */
	private void addToCollection(){
		// Guards run in this order: network, then login, then a loaded product. A failure returns
		// without any message from this method.
		if(!isNetworkAvailable())
			return;
		if(isNotLogining())
			return;
		if(productDetail == null)
			return;
		String url=HttpURL.addusercollect;
		// An already collected product is sent to the delete endpoint, which makes the button a
		// toggle.
		if(isCollect){
			url=HttpURL.delusercollectbycode;
		}
		HashMap<String, String> params = new HashMap<String,String>();
		params.put("userticket", DoLoginActivity.doLoginResult.getTicket());
		params.put("proCode", productDetail.getProductCode());
		lodingDialog.show();
		NetUtil.post(url, params, new NetCallback() {
			@Override
			public void response(NetResult httpResult) {
				lodingDialog.dismiss();
				if(httpResult != null){
					// Code 6 means success. The toast wording uses isCollect from before the
					// change, and the state is then read back from the server rather than flipped
					// locally.
					if(httpResult.getCode()==6){
						if(isCollect){
							ToastUtil.showToast_s(ProductDetailsActivity.this, "取消成功");
						}else{
							ToastUtil.showToast_s(ProductDetailsActivity.this, "收藏成功");
						}
						updateCollect();
					}else if("成功删除商品!".equals(httpResult.getMsg())||"删除失败!".equals(httpResult.getMsg())){
						updateCollect();
					}else{
						ToastUtil.showToast_s(ProductDetailsActivity.this, httpResult.getMsg());
					}
				}
			}
		});
	}
	/**
	 * 获取商品收藏状态
	 */
	private void updateCollect(){
		// Needs the user info held by Tab5Fragment. Without it, isCollect and the icon stay as
		// they were.
		if(!isNetworkAvailable() || Tab5Fragment.userInfo == null || productDetail == null){
			return;
		}
		HashMap<String, String> params = new HashMap<String,String>();
		params.put("userCode", Tab5Fragment.userInfo.getUserCode());
		params.put("productCode", productDetail.getProductCode());
		lodingDialog.show();
		NetUtil.post(HttpURL.checkproductiscollect, params, new NetCallback() {
			@Override
			public void response(NetResult httpResult) {
				lodingDialog.dismiss();
				if(httpResult != null){
					// Code 2 means collected. Any other code clears the flag and shows the other
					// icon. A null result changes nothing.
					if(httpResult.getCode()==2){
						isCollect=true;
						imgHT.setBackgroundResource(R.drawable.ht1);
					}else{
						isCollect=false;
						imgHT.setBackgroundResource(R.drawable.ht2);
					}
				}
			}
		});
	}
	/**
	 * Does nothing until the product detail has loaded.
	 */
	private void openMyPersionalityActivity(int flag){
		if(productDetail != null){
			Intent intent = new Intent(this,MyPersionalityActivity.class);
			intent.putExtra("flag", flag);
			intent.putExtra("productDetail", productDetail);
			startActivity(intent);
			
		}
	}
}
