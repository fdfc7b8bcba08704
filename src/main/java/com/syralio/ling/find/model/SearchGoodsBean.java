/*
 * One page of goods search results: a page count and a list of items. Each item is Parcelable and
 * writes its six strings in the order its Parcel constructor reads them, so the two methods must
 * be changed together.
 */
package com.syralio.ling.find.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 商品搜索结果（home_search，search_type 2）
 */
public class SearchGoodsBean {

    /**
     * This is an int, so an absent value reads as 0.
     */
    private int total_pages;
    private List<ListBean> list;

    public int getTotal_pages() {
        return total_pages;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Parcelable {
        private String id;
        private String name;
        private String pic;
        private String price;
        private String market_price;
        /**
         * Stock arrives as a string. Checking whether an item is in stock means parsing it, and a
         * null value has to be handled first.
         */
        private String stock;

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

        public String getStock() {
            return stock;
        }

        /**
         * The field order here mirrors writeToParcel; reordering either side silently assigns
         * values to the wrong fields.
         */
        protected ListBean(Parcel in) {
            id = in.readString();
            name = in.readString();
            pic = in.readString();
            price = in.readString();
            market_price = in.readString();
            stock = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(name);
            dest.writeString(pic);
            dest.writeString(price);
            dest.writeString(market_price);
            dest.writeString(stock);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Parcel uses this to rebuild one item or an array of items.
         */
        public static final Creator<ListBean> CREATOR = new Creator<ListBean>() {
            @Override
            public ListBean createFromParcel(Parcel in) {
                return new ListBean(in);
            }

            @Override
            public ListBean[] newArray(int size) {
                return new ListBean[size];
            }
        };
    }
}
