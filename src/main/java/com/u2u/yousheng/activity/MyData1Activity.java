/*
 * Shows the signed-in user's saved body-measurement records as a list and lets the user open,
 * pick, delete or mark one as the default. initView loads the records once from the server into
 * `list`, drops entries without an id, and refreshes `MyDataAdapter`, which renders each record as
 * summary text rows. The activity is the single click listener for the top bar, each row and each
 * row's two buttons, and it finds the record through the position stored in the view's tag.
 * `setDef` and `delete` post the record id and, on success, update `list` locally instead of
 * reloading it.
 */
package com.u2u.yousheng.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.u2u.yousheng.R;
import com.u2u.yousheng.apdater.MyBaseAdapter;
import com.u2u.yousheng.fragment.Tab5Fragment;
import com.u2u.yousheng.model.UserBodyPosture;
import com.u2u.yousheng.model.UserData;
import com.u2u.yousheng.model.UserLowerBodySize;
import com.u2u.yousheng.model.UserUpperBodySize;
import com.u2u.yousheng.net.HttpURL;
import com.u2u.yousheng.net.NetCallback;
import com.u2u.yousheng.net.NetResult;
import com.u2u.yousheng.utils.NetUtil;
import com.u2u.yousheng.utils.ToastUtil;
import com.u2u.yousheng.view.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyData1Activity extends BaseActivity {
	
	/**
	 * Backing list shared by the adapter, the click handlers, `setDef` and `delete`; an index here
	 * is the same as an adapter position.
	 */
	private ArrayList<UserData> list;
	private ListView listView;
	private MyDataAdapter myDataAdapter;
	/**
	 * Read from the "flag" extra, defaulting to 0; when it is 1 the screen works as a picker: rows
	 * get a used/unused caption and a row tap hands the record back to the caller instead of
	 * opening the detail screen.
	 */
	private int flag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mydata1);
		initView();
	}
	
	private void initView(){
		flag = getIntent().getIntExtra("flag", 0);
		initTopBar(R.drawable.topbar_left, "我的数据", R.drawable.right_goshpaaaaa);
		listView = (ListView)findViewById(R.id.listView);
		list = new ArrayList<>();
		myDataAdapter = new MyDataAdapter(this, list);
		// The request is only sent when `Tab5Fragment.userInfo` is set; otherwise the list stays
		// empty and only the header row is shown.
		if(Tab5Fragment.userInfo != null){
			HashMap<String, String> params = new HashMap<>();
			params.put("userCode", Tab5Fragment.userInfo.getUserCode());
			lodingDialog.show();
			NetUtil.post(HttpURL.getuserbodydata, params, new NetCallback(){
				@Override
				public void response(NetResult httpResult) {
					lodingDialog.dismiss();
					if(httpResult != null){
						// Code 3 carries the records; code 2 means there are none, and any other
						// code only shows the server message.
						if(httpResult.getCode() == 3){
							list.addAll(httpResult.getList(UserData.class));
							// Entries with an empty id are collected first and removed after the
							// loop, so the indexed loop is not shifted while it runs; the update
							// and delete requests are keyed by that id.
							List<UserData> nulObj = new ArrayList<UserData>();
							for(int i=0;i<list.size();i++){
								if(TextUtils.isEmpty(list.get(i).getId())){
									nulObj.add(list.get(i));
								}
							}
							list.removeAll(nulObj);
							myDataAdapter.notifyDataSetChanged();
						}else if(httpResult.getCode() == 2){
							ToastUtil.showToast_s(MyData1Activity.this, "您还没有量身数据");
						}else if(httpResult.getCode() == 1000){
							ToastUtil.showToast_s(MyData1Activity.this, httpResult.getMsg());
							finish();
						}else{
							ToastUtil.showToast_s(MyData1Activity.this, httpResult.getMsg());
						}
					}
				}
			});
		}
		
		// A one-pixel light-grey header acts as the top divider. ListView wraps the adapter when
		// headers are present, so `getView` still receives data indices and the stored tags can
		// index `list` directly.
		View headView = new View(this);
		headView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		headView.setBackgroundColor(Color.rgb(0xf2, 0xf2, 0xf2));
		listView.addHeaderView(headView);
		
		listView.setAdapter(myDataAdapter);
	}
	
	/**
	 * Renders one `UserData` per row from `data`, which is the activity's `list`.
	 */
	class MyDataAdapter extends MyBaseAdapter<UserData>{

		public MyDataAdapter(Context context, List<UserData> data) {
			super(context, data);
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holderView;
			// New rows are inflated once and their views cached in a `HolderView` kept as the
			// plain tag; the row and both buttons report to the activity's `onClick`, which tells
			// them apart by view id.
			if(convertView == null){
				holderView = new HolderView();
				convertView = layoutInflater.inflate(R.layout.item_mydata1_list, null);
				holderView.tvDef = (TextView)convertView.findViewById(R.id.tvDef);
				holderView.tvDel = (TextView)convertView.findViewById(R.id.tvDel);
				holderView.tvUserUpperBodySize = (TextView)convertView.findViewById(R.id.tvUserUpperBodySize);
				holderView.tvUserLowerBodySize = (TextView)convertView.findViewById(R.id.tvUserLowerBodySize);
				holderView.tvBodyPosture = (TextView)convertView.findViewById(R.id.tvBodyPosture);
				holderView.tvSg = (TextView)convertView.findViewById(R.id.tvSg);
				holderView.tvTz = (TextView)convertView.findViewById(R.id.tvTz);
				holderView.tvAge = (TextView)convertView.findViewById(R.id.tvAge);
				holderView.tvLsDate = (TextView)convertView.findViewById(R.id.tvLsDate);
				
				convertView.setOnClickListener(MyData1Activity.this);
				holderView.tvDef.setOnClickListener(MyData1Activity.this);
				holderView.tvDel.setOnClickListener(MyData1Activity.this);
				convertView.setTag(holderView);
			}else{
				holderView = (HolderView)convertView.getTag();
			}
			// recycled rows must point at their current position
			convertView.setTag(R.id.itemMydata1List, position);
			UserData item = data.get(position);
			Drawable drawable;
			
			// State 0 marks the default record and gets `default_c` at 20dp; any other state gets
			// `notdefault` at 23dp. In picker mode the caption text follows the same state.
			if(item.getState() == 0){
				drawable = getResources().getDrawable(R.drawable.default_c);
				drawable.setBounds(0, 0, dipToPixels(20), dipToPixels(20));
				if(flag == 1){
					holderView.tvDef.setText("已使用");
				}
				holderView.tvDef.setCompoundDrawables(drawable, null, null, null);
			}else{
				if(flag == 1){
					holderView.tvDef.setText("未使用");
				}
				drawable = getResources().getDrawable(R.drawable.notdefault);
				drawable.setBounds(0, 0, dipToPixels(23), dipToPixels(23));
			}
			holderView.tvDef.setCompoundDrawables(drawable, null, null, null);
			UserUpperBodySize up = item.getUserUpperBodySize();
			// Each measurement becomes a labelled value with its unit in one long line; for
			// example, a chest size of 96 appears as "胸围(96cm)".
			holderView.tvUserUpperBodySize.setText(
					"围胸("+up.getCollarSize()+"cm)"
					+"    胸围("+up.getChestSize()+"cm)"
					+"    中腰("+up.getMiddleWaisted()+"cm)"
					+"    上臂围("+up.getHipSize()+"cm)"
					+"    总肩宽("+up.getTotalWidth()+"cm)"
					+"    左袖长("+up.getLeftSleeve()+"cm)"
					+"    右袖长("+up.getRightSleeve()+"cm)"
					+"    臀围("+up.getArmCircumference()+"cm)"
					+"    右腕围("+up.getRightAround()+"cm)"
					+"    后衣长左腕围("+up.getAfterLong()+"cm)");
			holderView.tvSg.setText("身高("+up.getHeight()+"cm)");
			holderView.tvTz.setText("体重("+up.getWeight()+"kg)");
			holderView.tvAge.setText("年龄("+up.getAge()+")");
			// Lower-body sizes and posture names are joined in the same label(value) style as the
			// upper-body line.
			UserLowerBodySize lo = item.getUserLowerBodySize();
			holderView.tvUserLowerBodySize.setText(
					"腰围("+lo.getWaistSize()+"cm)"
					+"    臀围("+lo.getArmCircumference()+"cm)"
					+"    通档("+lo.getThroughFile()+"cm)"
					+"    腿根围("+lo.getLegRootCircumference()+"cm)"
					+"    左裤长("+lo.getLeftPantsLength()+"cm)"
					+"    右裤长("+lo.getRightPantsLength()+"cm)"
					+"    大衣后衣长短款("+lo.getAfterLongCoat()+"cm)"
					+"    大衣后衣正常款("+lo.getNormalSectionCoat()+"cm)"
					+"    脚口("+lo.getFootMouth()+"cm)");
			
			UserBodyPosture body = item.getBodyPosture();
			holderView.tvBodyPosture.setText(
					"左肩("+body.getLeftShoulderPostureName()+")"
					+"    右肩("+body.getRightShoulderPostureName()+")"
					+"    背("+body.getBackPostureName()+")"
					+"    肚("+body.getBellyPostureName()+")"
					+"    手臂("+body.getArmPostureName()+")"
					+"    臀("+body.getHipPostureName()+")");
			
			// Keeps only the text before the first space of the creation time; a value with no
			// space is shown whole.
			holderView.tvLsDate.setText(item.getCreateTime().split(" ")[0]);
			
			// The buttons carry the position as their plain tag, unlike the row, which uses a
			// keyed tag because its plain tag holds the `HolderView`.
			holderView.tvDef.setTag(position);
			holderView.tvDel.setTag(position);
			
			return convertView;
		}
		
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbarLeft:
			finish();
			break;
		case R.id.topbar_right:
			MainActivity.currentTab = 3;
			startActivity(MainActivity.class);
			break;
		// A row tap returns the record with RESULT_OK in picker mode, and otherwise opens the
		// detail screen.
		case R.id.itemMydata1List:{
			int position = (Integer)v.getTag(R.id.itemMydata1List);
			if(flag == 1){
				Intent intent = new Intent();
				intent.putExtra("userData", list.get(position));
				setResult(RESULT_OK, intent);
				finish();
			}else{
				gotoMydata2Activity(position);
			}
			break;
		}
		case R.id.tvDef:{
			int position = (Integer)v.getTag();
			setDef(position);
			break;
		}
		case R.id.tvDel:{
			int position = (Integer)v.getTag();
			delete(position);
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * Nothing is sent until the positive button of the confirmation dialog is pressed; `position`
	 * is captured when the dialog is built.
	 */
	private void delete(final int position){
		AlertDialog alertDialog = new AlertDialog(this)
			.builder()
			.setTitle("是否删除？")
			.setPositiveButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ToastUtil.showToast_s(MyData1Activity.this, "删除中...");
					HashMap<String, String> params = new HashMap<>();
					params.put("id", list.get(position).getId());
					lodingDialog.show();
					NetUtil.post(HttpURL.deluserbodydata, params, new NetCallback() {
						@Override
						public void response(NetResult httpResult) {
							lodingDialog.dismiss();
							if (httpResult != null) {
								// For this request, code 2 means success, so the captured position
								// is removed from `list` and the rows are redrawn.
								if (httpResult.getCode() == 2) {
									ToastUtil.showToast_s(MyData1Activity.this, "删除成功");
									list.remove(position);
									myDataAdapter.notifyDataSetChanged();
								} else if(httpResult.getCode() == 1000){
									ToastUtil.showToast_s(MyData1Activity.this, httpResult.getMsg());
									finish();
								}else {
									// Other codes show a fixed string resource rather than the
									// server's message.
									ToastUtil.showToast_s(MyData1Activity.this, getString(R.string.net_errer1));
								}
							}
						}
					});
					
				}
			}).setNegativeButton("取消", null);
		alertDialog.show();
	}
	
	/**
	 * When the server replies with code 2, the chosen row is set to state 0 and every other row to
	 * 1. Exactly one default remains shown without reloading the list.
	 */
	private void setDef(final int position){
		HashMap<String, String> params = new HashMap<>();
		params.put("id", list.get(position).getId());
		lodingDialog.show();
		NetUtil.post(HttpURL.updatebodydatastate, params, new NetCallback(){
			@Override
			public void response(NetResult httpResult) {
				lodingDialog.dismiss();
				if(httpResult != null){
					if(httpResult.getCode() == 2){
						for(int i=0;i<list.size();i++){
							UserData userData = list.get(i);
							if(i == position){
								userData.setState(0);
							}else{
								userData.setState(1);
							}
						}
						
						ToastUtil.showToast_s(MyData1Activity.this, "修改成功");
						myDataAdapter.notifyDataSetChanged();
					}else if(httpResult.getCode() == 1000){
						ToastUtil.showToast_s(MyData1Activity.this, httpResult.getMsg());
						finish();
					}else{
						ToastUtil.showToast_s(MyData1Activity.this, httpResult.getMsg());
					}
				}
			}
		});
	}
	
	/**
	 * Cached row views, so recycled rows skip the `findViewById` lookups.
	 */
	class HolderView{
		TextView tvDef, tvDel, 
			tvUserUpperBodySize, 
			tvUserLowerBodySize,
			tvBodyPosture,
			tvSg, 
			tvTz,
			tvAge, 
			tvLsDate;
	}
	
	/**
	 * Passes the whole record to `MyData2Activity` under the "userData" key, which that screen
	 * reads back as a Serializable.
	 */
	private void gotoMydata2Activity(int position){
		Intent intent = new Intent(this, MyData2Activity.class);
		intent.putExtra("userData", list.get(position));
		startActivity(intent);
	}
}
