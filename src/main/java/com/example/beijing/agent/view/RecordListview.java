/*
 * Shows one record as a read-only card: a header with time, order ID and delivery ID above a
 * ListView of goods, filled from the RecordItemBean given to setData. Rows reuse the order-detail
 * item layout but fill only name, address name, address, price and quantity, with no buttons
 * wired. Tapping the delivery name shows a toast and prints a line, nothing more. As in
 * OrderListview, the list's height is fixed to the sum of its rows so the card shows in full.
 */
package com.example.beijing.agent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.beijing.agent.R;
import com.example.beijing.agent.entity.Goods;
import com.example.beijing.agent.entity.RecordItemBean;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class RecordListview extends LinearLayout{
    private Context context;
    private ListView listView;
    private MyAdapter adapter;
    private RecordItemBean bean;
    private TextView record_time_date;
    private TextView record_id;
    private TextView delivery_id;
    private FinalBitmap afinal;
    private TextView delivery_name;
    View view;
    LayoutInflater inflater;


    public RecordListview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        init();
    }

    public RecordListview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        init();
    }

    public RecordListview(Context context) {
        super(context);
        this.context=context;
        init();
    }

    /**
     * The inflater must exist before the layout is inflated, and the child views are looked up
     * before the root is added to this view.
     */
    private void init() {
        afinal=FinalBitmap.create(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the root's XML layout params are ignored; addView below
        // sets full width and wrap-content height.
        view=inflater.inflate(R.layout.record_list_view,null);
        listView=(ListView)view.findViewById(R.id.record_list);
        record_time_date=(TextView)view.findViewById(R.id.record_time_date);
        record_id=(TextView)view.findViewById(R.id.record_id_write);
        delivery_id=(TextView)view.findViewById(R.id.delivery_id_write);
        delivery_name=(TextView)view.findViewById(R.id.delivery_name);
        // The click only gives feedback through a toast and a console line; it starts no screen
        // and sends no request.
        delivery_name.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context,"查看物流",Toast.LENGTH_SHORT).show();
                System.out.println("查看物流");
            }
        });
        this.addView(view,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
        // Attached only in setData, since getCount reads bean, which is null until then.
        adapter=new MyAdapter();
    }


    /**
     * setAdapter must come before the height calculation, which reads the adapter back from the
     * ListView.
     */
    public void setData(RecordItemBean bean){
        this.bean=bean;
        listView.setAdapter(adapter);
        record_time_date.setText(bean.getTime());
        record_id.setText(bean.getOrderid());
        delivery_id.setText(bean.getDelivery_id());
        setListViewHeightBasedOnChildren(listView);
    }
    //解决listview在scrollview中显示不完全的问题
    public static void setListViewHeightBasedOnChildren(ListView listView)
    {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
        {
            return;
        }
        int totalHeight = 0;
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
        // The cast requires LinearLayout.LayoutParams on the ListView, so its parent in
        // record_list_view must be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
        // Math.max keeps an empty list at 0 dividers instead of -1.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0));

        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }
    /**
     * Every call reads the current bean's goods list, so setData must have run before the list is
     * drawn.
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            //使用ViewHolder对滑动进行优化
            ViewHolder holder=null;
            if (convertView==null){
                holder=new ViewHolder();
                // Shares the order-detail row layout with OrderListview; its phone, type, confirm
                // and reject views are never looked up here, so they stay as the layout defines
                // them.
                convertView=inflater.inflate(R.layout.item_order_detail,null);
                holder.order_detail_name=(TextView)convertView.findViewById(R.id.order_detail_name);
                holder.order_detail_address_name=(TextView)convertView.findViewById(R.id.order_detail_address_name);
                holder.order_detail_address=(TextView)convertView.findViewById(R.id.order_detail_address);
                holder.order_detail_price=(TextView)convertView.findViewById(R.id.order_detail_price);
                holder.order_detail_shuliang=(TextView)convertView.findViewById(R.id.order_detail_shuliang);
                convertView.setTag(holder);
            }else {
                // A recycled row reuses the holder stored in its tag instead of repeating the
                // findViewById calls.
                holder=(ViewHolder)convertView.getTag();
            }
            final ArrayList<Goods> goodslist = bean.getGoodslist();
            holder.order_detail_name.setText(goodslist.get(position).getProductTitle());
            holder.order_detail_address_name.setText(goodslist.get(position).getAddressname());
            holder.order_detail_address.setText(goodslist.get(position).getAddress());
            // Price and quantity get "¥" and "×" prefixes, so a price of 12.5 and a count of 3
            // show as "¥12.5" and "×3".
            holder.order_detail_price.setText("¥"+goodslist.get(position).getProductPrice());
            holder.order_detail_shuliang.setText("×"+goodslist.get(position).getProductCount());

            return convertView;
        }
    }
    /**
     * Holds only the five views this adapter fills.
     */
    class ViewHolder{
        TextView order_detail_name;
        TextView order_detail_address_name;
        TextView order_detail_address;
        TextView order_detail_price;
        TextView order_detail_shuliang;
    }
}
