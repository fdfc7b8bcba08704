/*
 * Holds a response made of a result string, a message string and a list of group records, and
 * carries it between Android components as a Parcel. The outer bean writes its two strings and
 * then the typed list, and each GroupBean writes its seventeen string fields in declaration order.
 * Each reading constructor must take values in exactly the order its writeToParcel wrote them,
 * because a Parcel stores no field names and a shift of one slot puts every later value in the
 * wrong field.
 */
package com.syralio.ling.groupbuy.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PintuanBean implements Parcelable {
    /**
     * result and message are kept as raw strings; nothing here interprets or checks them.
     */
    private String             result;
    private String             message;
    /**
     * May be null; the Parcel round trip keeps null as null rather than turning it into an empty
     * list.
     */
    private List<GroupBean> group;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it show up in this bean.
     */
    public List<GroupBean> getGroup() {
        return group;
    }

    public void setGroup(List<GroupBean> group) {
        this.group = group;
    }

    /**
     * Zero means neither this bean nor its groups hold file descriptors, so no special flag is
     * reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes result, then message, then the group list; flags are ignored because every value is a
     * plain string or a list of records.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.result);
        dest.writeString(this.message);
        // writeTypedList stores the element count first and then calls each GroupBean's
        // writeToParcel; for two groups that is 2 followed by 2 × 17 strings, and for a null list
        // it is a count of -1 alone.
        dest.writeTypedList(this.group);
    }

    /**
     * Leaves every field null until the setters are called.
     */
    public PintuanBean() {
    }

    protected PintuanBean(Parcel in) {
        this.result = in.readString();
        this.message = in.readString();
        // CREATOR rebuilds each element; a count of -1 yields null and a count of 0 yields an
        // empty ArrayList.
        this.group = in.createTypedArrayList(GroupBean.CREATOR);
    }

    /**
     * The Parcelable contract requires this public static field named CREATOR; Android calls it to
     * rebuild a PintuanBean from a Parcel or to allocate a typed array.
     */
    public static final Creator<PintuanBean> CREATOR = new Creator<PintuanBean>() {
        @Override
        public PintuanBean createFromParcel(Parcel source) {
            return new PintuanBean(source);
        }

        @Override
        public PintuanBean[] newArray(int size) {
            return new PintuanBean[size];
        }
    };

    /**
     * One group record of seventeen string fields; no field is parsed or checked, so any numeric
     * or time value must be converted by the caller.
     */
    public static class GroupBean implements Parcelable {
        private String id;
        private String userid;
        private String group_num;
        private String group_status;
        private String order_id;
        private String payment_time;
        private String group_price;
        private String astatus;
        private String pid;
        private String pcatid;
        private String bname;
        private String pic;
        private String oneprice;
        private String pay_type;
        private String group_start_time;
        private String group_end_time;
        private String some_people;

        /**
         * Lists every field by name with its value in quotes, in declaration order; a null field
         * prints as 'null'.
         */
        @Override
        public String toString() {
            return "GroupBean{" +
                    "id='" + id + '\'' +
                    ", userid='" + userid + '\'' +
                    ", group_num='" + group_num + '\'' +
                    ", group_status='" + group_status + '\'' +
                    ", order_id='" + order_id + '\'' +
                    ", payment_time='" + payment_time + '\'' +
                    ", group_price='" + group_price + '\'' +
                    ", astatus='" + astatus + '\'' +
                    ", pid='" + pid + '\'' +
                    ", pcatid='" + pcatid + '\'' +
                    ", bname='" + bname + '\'' +
                    ", pic='" + pic + '\'' +
                    ", oneprice='" + oneprice + '\'' +
                    ", pay_type='" + pay_type + '\'' +
                    ", group_start_time='" + group_start_time + '\'' +
                    ", group_end_time='" + group_end_time + '\'' +
                    ", some_people='" + some_people + '\'' +
                    '}';
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getGroup_num() {
            return group_num;
        }

        public void setGroup_num(String group_num) {
            this.group_num = group_num;
        }

        public String getGroup_status() {
            return group_status;
        }

        public void setGroup_status(String group_status) {
            this.group_status = group_status;
        }

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getPayment_time() {
            return payment_time;
        }

        public void setPayment_time(String payment_time) {
            this.payment_time = payment_time;
        }

        public String getGroup_price() {
            return group_price;
        }

        public void setGroup_price(String group_price) {
            this.group_price = group_price;
        }

        public String getAstatus() {
            return astatus;
        }

        public void setAstatus(String astatus) {
            this.astatus = astatus;
        }

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getPcatid() {
            return pcatid;
        }

        public void setPcatid(String pcatid) {
            this.pcatid = pcatid;
        }

        public String getBname() {
            return bname;
        }

        public void setBname(String bname) {
            this.bname = bname;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getOneprice() {
            return oneprice;
        }

        public void setOneprice(String oneprice) {
            this.oneprice = oneprice;
        }

        public String getPay_type() {
            return pay_type;
        }

        public void setPay_type(String pay_type) {
            this.pay_type = pay_type;
        }

        public String getGroup_start_time() {
            return group_start_time;
        }

        public void setGroup_start_time(String group_start_time) {
            this.group_start_time = group_start_time;
        }

        public String getGroup_end_time() {
            return group_end_time;
        }

        public void setGroup_end_time(String group_end_time) {
            this.group_end_time = group_end_time;
        }

        public String getSome_people() {
            return some_people;
        }

        public void setSome_people(String some_people) {
            this.some_people = some_people;
        }

        /**
         * Zero, because the record holds only strings and so no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes all seventeen fields in declaration order; the Parcel constructor below must read
         * them in this same order, and a field added here must be added there at the same
         * position.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.userid);
            dest.writeString(this.group_num);
            dest.writeString(this.group_status);
            dest.writeString(this.order_id);
            dest.writeString(this.payment_time);
            dest.writeString(this.group_price);
            dest.writeString(this.astatus);
            dest.writeString(this.pid);
            dest.writeString(this.pcatid);
            dest.writeString(this.bname);
            dest.writeString(this.pic);
            dest.writeString(this.oneprice);
            dest.writeString(this.pay_type);
            dest.writeString(this.group_start_time);
            dest.writeString(this.group_end_time);
            dest.writeString(this.some_people);
        }

        /**
         * Leaves every field null so it can be filled through the setters.
         */
        public GroupBean() {
        }

        /**
         * Mirrors writeToParcel: reading pic before bname, for example, would swap those two
         * values without raising any error.
         */
        protected GroupBean(Parcel in) {
            this.id = in.readString();
            this.userid = in.readString();
            this.group_num = in.readString();
            this.group_status = in.readString();
            this.order_id = in.readString();
            this.payment_time = in.readString();
            this.group_price = in.readString();
            this.astatus = in.readString();
            this.pid = in.readString();
            this.pcatid = in.readString();
            this.bname = in.readString();
            this.pic = in.readString();
            this.oneprice = in.readString();
            this.pay_type = in.readString();
            this.group_start_time = in.readString();
            this.group_end_time = in.readString();
            this.some_people = in.readString();
        }

        /**
         * PintuanBean's reading constructor uses this through createTypedArrayList to rebuild each
         * list element.
         */
        public static final Creator<GroupBean> CREATOR = new Creator<GroupBean>() {
            @Override
            public GroupBean createFromParcel(Parcel source) {
                return new GroupBean(source);
            }

            @Override
            public GroupBean[] newArray(int size) {
                return new GroupBean[size];
            }
        };
    }
}
