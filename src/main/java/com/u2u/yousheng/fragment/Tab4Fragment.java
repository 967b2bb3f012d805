/*
 * Shopping-bag screen that loads cart items and lets the user edit, delete, re-count, collect or
 * buy them. When `DoLoginActivity.doLoginResult` is null, items come from a locally stored
 * `OrderSubmit` list. Otherwise they are fetched from the server with the user's ticket. Both
 * paths refill the single shared `list`, and `setData` then rebinds the `ListViewAdapter` and
 * recomputes the footer totals. Row controls store their row index in keyed view tags, so
 * `onClick` can look up the item. Quantity and delete actions write to local storage or the
 * server, depending on the same login check, and then refresh the view.
 */
package com.u2u.yousheng.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.u2u.yousheng.R;
import com.u2u.yousheng.activity.DoLoginActivity;
import com.u2u.yousheng.activity.MainActivity;
import com.u2u.yousheng.activity.MyPersionalityActivity;
import com.u2u.yousheng.activity.OrderDetailActivity;
import com.u2u.yousheng.activity.QuestionActivity;
import com.u2u.yousheng.activity.ShirtDesign1Activity;
import com.u2u.yousheng.apdater.MyBaseAdapter;
import com.u2u.yousheng.model.OrderSubmit;
import com.u2u.yousheng.model.Usercartinfo;
import com.u2u.yousheng.net.HttpURL;
import com.u2u.yousheng.net.NetCallback;
import com.u2u.yousheng.net.NetResult;
import com.u2u.yousheng.utils.BitmapUtil;
import com.u2u.yousheng.utils.NetUtil;
import com.u2u.yousheng.utils.OathLoginUtil;
import com.u2u.yousheng.utils.SharedPreferencesUtils;
import com.u2u.yousheng.utils.ToastUtil;
import com.u2u.yousheng.view.AlertDialog;
import com.u2u.yousheng.view.TopbarRight;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment for the fourth tab; it is its own click listener for the page buttons, the top bar and
 * every control inside the list rows.
 */
public class Tab4Fragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "Tab4Fragment";
    Button btnConBuy;// 继续购物
    Button btnBuy;//购买
    ListView listView;
    // 颜色代码对应的颜色名
    Map<String, String> colorNames = new HashMap<String, String>();
    View headView;
    ListViewAdapter adapter;
    /**
     * One list instance is shared with the adapter, so loaders clear and refill it in place
     * instead of assigning a new list.
     */
    ArrayList<Usercartinfo> list;
    TextView tvCount;
    TextView tvCountPrice;
    private int listviewHeight;
    private SharedPreferencesUtils sharedPreferencesUtils;
    /**
     * Zodiac names, looked up by a constellation string parsed as an int index, so the array order
     * defines the meaning of each stored index.
     */
    String xinzuo[];
    TextView tvGotoMain;

    /**
     * Fills the lookup tables once per fragment instance; a color code missing from `colorNames`
     * yields null, which hides the color line in a row.
     */
    public Tab4Fragment() {
        super();
        colorNames.put("101", "浅灰");
        colorNames.put("103", "黑色");
        colorNames.put("138", "红色");
        colorNames.put("312", "黄色");
        colorNames.put("321", "橙色");
        colorNames.put("352", "米色");
        colorNames.put("324", "粉色");
        colorNames.put("1059", "浅蓝");
        colorNames.put("1093", "碧蓝");
        colorNames.put("1161", "棕色");
        colorNames.put("3687", "深灰");
        colorNames.put("3742", "靛蓝");
        colorNames.put("3813", "墨绿");

        colorNames.put("MG1", "银色");
        colorNames.put("MG2", "金色");



        // With 12 entries, valid constellation indexes run 0 to 11; for example "3" resolves to
        // 巨蟹座.
        xinzuo = new String[]{"白羊座","金牛座","双子座","巨蟹座","狮子座","处女座","天平座","天蝎座","射手座","摩羯座","水瓶座","双鱼座",};
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // `contentView` must be set before the `findViewById` calls below, which search inside it.
        contentView = inflater.inflate(R.layout.fragment_tab4, null);
        // The right-hand top bar icon is routed through `onClick`, whose `topbar_right` branch
        // opens `QuestionActivity`.
        initTopBar(0, "购物袋", R.drawable.topbar_right);
        btnConBuy = (Button) findViewById(R.id.btnConBuy);
        btnBuy = (Button) findViewById(R.id.btnBuy);
        listView = (ListView) findViewById(R.id.listView);
        tvCount = (TextView) findViewById(R.id.tvCount);
        tvCountPrice = (TextView) findViewById(R.id.tvCountPrice);
        tvGotoMain = (TextView) findViewById(R.id.tvGotoMain);




        btnConBuy.setOnClickListener(this);
        btnBuy.setOnClickListener(this);
        tvGotoMain.setOnClickListener(this);

        headView = activity.getLayoutInflater().inflate(
                R.layout.head_listview_tab4, null);

        // The fragment object can outlive its view, so the list and adapter are created only on
        // the first `onCreateView` and reused afterwards; the adapter keeps its reference to this
        // same list.
        if (list == null)
            list = new ArrayList<Usercartinfo>();

        if (adapter == null)
            adapter = new ListViewAdapter(activity, list);
        // `onResume` calls this again, so the first display loads the data twice, and the cart is
        // re-read whenever the tab returns to the foreground.
        initData();
        return contentView;
    }

    /**
     * The static login result picks the data source: null means the locally saved cart, otherwise
     * the server cart for the logged-in user.
     */
    private void initData() {
        //未登录
        if (DoLoginActivity.doLoginResult == null) {
            getDataFromLoca();
        } else {
            getData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    /**
     * Builds display rows from the `orderSubmits` entry of the `ordersubmitfile` preferences,
     * keeping the stored order so that row index i always matches stored entry i, which `delete`
     * and `setNum` rely on.
     */
    private void getDataFromLoca() {
        if (sharedPreferencesUtils == null)
            sharedPreferencesUtils = new SharedPreferencesUtils(activity, "ordersubmitfile");
        List<OrderSubmit> orderSubmits = sharedPreferencesUtils.getList("orderSubmits", OrderSubmit.class);
        if (orderSubmits == null)
            orderSubmits = new ArrayList<OrderSubmit>();
        ArrayList<Usercartinfo> usercartinfos = new ArrayList<>();
        Usercartinfo u;
        String typeVersionName;
        String typeVersion;
        for (OrderSubmit o : orderSubmits) {
            u = new Usercartinfo();

            typeVersion = o.getTypeVersion();
            // Maps the fit code to a label: "1" gives 正常, "2" gives 宽松, and "0" or any other value
            // gives 修身.
            switch (typeVersion) {
                case "0": typeVersionName = "修身";break;
                case "1": typeVersionName = "正常";break;
                case "2": typeVersionName = "宽松";break;
                default:typeVersionName = "修身";break;
            }

            u.setTypeVersionName(typeVersionName);
            u.setTypeVersion(o.getTypeVersion());
            u.setConstellation(o.getConstellation());
            u.setEmbroideryWriting(o.getEmbroideryWriting());
            u.setProductFabricName(o.getProductFabricName());
            u.setProductName(o.getProductName());
            u.setEmbroideryFont(o.getEmbroideryFont());
            u.setIsSize(o.getIsSize());
            // Locally saved items are always shown as not collected.
            u.setIsCollect("0");
            u.setQuantity(o.getQuantity());
            u.setPcaCode (o.getPcaCode());

            u.setProductCode(o.getProductCode());
            u.setProductPrice(o.getProductPrice());

            u.setCollar(o.getCollar());
            u.setCuff(o.getCuff());
            u.setPlacket(o.getPlacket());
            // Embroidery position priority: an English-text position wins, then a constellation
            // position (which also stores the zodiac name as the color name), and otherwise the
            // position defaults to "3".
            if (!TextUtils.isEmpty(o.getYingwenPosition())) {
                u.setPosition(o.getYingwenPosition());
            } else if (!TextUtils.isEmpty(o.getXingZuoPosition())) {
                u.setConstellation(o.getConstellation());
                if(o.getConstellation()!=null){
                    int xinzuoIndex = Integer.parseInt(o.getConstellation());
                    u.setColorName(xinzuo[xinzuoIndex]);
                }


                u.setPosition(o.getXingZuoPosition());
            } else {
                u.setPosition("3");
            }
            u.setColor(o.getColor());
            usercartinfos.add(u);
        }
        // Replacing the contents rather than the reference keeps the adapter bound to the
        // refreshed data.
        list.clear();
        list.addAll(usercartinfos);
        setData();
    }

    /**
     * Shows the totals footer when there are items and the empty-state layout when there are none,
     * then re-attaches the adapter so all rows are rebuilt.
     */
    private void setData() {
        if (list == null || list.size() == 0) {
            findViewById(R.id.list_footer_tab4).setVisibility(View.GONE);
            findViewById(R.id.llEmpty).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.list_footer_tab4).setVisibility(View.VISIBLE);
            findViewById(R.id.llEmpty).setVisibility(View.GONE);
        }

        if (adapter != null) {
            listView.setAdapter(adapter);
            updateFootView();
        }

    }

    /**
     * Sums price times quantity and total quantity over every item; for example, 199.5×2 plus
     * 100×1 gives 499.0, shown as 499CNY with a count of 3.
     */
    private void updateFootView() {
        double cPrice = 0;
        int count = 0;
        for (Usercartinfo usercartinfo : list) {
            cPrice += usercartinfo.getProductPrice() * usercartinfo.getQuantity();
            count += usercartinfo.getQuantity();
        }
        // The cast to int truncates any fractional part of the total, so 499.9 is shown as 499.
        tvCountPrice.setText(activity.getString(R.string.rmb) + (int) cPrice + "CNY");
        tvCount.setText("商品总计(" + count + "商品)");
    }

    /**
     * List adapter over the shared cart list; every data-change notification also recomputes the
     * footer, so quantity and collect changes keep the totals current.
     */
    class ListViewAdapter extends MyBaseAdapter<Usercartinfo> {

        public ListViewAdapter(Context context, List<Usercartinfo> data) {
            super(context, data);
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            updateFootView();
        }

        @Override
        public View getView(final int position, View view, ViewGroup arg2) {
            HoderView hoderView;
            if (view == null) {
                hoderView = new HoderView();
                view = layoutInflater.inflate(R.layout.item_tab4_list, null);
                hoderView.img1 = (ImageView) view.findViewById(R.id.hederImg);
                hoderView.img2 = (ImageView) view.findViewById(R.id.img2);
                hoderView.img3 = (ImageView) view.findViewById(R.id.img3);
                hoderView.textView0 = (ImageView) view.findViewById(R.id.textView0);
                hoderView.textView1 = (TextView) view.findViewById(R.id.textView1);
                hoderView.textView2 = (TextView) view.findViewById(R.id.tvMyCollection);
                hoderView.textView3 = (TextView) view.findViewById(R.id.tvMyOrderlist);
                hoderView.textView4 = (TextView) view.findViewById(R.id.tvMyData);
                hoderView.textView5 = (TextView) view.findViewById(R.id.textView5);
                hoderView.textView6 = (TextView) view.findViewById(R.id.textView6);
                hoderView.textView7 = (TextView) view.findViewById(R.id.TextView7);
                hoderView.textView8 = (TextView) view.findViewById(R.id.textView8);
                hoderView.textView9 = (TextView) view.findViewById(R.id.textView9);
                hoderView.btn1 = (Button) view.findViewById(R.id.btn1);
                hoderView.btn2 = (Button) view.findViewById(R.id.btn2);

                hoderView.img2.setOnClickListener(Tab4Fragment.this);
                hoderView.img3.setOnClickListener(Tab4Fragment.this);
                hoderView.textView0.setOnClickListener(Tab4Fragment.this);
                hoderView.btn1.setOnClickListener(Tab4Fragment.this);
                hoderView.btn2.setOnClickListener(Tab4Fragment.this);
                // 设置tag
                hoderView.textView7.setOnClickListener(Tab4Fragment.this);
                // The plain tag of the minus and plus icons points to the quantity TextView, so
                // `onClick` can read the displayed count and hand the view to `setNum`.
                hoderView.img2.setTag(hoderView.textView7);
                hoderView.img3.setTag(hoderView.textView7);
                setOnClick(hoderView.img2, hoderView.img3);
                view.setTag(hoderView);
                view.findViewById(R.id.item_tab4_list).setOnClickListener(Tab4Fragment.this);
            } else {
                hoderView = (HoderView) view.getTag();
            }

            // The header section is part of each row layout and is shown only on the first row, so
            // it scrolls with the list.
            if (position == 0) {
                view.findViewById(R.id.head_listview_tab4).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.head_listview_tab4).setVisibility(View.GONE);
            }
            // 将position保存在各控件的tag里
            hoderView.img2.setTag(R.id.img2, position);
            hoderView.img3.setTag(R.id.img3, position);
            hoderView.textView0.setTag(R.id.textView0, position);
            hoderView.btn1.setTag(R.id.btn1, position);
            hoderView.btn2.setTag(R.id.btn2, position);
            hoderView.textView7.setTag(R.id.textView7, position);
            view.findViewById(R.id.item_tab4_list).setTag(R.id.item_tab4_list, position);

            Usercartinfo usercartinfo = list.get(position);
            hoderView.textView1.setText(usercartinfo.getProductName());
            hoderView.textView2.setText("尺码：" + usercartinfo.getIsSize());
            hoderView.textView3.setText("面料：" + usercartinfo.getProductFabricName());
            hoderView.textView4.setText("版型：" + usercartinfo.getTypeVersionName());
            // Embroidery text prefers custom writing, then the zodiac name for the constellation
            // index; with neither, the line is hidden but still set to 无.
            String cixue = "无";
            hoderView.textView5.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(usercartinfo.getEmbroideryWriting())) {
                cixue = usercartinfo.getEmbroideryWriting();
            } else if (!TextUtils.isEmpty(usercartinfo.getConstellation())) {
                cixue = xinzuo[Integer.parseInt(usercartinfo.getConstellation())];
            } else {
                hoderView.textView5.setVisibility(View.INVISIBLE);
            }
            hoderView.textView5.setText("刺绣：" + cixue);
            hoderView.textView6.setVisibility(View.VISIBLE);
            // An unknown or null color code gets no name, so the color line is made invisible; its
            // text then ends in "null" but is not shown.
            if (colorNames.get(usercartinfo.getColor()) == null){
                hoderView.textView6.setVisibility(View.INVISIBLE);
            }
            hoderView.textView6.setText("颜色：" + colorNames.get(usercartinfo.getColor()));
            hoderView.textView8.setText(getString(R.string.rmb) + (int) usercartinfo.getProductPrice());
            hoderView.textView7.setText(usercartinfo.getQuantity() + "");

            // A `pcaCode` of 0 loads the fabric image under fabric/<productCode>-2.png; any other
            // value loads product/<pcaCode>/<productCode>/<productCode>-1.png.
            if (usercartinfo.getPcaCode() ==0 ) {//图片为衬衫面料
                BitmapUtil.setImageBitmap(HttpURL.imageBefre + "fabric/" + usercartinfo.getProductCode() + "-2.png", hoderView.img1);
            } else {
                BitmapUtil.setImageBitmap(HttpURL.imageBefre + "product/" + usercartinfo.getPcaCode() + "/" + usercartinfo.getProductCode() + "/" + usercartinfo.getProductCode() + "-1.png", hoderView.img1);
            }
            // `isCollect` "0" means not collected; any other value is shown as collected.
            if ("0".equals(list.get(position).getIsCollect())) {
                hoderView.btn2.setText("加入收藏");
            } else {
                hoderView.btn2.setText("已收藏");
            }
            return view;
        }
    }

    /**
     * Caches one row's child views; `textView0` is an ImageView used as the delete control, and
     * `textView7` shows the quantity.
     */
    class HoderView {
        ImageView img1;
        ImageView img2;
        ImageView img3;
        ImageView textView0;
        TextView textView1;
        TextView textView2;
        TextView textView3;
        TextView textView4;
        TextView textView5;
        TextView textView6;
        TextView textView7;
        TextView textView8;
        TextView textView9;
        Button btn1;
        Button btn2;
    }

    /**
     * Fetches the server cart only when the network is up and a login result exists; response code
     * 7 replaces the list contents, any other code empties it, and a null response leaves the list
     * unchanged.
     */
    private void getData() {
        if (isNetworkAvailable() && DoLoginActivity.doLoginResult != null) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("userticket", DoLoginActivity.doLoginResult.getTicket());
            NetUtil.post(
                    HttpURL.getusercartinfo,
                    params, new NetCallback() {
                        @Override
                        public void response(NetResult httpResult) {
                            if (httpResult != null) {
                                if (httpResult.getCode() == 7) {
                                    list.clear();
                                    list.addAll(httpResult
                                            .getList(Usercartinfo.class));

                                    // Creates the adapter if needed, because this callback can run
                                    // before `onCreateView` has built it.
                                    if (adapter == null)
                                        adapter = new ListViewAdapter(activity, list);
                                    setData();
                                } else {
                                    list.clear();
                                    setData();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Dispatches every click by view id; row controls recover their row index from the keyed tag
     * set in `getView`.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.tvGotoMain:
                ((MainActivity) activity).selectTab(0);
                break;

            case R.id.btn1:

                // Edit opens `MyPersionalityActivity` by default and switches to
                // `ShirtDesign1Activity` when `pcaCode` is 0; flag 1 marks an edit, and the item
                // and its index are passed along.
                int position = (Integer) view.getTag(R.id.btn1);
                int pcaCode = list.get(position).getPcaCode();

                Intent intent = new Intent(activity, MyPersionalityActivity.class);
            intent.putExtra("formShpingList",true);
            if (pcaCode == 0){
                intent.setClass(activity, ShirtDesign1Activity.class) ;
            }
            intent.putExtra("flag", 1) ;//修改
            intent.putExtra("usercartinfo", list.get(position));
            intent.putExtra("position", position);
            startActivity(intent);
                break;
            case R.id.textView0:

                int index = (Integer) view.getTag(R.id.textView0);
                delete(index);

                break;
            // Plus and minus read the number currently shown and pass the new value to `setNum`;
            // pressing minus at 1 gives 0, which turns into a delete confirmation.
            case R.id.img3:
                TextView tv = (TextView) view.getTag();
                int t = Integer.parseInt(tv.getText().toString());
                t++;
                setNum(t, tv);
                break;
            case R.id.img2:
                TextView tv1 = (TextView) view.getTag();
                int t1 = Integer.parseInt(tv1.getText().toString());
                t1--;
                setNum(t1, tv1);
                break;

            case R.id.btn2:
                // 如果没加入收藏,加入收藏，反之
                addToCollection((Integer) view.getTag(R.id.btn2));

                break;
            case R.id.btnConBuy:
                ((MainActivity) activity).selectTab(0);
                break;
            // Checkout stops if `isNotLogining` reports no login; otherwise the whole cart list is
            // passed to the order screen as an extra.
            case R.id.btnBuy://结算
                if (isNotLogining()) {
                    return;
                }

                Intent intent1 = new Intent(activity, OrderDetailActivity.class);
                //传递购买信息列表
                intent1.putExtra("list", list);
                startActivity(intent1);
                break;

            case R.id.topbar_right:
                startActivity(QuestionActivity.class);
                break;
        }
    }

    /**
     * Toggles favorite status: a "0" flag calls the add endpoint and anything else calls the
     * delete endpoint, both identified by the product code. The local flag flips only after
     * response code 6 or one of the two listed messages.
     */
    private void addToCollection(final int position) {
        if (isNetworkAvailable() && !isNotLogining()) {
            String url;
            if ("0".equals(list.get(position).getIsCollect())) {
                url = HttpURL.addusercollect;
            } else {
                url = HttpURL.delusercollectbycode;
            }
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("userticket", DoLoginActivity.doLoginResult.getTicket());
            params.put("proCode", list.get(position).getProductCode());
            lodingDialog.show();
            NetUtil.post(url, params, new NetCallback() {
                @Override
                public void response(NetResult httpResult) {
                    lodingDialog.dismiss();
                    if (httpResult != null) {
                        if (httpResult.getCode() == 6
                                || "成功删除商品!".equals(httpResult.getMsg())
                                || "删除失败!".equals(httpResult.getMsg())) {
                            updateCollect(position);
                        }
                    }

                }
            });
        }
    }

    /**
     * Flips the collect flag in place; the adapter notification redraws the button text and also
     * refreshes the footer.
     */
    private void updateCollect(final int position) {
        if ("0".equals(list.get(position).getIsCollect())) {
            list.get(position).setIsCollect("1");
        } else {
            list.get(position).setIsCollect("0");
        }
        adapter.notifyDataSetChanged();
    }

    // 确认后将该条数据删除
    private void delete(final int position) {
        // The confirmation dialog appears only when the network is available, even for locally
        // stored items.
        if (isNetworkAvailable()) {
            new AlertDialog(activity).builder()
                    .setTitle("提示")
                    .setMsg("您确定要删除该商品吗？")
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // Local path: the stored entry is removed by the same index as the
                            // displayed row, and the top bar count drops by that row's quantity
                            // before the list is reloaded from storage.
                            if (DoLoginActivity.doLoginResult == null) {
                                List<OrderSubmit> orderSubmits = sharedPreferencesUtils.getList("orderSubmits", OrderSubmit.class);
                                TopbarRight.num -= list.get(position).getQuantity();
                                orderSubmits.remove(position);
                                sharedPreferencesUtils.setList("orderSubmits", orderSubmits);
                                getDataFromLoca();

                            } else {

                                HashMap<String, String> params = new HashMap<String, String>();
                                params.put("userticket", DoLoginActivity.doLoginResult.getTicket());
                                params.put("cartCode", list.get(position).getCartCode());
                                lodingDialog.show();
                                NetUtil.post(HttpURL.delusercartproduct, params, new NetCallback() {
                                    @Override
                                    public void response(NetResult httpResult) {
                                        lodingDialog.dismiss();
                                        if (httpResult != null) {
                                            // Response code 5 confirms the removal; the quantity
                                            // is read before `list.remove`, because the index then
                                            // points to a different item or past the end.
                                            if (httpResult.getCode() == 5) {
                                                TopbarRight.num -= list.get(position).getQuantity();
                                                list.remove(position);
                                                setData();
                                            } else {
                                                ToastUtil.showToast_s(activity, activity.getString(R.string.net_errer1));
                                            }
                                        }
                                    }
                                });
                            }

                        }

                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                        }
                    }).show();

        }
    }

    /**
     * Applies a new quantity to the row named by the quantity view's keyed tag; a value of 0 hands
     * off to `delete`, and nothing happens without network.
     */
    private void setNum(final int t, final TextView tv) {
        final int position = (Integer) tv.getTag(R.id.textView7);
        if (isNetworkAvailable()) {
            if (t == 0) {
                delete(position);
            } else {
                //未登录
                if (DoLoginActivity.doLoginResult == null) {
                    // Saves the new quantity to local storage, reloads the rows from it, and then
                    // updates the cart count from the saved entries.
                    List<OrderSubmit> orderSubmits = sharedPreferencesUtils.getList("orderSubmits", OrderSubmit.class);
                    orderSubmits.get(position).setQuantity(t);
                    sharedPreferencesUtils.setList("orderSubmits", orderSubmits);
                    ToastUtil.showToast_s(activity, "修改成功");
                    getDataFromLoca();
                    OathLoginUtil.setShpNuma(orderSubmits);

                }else {//已登录

                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("userticket", DoLoginActivity.doLoginResult.getTicket());
                    params.put("cartCode", list.get(position).getCartCode());
                    params.put("quantity", t + "");
                    lodingDialog.show();
                    NetUtil.post(HttpURL.updateusercartquantity, params, new NetCallback() {
                        @Override
                        public void response(NetResult httpResult) {
                            lodingDialog.dismiss();
                            if (httpResult != null) {
                                // The local quantity and the cart count change only after response
                                // code 6, so a failed request leaves the old number on screen.
                                if (httpResult.getCode() == 6) {
                                    list.get(position).setQuantity(t);
                                    OathLoginUtil.setShpNum(list);
                                    adapter.notifyDataSetChanged();
                                    ToastUtil.showToast_s(activity, "修改成功");
                                }
                            }
                        }
                    });
                }

            }
        }
    }

    /**
     * Registers this fragment as click listener on each view passed in.
     */
    private void setOnClick(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }
}
