/*
 * Shows a grid of products fetched from the server, either for a category code or for a
 * promotional activity, depending on which extras the launching intent carries. initView reads the
 * intent extras and, for one category, adds a clickable banner header. It then starts the request
 * through getdata, sets the title and binds SuitAdapter to the shared list. The network callbacks
 * fill that list and call notifyDataSetChanged. SuitAdapter tags each cell with its position so
 * that onClick can map a tap back to a list entry and open the product details screen.
 */
package com.u2u.yousheng.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.u2u.yousheng.R;
import com.u2u.yousheng.apdater.MyBaseAdapter;
import com.u2u.yousheng.model.ActivityImage;
import com.u2u.yousheng.model.Product;
import com.u2u.yousheng.net.HttpURL;
import com.u2u.yousheng.net.NetCallback;
import com.u2u.yousheng.net.NetResult;
import com.u2u.yousheng.utils.BitmapUtil;
import com.u2u.yousheng.utils.NetUtil;
import com.u2u.yousheng.utils.ToastUtil;
import com.u2u.yousheng.view.HeaderGridView;
import com.u2u.yousheng.view.RatioImageView;
import com.u2u.yousheng.view.TopbarRight;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 商品列表
 */
public class ProductListActivity extends BaseActivity {
	private static final String TAG = "ProductListActivity";
	private HeaderGridView gridView;
	private TopbarRight topbarRight;
	private ActivityImage activityImage;
	/**
	 * Both come from intent extras: pcaCode selects the category request and whether the banner is
	 * added, and pcaName is the default title.
	 */
	private String pcaCode,pcaName;
	/**
	 * Backing list shared with SuitAdapter; the network callbacks change it in place, and the
	 * adapter only redraws after notifyDataSetChanged.
	 */
	List<Product> list;
	private SuitAdapter suitAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_product_list);
		initView();
	}

	private void initView() {
		// A non-null activityImage switches the screen to activity mode, which selects
		// getActivityProduct and replaces the title with the activity name.
		activityImage = (ActivityImage) getIntent().getSerializableExtra("activityImage");
		gridView=(HeaderGridView) findViewById(R.id.gridView);
		topbarRight = (TopbarRight) findViewById(R.id.topbarRight);
		pcaName = getIntent().getStringExtra("pcaName");
		pcaCode = getIntent().getStringExtra("pcaCode");
		// The banner header is added only when pcaCode is exactly "2"; putting the constant first
		// makes a null pcaCode yield false instead of throwing.
		if("2".equals(pcaCode)){
			RatioImageView img =new RatioImageView(this);	
			img.setOriginalSize(750, 300);
			img.setBackgroundColor(Color.WHITE);
			img.setImageBitmap(BitmapUtil.readBitMap(this, R.drawable.chenshanzizhusheji));
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			gridView.addHeaderView(img);
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent =new Intent(ProductListActivity.this,ShirtDesign1Activity.class);
					intent.putExtra("flag", 0);
					startActivity(intent);
				}

			});
		}
		// The title defaults to pcaName and is replaced below when activityImage is present.
		String title = pcaName;
		getdata();
		if (activityImage != null) {
			title = activityImage.getActivityName();
		}
		initTopBar(R.drawable.topbar_left, title, R.drawable.right_goshpaaaaa);
		list = new ArrayList<Product>();
		suitAdapter = new SuitAdapter(this, list);
		gridView.setAdapter(suitAdapter);
	}
	
	/**
	 * Does nothing when offline; otherwise it uses the activity request when activityImage was
	 * passed and the category request when it was not.
	 */
	private void getdata() {
		if(isNetworkAvailable()){
			if (activityImage == null) {
				getPcaProduct();
			} else {
				getActivityProduct();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Lets the top bar's right widget run its own resume logic each time this screen comes
		// back to the foreground.
		topbarRight.onResume();
	}

	/**
	 * 获取活动商品数据
	 */
	private void getActivityProduct() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("activityCode", activityImage.getActivityCode());
		// The loading dialog is shown before posting and is always dismissed first in the
		// callback, whatever the result.
		lodingDialog.show();
		NetUtil.post(HttpURL.getactivityproduct, params, new NetCallback() {
			@Override
			public void response(NetResult httpResult) {
				lodingDialog.dismiss();
				// A null result only dismisses the dialog, with no message.
				if (httpResult != null) {
					// Any non-null result clears the list, but the adapter is only notified in the
					// code 3 branch.
					list.clear();
					// Code 3 means products were returned, code 2 shows a no-products toast, and
					// any other code shows the generic net_errer1 string.
					if (httpResult.getCode() == 3) {
						List<Product> productList = httpResult.getList(Product.class);
						list.addAll(productList);
						// Removes null entries, and i-- re-checks the index the next element
						// shifted into; for [a, null, null, b], index 1 is checked twice, so both
						// nulls are removed.
						for(int i=0;i<list.size();i++){
							if(list.get(i)==null){
								list.remove(i);
								i--;
							}
						}
						suitAdapter.notifyDataSetChanged();
					} else {
						if (httpResult.getCode() == 2) {
							ToastUtil.showToast_s(ProductListActivity.this, "该类型没有商品");
						} else {
							ToastUtil.showToast_s(ProductListActivity.this, getString(R.string.net_errer1));
						}
					}
				}
			}
		});
	}

	/**
	 * 获取服装数据
	 */
	private void getPcaProduct() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pcode", pcaCode);
		lodingDialog.show();
		if(isNetworkAvailable()){
			NetUtil.post(HttpURL.getproductbypcacode, params, new NetCallback() {
				@Override
				public void response(NetResult httpResult) {
					lodingDialog.dismiss();
					if (httpResult != null) {
						if (httpResult.getCode() == 3) {
							List<Product> productList = httpResult.getList(Product.class);
							// Unlike the activity request, results are appended without clearing
							// the list or filtering nulls.
							list.addAll(productList);
							suitAdapter.notifyDataSetChanged();
						} else {
							if (httpResult.getCode() == 2) {
								ToastUtil.showToast_s(ProductListActivity.this, "该类型没有商品");
							} else {
								ToastUtil.showToast_s(ProductListActivity.this, getString(R.string.net_errer1));
							}
						}
					}
				}
			});
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.item_prodictlist_gradview:
			// The position was stored by SuitAdapter.getView under this same id key, so it indexes
			// list directly.
			int position = (Integer) view.getTag(R.id.item_prodictlist_gradview);
			String porductCode = list.get(position).getProductCode();
			Intent intent = new Intent(this, ProductDetailsActivity.class);
			intent.putExtra("proCode", porductCode);
			startActivity(intent);
			break;
		case R.id.topbarLeft:
			finish();
			break;
		case R.id.topbar_right:
			// Sets the static MainActivity.currentTab to 3 before starting MainActivity.
			MainActivity.currentTab = 3;
			startActivity(MainActivity.class);
			break;

		default:
			break;
		}
	}

	/**
	 * Caches a cell's child views in its default tag, so recycled cells skip findViewById.
	 */
	class HolderView {
		RatioImageView img;
		TextView tvProductName;
		TextView tvProductPrice;
	}

	class SuitAdapter extends MyBaseAdapter<Product> {

		public SuitAdapter(Context context, List<Product> data) {
			super(context, data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holderView;
			// A new cell is inflated, its children are looked up and the activity is registered as
			// its click listener; a recycled cell reuses the holder from its tag.
			if (convertView == null) {
				holderView = new HolderView();
				convertView = layoutInflater.inflate(R.layout.item_prodictlist_gradview, null);
				holderView.img = (RatioImageView) convertView.findViewById(R.id.img);
				Log.i(TAG, "imgWidht : " + holderView.img.getLayoutParams().width);

				holderView.tvProductName = (TextView) convertView.findViewById(R.id.tvProductName);
				holderView.tvProductPrice = (TextView) convertView.findViewById(R.id.tvProductPrice);

				convertView.setOnClickListener(ProductListActivity.this);
				convertView.setTag(holderView);
			} else {
				holderView = (HolderView) convertView.getTag();
			}
			Product item = data.get(position);
			// The position is kept under a keyed tag, separate from the holder tag, and is
			// rewritten on every bind because a recycled cell may show a different row.
			convertView.setTag(R.id.item_prodictlist_gradview, position);
			holderView.tvProductName.setText(item.getProductName());
			holderView.tvProductPrice.setText(getString(R.string.rmb) + item.getProductPrice());
			holderView.img.setOriginalSize(375, 470);
			// The URL is imageBefre + "product/" + pcaCode + "/" + productCode + "/" + productCode
			// + "-2.png"; for example, pcaCode P and productCode X give product/P/X/X-2.png.
			BitmapUtil.setImageBitmap(HttpURL.imageBefre + "product/" + item.getPcaCode()
					+ "/" + item.getProductCode() + "/" + item.getProductCode() + "-2.png", holderView.img);
			return convertView;
		}
	}

}
