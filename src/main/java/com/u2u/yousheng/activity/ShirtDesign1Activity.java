/*
 * Shows a grid of fabrics fetched from the server and forwards the tapped fabric to
 * ShirtDesignActivity. initView creates the list and the adapter before getData runs, because the
 * network callback clears and refills that list. Each grid cell carries its position as a keyed
 * tag, and the activity's onClick reads that tag to pick the fabric.
 */
package com.u2u.yousheng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.u2u.yousheng.R;
import com.u2u.yousheng.apdater.MyBaseAdapter;
import com.u2u.yousheng.model.Fabric;
import com.u2u.yousheng.net.HttpURL;
import com.u2u.yousheng.net.NetCallback;
import com.u2u.yousheng.net.NetResult;
import com.u2u.yousheng.utils.BitmapUtil;
import com.u2u.yousheng.utils.NetUtil;
import com.u2u.yousheng.utils.ToastUtil;
import com.u2u.yousheng.view.RatioImageView;

import java.util.ArrayList;
import java.util.List;

public class ShirtDesign1Activity extends BaseActivity {
	private GridView gridView;
	private List<Fabric> list;
	private static final String TAG = "ShirtDesign1Activity";
	private MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_shirtdesign1);
		initView();
	}

	/**
	 * Posts with no parameters while the loading dialog is shown. The callback empties the grid
	 * before looking at the result, so a null or failed response leaves it empty rather than
	 * showing stale fabrics. Code 2 counts as success. Any other code shows the server's message,
	 * and a null result shows nothing.
	 */
	private void getData() {
		lodingDialog.show();
		NetUtil.post(HttpURL.getproductfabric, null, new NetCallback() {
			@Override
			public void response(NetResult httpResult) {
				lodingDialog.dismiss();
				list.clear();
				adapter.notifyDataSetChanged();
				if (httpResult != null) {
					if (httpResult.getCode() == 2) {
						list.addAll(httpResult.getList(Fabric.class));
						adapter.notifyDataSetChanged();
					} else {
						ToastUtil.showToast_s(ShirtDesign1Activity.this,
								httpResult.getMsg());
					}
				}
			}
		});
	}

	private void initView() {
		initTopBar(R.drawable.topbar_left, "选择面料", 0);
		gridView = (GridView) findViewById(R.id.gridView);
		list = new ArrayList<Fabric>();
		adapter = new MyAdapter(this, list);
		gridView.setAdapter(adapter);
		getData();
	}

	/**
	 * Reuses the incoming intent, so extras from the previous screen travel on to
	 * ShirtDesignActivity along with "fabric". finish removes this picker from the back stack.
	 */
	public void onItemClick(View view, int position) {
		Intent intent = getIntent();
		intent.putExtra("fabric", list.get(position));
		intent.setClass(this, ShirtDesignActivity.class);
		startActivity(intent);
		finish();
	}

	class MyAdapter extends MyBaseAdapter<Fabric> {
		public MyAdapter(Context context, List data) {
			super(context, data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Standard holder pattern: view lookups run only when a cell is inflated, and recycled
			// cells get their holder from the plain tag.
			HolderView holderView;
			if (convertView == null) {
				holderView = new HolderView();
				convertView = layoutInflater.inflate(
						R.layout.item_shirtdesign1_gradview, null);
				holderView.img = (RatioImageView) convertView
						.findViewById(R.id.img);
				holderView.tvProductFabricName = (TextView) convertView
						.findViewById(R.id.tvProductFabricName);
				holderView.tvProductPrice = (TextView) convertView
						.findViewById(R.id.tvProductPrice);
				// The activity's onClick only matches R.id.item_shirtdesign1_gradview, so the
				// inflated cell's root view must carry that id.
				convertView.setOnClickListener(ShirtDesign1Activity.this);
				convertView.setTag(holderView);
				holderView.img.setOriginalSize(375, 470);
			} else {
				holderView = (HolderView) convertView.getTag();
			}

			Fabric item = data.get(position);
			// The position tag is rewritten on every bind, outside the inflate branch, because a
			// recycled cell can move to a new position. It uses a keyed tag so the holder tag
			// stays intact.
			convertView
					.setTag(R.id.item_shirtdesign1_gradview, position);

			holderView.tvProductFabricName.setText(item.getProductFabricName());
			holderView.tvProductPrice.setText(getString(R.string.rmb)
					+ item.getProductFabricPrice());
			// The image URL is derived from the fabric id. For example, id 12 gives imageBefre +
			// "fabric/12-1.png".
			BitmapUtil.setImageBitmap(HttpURL.imageBefre + "fabric/" + item.getId() + "-1.png",
					holderView.img);
			return convertView;
		}
	}

	class HolderView {
		RatioImageView img;
		TextView tvProductFabricName;
		TextView tvProductPrice;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.topbarLeft:
			finish();
			break;
		case R.id.item_shirtdesign1_gradview:
			// Unboxes the position stored by getView; a cell bound without that tag would throw
			// here.
			onItemClick(view, (Integer) view.getTag(R.id.item_shirtdesign1_gradview));
			break;
		default:
			break;
		}
	}
}
