/*
 * Shows the shipping progress of the order passed as the "orderListItem" extra. The order's state
 * and code fill the header. Its express number is posted to the server, and the response's data
 * field is parsed into Orderexpressdata entries. The entries render as a vertical timeline whose
 * first, last and middle rows are styled differently.
 */
package com.u2u.yousheng.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.u2u.yousheng.R;
import com.u2u.yousheng.apdater.MyBaseAdapter;
import com.u2u.yousheng.model.OrderListItem;
import com.u2u.yousheng.model.Orderexpressdata;
import com.u2u.yousheng.net.HttpURL;
import com.u2u.yousheng.net.NetCallback;
import com.u2u.yousheng.net.NetResult;
import com.u2u.yousheng.utils.BitmapUtil;
import com.u2u.yousheng.utils.NetUtil;
import com.u2u.yousheng.utils.StringUtil;
import com.u2u.yousheng.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 查看物流
 */
public class LookLogisticsActivity extends BaseActivity {

	TextView tvOrderState,tvOrderCode,tvType,tvPhone;
	MyListView listView;
	Adapter adapter;
	List<Orderexpressdata> list;
	OrderListItem orderListItem;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_look_logistics);
		initView();
	}
	private void initView() {
		// Without the extra the labels stay blank and no request is made; tvType and tvPhone are
		// always cleared to empty text.
		orderListItem = (OrderListItem) getIntent().getSerializableExtra("orderListItem");
		initTopBar(R.drawable.topbar_left, "查看物流", 0);

		listView = (MyListView) findViewById(R.id.listView);
		tvOrderState = (TextView) findViewById(R.id.tvOrderState);
		tvOrderCode = (TextView) findViewById(R.id.tvOrderCode);
		tvType = (TextView) findViewById(R.id.tvType);
		tvPhone = (TextView) findViewById(R.id.tvPhone);
		list = new ArrayList<Orderexpressdata>();
		adapter = new Adapter(this, list);
		listView.setAdapter(adapter);
		if(orderListItem!=null){
			tvOrderState.setText(orderListItem.getOrder().getOrderState());
			tvOrderCode.setText(orderListItem.getOrder().getOrderCode());
			tvType.setText("");
			tvPhone.setText("");
			
			getData();
		}
		
	}

	private void getData(){
		// Returns silently when offline or when isNotLogining is true, before the dialog is shown.
		if(!isNetworkAvailable()||isNotLogining())return;
		HashMap<String, String> params = new HashMap<String, String>();
		lodingDialog.show();
		params.put("expressNum", orderListItem.getOrder().getExpressNum());
		NetUtil.post(HttpURL.getorderexpressdata, params, new NetCallback() {
			@Override
			public void response(NetResult httpResult) {
				lodingDialog.dismiss();
				// The list is cleared first, so an empty or unparsable response leaves an empty
				// timeline. The return inside try still runs finally, which refreshes the adapter
				// on every path.
				list.clear();
				String jsonStr = httpResult == null ? null : httpResult.getContent();
				try {
					if (TextUtils.isEmpty(jsonStr)) {
						return;
					}
					JSONObject jsonObject = new JSONObject(jsonStr);
					// The "data" field is written back onto httpResult so getList parses the inner
					// array; a missing field throws JSONException, which is caught.
					String data  = jsonObject.getString("data");
					httpResult.setData(data);
					list.addAll(httpResult.getList(Orderexpressdata.class));
					
				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					adapter.notifyDataSetChanged();
				}
				
			}
		});
	}
	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.topbarLeft:
			finish();
			break;

		default:
			break;
		}
	}
	/**
	 * The adapter is built on the activity's own list, so clear and addAll plus
	 * notifyDataSetChanged are what update the rows.
	 */
	class Adapter extends MyBaseAdapter{

		public Adapter(Context context, List data) {
			super(context, data);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HoderView hoderView;
			// A new row inflates the layout and stores its holder as the tag; a recycled row
			// reuses that holder.
			if(convertView==null){
				hoderView = new HoderView();
				convertView = layoutInflater.inflate(R.layout.item_look_logistion, null);
				convertView.setTag(hoderView);
				hoderView.img = (ImageView) convertView.findViewById(R.id.img);
				hoderView.lineTop =  convertView.findViewById(R.id.line_top);
				hoderView.lineBottom =  convertView.findViewById(R.id.line_bottom);
				hoderView.tvMsg = (TextView) convertView.findViewById(R.id.tvMsg);
				hoderView.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			}else{
				hoderView = (HoderView) convertView.getTag();
			}
			Orderexpressdata orderexpressdata = list.get(position);
			hoderView.tvMsg.setText(StringUtil.stringFilter(orderexpressdata.getContext()));
			hoderView.tvDate.setText(orderexpressdata.getTime());
			// Style is chosen by position. A lone entry gets a 30dp p2 icon with both lines
			// hidden. With several entries, index 0 gets a 20dp p icon, black text and no top
			// line, and the last index gets a 30dp p2 icon, grey text and no bottom line. Every
			// row in between gets a 20dp p icon with both lines. With 3 entries, 0 is first, 1 is
			// middle and 2 is last. Line visibility and size are reset in every branch because
			// recycled rows keep their earlier settings.
			ViewGroup.LayoutParams lp = hoderView.img.getLayoutParams();
			int color2 = Color.rgb(204, 204, 204);
			if(list.size()==1){
				hoderView.lineTop.setVisibility(View.INVISIBLE);
				hoderView.lineBottom.setVisibility(View.INVISIBLE);
				lp.width = dipToPixels(30);
				lp.height = dipToPixels(30);
				hoderView.img.setLayoutParams(lp);
				hoderView.img.setImageBitmap(BitmapUtil.readBitMap(context, R.drawable.p2));
			}else if(position==0){
				hoderView.lineTop.setVisibility(View.INVISIBLE);
				hoderView.lineBottom.setVisibility(View.VISIBLE);
				lp.width = dipToPixels(20);
				lp.height = dipToPixels(20);
				hoderView.img.setLayoutParams(lp);
				hoderView.tvMsg.setTextColor(Color.BLACK);
				hoderView.img.setImageBitmap(BitmapUtil.readBitMap(context, R.drawable.p));
			}else if(position==list.size()-1){ //end
				hoderView.tvMsg.setTextColor(color2);
				hoderView.lineTop.setVisibility(View.VISIBLE);
				hoderView.lineBottom.setVisibility(View.INVISIBLE);
				lp.width = dipToPixels(30);
				lp.height = dipToPixels(30);
				hoderView.img.setLayoutParams(lp);
				hoderView.img.setImageResource(R.drawable.p2);
			}else{ //other
				hoderView.lineTop.setVisibility(View.VISIBLE);
				hoderView.lineBottom.setVisibility(View.VISIBLE);
				hoderView.tvMsg.setTextColor(color2);
				
				lp.width = dipToPixels(20);
				lp.height = dipToPixels(20);
				hoderView.img.setLayoutParams(lp);
				hoderView.img.setImageBitmap(BitmapUtil.readBitMap(context, R.drawable.p));
			}
			return convertView;
		}
		
	}
	/**
	 * Caches one timeline row's views so getView avoids repeated findViewById calls on recycled
	 * rows.
	 */
	class HoderView{
		ImageView img;
		View lineTop,lineBottom;
		TextView tvMsg,tvDate;
	}
}
