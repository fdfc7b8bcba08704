/*
 * One page of the user's delivery addresses. Each address is Parcelable: five strings plus the
 * moren flag, which is the only field with a setter and is written as a single byte. Here pageNum
 * is a string, unlike the int page fields of the other list types.
 */
package com.syralio.ling.find.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 收货地址列表（getMyAddress 的返回）
 */
public class ShdzInfo {

    private String pageNum;
    private List<ListBean> list;

    public String getPageNum() {
        return pageNum;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Parcelable {
        private String id;
        private String name;
        private String mobile;
        private String area;
        private String address;
        /** 界面上是否设为默认 */
        private boolean moren;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getArea() {
            return area;
        }

        public String getAddress() {
            return address;
        }

        public boolean isMoren() {
            return moren;
        }

        /**
         * Lets the screen mark an address as the default. Nothing here clears the flag on other
         * entries, so keeping a single default is up to the caller.
         */
        public void setMoren(boolean moren) {
            this.moren = moren;
        }

        protected ListBean(Parcel in) {
            id = in.readString();
            name = in.readString();
            mobile = in.readString();
            area = in.readString();
            address = in.readString();
            // The flag travels as a byte, 1 for true and 0 for false; any nonzero byte reads back
            // as true.
            moren = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(name);
            dest.writeString(mobile);
            dest.writeString(area);
            dest.writeString(address);
            dest.writeByte((byte) (moren ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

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
