/*
 * Shows the logged-in user's collected products in a list and lets them open a product or cancel a
 * collection after a confirmation dialog. The list is fetched again on every resume: getData posts
 * the user ticket, replaces productList with the parsed reply and hands that same list object to
 * the inner adapter through setList. Each row stores its position in keyed view tags, and the
 * activity's single onClick reads those tags back to index productList. Cancelling posts the
 * product code and, on success, removes every matching entry and refreshes the adapter.
 */
package com.u2u.yousheng.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.u2u.yousheng.R;
import com.u2u.yousheng.model.Usercartinfo;
import com.u2u.yousheng.net.HttpURL;
import com.u2u.yousheng.net.NetCallback;
import com.u2u.yousheng.net.NetResult;
import com.u2u.yousheng.utils.BitmapUtil;
import com.u2u.yousheng.utils.NetUtil;
import com.u2u.yousheng.utils.ToastUtil;
import com.u2u.yousheng.view.AlertDialog;
import com.u2u.yousheng.view.RatioImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 收藏
 */
public class MyCollectiionActivity extends BaseActivity {
    ListView listView;
    CollectionAdapter collectionAdapter;
    /**
     * Starts empty and is replaced wholesale by getData; after setList the adapter holds this same
     * object, so later removals here show after the next notify.
     */
    List<Usercartinfo> productList = new ArrayList<Usercartinfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_mycollection);
        // The right-hand top-bar button is handled in onClick, where it switches MainActivity to
        // tab 3.
        initTopBar(R.drawable.topbar_left, "我的收藏", R.drawable.right_goshpaaaaa);
        listView = (ListView) findViewById(R.id.listView);
        collectionAdapter = new CollectionAdapter(this);
        // A one-pixel-high header in light grey sits above the rows; it shifts ListView positions
        // by one, which is why rows carry their own position tag instead of relying on the list's
        // click position.
        View headView = new View(this);
        AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1);
        headView.setLayoutParams(param);
        headView.setBackgroundColor(Color.rgb(242, 242, 242));
        listView.addHeaderView(headView);
        listView.setAdapter(collectionAdapter);
    }

    /**
     * Returns without showing anything when offline or when no login result exists, so the list
     * keeps whatever it showed before.
     */
    private void getData() {
        if (!isNetworkAvailable()) {
            return;
        }
        if (DoLoginActivity.doLoginResult == null) {
            return;
        }
        String url = HttpURL.getusercollectprolistbycode;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userticket", DoLoginActivity.doLoginResult.getTicket());
        lodingDialog.show();
        if (!isNetworkAvailable()) {
            return;
        }
        NetUtil.post(url, params, new NetCallback() {
            @Override
            public void response(NetResult httpResult) {
                lodingDialog.dismiss();
                if (httpResult != null) {
                    if (httpResult.getCode() == 7) {

                        // The parsed list replaces productList, and only after null entries are
                        // dropped is it passed to the adapter.
                        productList = httpResult.getList(Usercartinfo.class);

                        for(int i=0;i<productList.size();i++) {
                            if(productList.get(i)==null) {
                                productList.remove(i);
                                // Stepping the index back re-checks the slot that just shifted
                                // down, so runs of nulls are all removed; for [a, null, null, b],
                                // removal at 1 and the step back leave i at 1 again, the second
                                // null is removed, and the result is [a, b].
                                i--;
                            }
                        }

                        collectionAdapter.setList(productList);
                    } else if (httpResult.getCode() == 6) {
                        // This reply code means an empty collection; clearing the list also
                        // empties the adapter, since both share the object.
                        productList.clear();
                        collectionAdapter.setList(productList);
                        ToastUtil.showToast_s(MyCollectiionActivity.this, "您还没有收藏商品");
                    } else if(httpResult.getCode()==1000){
                        ToastUtil.showToast_s(MyCollectiionActivity.this, httpResult.getMsg());
                        // Code 1000 shows the server message and closes the screen; any other code
                        // shows the message and keeps the old rows.
                        finish();
                    } else {
                        ToastUtil.showToast_s(MyCollectiionActivity.this, httpResult.getMsg());
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate as well, so this is both the first load and the refresh when
        // returning from product details.
        getData();
    }

    /**
     * 取消收藏
     *
     * @param position
     */
    private void cancelCollection(final int position) {
        // Both checks happen before the dialog, so the confirmation is shown only to an online,
        // logged-in user; the request is sent only from the positive button.
        if (!isNetworkAvailable()) {
            return;
        }
        if (isNotLogining()) {
            return;
        }
        new AlertDialog(this).builder().setTitle("提示")
                .setMsg("您是否要取消收藏")
                .setPositiveButton("是", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = HttpURL.delusercollectbycode;
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("userticket", DoLoginActivity.doLoginResult.getTicket());
                        // the list may be reloaded before the reply, so the product is found again by its code
                        final String proCode = productList.get(position).getProductCode();
                        params.put("proCode", proCode);
                        lodingDialog.show();
                        NetUtil.post(url, params, new NetCallback() {
                            @Override
                            public void response(NetResult httpResult) {
                                lodingDialog.dismiss();
                                if (httpResult != null) {
                                    if (httpResult.getCode() == 6) {
                                        // Walking from the end keeps removals from shifting
                                        // entries not yet visited, so every entry with the
                                        // cancelled code is removed, duplicates included.
                                        for (int i = productList.size() - 1; i >= 0; i--) {
                                            if (productList.get(i).getProductCode().equals(proCode))
                                                updateCollect(i);
                                        }
                                        ToastUtil.showToast_s(MyCollectiionActivity.this, "取消成功");
                                    }else if(httpResult.getCode()==1000){
                                        ToastUtil.showToast_s(MyCollectiionActivity.this, httpResult.getMsg());
                                        finish();
                                    } else {
                                        ToastUtil.showToast_s(MyCollectiionActivity.this, getString(R.string.net_errer1));
                                    }
                                }
                            }
                        });
                    }
                }).setNegativeButton("否", null).show();
    }

    /**
     * Removes by index and re-sets the same list to trigger notifyDataSetChanged; the index must
     * be valid for the current productList.
     */
    private void updateCollect(int position) {
        productList.remove(position);
        collectionAdapter.setList(productList);
    }

    /**
     * Caches a row's child views; it is stored as the row's plain tag, while positions use keyed
     * tags so the two do not overwrite each other.
     */
    class HolderView {
        TextView tvTitle, tvSize, tvPrice, tvCancel, tvBuy, tvFabric;
        RatioImageView img;
    }

    @Override
    public void onClick(View view) {
        // One listener serves the top bar, whole rows and both row buttons; positions read here
        // index productList directly, which matches what the adapter shows once setList has run.
        int id = view.getId();
        switch (id) {
            case R.id.topbarLeft:
                finish();
                break;
            case R.id.topbar_right:
                // currentTab is set before the activity is started.
                MainActivity.currentTab = 3;
                startActivity(MainActivity.class);
                break;
            case R.id.item_collection:
                int position = (Integer) view.getTag(R.id.item_collection);
                openProductDetail(position);
                break;
            // The buy button does the same as tapping the row: it opens ProductDetailsActivity
            // with the product code.
            case R.id.tvBuy:
                int buyPosition = (Integer) view.getTag(R.id.tvBuy);
                Intent intent = new Intent(this, ProductDetailsActivity.class);
                intent.putExtra("proCode", productList.get(buyPosition).getProductCode());
                startActivity(intent);
                break;
            case R.id.tvCancel:
                // The cancel button calls cancelCollection whichever label getView gave it.
                final int cancelPosition = (Integer) view.getTag(R.id.tvCancel);
                cancelCollection(cancelPosition);

                break;
            default:
                break;
        }
    }

    private void openProductDetail(int position) {
        Intent intent = new Intent(this, ProductDetailsActivity.class);
        intent.putExtra("proCode", productList.get(position).getProductCode());
        startActivity(intent);
    }

    /**
     * Holds its own empty list until the first setList, so getCount is 0 before any data arrives.
     */
    class CollectionAdapter extends BaseAdapter {
        private List<Usercartinfo> list = new ArrayList<Usercartinfo>();
        private LayoutInflater layoutInflater;
        private Context context;

        public CollectionAdapter(Context context) {
            this.context = context;
            layoutInflater = LayoutInflater.from(context);
        }

        public void setList(List<Usercartinfo> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderView holderView;
            if (convertView == null) {
                holderView = new HolderView();
                // Inflated with no parent.
                convertView = layoutInflater.inflate(R.layout.item_collection_list, null);
                holderView.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
                holderView.tvSize = (TextView) convertView.findViewById(R.id.tvSize);
                holderView.tvCancel = (TextView) convertView.findViewById(R.id.tvCancel);
                holderView.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
                holderView.tvBuy = (TextView) convertView.findViewById(R.id.tvBuy);
                holderView.tvFabric = (TextView) convertView.findViewById(R.id.tvFabric);
                holderView.img = (RatioImageView) convertView.findViewById(R.id.img);
                holderView.img.setOriginalSize(375, 470);
                // The click listener is attached only when the row is created, because it is
                // always the activity; the position tag below is refreshed on every bind instead.
                convertView.setOnClickListener(MyCollectiionActivity.this);
                convertView.setTag(holderView);
            } else {
                holderView = (HolderView) convertView.getTag();
            }
            Usercartinfo usercartinfo = list.get(position);
            holderView.tvTitle.setText(usercartinfo.getProductName());
            holderView.tvSize.setText("尺码：" + usercartinfo.getSize());
            // The price is cast to int, so any fractional part is not shown.
            holderView.tvPrice.setText("价格：¥" + (int) usercartinfo.getProductPrice());
            holderView.tvFabric.setText("面料：" + usercartinfo.getProductFabricName());
            // Positions are re-tagged on every bind because recycled rows move to other positions.
            holderView.tvCancel.setTag(R.id.tvCancel, position);
            holderView.tvBuy.setTag(R.id.tvBuy, position);
            convertView.setTag(R.id.item_collection, position);

            // Only an isCollect value of "0" shows the add label; any other value, null included,
            // shows the cancel label.
            if ("0".equals(usercartinfo.getIsCollect())) {
                holderView.tvCancel.setText("加入收藏");
            } else {
                holderView.tvCancel.setText("取消收藏");
            }
            holderView.tvCancel.setOnClickListener(MyCollectiionActivity.this);
            holderView.tvBuy.setOnClickListener(MyCollectiionActivity.this);
            // A pcaCode of 0 selects the fabric image with suffix -1; otherwise the path nests
            // pcaCode and product code and uses suffix -2, e.g. pcaCode 5 and code P1 give
            // imageBefre + "product/5/P1/P1-2.png".
            if (usercartinfo.getPcaCode() == 0) {
                BitmapUtil.setImageBitmap(HttpURL.imageBefre + "fabric/" + usercartinfo.getProductCode() + "-1.png", holderView.img);
            } else {
                BitmapUtil.setImageBitmap(HttpURL.imageBefre + "product/" + usercartinfo.getPcaCode() + "/" + usercartinfo.getProductCode() + "/" + usercartinfo.getProductCode() + "-2.png", holderView.img);
            }
            return convertView;
        }

    }
}
