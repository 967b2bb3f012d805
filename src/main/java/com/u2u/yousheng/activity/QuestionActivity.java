/*
 * Shows a Q&A screen: a scrolling list of question titles plus four shortcut buttons and a phone
 * entry, each opening QuestionDetailActivity with a title, text and numeric flag. onCreate fills
 * two parallel lists, questions in list and answers in secondlist, then binds list to the inner
 * Adapter. Clicks from rows, shortcuts, phone and top bar all go to the one onClick. Rows report
 * their index through a view tag that the adapter sets on every bind, and onClick reads that index
 * to pick the question and answer pair.
 */
package com.u2u.yousheng.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.u2u.yousheng.R;
import com.u2u.yousheng.apdater.MyBaseAdapter;
import com.u2u.yousheng.view.AlertDialog;

import java.util.ArrayList;
import java.util.List;

public class QuestionActivity extends BaseActivity {
    private ListView listView;
    private TextView tv1, tv2, tv3, tv4, tvPhone;
    /**
     * list holds the titles shown in rows and secondlist the answer at the same index, so entries
     * must always be added in pairs and in the same order.
     */
    private ArrayList<String> list, secondlist;
    private Adapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_question);
        initTopBar(R.drawable.topbar_left, "Q&A", 0);
        // Both lists are filled before the adapter is built, so the first layout already has every
        // row.
        list = new ArrayList<>();
        secondlist = new ArrayList<>();
        list.add("定制周期多少天?");
        secondlist.add("衣匠制作周期为：付款之日（新客户为初次量体）起10个工作日内交付第三方快递公司配送。");

        list.add("定制服装有运费吗?");
        secondlist.add("您在衣匠定制购买的产品,均享受满1800元包邮配送服务。");

        list.add("可以开发票吗?");
        secondlist.add("可以。具体操作流程请拨打电话10086由客服协助您完成。");

        list.add("我如何取得发票?");
        secondlist.add("发票在您完成订单支付后,可联系客服索要发票。衣匠会以挂号信的方式为您寄出,请注意查收,并妥善保存。");

        list.add("是否有实体店。");
        secondlist.add("衣匠定制为您提供线上定制、线下上门量体服务,实体店正在凑备中,敬请期待。");

        list.add("我的订单可以要求加急吗?");
        secondlist.add("可以。由于量身定制的特殊性,订单加急需要收取额外的费用,具体操作流程请拨打电话10086由客服协助您完成。");

        list.add("是否可以货到付款?");
        secondlist.add("定制类产品具有特殊性,按照客户尺寸和要求单剪单裁进行制作,并且需提前预先上门量体,因此只能在您付款后开始制作,暂不支持货到付款,敬请谅解。");

        list.add("能否按照我的其他正常码服装尺寸来定制?");
        secondlist.add("为保证您能体验到衣匠的独特版型和设计,我们需要配合我们专业的量体手法并遵从量体信息中的身体尺寸数据,因此,建议您不要按照其他尺码制作。如果有特殊要求或特殊尺寸需要定制，请于我们的量身师及时沟通。");

        list.add("我的订单可以要求加急吗?");
        secondlist.add("可以。由于量身定制的特殊性,订单加急需要收取额外的费用,具体操作流程请拨打电话10086由客服协助您完成。");

        list.add("能不能刺绣我喜欢的图案,而不是字符?");
        secondlist.add("我们目前暂不提供顾客提供的图案刺绣服务。");

        list.add("衣匠的服装缩水吗?");
        secondlist.add("衣匠缩水率极低。我们的纯棉服装面料缩水率低于2%,毛质面料也已经做过预缩水处理。");

        list.add("可以给儿童定做吗?");
        secondlist.add("由于产品的性质,我们目前为身高1.5m以上的男性顾客提供定制服务。");
        String title = "修改或取消订单";
        list.add(title);

        String content = "您可以在付款24小时内拨打4001234567致电衣匠客服专员修改或取消订单，只能在付款当天下午六点前进行。";
        secondlist.add(content);

        title = "退换货政策";
        list.add(title);

        content = "衣匠定制属于定制产品,每件衣服都是为您专门打造。\n以下两种情况下,我们为您竭诚提供退换货服务：\n\n1、产品存在生产质量问题\n\n2、产品与订单信息不一致\n\n退换货请致电10086,衣匠客服专员将协助您进行退换货工作。";
        secondlist.add(content);

        title = "退货款政策";
        list.add(title);

        content = "当您确认退订或退货后,我们将以以下两种方式之一来退回您已支付的货款：\n1、支付宝转账：您无需进行任何操作,我们将退款转入您的支付账号中,退款周期为7个工作日。\n\n2、银行转账：您需提供您的银行帐户信息（开户行与支行、开户名、帐号）,退款将汇入您指定的账户；退款周期为7~10个工作日。\n\n3、微信转账：您需添加我司客户专员微信,我们将退款通过转账功能退回,退款周期为7个工作日。\n注：\n\n由于不同银行间跨行转账的到账周期而不同,退款到达您的帐户需要一定时间,敬请谅解。 ";
        secondlist.add(content);

        title = "修改尺寸";
        list.add(title);
        content = "穿着合体是定制的核心竞争力。由于客观原因限制,第一次量体数据有可能无法达到100%合体。但衣匠承诺,在您收到衣服之后,如果发现存在尺寸不合适的问题,我们将为您提供免费修改服务。 ";
        secondlist.add(content);

        title = "关于换货或修改服务须知";
        list.add(title);
        content = "1、请您在签收产品之日起30日内致电4001234567,向客服专员提交换货或者尺寸修改申请。\n\n2、如需退换货或尺寸修改,必须确保产品无脏污、破损；包装、吊牌完整。\n\n3、我们为您提供一年免费修改服务,但修改的内容需要在衣匠的指定范围（见附表）之内。\n\n4、由消费者自主确定的个性化选项（比如领型、袖型、绣字、衣袋等）不在换货或修改范围内。\n\n5、您需要自行以快递方式将产品连同包装一起寄回（请勿选择到付方式）,若非消费者自身原因造成的修改我们将为您报销寄回费用。由消费者自主确定的个性化选项（比如领型、袖型、绣字、衣袋等）不在换货或修改范围内。\n\n6、换货和修改周期均为衣匠签收消费者退换产品之日起7个工作日。";
        secondlist.add(content);

        // These lookups assume layout_question contains each id; the shortcut views and phone view
        // share this activity as click listener.
        listView = (ListView) findViewById(R.id.listview);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        tv4 = (TextView) findViewById(R.id.tv4);
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        // Each shortcut gets a 50dp icon drawn above its text.
        setDrawableTop(tv1, R.drawable.shijiang);
        setDrawableTop(tv2, R.drawable.qiang);
        setDrawableTop(tv3, R.drawable.liang);
        setDrawableTop(tv4, R.drawable.dang);
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);
        tv4.setOnClickListener(this);
        tvPhone.setOnClickListener(this);
        adapter = new Adapter(this, list);
        listView.setAdapter(adapter);


    }

    /**
     * Handles every registered view by id; an id with no case falls through and does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.item_question_listview: {
                // The position tag is rewritten on every bind in getView, so a recycled row still
                // yields its current index; this case matches only if the inflated row's root view
                // carries this id.
                int position = (Integer) view.getTag(R.id.item_question_listview);
                openDetail(1, list.get(position), secondlist.get(position));
                break;
            }
            case R.id.tv1: {
                String title = "定制周期多少天";
                String content = "衣匠制作周期为：付款之日（新客户为初次量体）起10个工作日内交付第三方快递公司配送。";
                // The shortcut buttons pass flag 3, or 4 for tv2, while list rows pass 1;
                // QuestionDetailActivity receives the flag under the "flag" extra.
                openDetail(3, title, content);
                break;
            }
            case R.id.tv4: {
                String title = "修改或取消订单";
                String content = "您可以在付款24小时内拨打4001234567致电衣匠客服专员修改或取消订单，只能在付款当天下午六点前进行。";
                openDetail(3, title, content);
                break;
            }
            case R.id.tv3: {
                String title = "退换货";
                String content = "衣匠定制属于定制产品,每件衣服都是为您专门打造。\n" +
                        "以下两种情况下,我们为您竭诚提供退换货服务：\n\n" +
                        "1、产品存在生产质量问题\n\n2、产品与订单信息不一致\n\n退换货请致电10086,衣匠客服专员将协助您进行退换货工作。";
                openDetail(3, title, content);
                break;
            }
            case R.id.tv2: {
                String title = "免费修改";
                String content = "1、产品返修制作周期为4个工作日（不包括货品在途时间）。\n\n2、如果产品合身，但用户需要根据自己的着装风格对衣服进行修改，则返修是需由用户承担邮费。如果产品不合身，则衣匠将承担所有的邮费和返修成本。\n\n3、返修范围参照下表。\n";
                openDetail(4, title, content);
                break;
            }
            case R.id.tvPhone: {
                // The call is placed only after the user confirms; the negative button has no
                // listener and just closes the dialog.
                AlertDialog alertDialog = new AlertDialog(this).builder().setTitle("你确定拨打4001234567衣匠客服吗?").setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The number comes from tvPhone's shown text with hyphens removed, so
                        // "400-123-4567" dials tel:4001234567; ACTION_CALL dials directly and on
                        // Android needs the CALL_PHONE permission.
                        Intent mIntent = new Intent(Intent.ACTION_CALL,
                                Uri.parse("tel:" + tvPhone.getText().toString().replace("-", "")));
                        startActivity(mIntent);
                    }
                }).setNegativeButton("取消", null);
                alertDialog.show();
                break;
            }
            case R.id.topbarLeft: {
                finish();
                break;
            }
        }
    }

    /**
     * Sends the three values as Intent extras under the keys flag, title and content, for
     * QuestionDetailActivity to read.
     */
    private void openDetail(int flag, String title, String content) {
        Intent intent = new Intent(this, QuestionDetailActivity.class);
        intent.putExtra("flag", flag);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        startActivity(intent);
    }

    /**
     * setCompoundDrawables draws with the bounds already on the drawable, so setBounds must come
     * first or the arrow has no size; here it is 13dp square.
     */
    private void setDrawableRight(TextView v) {
        Drawable drawable = getResources().getDrawable(R.drawable.yjt_right);
        drawable.setBounds(0, 0, dipToPixels(13.0F), dipToPixels(13.0F));
        v.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Same bounds rule as setDrawableRight, with a 50dp square icon placed on the top side.
     */
    private void setDrawableTop(TextView v, int res) {
        Drawable drawable = getResources().getDrawable(res);
        drawable.setBounds(0, 0, dipToPixels(50.0F), dipToPixels(50.0F));
        v.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * Caches a row's views so a recycled row skips findViewById.
     */
    class HoderView {
        TextView textView1;
        View line;
    }

    /**
     * Row adapter for the question titles; the list given to it is the activity's own list field.
     */
    class Adapter extends MyBaseAdapter<String> {

        public Adapter(Context context, List<String> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            HoderView hoderView;
            // A new row is inflated and set up only when ListView has no view to recycle; the
            // arrow and click listener stay on reused views, so they are set once here.
            if (view == null) {
                hoderView = new HoderView();
                view = layoutInflater.inflate(R.layout.item_question_listview, null);
                hoderView.textView1 = (TextView) view.findViewById(R.id.textView1);
                hoderView.line = view.findViewById(R.id.line);
                setDrawableRight(hoderView.textView1);
                view.setOnClickListener(QuestionActivity.this);
                view.setTag(hoderView);
            } else {
                hoderView = (HoderView) view.getTag();
            }
            // Reads the activity's list, the same object handed to the constructor, so the text
            // matches the index onClick will use.
            hoderView.textView1.setText(QuestionActivity.this.list.get(position));
            // Only the final row hides its divider line; the else branch must reset it to visible
            // because a recycled former last row would otherwise keep it hidden.
            if (position == getCount() - 1) {
                hoderView.line.setVisibility(View.GONE);
            } else {
                hoderView.line.setVisibility(View.VISIBLE);
            }
            // Stored under a separate key so it does not overwrite the holder kept in the plain
            // tag.
            view.setTag(R.id.item_question_listview, position);
            return view;
        }

    }
}
