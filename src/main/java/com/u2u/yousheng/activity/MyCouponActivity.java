/*
 * Lists the user's coupons for one status, with tab indexes 0, 1 and 2 used directly as the status
 * sent to the server and as the choice of image variant. Launched with flag 1, the tabs are hidden
 * and the "span" set filters coupons to matching applicable scopes, and tapping a coupon returns
 * it to the caller. getData clears and refills the one list created in initView, then notifies the
 * adapter.
 */
package com.u2u.yousheng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.u2u.yousheng.R;
import com.u2u.yousheng.apdater.MyBaseAdapter;
import com.u2u.yousheng.model.CouponInfo;
import com.u2u.yousheng.net.HttpURL;
import com.u2u.yousheng.net.NetCallback;
import com.u2u.yousheng.net.NetResult;
import com.u2u.yousheng.utils.BitmapUtil;
import com.u2u.yousheng.utils.NetUtil;
import com.u2u.yousheng.utils.ToastUtil;
import com.u2u.yousheng.view.KCheckBox;
import com.u2u.yousheng.view.KCheckBoxGroup;
import com.u2u.yousheng.view.RatioImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 优惠卷
 */
public class MyCouponActivity extends BaseActivity {
    private static final String TAG = "MyCouponActivity";
    ListView listView;
    KCheckBoxGroup kCheckGroup;
    CouponAdapter couponAdapter;
    List<CouponInfo> list;
    /**
     * Read from the launching intent with a default of 0; only 1 enables picking mode.
     */
    int flag;
    /**
     * Read only when flag is 1; when null or empty, getData applies no scope filter.
     */
    HashSet<String> span;

    // 优惠券状态，对应选项卡的索引
    String couponStatus = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flag = getIntent().getIntExtra("flag", 0);
        setContentView(R.layout.layout_mycoupon);
        initView();
    }

    private void initView() {
        initTopBar(R.drawable.topbar_left, "我的优惠卷", 0);
        listView = (ListView) findViewById(R.id.listView);
        kCheckGroup = (KCheckBoxGroup) findViewById(R.id.kCheckGroup);
        if (flag == 1) {
            span = (HashSet<String>) getIntent().getSerializableExtra("span");
            kCheckGroup.setVisibility(View.GONE);
            Log.d(TAG, span.toString());
        }
        kCheckGroup.setOnKCheckBoxGroupClickListener(new KCheckBoxGroup.OnKCheckBoxGroupClickListener() {
            @Override
            public void onClick(KCheckBox view, int position, int lastIndex) {
                Log.i(TAG, view.getText().toString());
                // The tab index becomes the status string, and the list is reloaded for it.
                couponStatus = position + "";
                getData();
            }
        });
        kCheckGroup.setSelectIndex(Integer.parseInt(couponStatus));
        // getData refills this object in place with clear and addAll rather than replacing it, so
        // the adapter never needs a new list.
        list = new ArrayList<CouponInfo>();
        couponAdapter = new CouponAdapter(this, list);
        listView.setAdapter(couponAdapter);
        getData();
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.topbarLeft:
                finish();
                break;
            case R.id.item_coupon_list:
                // A row tap does nothing unless in picking mode; then the coupon is put on the
                // launching intent as "couponInfo" and returned with RESULT_OK.
                if (flag == 1) {
                    Intent intent = getIntent();
                    intent.putExtra("couponInfo", list.get((Integer) view.getTag(R.id.item_coupon_list)));
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }


    class CouponAdapter extends MyBaseAdapter {

        public CouponAdapter(Context context, List data) {
            super(context, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderView holderView;
            if (convertView == null) {
                holderView = new HolderView();
                convertView = layoutInflater.inflate(R.layout.item_coupon_list, null);
                holderView.img = (RatioImageView) convertView.findViewById(R.id.img);
                holderView.img.setOriginalSize(714, 237);
                convertView.setTag(holderView);
                convertView.setOnClickListener(MyCouponActivity.this);
            } else {
                holderView = (HolderView) convertView.getTag();
            }
            CouponInfo couponInfo = list.get(position);
            // The image suffix follows the status at bind time: "0" gives -1, "1" gives -2 and "2"
            // gives -3; any other status leaves the image unchanged.
            if ("0".equals(couponStatus)) {
                BitmapUtil.setImageBitmap(HttpURL.imageBefre + "coupontemplate/" + couponInfo.getCouponTemplateCode() + "-1.png", holderView.img);
            } else if ("1".equals(couponStatus)) {
                BitmapUtil.setImageBitmap(HttpURL.imageBefre + "coupontemplate/" + couponInfo.getCouponTemplateCode() + "-2.png", holderView.img);
            } else if ("2".equals(couponStatus)) {
                BitmapUtil.setImageBitmap(HttpURL.imageBefre + "coupontemplate/" + couponInfo.getCouponTemplateCode() + "-3.png", holderView.img);
            }
            convertView.setTag(R.id.item_coupon_list, position);
            return convertView;
        }
    }

    class HolderView {
        RatioImageView img;
    }

    /**
     * 获取优惠券
     */
    private void getData() {
        if (!isNetworkAvailable()) {
            return;
        }

        String url = HttpURL.getusercouponinformationlist;
        HashMap<String, String> params = new HashMap<String, String>();
        // Login is checked only after the network check, and no loading dialog is shown when
        // either fails.
        if (isNotLogining()) {
            return;
        }
        params.put("userTickets", DoLoginActivity.doLoginResult.getTicket());
        params.put("couponStatus", couponStatus);
        lodingDialog.show();
        NetUtil.post(url, params, new NetCallback() {
            @Override
            public void response(NetResult httpResult) {
                lodingDialog.dismiss();
                // The list is cleared before the reply code is checked, so a non-null reply with a
                // code other than 2 shows an empty list once notified.
                list.clear();
                if (httpResult != null) {
                    if (httpResult.getCode() == 2) {
                        list.addAll(httpResult.getList(CouponInfo.class));

                        // Keeps a coupon if its applicable scope equals any entry in span, and the
                        // break stops one coupon being added twice; with span {A, B} and scopes A,
                        // C, B, the first and third coupons remain, in their original order.
                        if (span != null && span.size() > 0) {
                            ArrayList<CouponInfo> applicable = new ArrayList<CouponInfo>();
                            for (int i = 0; i < list.size(); i++) {
                                for (Iterator it = span.iterator(); it.hasNext(); ) {
                                    if (list.get(i).getApplicableScope().equals(it.next())) {
                                        applicable.add(list.get(i));
                                        break;
                                    }
                                }
                            }
                            list.clear();
                            list.addAll(applicable);
                        }

                    } else if(httpResult.getCode()==1000){
                        ToastUtil.showToast_s(MyCouponActivity.this, httpResult.getMsg());
                        // Code 1000 shows the server message and closes the screen, as in the
                        // collection screen.
                        finish();
                    }
                    couponAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
