/*
 * One page of shop search results: a page count and a list of shops. Each shop is Parcelable so it
 * can go into an Intent or Bundle, and its nine strings are written and read in one fixed order.
 * The shop fields overlap those of ShopInfo.ListBean, but this type also carries addr and
 * view_times, so the two types are not interchangeable.
 */
package com.syralio.ling.find.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 店铺搜索结果（home_search，search_type 1）
 */
public class SearchShopsBean {

    private int total_pages;
    private List<ListBean> list;

    public int getTotal_pages() {
        return total_pages;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Parcelable {
        private String userid;
        private String company;
        private String logo;
        private String area;
        private String addr;
        private String main_pro;
        /**
         * Opening and closing times are plain strings. Nothing here parses or compares them, so
         * any check on whether a shop is open has to parse them itself.
         */
        private String start_time;
        private String end_time;
        private String view_times;

        public String getUserid() {
            return userid;
        }

        public String getCompany() {
            return company;
        }

        public String getLogo() {
            return logo;
        }

        public String getArea() {
            return area;
        }

        public String getAddr() {
            return addr;
        }

        public String getMain_pro() {
            return main_pro;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getView_times() {
            return view_times;
        }

        /**
         * Reads in the same sequence writeToParcel writes. With nine strings of the same type, a
         * swap would still compile and run, but it would mix up values such as start_time and
         * end_time.
         */
        protected ListBean(Parcel in) {
            userid = in.readString();
            company = in.readString();
            logo = in.readString();
            area = in.readString();
            addr = in.readString();
            main_pro = in.readString();
            start_time = in.readString();
            end_time = in.readString();
            view_times = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(userid);
            dest.writeString(company);
            dest.writeString(logo);
            dest.writeString(area);
            dest.writeString(addr);
            dest.writeString(main_pro);
            dest.writeString(start_time);
            dest.writeString(end_time);
            dest.writeString(view_times);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Parcel needs this to recreate single shops and arrays of shops.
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
