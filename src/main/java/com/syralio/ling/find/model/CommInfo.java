/*
 * Carries one page of a shop's product list: a message, the page count and the products. Only the
 * nested product bean is Parcelable, so a single product can be put into an Intent or Bundle while
 * the page wrapper cannot. The bean writes its nine strings in a fixed order, and its Parcel
 * constructor reads them back in that same order.
 */
package com.syralio.ling.find.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 店铺商品列表（nearby_shop_product 的返回）
 */
public class CommInfo {

    private String message;
    /**
     * This is an int, so a missing value reads as 0 rather than null.
     */
    private int total_pages;
    private List<ProductListBean> product_list;

    public String getMessage() {
        return message;
    }

    public int getTotal_pages() {
        return total_pages;
    }

    public List<ProductListBean> getProduct_list() {
        return product_list;
    }

    /**
     * Prices are kept as strings, exactly as received. Any arithmetic on price, market_price or
     * group_price needs parsing first, and parsing throws on a null or non-numeric value.
     */
    public static class ProductListBean implements Parcelable {
        private String id;
        private String name;
        private String pic;
        private String price;
        private String market_price;
        private String group_price;
        /** 0：普通商品，其他：拼团商品 */
        private String pro_type;
        private String sales;
        private String arrive;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPic() {
            return pic;
        }

        public String getPrice() {
            return price;
        }

        public String getMarket_price() {
            return market_price;
        }

        public String getGroup_price() {
            return group_price;
        }

        public String getPro_type() {
            return pro_type;
        }

        public String getSales() {
            return sales;
        }

        public String getArrive() {
            return arrive;
        }

        /**
         * Rebuilds a product from a Parcel. The reads must stay in the exact order of
         * writeToParcel, because a Parcel has no field names and one swapped line would shift
         * every later value into the wrong field.
         */
        protected ProductListBean(Parcel in) {
            id = in.readString();
            name = in.readString();
            pic = in.readString();
            price = in.readString();
            market_price = in.readString();
            group_price = in.readString();
            pro_type = in.readString();
            sales = in.readString();
            arrive = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(name);
            dest.writeString(pic);
            dest.writeString(price);
            dest.writeString(market_price);
            dest.writeString(group_price);
            dest.writeString(pro_type);
            dest.writeString(sales);
            dest.writeString(arrive);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Lets Parcel, and so Intent extras, recreate a product; newArray supports reading arrays
         * of products.
         */
        public static final Creator<ProductListBean> CREATOR = new Creator<ProductListBean>() {
            @Override
            public ProductListBean createFromParcel(Parcel in) {
                return new ProductListBean(in);
            }

            @Override
            public ProductListBean[] newArray(int size) {
                return new ProductListBean[size];
            }
        };
    }
}
