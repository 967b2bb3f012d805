/*
 * Lists the products of one order, each with an after-sale button. The order comes from the
 * intent; without it, the list view and adapter are never set up and the list stays empty. Tapping
 * an enabled button opens ReturnGoodsActivity for a result with request code 124 and the row's
 * position. On RESULT_OK, that product's isFeed is set to "1" and the list is redrawn, so the row
 * shows the applied state.
 */
package com.u2u.yousheng.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.u2u.yousheng.R;
import com.u2u.yousheng.apdater.MyBaseAdapter;
import com.u2u.yousheng.model.OrderListItem;
import com.u2u.yousheng.model.OrderProduct;
import com.u2u.yousheng.net.HttpURL;
import com.u2u.yousheng.utils.BitmapUtil;
import com.u2u.yousheng.view.RatioImageView;

import java.util.List;

/**
 * 退货
 */
public class ReturnGoodsListActivity extends BaseActivity {
	public static final String TAG = "ReturnGoodsListActivity";

	ListView listView;
	OrderListItem orderListItem;
	
	ListViewAdapter adapter;
	
	 /**
	  * Twelve names, indexed 0 to 11 by a product's constellation value when it has no embroidery
	  * text.
	  */
	 String[]xinzuo = new String[] { "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天平座", "天蝎座", "射手座", "摩羯座",
	 "水瓶座", "双鱼座" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_returngoodslist);
		initView();
	}

	private void initView() {
		orderListItem = (OrderListItem) getIntent().getSerializableExtra("orderListItem");
		initTopBar(R.drawable.topbar_left, "售后", 0);
		// listView and adapter are only created when an order was passed.
		if(orderListItem!=null){
			listView = (ListView) findViewById(R.id.listView);
			setData();
		}
	}
	
	private void setData(){
		adapter = new ListViewAdapter(this, orderListItem.getOrderProduct());
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.topbarLeft:
			finish();
			break;
		case R.id.btn1:
			// The tag is the row position set in getView.
			int position = (Integer) view.getTag();
			Intent intent = new Intent(this, ReturnGoodsActivity.class);
			intent.putExtra("position", position);
			// The whole order is passed, and ReturnGoodsActivity uses the position to pick the
			// product.
			intent.putExtra("orderListItem", orderListItem);
			startActivityForResult(intent, 124);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data) {
		// Only RESULT_OK with request code 124 updates a row, and a missing position (-1) is
		// ignored.
		if(Activity.RESULT_OK==resultCode){
			if(requestCode==124){
				int position = data.getIntExtra("position", -1);
				if(position>=0){
					// Changes the product inside the in-memory order, so the next getView shows
					// that row as applied.
					orderListItem.getOrderProduct().get(position).setIsFeed("1");
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	class HoderView {
		RatioImageView img;
		TextView textView1;//产品名称
		TextView textView2;//尺码
		TextView textView3;//面料
		TextView textView4;//版型
		TextView textView5;//刺绣
		TextView textView8;//购买单价
		Button btn1;
	}

	class ListViewAdapter extends MyBaseAdapter<OrderProduct> {

		public ListViewAdapter(Context context, List<OrderProduct> data) {
			super(context, data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HoderView hoderView;
			if (convertView == null) {
				hoderView = new HoderView();
				convertView = layoutInflater.inflate(R.layout.item_returngoodslist_listview, null);
				hoderView.img = (RatioImageView) convertView.findViewById(R.id.img);
				hoderView.textView1 = (TextView) convertView.findViewById(R.id.textView1);
				hoderView.textView3 = (TextView) convertView.findViewById(R.id.textView3);
				hoderView.textView2 = (TextView) convertView.findViewById(R.id.textView2);
				hoderView.textView4 = (TextView) convertView.findViewById(R.id.textView4);
				hoderView.textView5 = (TextView) convertView.findViewById(R.id.textView5);
				hoderView.textView8 = (TextView) convertView.findViewById(R.id.textView8);
				hoderView.btn1 = (Button) convertView.findViewById(R.id.btn1);
				hoderView.btn1.setOnClickListener(ReturnGoodsListActivity.this);
				// Set once per inflated row, since every row uses the same original size.
				hoderView.img.setOriginalSize(375, 470);
				convertView.setTag(hoderView);
			} else {
				hoderView = (HoderView) convertView.getTag();
			}
			OrderProduct orderProducta = getItem(position);
			hoderView.textView1.setText(orderProducta.getProductName());
			hoderView.textView2.setText("尺码：" + orderProducta.getIsSize());
			hoderView.textView3.setText("面料：" + orderProducta.getProductFabricName());
			hoderView.textView4.setText("版型：" + orderProducta.getTypeVersionName());
			// Embroidery text takes priority, then the constellation name parsed from a numeric
			// string ("3" gives xinzuo[3]), and otherwise the default; the color name is appended,
			// or empty if it is null.
			String cixue="无";
			if(!TextUtils.isEmpty(orderProducta.getEmbroideryWriting())){
				cixue = orderProducta.getEmbroideryWriting();
			}else if(!TextUtils.isEmpty(orderProducta.getConstellation())){
				cixue=xinzuo[Integer.parseInt(orderProducta.getConstellation())];
			}
			hoderView.textView5.setText("刺绣："+cixue + "  "+(orderProducta.getColorName()==null?"":orderProducta.getColorName()));
			hoderView.textView8.setText(getString(R.string.rmb) + orderProducta.getProductPrice());
			// The position tag is rewritten on every bind because rows are recycled.
			hoderView.btn1.setTag(position);
			// Any isFeed other than "0", including null, shows the applied label and makes the
			// button unclickable; only "0" enables it.
			if (!"0".equals(orderProducta.getIsFeed())) {
				hoderView.btn1.setClickable(false);
				hoderView.btn1.setText("已申请");
			} else {
				hoderView.btn1.setClickable(true);
				hoderView.btn1.setText("改衣");
			}
			// Same image path pattern as the product grid:
			// product/pcaCode/productCode/productCode-2.png under imageBefre.
			BitmapUtil.setImageBitmap(HttpURL.imageBefre + "product/" + orderProducta.getPcaCode() + "/" + orderProducta.getProductCode()
					+ "/" + orderProducta.getProductCode() + "-2.png", hoderView.img);
			return convertView;
		}
	}
}
