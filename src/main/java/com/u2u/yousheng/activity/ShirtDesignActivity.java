/*
 * Lets the user design a custom shirt by choosing a fit, collar, cuff, placket and embroidery,
 * then saves the design to the cart. Two rows of five tab buttons (rbs and rbsLine) stay in step
 * and decide which option panel is visible and which marker dots show on the preview. Each
 * selector method stores the chosen index as a string in typeVersion, collar, cuff or placket.
 * submit reads those fields together with the EmbroideryManager state. The intent int "flag" picks
 * the mode: 0 new, 1 edit, 2 view only. Without a login result the design goes into a list kept in
 * SharedPreferences; otherwise it is posted to the server.
 */
package com.u2u.yousheng.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.u2u.yousheng.R;
import com.u2u.yousheng.model.Fabric;
import com.u2u.yousheng.model.OrderSubmit;
import com.u2u.yousheng.model.Usercartinfo;
import com.u2u.yousheng.net.HttpURL;
import com.u2u.yousheng.net.NetCallback;
import com.u2u.yousheng.net.NetResult;
import com.u2u.yousheng.utils.BitmapUtil;
import com.u2u.yousheng.utils.EmbroideryManager;
import com.u2u.yousheng.utils.NetUtil;
import com.u2u.yousheng.utils.SharedPreferencesUtils;
import com.u2u.yousheng.utils.ToastUtil;
import com.u2u.yousheng.view.MyImageView;
import com.u2u.yousheng.view.RatioImageView;
import com.u2u.yousheng.view.TopbarRight;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShirtDesignActivity extends BaseActivity {
    private static final String TAG = "ShirtDesignActivity";
    TextView tvta;
    View llBanx, llJieSao, llYil, llXiuk, llMenj, llCiXue;
    TextView tvSubmit;

    RatioImageView img;
    ImageView[] imgBX;
    /**
     * Unselected fit images, parallel by index to imgBX; bxImg2 holds the selected versions at the
     * same indexes.
     */
    int[] bxImg1;
    int[] bxImg2;
    TextView[] tvBX;
    /**
     * Description shown in tvta when fit i is selected; the index order matches imgBX and tvBX.
     */
    String[] bxStr = {
            "修身版型更为适合年轻的白领们，其特点是拥有贴身的剪裁，腰线更为修饰，裤子修身，西服刚好系上扣子，站立时双手在胸前活动有轻微束缚感。"
            ,
            "正常版型在合身的基础上，更注重着装的舒适程度，西服系上扣子后可大约有两指左右的余量，更方便日常活动，腰线略微修饰，裤子不松不紧，站立时双手在胸前活动无束缚感。"
            ,
            "宽松版型适合习惯穿着宽松服饰的商务人士，其特点为余量充足，裤筒直筒，不管是坐下还是站立时，都能活动自如，但其腰身修饰不明显，裤腿宽松。"
    };

    MyImageView[] imgYLs;//衣领
    MyImageView[] imgXKs;//袖口
    MyImageView[] imgMJs;//门襟
    //刺绣
    private View[] imgDDDs;
    /**
     * Empty means no fit chosen yet; submit refuses to continue while it is empty.
     */
    private String typeVersion;//版型
    /**
     * Option indexes are kept as strings "0" to "2" so they can go straight into request params
     * and be parsed back into array indexes in setData.
     */
    private String collar = "0";//领口
    private String cuff = "0";//袖口
    private String placket = "0";//门襟
    private String pcaCode = "0";//肩部
    private ScrollView scrollView;
    private TopbarRight topbarRight;
    RadioButton[] rbs;
    RadioButton[] rbsLine;
    /**
     * Read once in initView; it decides whether setData runs, whether the submit button shows, and
     * which branch submit takes.
     */
    int flag;//0 新增、1 编辑、2 查看
    private Usercartinfo usercartinfo;
    private boolean formShpingList;

    //转递过来的面料
    Fabric fabric;

    /**
     * Holds the embroidery tab, text, font style, position, constellation and color that setData
     * restores and submit reads.
     */
    EmbroideryManager embroideryManager;

    private LinearLayout content;

    /**
     * Created anew on each submit, backed by the "ordersubmitfile" preferences file.
     */
    private SharedPreferencesUtils sharedPreferencesUtils;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_shirtdesign);

        initView();
    }

    private void initView() {
        initTopBar(R.drawable.topbar_left, "衬衫", R.drawable.right_goshpaaaaa);

        // A missing extra defaults to 0, so the screen opens as a new design.
        flag = getIntent().getIntExtra("flag", 0);

        Serializable o = getIntent().getSerializableExtra("fabric");
        if (o != null) {
            fabric = (Fabric) o;
        }

        content = (LinearLayout) findViewById(R.id.content);
        img = (RatioImageView) findViewById(R.id.img);
        img.setOriginalSize(375, 470);
        img.setImageBitmap(BitmapUtil.readBitMap(this, R.drawable.cs1));
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        topbarRight = (TopbarRight) findViewById(R.id.topbarRight);

        rbs = new RadioButton[5];
        rbs[0] = (RadioButton) findViewById(R.id.rb1);
        rbs[1] = (RadioButton) findViewById(R.id.rb2);
        rbs[2] = (RadioButton) findViewById(R.id.rb3);
        rbs[3] = (RadioButton) findViewById(R.id.rb4);
        rbs[4] = (RadioButton) findViewById(R.id.rb5);

        rbsLine = new RadioButton[5];
        rbsLine[0] = (RadioButton) findViewById(R.id.rb11);
        rbsLine[1] = (RadioButton) findViewById(R.id.rb22);
        rbsLine[2] = (RadioButton) findViewById(R.id.rb33);
        rbsLine[3] = (RadioButton) findViewById(R.id.rb44);
        rbsLine[4] = (RadioButton) findViewById(R.id.rb55);

        // These listeners are replaced by tabListener in the loop below, so tab clicks never reach
        // onClick.
        rbs[0].setOnClickListener(this);
        rbs[1].setOnClickListener(this);
        rbs[2].setOnClickListener(this);
        rbs[3].setOnClickListener(this);
        rbs[4].setOnClickListener(this);
        // The first tab starts checked in both rows, matching the state tabListener keeps.
        rbsLine[0].setChecked(true);
        rbs[0].setChecked(true);
        for (RadioButton b : rbs) {
            b.setOnClickListener(tabListener);
        }
        for (RadioButton b : rbsLine) {
            b.setOnClickListener(tabListener);
        }

        tvta = (TextView) findViewById(R.id.tvta);
        llBanx = findViewById(R.id.llBanx);
        llJieSao = findViewById(R.id.llJieSao);
        imgBX = new ImageView[3];
        imgBX[0] = (ImageView) findViewById(R.id.imgBXxs);
        imgBX[1] = (ImageView) findViewById(R.id.imgBXzc);
        imgBX[2] = (ImageView) findViewById(R.id.imgBXks);
        bxImg1 = new int[]{R.drawable.xiusheng1, R.drawable.zhengchang1, R.drawable.kuansong1};
        bxImg2 = new int[]{R.drawable.xiusheng2, R.drawable.zhengcan2, R.drawable.kuangson2};

        imgBX[0].setOnClickListener(this);
        imgBX[1].setOnClickListener(this);
        imgBX[2].setOnClickListener(this);
        tvBX = new TextView[3];
        tvBX[0] = (TextView) findViewById(R.id.tvBx1);
        tvBX[1] = (TextView) findViewById(R.id.tvBx2);
        tvBX[2] = (TextView) findViewById(R.id.tvBx3);
        // Passing null draws all three fits unselected; typeVersion is then cleared so no fit
        // counts as chosen until the user taps one.
        banxingSelector(null);
        typeVersion = "";

        llYil = findViewById(R.id.llYil);
        imgYLs = new MyImageView[3];
        imgYLs[0] = (MyImageView) findViewById(R.id.imgYL1);
        imgYLs[1] = (MyImageView) findViewById(R.id.imgYL2);
        imgYLs[2] = (MyImageView) findViewById(R.id.imgYL3);
        for (MyImageView i : imgYLs) {
            i.setOnClickListener(this);
        }
        // Collar defaults to the first option; cuff and placket below follow the same pattern.
        YLSelector(imgYLs[0]);
        collar = "0";


        llXiuk = findViewById(R.id.llXiuk);
        imgXKs = new MyImageView[3];
        imgXKs[0] = (MyImageView) findViewById(R.id.imgXK1);
        imgXKs[1] = (MyImageView) findViewById(R.id.imgXK2);
        imgXKs[2] = (MyImageView) findViewById(R.id.imgXK3);
        for (MyImageView i : imgXKs) {
            i.setOnClickListener(this);
        }
        XKSelector(imgXKs[0]);
        cuff = "0";


        llMenj = findViewById(R.id.llMenj);
        imgMJs = new MyImageView[3];
        imgMJs[0] = (MyImageView) findViewById(R.id.imgMJ1);
        imgMJs[1] = (MyImageView) findViewById(R.id.imgMJ2);
        imgMJs[2] = (MyImageView) findViewById(R.id.imgMJ3);
        for (MyImageView i : imgMJs) {
            i.setOnClickListener(this);
        }
        MJSelector(imgMJs[0]);
        placket = "0";

        //刺绣
        llCiXue = findViewById(R.id.view_embroidery);
        imgDDDs = new View[6];
        imgDDDs[0] = findViewById(R.id.ddd1);
        imgDDDs[1] = findViewById(R.id.ddd2);
        imgDDDs[2] = findViewById(R.id.ddd3);
        imgDDDs[3] = findViewById(R.id.ddd4);
        imgDDDs[4] = findViewById(R.id.ddd5);
        imgDDDs[5] = findViewById(R.id.ddd6);
        // All marker dots stay hidden until a tab shows its own pair.
        for (View v : imgDDDs) {
            v.setVisibility(View.INVISIBLE);
        }

        // The manager is built on the embroidery panel and hidden until the embroidery tab is
        // opened.
        embroideryManager = new EmbroideryManager(llCiXue, 2);
        embroideryManager.init();
        embroideryManager.setVisiable(View.GONE);
        embroideryManager.chanageFirtFontStyle();

        // This must run after every selector array and the embroidery manager exist, because
        // setData calls into all of them.
        if (flag == 1 || flag == 2) {//编辑、查看
            setData();
        }

        tvSubmit = (TextView) findViewById(R.id.tvSubmit);
        tvSubmit.setOnClickListener(this);

        // View mode hides submit, so the prefilled design can't be saved again.
        if (flag == 2) {
            tvSubmit.setVisibility(View.GONE);
        }
    }

    /**
     * Prefills the screen from the "usercartinfo" extra. An empty collar, cuff or placket falls
     * back to "0". A stored value is used as an index into a three-element array, so only "0", "1"
     * or "2" fit.
     */
    private void setData() {
        usercartinfo = (Usercartinfo) getIntent().getSerializableExtra("usercartinfo");

        // Assigned before setTypeVersion runs, because that method checks this field and not its
        // argument.
        typeVersion = usercartinfo.getTypeVersion();
        collar = usercartinfo.getCollar();

        if (TextUtils.isEmpty(collar)) {
            collar = "0";
        }
        YLSelector(imgYLs[Integer.parseInt(collar)]);

        cuff = usercartinfo.getCuff();
        if (TextUtils.isEmpty(cuff)) {
            cuff = "0";
        }
        XKSelector(imgXKs[Integer.parseInt(cuff)]);

        placket = usercartinfo.getPlacket();
        if (TextUtils.isEmpty(placket)) {
            placket = "0";
        }
        MJSelector(imgMJs[Integer.parseInt(placket)]);

        if (!TextUtils.isEmpty(typeVersion)) {
            setTypeVersion(Integer.parseInt(typeVersion));
        }


        // Lettering takes precedence: the constellation is restored only when there is no
        // lettering text. The color is applied in either case.
        if (!TextUtils.isEmpty(usercartinfo.getEmbroideryWriting())) {//英文刺绣
            embroideryManager.setTab(0);
            embroideryManager.setEmbroideryFont(usercartinfo.getEmbroideryWriting());
            embroideryManager.setFontStyle(usercartinfo.getEmbroideryFont());
            embroideryManager.setWZPosition(usercartinfo.getPosition());
        } else if (!TextUtils.isEmpty(usercartinfo.getConstellation())) {//星座刺绣
            embroideryManager.setTab(1);
            embroideryManager.setConstellation(usercartinfo.getConstellation());
            embroideryManager.setXZPosition(usercartinfo.getPosition());
        }
        embroideryManager.setColor(usercartinfo.getColor());
    }

    /**
     * With a non-empty typeVersion this highlights imgBX[i], which also writes i back into
     * typeVersion. An empty value clears the selection.
     */
    private void setTypeVersion(int i) {
        if (TextUtils.isEmpty(typeVersion)) {
            banxingSelector(null);
        } else {
            banxingSelector(imgBX[i]);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        topbarRight.onResume();
    }

    /**
     * Handles the top-bar buttons, the option images and submit; tab buttons are routed to
     * tabListener instead.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbarLeft:
                finish();
                break;
            case R.id.topbar_right:
                // Sets the static tab index before MainActivity starts, so MainActivity can read
                // it when it opens.
                MainActivity.currentTab = 3;
                startActivity(MainActivity.class);

                break;
            case R.id.imgBXxs:
            case R.id.imgBXzc:
            case R.id.imgBXks:
                banxingSelector((ImageView) v);
                break;
            case R.id.imgXK1:
            case R.id.imgXK2:
            case R.id.imgXK3:
                XKSelector((MyImageView) v);
                break;
            case R.id.imgMJ1:
            case R.id.imgMJ2:
            case R.id.imgMJ3:
                MJSelector((MyImageView) v);
                break;
            case R.id.imgYL1:
            case R.id.imgYL2:
            case R.id.imgYL3:
                YLSelector((MyImageView) v);
                break;
            case R.id.tvSubmit:
                submit(flag);
                break;
        }
    }

    /**
     * Hides all six panels and then shows only the ones passed in, so a call with no arguments
     * hides every panel.
     */
    private void setDispley(View... v) {
        llBanx.setVisibility(View.GONE);
        llYil.setVisibility(View.GONE);
        llXiuk.setVisibility(View.GONE);
        llMenj.setVisibility(View.GONE);
        llCiXue.setVisibility(View.GONE);
        llJieSao.setVisibility(View.GONE);
        for (View v1 : v) {
            v1.setVisibility(View.VISIBLE);
        }

        Log.i(TAG, "setDispley");
    }

    /**
     * 版型选择
     */
    private void banxingSelector(ImageView view) {
        for (int i = 0; i < imgBX.length; i++) {
            Log.i(TAG,"for -- "+i);
            if (null != view && imgBX[i].getId() == (view.getId())) {
                imgBX[i].setImageBitmap(BitmapUtil.readBitMap(this, bxImg2[i]));
                typeVersion = i + "";
                tvBX[i].setTextColor(Color.BLACK);
                tvta.setText(bxStr[i]);
            } else {
                imgBX[i].setImageBitmap(BitmapUtil.readBitMap(this, bxImg1[i]));
                tvBX[i].setTextColor(Color.rgb(170, 170, 170));
            }
        }
    }

    /**
     * 衣领选择
     */
    private void YLSelector(MyImageView view) {
        for (int i = 0; i < imgYLs.length; i++) {
            if (imgYLs[i] == view) {
                collar = i + "";
                imgYLs[i].setHasBound(true);
            } else {
                imgYLs[i].setHasBound(false);
            }
        }
    }

    /**
     * 袖口选择
     */
    private void XKSelector(MyImageView view) {
        for (int i = 0; i < imgXKs.length; i++) {
            if (imgXKs[i] == view) {
                cuff = i + "";
                imgXKs[i].setHasBound(true);
            } else {
                imgXKs[i].setHasBound(false);
            }
        }
    }


    /**
     * 门襟选择
     */
    private void MJSelector(MyImageView view) {
        for (int i = 0; i < imgMJs.length; i++) {
            if (imgMJs[i] == view) {
                placket = i + "";
                imgMJs[i].setHasBound(true);
            } else {
                imgMJs[i].setHasBound(false);
            }
        }
    }

    /**
     * 显示刺绣点
     */
    private void showDDD(View... v) {
        for (int i = 0; i < imgDDDs.length; i++) {
            imgDDDs[i].setVisibility(View.INVISIBLE);
        }
        for (int i = 0; i < v.length; i++) {
            v[i].setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps both tab rows in step: index i is checked in both rows when either of its buttons is
     * tapped, and every other index is unchecked in both.
     */
    View.OnClickListener tabListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            for (int i = 0, len = rbs.length; i < len; i++) {
                if (rbs[i] == v || rbsLine[i] == v) {
                    rbsLine[i].setChecked(true);
                    rbs[i].setChecked(true);
                } else {
                    rbsLine[i].setChecked(false);
                    rbs[i].setChecked(false);
                }
            }

            // Each tab shows its panel and its pair of preview dots. The fit tab also shows the
            // intro text, and the embroidery tab hides all dots.
            switch (v.getId()) {
                case R.id.rb1:
                case R.id.rb11:
                    setDispley(llBanx, llJieSao);
                    showDDD();
                    scrollView.smoothScrollTo(0, 0);
                    break;
                case R.id.rb2:
                case R.id.rb22:
                    setDispley(llYil);
                    showDDD(imgDDDs[0], imgDDDs[1]);
                    scrollView.smoothScrollTo(0, 0);
                    break;
                case R.id.rb3:
                case R.id.rb33:
                    setDispley(llXiuk);
                    showDDD(imgDDDs[4], imgDDDs[5]);
                    scrollView.smoothScrollTo(0, 0);
                    break;
                case R.id.rb4:
                case R.id.rb44:
                    setDispley(llMenj);
                    showDDD(imgDDDs[2], imgDDDs[3]);
                    scrollView.smoothScrollTo(0, 0);
                    break;
                case R.id.rb5:
                case R.id.rb55:
                    showDDD();
                    setDispley(llCiXue);
                    // Scrolls down by the preview's height, so the embroidery panel below the
                    // image comes into view.
                    scrollView.smoothScrollTo(0, img.getHeight());
                    break;
                case R.id.imgBXxs:
                case R.id.tvBx1:
                case R.id.imgBXzc:
                case R.id.tvBx2:
                case R.id.imgBXks:
                case R.id.tvBx3:
                    banxingSelector((ImageView) v);
                    break;
            }
        }
    };


    /**
     * 提交订单
     */
    private void submit(int flag) {
        // Without network nothing happens, even for a user who is not logged in and would be saved
        // locally.
        if (!isNetworkAvailable()) {
            return;
        }
        String operateType = "0";

        HashMap<String, String> params = new HashMap<>();

        params.put("typeVersion", typeVersion);
        if (DoLoginActivity.doLoginResult != null) {
            // The ticket is sent only when a login result exists.
            params.put("userticket", DoLoginActivity.doLoginResult.getTicket());
        }
        // The item is always posted with pcaCode "0", whatever the pcaCode field holds.
        params.put("productPrice", fabric.getProductFabricPrice() + "");
        params.put("productCode", fabric.getId());
        params.put("color", embroideryManager.getColor());
        params.put("pcaCode", "0");
        params.put("collar", collar);
        params.put("cuff", cuff);
        params.put("placket", placket);

        sharedPreferencesUtils = new SharedPreferencesUtils(this, "ordersubmitfile");
        if (TextUtils.isEmpty(typeVersion)) {
            ToastUtil.showToast_s(this, "请选择版型");
            return;
        }
        if (embroideryManager.getTab() == 0) {
            // An empty position or "-1" means no lettering: the text and font are sent empty and
            // the position is sent as "-1".
            if (TextUtils.isEmpty(embroideryManager.getWZPosition()) || "-1".equals(embroideryManager.getWZPosition())) {
                operateType = "0";
                params.put("embroideryWriting", "");
                params.put("embroideryFont", "");
                params.put("position", "-1");
            } else {
                params.put("embroideryWriting", embroideryManager.getEmbroideryFont());
                params.put("embroideryFont", embroideryManager.getFontStyle());
                params.put("position", embroideryManager.getWZPosition());
                // Text, font and color are checked in that order; the first one missing shows its
                // toast and stops the submit.
                if (TextUtils.isEmpty(params.get("embroideryWriting"))) {
                    ToastUtil.showToast_s(ShirtDesignActivity.this, "请输入您要刺绣的字母或文字");
                    return;
                } else if (TextUtils.isEmpty(params.get("embroideryFont"))) {
                    ToastUtil.showToast_s(ShirtDesignActivity.this, "请选择字体样式");
                    return;
                } else if (TextUtils.isEmpty(params.get("color"))) {
                    ToastUtil.showToast_s(ShirtDesignActivity.this, "请选择颜色");
                    return;
                }
                operateType = "1";
            }
        } else if (embroideryManager.getTab() == 1) {
            // The constellation position is sent as it is, even when empty. An empty value means
            // no constellation embroidery.
            params.put("position", embroideryManager.getXZPosition());
            if (TextUtils.isEmpty(embroideryManager.getXZPosition())) {
                operateType = "0";
                params.put("constellation", "");
            } else {
                params.put("constellation", embroideryManager.getConstellation());
                operateType = "2";
                if (TextUtils.isEmpty(params.get("constellation"))) {
                    ToastUtil.showToast_s(ShirtDesignActivity.this, "请选择星座");
                    return;
                } else if (TextUtils.isEmpty(params.get("color"))) {
                    ToastUtil.showToast_s(ShirtDesignActivity.this, "请选择颜色");
                    return;
                }
            }
        }


        // With no login, the design is stored in the local cart list instead of being sent.
        if (DoLoginActivity.doLoginResult == null) {
            if (null == DoLoginActivity.doLoginResult) {
                OrderSubmit orderSubmit = new OrderSubmit();

                orderSubmit.setOperateType(operateType);
                orderSubmit.setTypeVersion(typeVersion);
                orderSubmit.setIsSize("量身定制");
                orderSubmit.setProductPrice(fabric.getProductFabricPrice());
                orderSubmit.setProductCode(fabric.getId());
                orderSubmit.setPcaCode(0);
                orderSubmit.setCollar(collar);
                orderSubmit.setCuff(cuff);
                orderSubmit.setPlacket(placket);
                orderSubmit.setProductFabricName(fabric.getProductFabricName());
                // Only the fields of the active embroidery tab are copied, and each tab uses its
                // own position setter.
                if (embroideryManager.getTab() == 0) {
                    orderSubmit.setEmbroideryWriting(embroideryManager.getEmbroideryFont());
                    orderSubmit.setEmbroideryFont(embroideryManager.getFontStyle());
                    orderSubmit.setYingwenPosition(embroideryManager.getWZPosition());
                } else if (embroideryManager.getTab() == 1) {
                    orderSubmit.setConstellation(embroideryManager.getConstellation());
                    orderSubmit.setXingZuoPosition(embroideryManager.getXZPosition());
                }
                orderSubmit.setColor(embroideryManager.getColor());

                // The stored list can be absent on first use, so it starts empty in that case.
                List<OrderSubmit> orderSubmits = sharedPreferencesUtils.getList("orderSubmits", OrderSubmit.class);
                if (null == orderSubmits) {
                    orderSubmits = new ArrayList<>();
                }
                orderSubmit.setProductName("衬衫自主设计");
                // A new design gets quantity 1 and is appended at the end. The static counter
                // TopbarRight.num goes up by one.
                if (flag == 0) {
                    orderSubmit.setQuantity(1);
                    orderSubmits.add(orderSubmit);
                    sharedPreferencesUtils.setList("orderSubmits", orderSubmits);
                    finish();
                    ToastUtil.showToast_s(ShirtDesignActivity.this, "成功加入购物车");
                    TopbarRight.num += 1;
                } else if (flag == 1) {
                    // An edit keeps the cart item's quantity and puts the new entry at the same
                    // index as the old one. For example, with three items and position 1, element
                    // 1 is removed and the new one is inserted at 1, so the list order is kept.
                    orderSubmit.setQuantity(usercartinfo.getQuantity());
                    int position = this.getIntent().getIntExtra("position", -1);
                    if (position != -1) {
                        OrderSubmit o = orderSubmits.get(position);
                        orderSubmits.remove(o);
                    }
                    orderSubmits.add(position, orderSubmit);
                    sharedPreferencesUtils.setList("orderSubmits", orderSubmits);
                    finish();
                    ToastUtil.showToast_s(ShirtDesignActivity.this, "修改成功");
                }
            }
        } else {
            // Logged-in path: a loading dialog covers the request and is dismissed in each
            // callback.
            lodingDialog.show();
            String url = HttpURL.saveusercart;
            if (flag == 0) {//加入购物车
                NetUtil.post(url, params, new NetCallback() {

                    @Override
                    public void response(NetResult httpResult) {
                        lodingDialog.dismiss();
                        if (null != httpResult) {
                            // Only code 2 counts as added; any other code shows the server's
                            // message. A null result just dismisses the dialog and leaves the
                            // screen open.
                            if (httpResult.getCode() == 2) {
                                finish();
                                ToastUtil.showToast_s(ShirtDesignActivity.this, "成功加入购物车");
                                TopbarRight.num += 1;

                            } else {
                                ToastUtil.showToast_s(ShirtDesignActivity.this, httpResult.getMsg());
                            }
                        }
                    }
                });
            } else if (flag == 1) {//修改
                // An edit posts to a different URL and adds operateType and cartCode, so the
                // server knows which cart entry to update and which embroidery type applies.
                url = HttpURL.updateusercartpromessage;
                params.put("operateType", operateType);
                params.put("cartCode", usercartinfo.getCartCode());

                NetUtil.post(url, params, new NetCallback() {

                    @Override
                    public void response(NetResult httpResult) {
                        lodingDialog.dismiss();
                        if (null != httpResult) {
                            // Only code 8 counts as a successful update.
                            if (httpResult.getCode() == 8) {
                                finish();
                                ToastUtil.showToast_s(ShirtDesignActivity.this, "修改成功");
                            } else {
                                ToastUtil.showToast_s(ShirtDesignActivity.this, httpResult.getMsg());
                            }
                        }
                    }
                });
            }

        }
    }
}
