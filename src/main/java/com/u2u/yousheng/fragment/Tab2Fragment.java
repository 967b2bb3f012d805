/*
 * Shows a news feed whose category is chosen in a KCheckBoxGroup. Each selection sets infoType and
 * reloads the shared data list by POST. Reply code 3 fills the list, code 2 leaves it empty with a
 * no-data toast, and any other code shows an error toast. Rows send every tap to onClick with the
 * row position in a view tag. Opening an item starts InformationActivity for a result; onResume
 * then raises the read count, and onActivityResult copies back the like count. The like and share
 * buttons call dianz and zhuanfa. data and informationAdapter are built in onCreate, so they
 * outlive view recreation.
 */
package com.u2u.yousheng.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.u2u.yousheng.R;
import com.u2u.yousheng.activity.InformationActivity;
import com.u2u.yousheng.activity.QuestionActivity;
import com.u2u.yousheng.apdater.MyBaseAdapter;
import com.u2u.yousheng.model.Information;
import com.u2u.yousheng.net.HttpURL;
import com.u2u.yousheng.net.NetCallback;
import com.u2u.yousheng.net.NetResult;
import com.u2u.yousheng.utils.BitmapUtil;
import com.u2u.yousheng.utils.CouponShareInfo;
import com.u2u.yousheng.utils.NetUtil;
import com.u2u.yousheng.utils.ToastUtil;
import com.u2u.yousheng.view.KCheckBox;
import com.u2u.yousheng.view.KCheckBoxGroup;
import com.u2u.yousheng.view.RatioImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Tab2Fragment extends BaseFragment implements View.OnClickListener
{


    private ListView lvInformation;
    private List<Information> data;
    private InformationAdapter informationAdapter;
    /**
     * Index of the last opened item; -1 after a reload, so onResume can't change a row from the
     * old list.
     */
    private int position;
    /**
     * Currently selected tab, kept so its text can be shrunk again when another tab is chosen.
     */
    private int tabIndex;
    private int selectPager = 0;
    /**
     * The tab index is sent as the category; e.g. tab 2 sends infoType "2".
     */
    private int infoType = 0;
    private static final String TAG = "Tab2Fragment";
    private int loadInfoType;

    /**
     * The adapter already exists from onCreate, so a recreated view shows the current list at
     * once.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        contentView = inflater.inflate(R.layout.fragment_tab2, null);
        initTopBar(0, "资讯", R.drawable.topbar_right);
        lvInformation = (ListView) findViewById(R.id.lvInformation);
        final KCheckBoxGroup cbg_check = (KCheckBoxGroup) findViewById(R.id.kCheckGroup);


        cbg_check.setOnKCheckBoxGroupClickListener(new KCheckBoxGroup.OnKCheckBoxGroupClickListener() {

            @Override
            public void onClick(KCheckBox kcb_checkBox, int index, int flag) {
                infoType = index;
                // The old tab goes back to size 14 before tabIndex moves, and the new one is
                // enlarged to 15.
                cbg_check.getCheckBoxes().get(tabIndex)
                        .setTextSize(14);
                tabIndex = index;

                cbg_check.getCheckBoxes().get(tabIndex)
                        .setTextSize(15);

                /**
                 *  从服务器获取数据
                 *  */
                getdata();

            }
        });
        // Restores the previously chosen tab when the view is rebuilt.
        cbg_check.setSelectIndex(tabIndex);
        lvInformation.setAdapter(informationAdapter);


        return contentView;
    }

    /**
     * The first load for category 0 starts before any view exists; its callback touches only data,
     * the adapter and toasts.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        data = new ArrayList<Information>();
        informationAdapter = new InformationAdapter(activity, data);
        getdata();
    }

    /**
     * requestType freezes the category at send time. If the user picks tab 1 and then tab 2, the
     * tab 1 reply arrives while infoType is 2 and is discarded.
     */
    private void getdata()
    {
        if (isNetworkAvailable())
        {
            HashMap<String, String> params = new HashMap<String, String>();
            final int requestType = infoType;
            params.put("infoType", infoType+"");
            NetUtil.post(HttpURL.getysinfobytype,
                    params, new NetCallback()
                    {
                        @Override
                        public void response(NetResult resultMsg)
                        {

                            // A reply for a tab that is no longer selected is dropped.
                            if (resultMsg != null && requestType == infoType)
                            {
                                // The list is cleared for every accepted reply, so an error reply
                                // also leaves it empty.
                                data.clear();
                                position = -1;

                                if (resultMsg.getCode() == 3)
                                {
                                    data.addAll(resultMsg.getList(Information.class));

                                } else if (resultMsg.getCode() != 2)
                                {
                                    ToastUtil.showToast_s(activity,activity.getString(R.string.net_errer1));

                                }

                                informationAdapter.notifyDataSetChanged();
                                // The no-data toast only appears when the server answered 3 or 2;
                                // other codes already showed the error toast.
                                if (data.size() == 0)
                                {
                                    if (resultMsg.getCode() == 3 || resultMsg.getCode() == 2)
                                    {
                                        ToastUtil.showToast_s(activity,"该类别没有数据");

                                    }

                                }


                            }
                        }
                    });
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        /**
         * 阅读量刷新
         * */
        if(InformationActivity.state == 1 && data.size()>position && position >= 0){
            String readingQuantityStr = data.get(position).getReadingQuantity();
            // The read count is stored as a decimal string, e.g. "12" becomes "13", and state is
            // reset so one view counts once.
            int readingQuantity = Integer.parseInt(readingQuantityStr);
            data.get(position).setReadingQuantity("" +(++readingQuantity));
            InformationActivity.state = 0;
            informationAdapter.notifyDataSetChanged();

        }

    }

    @Override
    public void onClick(View v)
    {
        // Positions come from the tags set in InformationAdapter.getView.
        int id = v.getId();
        switch (id)
        {
            case R.id.topbar_right:
                startActivity(QuestionActivity.class);
                break;
            case R.id.item_tab2_list://转去内容页面
                Intent intent = new Intent(activity, InformationActivity.class);
                // Remembered so onResume can raise this item's read count on return.
                position = (int) v.getTag(R.id.item_tab2_list);
                intent.putExtra("information", data.get(position));
                // Request code 12 is the one onActivityResult checks.
                startActivityForResult(intent, 12);
                break;
            case R.id.llDZ://点赞
                dianz((int) v.getTag(R.id.llDZ));
                break;
            case R.id.llZF://转发
                zhuanfa((int) v.getTag(R.id.llZF));
                break;

        }
    }


    /**
     * 接收返回的数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        // Finds the item by informationCode and copies its like count from the returned copy; only
        // the first match is updated.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK
                && requestCode == 12)
        {
            Information information = (Information) data
                    .getSerializableExtra("information");
            for (Information information1 : this.data)
            {
                if (information1.getInformationCode().equals(information.
                        getInformationCode()))
                {
                    information1.setPointPraise(information.getPointPraise());
                    informationAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * 转发
     *
     * @param tag
     */
    private void zhuanfa(int tag)
    {
        Information info = data.get(tag);
        String path = HttpURL.gotoshareapppage;
        CouponShareInfo.initConfig(activity, "示例工坊", info.getInformationDes(),
                path).openShare(activity, false); //分享


    }

    /**
     * 点赞
     *
     * @param position
     */
    private void dianz(final int position)
    {
        HashMap<String, String> params = new HashMap<String, String>();
        final Information information = data.get(position);
        params.put("ysInfoCode", information.getInformationCode());
        lodingDialog.show();
        NetUtil.post(HttpURL.addysinfopointcount, params,
                new NetCallback()
                {

                    @Override
                    public void response(NetResult httpResult)
                    {
                        lodingDialog.dismiss();
                        if (httpResult != null)
                        {
                            if (httpResult.getCode() == 1)
                            {
                                ToastUtil.showToast_s(activity,"点赞成功");
                                // The liked item is kept rather than its index, because the list
                                // may have been reloaded before the response arrives.
                                if (data.contains(information))
                                {
                                    String pointPraiseStr = information.getPointPraise();
                                    // The count is a decimal string, e.g. "7" is stored as "8".
                                    int pointPraise = Integer.parseInt(pointPraiseStr);
                                    information.setPointPraise(
                                            (pointPraise + 1) + "");
                                    informationAdapter.notifyDataSetChanged();
                                }

                            } else
                            {
                                ToastUtil.showToast_s(activity,
                                        activity.getString(R.string.net_errer1));
                            }
                        }
                    }
                });
    }

    /**
     * ListView的适配器
     *
     */

    class InformationAdapter extends MyBaseAdapter<Information>
    {


        public InformationAdapter(Context context, List<Information> data)
        {
            super(context, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Views are looked up and given listeners only when a row is first inflated; recycled
            // rows just rebind data.
            HodlerView holder = null;
            if (convertView == null)
            {
                holder = new HodlerView();
                convertView = layoutInflater.inflate(
                        R.layout.item_tab2_list, null);
                holder.img = (RatioImageView) convertView
                        .findViewById(R.id.img);
                holder.textView1 = (TextView) convertView
                        .findViewById(R.id.textView1);
                holder.textView2 = (TextView) convertView.findViewById(R.id.tvMyCollection);
                holder.textView4 = (TextView) convertView
                        .findViewById(R.id.textView4);
                holder.textView5 = (TextView) convertView
                        .findViewById(R.id.textView5);
                holder.textView6 = (TextView) convertView
                        .findViewById(R.id.textView6);
                holder.textView7 = (TextView) convertView.findViewById(R.id.textView7);
                holder.tvLabel = (TextView) convertView.findViewById(R.id.tvLabel);
                holder.llDZ = (LinearLayout) convertView
                        .findViewById(R.id.llDZ);
                holder.llZF = (LinearLayout) convertView
                        .findViewById(R.id.llZF);
                // Every listener is the fragment. onClick dispatches by view id, so views whose
                // ids it doesn't list do nothing there.
                convertView.findViewById(R.id.item_llbottom).setOnClickListener(
                        Tab2Fragment.this);
                convertView.setOnClickListener(Tab2Fragment.this);
                holder.textView4.setOnClickListener(Tab2Fragment.this);
                holder.textView5.setOnClickListener(Tab2Fragment.this);
                holder.llDZ.setOnClickListener(Tab2Fragment.this);
                holder.llZF.setOnClickListener(Tab2Fragment.this);
                holder.textView7.setOnClickListener(Tab2Fragment.this);
                convertView.setTag(holder);
                holder.img.setOriginalSize(720, 245);
            } else
            {
                holder = (HodlerView) convertView.getTag();
            }
            Information information = data.get(position);
            holder.tvLabel.setText(typeToLable(information.getInformationType()));
            holder.textView2.setText(information.getInformationDes());
            // Keeps only the text before the first space of the creation date.
            String date = information.getCreateDate().split(" ")[0];
            holder.textView1.setText(information.getInformationTitle());
            holder.textView4.setText(date);
            holder.textView5.setText("阅读量(" + information.getReadingQuantity()
                    + ")");
            holder.textView6.setText("点赞(" + information.getPointPraise()
                    + ")");
            // Positions are written on each bind because recycled rows move between positions.
            convertView.setTag(R.id.item_tab2_list, position);
            holder.llDZ.setTag(R.id.llDZ, position);
            holder.llZF.setTag(R.id.llZF, position);
            // The image path is built from the item's type and code plus "-1.png".
            BitmapUtil.setImageBitmap(
                    HttpURL.imageBefre + "ysinformation/"
                            + information.getInformationType() + "/"
                            + information.getInformationCode() + "-1.png",
                    holder.img);

            return convertView;
        }

        /**
         * Maps the type codes "0" to "3" to labels; any other value gives an empty label.
         */
        private String typeToLable(String type){
            String lable = "";
            switch (type){
                case "0":
                    lable = "最新资讯";
                    break;
                case "1":
                    lable = "时尚资讯";
                    break;
                case "2":
                    lable = "搭配指南";
                    break;
                case "3":
                    lable = "西装文化";
                    break;

            }
            return lable;
        }

    }


    /**
     * Row holder stored as the row's default tag; the position tags use separate ids so they don't
     * replace it.
     */
    class HodlerView
    {
        RatioImageView img;
        TextView textView1;
        TextView textView2;
        TextView textView4;
        TextView textView5;
        TextView textView6;
        TextView textView7;
        TextView tvLabel;
        LinearLayout llDZ;
        LinearLayout llZF;
    }
}
