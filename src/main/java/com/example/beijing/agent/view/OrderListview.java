/*
 * Shows one order as a card: a header with time and order ID above a ListView of goods, filled
 * from the OrderItemBean given to setData. Each row shows one goods entry plus confirm and
 * turn-down buttons whose visibility follows that entry's record type text. A click stores the
 * row's record ID, shows the progress dialog and sends a SOAP request through SoapUtil. The
 * matching listener reads the result, shows a dialog, dismisses the progress dialog and, on
 * success, leads to OrderActivity. The list's height is fixed to the sum of its rows so it shows
 * in full.
 */
package com.example.beijing.agent.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.beijing.agent.R;
import com.example.beijing.agent.activity.OrderActivity;
import com.example.beijing.agent.api.soap.SoapListener;
import com.example.beijing.agent.api.soap.SoapUtil;
import com.example.beijing.agent.entity.Goods;
import com.example.beijing.agent.entity.OrderItemBean;
import com.example.beijing.agent.utils.alert.SweetAlertDialog;

import java.util.ArrayList;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;

public class OrderListview extends LinearLayout{
    private Context context;
    private ListView listView;
    private MyAdapter adapter;
    private OrderItemBean bean;
    private TextView order_time_date;
    private TextView order_id;
    /**
     * Package-private, like inflater: the inflated root, added to this layout in init.
     */
    View view;
    /**
     * Also used by MyAdapter to inflate each row, so it must be set before the adapter is
     * attached.
     */
    LayoutInflater inflater;
    private String recordStatus;
    private SharedPreferences preferences;
    /**
     * Holds only the record ID of the most recently clicked row; each click overwrites it before
     * the request is sent.
     */
    private String recordID;
    /**
     * A single progress dialog, reused by every showLoading and dismissLoading call instead of
     * creating a new one per request.
     */
    private SweetAlertDialog pDialog ;
    private SoapUtil soapUtil;


    /**
     * Every constructor stores the context and then calls init, so the view tree exists whichever
     * constructor is used.
     */
    public OrderListview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        init();
    }

    public OrderListview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        init();
    }

    public OrderListview(Context context) {
        super(context);
        this.context=context;
        init();
    }

    /**
     * Runs in a fixed order: the inflater must exist before the layout is inflated, and the child
     * views are looked up from that layout before it is added to this view.
     */
    private void init() {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so root layout params from the XML are not applied; addView
        // below supplies full width and wrap-content height instead.
        view=inflater.inflate(R.layout.order_list_view,null);
        // 服务器配置.net
        soapUtil = SoapUtil.getInstance(context);
        soapUtil.setDotNet(true);
        pDialog=new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        // Reads "recordStatus" from the "shoppingRecordID" preferences file, falling back to an
        // empty string when the key is absent.
        preferences = context.getSharedPreferences("shoppingRecordID",Context.MODE_PRIVATE);
        recordStatus=preferences.getString("recordStatus","");
        listView=(ListView)view.findViewById(R.id.order_list);
        order_time_date=(TextView)view.findViewById(R.id.tv_time_date);
        order_id=(TextView)view.findViewById(R.id.order_id_write);
        this.addView(view,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
        // The adapter is created here but attached only in setData, because getCount reads bean,
        // which is still null at this point.
        adapter=new MyAdapter();
    }


    /**
     * Attaching the adapter must come before the height calculation, which reads
     * listView.getAdapter() and returns early when it is null; calling setData again swaps the
     * bean and re-measures.
     */
    public void setData(OrderItemBean bean){
        this.bean=bean;
        listView.setAdapter(adapter);
        order_time_date.setText(bean.getTime());
        order_id.setText(bean.getOrderid());
        setListViewHeightBasedOnChildren(listView);
    }
    //解决listview在scrollview中显示不完全的问题
    public static void setListViewHeightBasedOnChildren(ListView listView)
    {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // No adapter means nothing to measure, so the current height is left unchanged.
        if (listAdapter == null)
        {
            return;
        }
        int totalHeight = 0;
        // Each row is built fresh with a null convertView and measured unconstrained with
        // measure(0, 0), so its natural height is taken.
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++)
        {
            // listAdapter.getCount()返回数据项的数目
            View listViewItem = listAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listViewItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listViewItem.getMeasuredHeight();
        }
        // The cast requires the ListView to already have LinearLayout.LayoutParams, which holds
        // when its parent in the inflated layout is a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
        // Adds one divider between each pair of rows; for example, 3 rows of 120 px with a 2 px
        // divider give 360 + 2 × 2 = 364. Math.max keeps an empty list at 0 dividers rather than
        // -1.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0));

        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }
    /**
     * Reads bean.getGoodslist() on every call, so the counts and rows always follow the bean set
     * last by setData.
     */
    class MyAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return bean.getGoodslist().size();
        }

        @Override
        public Object getItem(int position) {
            return bean.getGoodslist().get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item ID.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            //使用ViewHolder对滑动进行优化
            ViewHolder holder=null;
            // A new row has its views looked up once and kept in a ViewHolder tag; a recycled row
            // reuses that holder, skipping the findViewById calls.
            if (convertView==null){
                holder=new ViewHolder();
                convertView=inflater.inflate(R.layout.item_order_detail,null);
                holder.order_detail_name=(TextView)convertView.findViewById(R.id.order_detail_name);
                holder.order_detail_address_name=(TextView)convertView.findViewById(R.id.order_detail_address_name);
                holder.order_detail_address=(TextView)convertView.findViewById(R.id.order_detail_address);
                holder.order_detail_price=(TextView)convertView.findViewById(R.id.order_detail_price);
                holder.order_detail_shuliang=(TextView)convertView.findViewById(R.id.order_detail_shuliang);
                holder.order_detail_phone=(TextView)convertView.findViewById(R.id.order_detail_phone);
                holder.order_detail_ok=(TextView)convertView.findViewById(R.id.order_ok);
                holder.order_detail_deal=(TextView)convertView.findViewById(R.id.order_deal);
                holder.order_type_write=(TextView)convertView.findViewById(R.id.order_type_write);
                convertView.setTag(holder);
            }else {
                holder=(ViewHolder)convertView.getTag();
            }
            // Captured by both listeners, which look up the row's goods entry again at click time.
            final ArrayList<Goods> goodslist = bean.getGoodslist();
            holder.order_detail_name.setText(goodslist.get(position).getProductTitle());
            holder.order_detail_address_name.setText(goodslist.get(position).getAddressname());
            holder.order_detail_address.setText(goodslist.get(position).getAddress());
            holder.order_detail_price.setText("¥"+goodslist.get(position).getProductPrice());
            holder.order_detail_shuliang.setText("×"+goodslist.get(position).getProductCount());
            holder.order_detail_phone.setText(goodslist.get(position).getPhone());
            holder.order_type_write.setText(goodslist.get(position).getRecordtype());

            // Both branches set visibility because a recycled row may still carry the previous
            // row's state. INVISIBLE hides the button but keeps its space; the record type must be
            // non-null or equals throws.
            if (goodslist.get(position).getRecordtype().equals("已拒绝")){
                holder.order_detail_deal.setVisibility(INVISIBLE);
            }else {
                holder.order_detail_deal.setVisibility(VISIBLE);
            }
            // The confirm button is hidden once the entry's type reads as a confirmed order; any
            // other type, including a rejected one, keeps it visible.
            if (goodslist.get(position).getRecordtype().equals("已确认订单")){
                holder.order_detail_ok.setVisibility(INVISIBLE);
            }else {
                holder.order_detail_ok.setVisibility(VISIBLE);
            }
            //点击确认订单
                holder.order_detail_ok.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        recordID=goodslist.get(position).getRecordID();
                        System.out.println("确定"+recordID+"记录");
                        // Shown before the request so the non-cancellable dialog blocks further
                        // taps until a callback of DealOrderManagelistener dismisses it.
                        showLoading();
                        soapUtil.DealOrderManage(recordID, DealOrderManagelistener);
                    }
                });
            //点击拒绝订单
            holder.order_detail_deal.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                   recordID=goodslist.get(position).getRecordID();
                    System.out.println("删除"+recordID+"记录");
                    showLoading();
                    // The reply is handled by TurnDownOrderlistener, which dismisses the loading
                    // dialog on every path.
                    soapUtil.TurnDownOrderList(recordID, TurnDownOrderlistener);
                }
            });
            return convertView;
        }
    }
    /**
     * Caches a row's views; filled only when a row is first inflated in getView.
     */
    class ViewHolder{
        TextView order_type_write;
        TextView order_detail_name;
        TextView order_detail_address_name;
        TextView order_detail_address;
        TextView order_detail_price;
        TextView order_detail_shuliang;
        TextView order_detail_phone;
        TextView order_detail_ok;
        TextView order_detail_deal;
    }
    /**
     * 显示带有提示内容的Dialog
     */
    public void showDialog(String content){
        new SweetAlertDialog(context, SweetAlertDialog.CUSTOM_IMAGE_TYPE)
                .setTitleText(context.getString(R.string.alert))
                .setCustomImage(R.drawable.message)
                .setContentText(content)
                .setConfirmText(context.getString(R.string.dialog_back))
                .show();
    }

    /**
     * Restyles the same dialog on every call; setCancelable(false) stops the user from dismissing
     * it, so only dismissLoading hides it.
     */
    public void showLoading(){
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#1F9B92"));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);
        pDialog.show();
    }
    public void dismissLoading(){
        pDialog.dismiss();
    }

    /**
     * Like showDialog, but the given listener runs when the confirm button is pressed.
     */
    public void showConfirmDialog(String content, SweetAlertDialog.OnSweetClickListener listener){
        new SweetAlertDialog(context, SweetAlertDialog.CUSTOM_IMAGE_TYPE)
                .setTitleText("提示!")
                .setCustomImage(R.drawable.message)
                .setContentText(content)
                .setConfirmText(context.getString(R.string.dialog_confirm))
                .setConfirmClickListener(listener)
                .show();
    }

    /**
     * Reply handler for confirming a row. A "DealOrderManageResult" of exactly "success" opens a
     * confirm dialog whose button starts OrderActivity via Dialoglistener; any other value is
     * shown as dialog text.
     */
    SoapListener DealOrderManagelistener=new SoapListener() {
        @Override
        public void onSuccess(int statusCode, SoapObject object) {
            System.out.println("返回object数据"+object);
            System.out.println("Success---" + statusCode);
            // Referring to Dialoglistener here works even though it is declared later, because it
            // is only read when a reply arrives, after all fields have been initialised.
            String result = object.getProperty("DealOrderManageResult").toString();
            System.out.println("result---"+result);
            if (result.equals("success")){
                showConfirmDialog("确认成功！",Dialoglistener);
                dismissLoading();
            }else {
                showDialog(result);
                dismissLoading();
            }
        }
        // Both failure callbacks only close the loading dialog and show no message to the user.
        @Override
        public void onFailure(int statusCode, String content, Throwable error) {
            dismissLoading();
        }
        @Override
        public void onFailure(int statusCode, SoapFault fault) {
            System.out.println("获取全部商品---" + statusCode);
            dismissLoading();
        }
    };

    /**
     * Reply handler for turning a row down. A "TurnDownOrderListResult" of "success" starts
     * OrderActivity at once, with no confirm dialog; any other value shows a fixed failure
     * message.
     */
    SoapListener TurnDownOrderlistener=new SoapListener() {
        @Override
        public void onSuccess(int statusCode, SoapObject object) {
            System.out.println("返回object数据"+object);
            System.out.println("Success---" + statusCode);
            String result = object.getProperty("TurnDownOrderListResult").toString();
            System.out.println("result---"+result);
            if (result.equals("success")){
                // getContext() returns the context passed to super in the constructor, the same
                // object as the context field, so either could build the Intent.
                Intent intent =new Intent(getContext(),OrderActivity.class);
                context.startActivity(intent);
            }else {
                showDialog("删除失败！");
            }
            dismissLoading();
        }
        // Unlike DealOrderManagelistener, both failure paths here show an error dialog before
        // closing the loading dialog.
        @Override
        public void onFailure(int statusCode, String content, Throwable error) {
                showDialog("数据获取错误");
                dismissLoading();
        }
        @Override
        public void onFailure(int statusCode, SoapFault fault) {
            System.out.println("获取全部商品---" + statusCode);
            showDialog("数据获取错误");
            dismissLoading();
        }
    };
    /**
     * Runs when the success dialog's confirm button is pressed; it only starts OrderActivity.
     */
    SweetAlertDialog.OnSweetClickListener Dialoglistener=new SweetAlertDialog.OnSweetClickListener() {
        @Override
        public void onClick(SweetAlertDialog sweetAlertDialog) {
            Intent intent =new Intent(getContext(),OrderActivity.class);
            context.startActivity(intent);
        }
    };
}
