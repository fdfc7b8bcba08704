/*
 * Lists the products of an order, showing each product's name, price, quantity and picture. Each
 * row reads its `ProductVo` through `getItem`, adds a currency or quantity prefix to the text, and
 * loads the picture with Glide. A placeholder image shows while the picture loads. The tag holder
 * caches the text views, while the picture view is found again on each bind.
 */
package com.syralio.ling.order.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syralio.ling.R;
import com.syralio.ling.order.Vo.ProductVo;
import com.syralio.ling.util.AbStrUtil;

import java.util.ArrayList;

public class NewOrderDataDetailAdapter extends BaseAdapter {

    private ArrayList<ProductVo> productDataList;
    private TextView orderStatus;
    private TextView orderStatusTv;

    private TextView productName;
    private TextView priceTv;
    private TextView productNumTv;
    private TextView orderTime;
    private ImageView goodsPicImg;

    private Context context;

    public NewOrderDataDetailAdapter(ArrayList<ProductVo>productDataLists , Context context) {
        productDataList = productDataLists;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Equivalent to returning the size; the list must be non-null, as it is dereferenced here.
        return productDataList.size() != 0?productDataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return productDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            //获得listview的必要组件
            convertView = View.inflate(context,R.layout.new_detail_data_item,null);

            //商品名
            productName = (TextView)convertView.findViewById(R.id.tv_goods_title_one);
            //价格
            priceTv = (TextView) convertView.findViewById(R.id.price_one);
            //数量
            productNumTv = (TextView) convertView.findViewById(R.id.tv_product_num_one);
            //下单时间：
            orderTime = convertView.findViewById(R.id.tv_order_time);
            //商品图片
            goodsPicImg = (ImageView) convertView.findViewById(R.id.iv_goods_picture_one);

            // The order-time view is stored in the holder's `setmealNameTv` slot, and the reuse
            // branch reads it back from there into `orderTime`.
            convertView.setTag(new ObjectClass(orderStatusTv,orderStatus,productName,priceTv,productNumTv,orderTime));
        }else {
            ObjectClass objectClass =(ObjectClass)convertView.getTag();
            orderStatusTv = objectClass.orderStatusTv;
            orderStatus = objectClass.orderStatus;
            productName = objectClass.productName;
            priceTv = objectClass.priceTv;
            productNumTv = objectClass.productNumTv;
            orderTime = objectClass.setmealNameTv;
            // The holder has no image slot, so the picture view is looked up again on every reused
            // row.
            goodsPicImg = (ImageView) convertView.findViewById(R.id.iv_goods_picture_one);
        }

        if (!AbStrUtil.isEmpty(((ProductVo)getItem(position)).getProductName())){
            productName.setText(((ProductVo)getItem(position)).getProductName());
        }
        if (!AbStrUtil.isEmpty(((ProductVo)getItem(position)).getPrice())){
            // Prefixes the raw price string, so a price of "12.50" shows as "￥：12.50".
            priceTv.setText("￥："+((ProductVo)getItem(position)).getPrice());
        }
        if (!AbStrUtil.isEmpty(((ProductVo)getItem(position)).getProductNum())){
            // Shows the quantity with a leading "X", so "2" shows as "X2".
            productNumTv.setText("X"+((ProductVo)getItem(position)).getProductNum());
        }
        // Only the literal string "null" skips loading; Glide shows the `zwt` drawable while the
        // image loads.
        if (!"null".equals(((ProductVo)getItem(position)).getPic())) {
            String imgUrl = ((ProductVo)getItem(position)).getPic();
            Glide.with(context)
                    .load(imgUrl)
                    .placeholder(R.drawable.zwt)
                    .into(goodsPicImg);

        }
        return convertView;
    }

    /**
     * View holder stored as the row tag; its text-view slots are filled by position in the
     * constructor.
     */
    private final class ObjectClass {
        private TextView orderStatusTv;
        private TextView orderStatus;
        private TextView productName;
        private TextView priceTv;
        private TextView productNumTv;
        private TextView setmealNameTv;


        public ObjectClass(TextView orderStatusTv,TextView orderStatus,TextView productName,TextView priceTv,TextView productNumTv,TextView setmealNameTv) {
            this.orderStatusTv = orderStatusTv;
            this.orderStatus = orderStatus;
            this.productName = productName;
            this.priceTv = priceTv;
            this.productNumTv = productNumTv;
            this.setmealNameTv = setmealNameTv;
        }
    }


}
