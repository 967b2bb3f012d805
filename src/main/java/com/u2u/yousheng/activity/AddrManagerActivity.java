/*
 * Lists the logged-in user's addresses fetched from the server, and either manages them when flag
 * is 0 or lets the user pick one and returns it to the caller. refresh posts the user ticket,
 * refills list and builds a new adapter. Each row's buttons carry their row index as a tag and
 * come back through onClick, which hands off to setDef, updateAddr or delete. The position field
 * records the row being acted on: it must be set before a set-default or delete request goes out,
 * because the two callbacks and finish read it.
 */
package com.u2u.yousheng.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.u2u.yousheng.R;
import com.u2u.yousheng.apdater.MyBaseAdapter;
import com.u2u.yousheng.model.AddressDetail;
import com.u2u.yousheng.net.HttpURL;
import com.u2u.yousheng.net.NetCallback;
import com.u2u.yousheng.net.NetResult;
import com.u2u.yousheng.utils.NetUtil;
import com.u2u.yousheng.utils.SharedPreferencesUtils;
import com.u2u.yousheng.utils.ToastUtil;
import com.u2u.yousheng.view.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddrManagerActivity extends BaseActivity {
	private static final String TAG = "AddrManagerActivity";
	private ListView listView;
	private List<AddressDetail> list;
	/**
	 * Values of an AddressDetail's default mark; in pick mode default_addr marks the selected row
	 * instead.
	 */
	public static final int default_addr = 0;
	public static final int undefault_addr = 1;
	/**
	 * Sent to CreateAddrActivity for a new address: 0 when flag is 1, 1 for any other non-zero
	 * flag, and left at 0 when flag is 0.
	 */
	private int addressType ;
	/**
	 * -1 means no row chosen; finish returns a result only when this is 0 or more.
	 */
	private int position =-1;
	/**
	 * 0 manages addresses; 1 picks a delivery address; any other value picks a measuring address,
	 * and 3 also sends an empty list straight to address creation.
	 */
	private int flag;
	/**
	 * Id of the address the caller has chosen already; in pick mode only the row with this id is
	 * marked.
	 */
	private String addrId;
	private AddrAdapter addrAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_addr_manager);
		initView();
	}

	private TextView tvCreateAddr;

	private void initView() {
		flag = this.getIntent().getIntExtra("flag", 0);
		addrId = this.getIntent().getStringExtra("addrId");
		String title = "地址管理";
		if (flag != 0) {
			if (flag == 1) {
				addressType = 0;
				title = "选择收货地址";
			} else {
				addressType = 1;
				title = "选择量身地址";
			}
		}
		initTopBar(R.drawable.topbar_left, title, 0);
		findViewById(R.id.btnCreateAddr2).setOnClickListener(this);
		View footerView = this.getLayoutInflater().inflate(
				R.layout.foolter_view_addr_manager, null);
		tvCreateAddr = (TextView) footerView.findViewById(R.id.tvCreateAddr);
		listView = (ListView) findViewById(R.id.listView);
		tvCreateAddr.setOnClickListener(this);
		footerView.setOnClickListener(this);
		list = new ArrayList<AddressDetail>();
		// Added before refresh sets any adapter, since older platform versions reject
		// addFooterView after setAdapter.
		listView.addFooterView(footerView);
		refresh();
	}

	private void refresh() {
		// Without network or login no request is sent, and the list stays empty with no adapter.
		if (isNetworkAvailable()&&!isNotLogining()) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("userticket", DoLoginActivity.doLoginResult.getTicket());
			lodingDialog.show();
			NetUtil.post(
					HttpURL.getuseraddress,
					params, new NetCallback() {
						@Override
						public void response(NetResult httpResult) {
							lodingDialog.dismiss();
							if (httpResult != null) {
								if (httpResult.getCode() == 1) {
									// Code 1 is success; the list is cleared first so a repeat
									// refresh does not duplicate rows.
									list.clear();
									List<AddressDetail> result = httpResult
											.getList(AddressDetail.class);
									if(result != null) {
										list.addAll(result);
										for(AddressDetail addressDetail:result){
											// In pick mode the server's default marks are
											// replaced: with addrId "7", only the row whose id is
											// "7" gets default_addr and every other row
											// undefault_addr; an empty addrId leaves no row
											// marked.
											if(flag != 0){
												if(!TextUtils.isEmpty(addrId) && addrId.equals(addressDetail.getId())){
													addressDetail.setDefaultAddress(default_addr);
												}else{
													addressDetail.setDefaultAddress(undefault_addr);
												}
											}
										}
									}
	 
								} else if (httpResult.getCode() == 1000) {
									ToastUtil.showToast_s(
											AddrManagerActivity.this,
											httpResult.getMsg());
									finish();
								}
								// Runs for any non-null response, failed ones too, and a row
								// picked earlier is marked again if its index still fits the list.
								addrAdapter = new AddrAdapter(
										AddrManagerActivity.this, list);
								setAddrAdapter(addrAdapter);
								if(position < list.size() && position >= 0){
									defSelector(position);
								}
							}
						}
					});
		}
	}

	public void setAddrAdapter(AddrAdapter addrAdapter) {
		// With flag 3 and no addresses, this screen goes straight to creation (flag 3) and closes.
		if(flag == 3 && list.size() == 0){
			Intent intent = new Intent(this, CreateAddrActivity.class);
			intent.putExtra("flag", 3); 
			startActivity(intent);
			finish();
			return;
		}
		if (list.size() != 0) {
			listView.setAdapter(addrAdapter);
			listView.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_addr_manager_list:
			if (flag != 0) {
				// The row index is the tag getView stored under the row layout's id.
				int position = (Integer) v
						.getTag(R.id.item_addr_manager_list);
				setDef(position);
				finish();
			}
			break;
		case R.id.tvCreateAddr:
		case R.id.btnCreateAddr2:
			if (isNetworkAvailable() && !isNotLogining()) {
				Intent intent = new Intent(AddrManagerActivity.this,
						CreateAddrActivity.class);
				intent.putExtra("addressType", addressType); 
				// Request code 1; onActivityResult refreshes on RESULT_OK for any request code.
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.tvDef:
			int defPosition = (Integer) v.getTag(R.id.tvDef); 
			setDef(defPosition);
			break;
		case R.id.tvEdit:
			int editPosition = (Integer) v.getTag(R.id.tvEdit);
			updateAddr(editPosition);
			break;
		case R.id.tvDel:
			int delPosition = (Integer) v.getTag(R.id.tvDel);
			delete(delPosition);
			break;
		case R.id.topbarLeft:
			finish();
			break;
		}
	}

	@Override
	public void finish() {
		// Runs on every exit path. In pick mode with a row chosen, the incoming intent comes back
		// carrying the chosen AddressDetail, and flag 3 also sets MainActivity.tab3 to 1 and
		// tab3Addr to the address text.
		if( flag != 0 && position >= 0 && list.size() > 0){
			Intent intent = getIntent();
			AddressDetail addressDetail=list.get(position);
			intent.putExtra("addressDetail",addressDetail);
			if (flag == 3)  {
				MainActivity.tab3 = 1;
				MainActivity.tab3Addr = addressDetail.getAddressDetail();
			}
			setResult(RESULT_OK,intent);
		}
		super.finish();
	}

	private void updateAddr(int position) { 
		if(isNetworkAvailable() && !isNotLogining()){ 
			Intent intent = new Intent(AddrManagerActivity.this,
					CreateAddrActivity.class);
			// Request code 2 sends the row's own AddressDetail and address type for editing.
			intent.putExtra("addressDetail", list.get(position));
			intent.putExtra("addressType", list.get(position).getAddressType());
			startActivityForResult(intent, 2);
		}
	}


	NetCallback deleteNetCallback = new NetCallback() {
		@Override
		public void response(NetResult httpResult) {
			lodingDialog.dismiss();
			if (httpResult != null) {
				// Code 2 means deleted. The loop removes the row at position; if that row matches
				// the default stored for its address type, the stored default is cleared by saving
				// null. position then resets to -1, so finish returns no result.
				if (httpResult.getCode() == 2) {
					for (int i = 0; i < list.size(); i++) {
						if (i == position) {
							//判断是否为默认地址 
							AddressDetail addressDetailSH = SharedPreferencesUtils.getDefaddr(AddrManagerActivity.this, list.get(position).getAddressType());
							if (addressDetailSH != null && list.get(position).getId().equals(addressDetailSH.getId())) { 
								SharedPreferencesUtils.saveDefaddr(AddrManagerActivity.this, null, list.get(position).getAddressType());  
							}
							list.remove(position);
							position = -1;
							addrAdapter.notifyDataSetChanged();
							break;
						}
					}
					if (list.size() != 0) {
						listView.setVisibility(View.VISIBLE);
					} else {
						listView.setVisibility(View.GONE);
					}
				} else if (httpResult.getCode() == 1000) {
					ToastUtil.showToast_s(AddrManagerActivity.this,
							httpResult.getMsg());
					finish();
				} else {
					ToastUtil.showToast_s(AddrManagerActivity.this,
							getString(R.string.net_errer1));
				}
			}
		}

	};

	/**
	 * The parameter is final for the confirm listener and hides the field of the same name.
	 */
	private void delete(final int position) {
		if (isNetworkAvailable() && !isNotLogining()) { 
			new AlertDialog(this)
					.builder()
					.setMsg("您是否要删除该地址？")
					.setPositiveButton("删除", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Saved once confirmed so the delete callback knows which row to remove;
							// a delete called off leaves no row picked.
							AddrManagerActivity.this.position = position;
							HashMap<String, String> params = new HashMap<String, String>();
							params.put("useraddressid", list.get(position)
									.getId());
							params.put("userTicket",
									DoLoginActivity.doLoginResult.getTicket());
							lodingDialog.show();
							NetUtil.post(
									HttpURL.deluseradd,
									params, deleteNetCallback);
						}
					}).setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();

		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK){
			refresh();
		}
	}

	private void setDef(int position){ 
		// position is stored before any request, since setDefNetCallback reads it when the
		// response arrives.
		if (isNetworkAvailable() && !isNotLogining()) { 
			this.position = position;
			AddressDetail fitem = list.get(position);
			// Pick mode only marks the row locally and closes, sending nothing to the server.
			if (flag != 0) { 
				defSelector(position);
				finish();
			} else {
				// Manage mode posts only when the row is not already default, so tapping the
				// default row does nothing.
				if (fitem.getDefaultAddress() != default_addr) {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("id", fitem.getId());
					params.put("addressType", "" + fitem.getAddressType());
					params.put("userTicket", DoLoginActivity.doLoginResult.getTicket());
					lodingDialog.show();
					NetUtil.post(HttpURL.updateaddstate, params,
							setDefNetCallback);
				}
			}
		}
	} 

	NetCallback setDefNetCallback = new NetCallback() {
		@Override
		public void response(NetResult httpResult) {
			lodingDialog.dismiss();
			if (httpResult != null) {
				// Code 3 means success. The address is saved locally under its own type.
				if (httpResult.getCode() == 3) {
					defSelector(position); 
					SharedPreferencesUtils.saveDefaddr(AddrManagerActivity.this, list.get(position), list.get(position).getAddressType()); 
					ToastUtil.showToast_s(AddrManagerActivity.this, "设置成功");
				} else {
					// On any other code the local marks stay as they were.
					ToastUtil.showToast_s(AddrManagerActivity.this, "设置失败"); 
				}
			}
		}
	}; 

	
	/**
	 * Marks one row as default; the other rows of its address type lose the mark.
	 */
	private void defSelector(int position) {
		int type = list.get(position).getAddressType();
		// With address types [0, 0, 1] and position 1, row 0 loses its mark, row 1 gets it, and
		// row 2 is left alone.
		for (int i = 0; i < list.size(); i++) {
			AddressDetail item = list.get(i);
			if (i == position) {
				item.setDefaultAddress(default_addr);
			} else if (item.getAddressType() == type) {
				item.setDefaultAddress(undefault_addr);
			}
		}
		addrAdapter.notifyDataSetChanged();
	}

	/**
	 * Both icons are sized to 20 by 20 dp and shared by every row, since setCompoundDrawables uses
	 * those bounds.
	 */
	class AddrAdapter extends MyBaseAdapter<AddressDetail> {
		Drawable defaultDrawable = getResources().getDrawable(
				R.drawable.default_c);
		Drawable unDefaultDrawable;
		public Drawable getDefaultDrawable() {
			return defaultDrawable;
		}

		public Drawable getUnDefaultDrawable() {
			return unDefaultDrawable;
		}

		public AddrAdapter(Context context, List<AddressDetail> data) {
			super(context, data);
			defaultDrawable.setBounds(0, 0, dipToPixels(20), dipToPixels(20));
			unDefaultDrawable = getResources().getDrawable(
					R.drawable.notdefault);
			unDefaultDrawable.setBounds(0, 0, dipToPixels(20), dipToPixels(20));
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holderView;
			// Listeners are set once when a row view is inflated; tags are set again on each bind,
			// so a recycled view reports the row it now shows.
			if (convertView == null) {
				holderView = new HolderView();
				convertView = layoutInflater.inflate(
						R.layout.item_addr_manager_list, null);
				holderView.tvAddressee = (TextView) convertView
						.findViewById(R.id.tvAddressee);
				holderView.tvAddressDetail = (TextView) convertView
						.findViewById(R.id.tvAddressDetail);
				holderView.tvUserPhone = (TextView) convertView
						.findViewById(R.id.tvUserPhone);
				holderView.tvEdit = (TextView) convertView
						.findViewById(R.id.tvEdit);
				holderView.tvDel = (TextView) convertView
						.findViewById(R.id.tvDel);
				holderView.tvDef = (TextView) convertView
						.findViewById(R.id.tvDef); 
				holderView.tvDef.setOnClickListener(AddrManagerActivity.this);
				holderView.tvDel.setOnClickListener(AddrManagerActivity.this);
				holderView.tvEdit.setOnClickListener(AddrManagerActivity.this); 
				convertView.setTag(holderView);
				convertView.setOnClickListener(AddrManagerActivity.this);
			} else {
				holderView = (HolderView) convertView.getTag();
			}
			AddressDetail item = list.get(position); 
			if (item.getDefaultAddress() == default_addr) {
				holderView.tvDef.setCompoundDrawables(defaultDrawable, null,
						null, null);
				// Only pick mode changes the label text; manage mode keeps the layout's text and
				// changes just the icon.
				if (flag != 0) {
					holderView.tvDef.setText("已选中");
				}
			} else {
				if (flag != 0) {
					holderView.tvDef.setText("未选中");
				}
				holderView.tvDef.setCompoundDrawables(unDefaultDrawable, null,
						null, null);
			}
			// Stored under the row layout's id so it does not replace the holder kept in the plain
			// tag.
			convertView.setTag(R.id.item_addr_manager_list, position);
			holderView.tvAddressee.setText(item.getAddressee());
			holderView.tvUserPhone.setText(item.getUserPhone());
			holderView.tvAddressDetail.setText(item.getAddressDetail());
			holderView.tvDef.setTag(R.id.tvDef, position);
			holderView.tvDel.setTag(R.id.tvDel, position);
			holderView.tvEdit.setTag(R.id.tvEdit, position);

			return convertView;
		}

	}

	/**
	 * Holds one row view's text views, found once at inflation and reused each time getView binds
	 * that view.
	 */
	class HolderView {
		TextView tvAddressee;
		TextView tvAddressDetail;
		TextView tvUserPhone;
		TextView tvEdit;
		TextView tvDel;
		TextView tvDef; 
	}
}
