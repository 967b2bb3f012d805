/*
 * Builds the profile tab. It inflates the layout, connects every row, order-state icon and header
 * element to one click handler, and redraws the header from the static userInfo on each resume.
 * When userInfo is null, the login prompt shows and all five order badges are hidden. Otherwise
 * the nickname, the avatar and the first four badge counts from shared preferences are shown.
 * Clicks go through onClick to small open methods, most of which first consult isNotLogining and
 * isNetworkAvailable. The invite row instead posts to a server endpoint and opens a share panel
 * from the returned title and content.
 */
package com.u2u.yousheng.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.u2u.yousheng.R;
import com.u2u.yousheng.activity.AboutActivity;
import com.u2u.yousheng.activity.AddrManagerActivity;
import com.u2u.yousheng.activity.DoLoginActivity;
import com.u2u.yousheng.activity.DoRegistActivity;
import com.u2u.yousheng.activity.FeedbackActivity;
import com.u2u.yousheng.activity.MyCollectiionActivity;
import com.u2u.yousheng.activity.MyCouponActivity;
import com.u2u.yousheng.activity.MyData1Activity;
import com.u2u.yousheng.activity.MyOrderListActivity;
import com.u2u.yousheng.activity.QuestionActivity;
import com.u2u.yousheng.activity.SettingActivity;
import com.u2u.yousheng.activity.UserEditActivity;
import com.u2u.yousheng.activity.YaoqingActivity;
import com.u2u.yousheng.model.UserInfo;
import com.u2u.yousheng.net.BitmapCallback;
import com.u2u.yousheng.net.HttpURL;
import com.u2u.yousheng.net.NetCallback;
import com.u2u.yousheng.net.NetResult;
import com.u2u.yousheng.utils.BitmapUtil;
import com.u2u.yousheng.utils.CouponShareInfo;
import com.u2u.yousheng.utils.NetUtil;
import com.u2u.yousheng.utils.SharedPreferencesUtils;
import com.u2u.yousheng.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class Tab5Fragment extends BaseFragment {
	private static final String TAG="Tab5Fragment";
	private ImageView topBarLeft,hederImg;//头部
	
	/**
	 * Kept on the instance, so the header bitmap is decoded only once, even when onCreateView runs
	 * again while the fragment object survives.
	 */
	private BitmapDrawable topbarBg;//头部背景图
	
	/**
	 * Index i in states and statesNum is the same order state, 0 to 4, matching the drawable order
	 * in initStates and the flags passed in onClick.
	 */
	private TextView[] states,statesNum;//5种订单状态
	
	private TextView tvMyCollection;
	private TextView tvMyShpelist;
	private TextView tvMyCoupon;
	private TextView tvFeedback;
	private TextView tvAbout;
	private TextView tvMyData;
	private TextView tvMyAddr;
	
	private TextView tvQandA;
	private View llLoginAndRegist;
	
	private TextView tvNickName;
    private TextView tvYaoqing;
	private String shareTitle;
	private String shareContent;
	private String shareuuid;
	int success;
	int successResult;
	/**
	 * Static, so every instance of this fragment shares it, and so does any other class that
	 * assigns it; updateHead treats null as logged out.
	 */
	public static UserInfo userInfo;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		contentView=inflater.inflate(R.layout.fragment_tab5, null);		
		if(topbarBg==null){
			topbarBg=new BitmapDrawable(BitmapUtil.readBitMap(activity, R.drawable.tab5_header_bg));
		}
		
		// initView runs only after contentView is inflated and given its background, because all
		// of its lookups depend on that view tree.
		contentView.findViewById(R.id.tobBar).setBackground(topbarBg);
		
		initView();
				
		return contentView;
	}

	private void initView(){
		topBarLeft=(ImageView)findViewById(R.id.topbarLeft);
		hederImg=(ImageView)findViewById(R.id.hederImg);
		tvNickName=(TextView)findViewById(R.id.tvNickName);
		tvMyAddr=(TextView)findViewById(R.id.tvMyAddr);
		tvFeedback=(TextView)findViewById(R.id.tvFeedback);
		tvAbout=(TextView)findViewById(R.id.tvAbout);
		llLoginAndRegist=findViewById(R.id.llLoginAndRegist);
		tvYaoqing=(TextView)findViewById(R.id.tvYaoqing);
		tvQandA=(TextView)findViewById(R.id.tvQandA);
		tvMyCollection=(TextView)findViewById(R.id.tvMyCollection);
		tvMyShpelist=(TextView)findViewById(R.id.tvMyOrderlist);
		tvMyData=(TextView)findViewById(R.id.tvMyData);
		tvMyCoupon=(TextView)findViewById(R.id.tvMyCoupon);
		
		// All five entries must be filled before initStates runs, since it indexes states by
		// drawable position.
		states=new TextView[5];
		states[0]=(TextView)findViewById(R.id.textView5);
		states[1]=(TextView)findViewById(R.id.textView6);
		states[2]=(TextView)findViewById(R.id.textView7);
		states[3]=(TextView)findViewById(R.id.textView8);
		states[4]=(TextView)findViewById(R.id.textView9);
		initStates();
		for(TextView state:states){
			state.setOnClickListener(this);
		}
		
		statesNum=new TextView[5];
		statesNum[0]=(TextView)findViewById(R.id.tvMsgNum1);
		statesNum[1]=(TextView)findViewById(R.id.tvMsgNum2);
		statesNum[2]=(TextView)findViewById(R.id.tvMsgNum3);
		statesNum[3]=(TextView)findViewById(R.id.tvMsgNum4);
		statesNum[4]=(TextView)findViewById(R.id.tvMsgNum5);
		
		topBarLeft.setOnClickListener(this);
		hederImg.setOnClickListener(this);
		tvNickName.setOnClickListener(this);
		
		tvMyAddr.setOnClickListener(this);
		tvAbout.setOnClickListener(this);
		tvMyData.setOnClickListener(this);
		tvMyShpelist.setOnClickListener(this);
		
		tvMyCollection.setOnClickListener(this);
		tvMyCoupon.setOnClickListener(this);
		tvFeedback.setOnClickListener(this);
		tvYaoqing.setOnClickListener(this);
		tvQandA.setOnClickListener(this);
		
		llLoginAndRegist.setOnClickListener(this);
		
		
		// Only these six rows get the right-arrow icon; the order list, collection and data rows
		// are left untouched here.
		setDrawableRight(tvMyAddr);
		setDrawableRight(tvMyCoupon);
		setDrawableRight(tvYaoqing);
		setDrawableRight(tvFeedback);
		setDrawableRight(tvAbout);
		setDrawableRight(tvQandA);
	}

    /**
     * Shows n in badge i and hides the badge when n is zero; INVISIBLE keeps the badge's space so
     * the row does not shift. For example, setOrderNum(0, 2) hides the third badge but still sets
     * its text to 0.
     */
    private void setOrderNum(int n,int i){
    		if(n==0){
    		statesNum[i].setVisibility(View.INVISIBLE);
    	}else{
    		statesNum[i].setVisibility(View.VISIBLE);
    	}
    	statesNum[i].setText(""+n);
    }

	private void initStates(){
		Resources res=getResources();
		// ids[i] becomes the top icon of states[i], so this order must match the layout order of
		// textView5 to textView9.
		int[] ids={R.drawable.tab5_dyy,R.drawable.tab5_dfk,R.drawable.tab5_dsh,R.drawable.tab5_dpj,R.drawable.tab5_thh};
		int len=ids.length;
		Drawable dw;
		for(int i=0;i<len;i++){
			dw=res.getDrawable(ids[i]);
			// setCompoundDrawables draws with the bounds already set on the drawable, so each icon
			// is sized here to 40 dp square.
			dw.setBounds(0, 0,dipToPixels(40),dipToPixels(40));
			states[i].setCompoundDrawables(null, dw, null, null);
			states[i].setOnClickListener(this);
		}
		
	}

	private void setDrawableRight(TextView tv){

		// A drawable is loaded on each call and given 17 dp bounds before it is attached as the
		// right-hand icon.
		Drawable drawableRight=getResources().getDrawable(R.drawable.yjt_right);
		drawableRight.setBounds(0, 0,dipToPixels(17),dipToPixels(17));
		tv.setCompoundDrawables(null, null, drawableRight, null);
	}

	/**
	 * Public entry point that only redraws the header; callers outside this fragment can use it to
	 * refresh after a login change.
	 */
	public void getUserInfo(){
		updateHead();
	}

	
	@Override
	public void onResume() {
		super.onResume();
		// Redrawing on every resume picks up changes to userInfo or the cached avatar made in
		// other screens while this tab was hidden.
		getUserInfo();
	}
	
	private void updateHead(){
		if(userInfo==null){
			llLoginAndRegist.setVisibility(View.VISIBLE);
			tvNickName.setVisibility(View.INVISIBLE);
			// Logged out: all five badges are hidden and the default avatar is shown.
			for(int i=0;i<5;i++){
				setOrderNum(0, i);
			}
			Bitmap photo=BitmapUtil.readBitMap(activity, R.drawable.heder_img);
			hederImg.setImageBitmap(photo);
		}else{
		  llLoginAndRegist.setVisibility(View.INVISIBLE);
		  tvNickName.setVisibility(View.VISIBLE);
		  tvNickName.setText(userInfo.getUserName());
			// A photo cached by UserEditActivity is reused. Otherwise the default image shows at
			// once while the avatar is fetched from the image base URL plus "avatars/" and the
			// user's avatar name.
			if(UserEditActivity.photo!=null) {
				hederImg.setImageBitmap(UserEditActivity.photo);
			}else{
				Bitmap photo=BitmapUtil.readBitMap(activity, R.drawable.heder_img);
				hederImg.setImageBitmap(photo);
				String url=HttpURL.imageBefre + "avatars/"+userInfo.getUserAvatar();
				NetUtil.getBitmap(url, new BitmapCallback() {

					@Override
					public void complete(Bitmap bitmap) {
						// The result is cached even when null, so a failed download leaves no
						// cache and is tried again on the next resume.
						if(bitmap!=null) hederImg.setImageBitmap(bitmap);
						UserEditActivity.photo=bitmap;
					}
				});
			}
			ViewGroup.LayoutParams lp=hederImg.getLayoutParams();
			lp.height=dipToPixels(85);
			hederImg.setLayoutParams(lp);
			// Only badges 0 to 3 are read, from preference keys "1" to "4" (for example, i = 2
			// reads key "3"); the fifth badge keeps its earlier text and visibility.
			for(int i=0;i<4;i++){
				int num=SharedPreferencesUtils.getOrderStateNum(activity,(i+1)+"");
				setOrderNum(num, i);
			}
		}	
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// The five state icons open the order list with flags "0" to "4", while the plain
		// order-list row passes an empty flag.
		case R.id.textView5:
			openMyOrderlist("0");
			break;
		case R.id.textView6:
			openMyOrderlist("1");
			break;
		case R.id.textView7:
			openMyOrderlist("2");
			break;
		case R.id.textView8:
			openMyOrderlist("3");
			break;
		case R.id.textView9:
			openMyOrderlist("4");
			break;
		case R.id.tvMyAddr:
			openAddrManagerActivity();
			break;
		case R.id.tvMyCoupon:
			openMyCouponActivity();
			break;
		case R.id.tvYaoqing:
			yaoqing();
			break;
		case R.id.tvFeedback:
			openFeedbackActivity();
			break;
		case R.id.tvAbout:
			startActivity(AboutActivity.class);
			break;
		case R.id.tvQandA:
			openQuestionActivity();
			break;
		case R.id.tvMyCollection:
			openMyCollectionActivity();
			break;
		case R.id.hederImg:
			openUserEditActivity();
			break;
		case R.id.tvMyOrderlist:
			openMyOrderlist("");
			break;
		case R.id.tvMyData:
			openMyDataActivity();
			break; 
		case R.id.topbarLeft:
			openSettingActivity();
			break;
		case R.id.llLoginAndRegist:
			openDologinActivity();
			break;
		}
	}
	
	private void openQuestionActivity() {
		startActivity(QuestionActivity.class);
	}

	private void openMyCouponActivity() {
		// With &&, a logged-out user stops at isNotLogining and the network is never checked.
		if(!isNotLogining()&&isNetworkAvailable()){
			startActivity(MyCouponActivity.class);
		}
	}
	
	private void openYaoQingActivity() {
		if(isNetworkAvailable()){
			startActivity(YaoqingActivity.class);
		}
	}
	
	private void openFeedbackActivity() {
		startActivity(FeedbackActivity.class);
	}

	private void openMyCollectionActivity() {
		if(!isNotLogining()&&isNetworkAvailable()){
			startActivity(MyCollectiionActivity.class);
		}
	}
	
	private void openMyDataActivity() {
		if(!isNotLogining()&&isNetworkAvailable()){
			startActivity(MyData1Activity.class);
		}
	}
	
	private void openMyOrderlist(String flag){
		// The order list needs a login but, unlike most rows, no network check.
		if(!isNotLogining()){
			Intent intent=new Intent(activity,MyOrderListActivity.class);
			intent.putExtra("flag", flag);
			startActivity(intent);
		}
	}

	private void openUserEditActivity(){
		if(!isNotLogining()&&isNetworkAvailable()){
			startActivity(UserEditActivity.class);
		}
	}
	
	private void openSettingActivity(){
		startActivity(SettingActivity.class);
	}
	
	private void openDologinActivity(){
		startActivity(DoLoginActivity.class);
	}
	
	private void openAddrManagerActivity() {
		if(!isNotLogining()&&isNetworkAvailable()){
			startActivity(AddrManagerActivity.class);
		}
	}
	
	private void openDoregistActivity() {
		startActivity(DoRegistActivity.class);
	}

	private void yaoqing() {
		// Here the order is reversed: the network is checked first, and login is tested only if
		// the network is available.
		if(isNetworkAvailable()&& !isNotLogining()){
			lodingDialog.show();
			String url=HttpURL.getbasedata;
			// The request carries no parameters; a null result or empty data ends with no toast
			// and no share panel.
			NetUtil.post(url, null, new NetCallback() {
				@Override
				public void response(NetResult httpResult) {
					// Dismissed first, so the dialog closes whatever the response holds.
					lodingDialog.dismiss();
					if (httpResult != null) {
						String data = httpResult.getData();
						if(!TextUtils.isEmpty(data)){
							shareTitle = null;
							shareContent = null;
							try {
								JSONObject jsonObject=new JSONObject(data);
								// getString throws if either key is missing, which skips the share
								// panel and lands in the catch.
								shareTitle = jsonObject.getString("shareTitle");
								shareContent=jsonObject.getString("shareContent");
								// Only the title and content come from the response; the share
								// link is the fixed gotoshareapppage URL.
								CouponShareInfo cs=CouponShareInfo.initConfig(activity,shareTitle,shareContent,HttpURL.gotoshareapppage);
								cs.openShare(activity, false);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// The share strings are cleared before parsing, so a failed parse
							// always shows this toast.
							if(TextUtils.isEmpty(shareTitle)||TextUtils.isEmpty(shareContent)){
								ToastUtil.showToast_s(activity,"无法获取信息,请重试");
							}
						}
					}
				}
			});
		}
	}
}
