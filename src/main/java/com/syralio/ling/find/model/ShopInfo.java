/*
 * One page of nearby shops: a message, a page number and the shops. Each shop is Parcelable and
 * writes seven strings in the order its Parcel constructor reads them, so a single shop can be
 * handed to another screen while the page wrapper cannot.
 */
package com.syralio.ling.find.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 附近店铺列表（nearby_shop 的返回）
 */
public class ShopInfo {

    private String message;
    /**
     * Page number as an int, so an absent value reads as 0.
     */
    private int pageNum;
    private List<ListBean> list;

    public String getMessage() {
        return message;
    }

    public int getPageNum() {
        return pageNum;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Parcelable {
        /** 店铺（商家）id，即 shopCode */
        private String userid;
        private String company;
        private String logo;
        private String area;
        private String main_pro;
        /**
         * Business hours are kept as raw strings and are neither parsed nor validated here.
         */
        private String start_time;
        private String end_time;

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

        public String getMain_pro() {
            return main_pro;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        /**
         * Must read the same seven fields in the same order writeToParcel writes them. A Parcel
         * has no field tags, so a missing or extra read shifts every value after it.
         */
        protected ListBean(Parcel in) {
            userid = in.readString();
            company = in.readString();
            logo = in.readString();
            area = in.readString();
            main_pro = in.readString();
            start_time = in.readString();
            end_time = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(userid);
            dest.writeString(company);
            dest.writeString(logo);
            dest.writeString(area);
            dest.writeString(main_pro);
            dest.writeString(start_time);
            dest.writeString(end_time);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Parcel uses this to rebuild shops, either one at a time or into an array.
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
