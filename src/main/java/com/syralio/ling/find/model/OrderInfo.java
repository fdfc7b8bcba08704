/*
 * Order confirmation data: InfoBean holds the total price and one ListBean per seller, and each
 * seller entry holds that seller's ProlistBean products. The outer OrderInfo has no fields of its
 * own. Only the seller and product beans are Parcelable; a seller writes its products with
 * writeTypedList, so its constructor can read them back with createTypedArrayList and
 * ProlistBean.CREATOR. The message and invoice fields are the only ones with setters, so buyer
 * input can be stored on a seller entry before the entry is passed on.
 */
package com.syralio.ling.find.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 确认订单（confirm_order，action=show）返回的订单信息
 */
public class OrderInfo {

    /** info：总价与按商家分组的商品 */
    public static class InfoBean {
        /**
         * Total price as a string. Nothing here computes it from the products; it is the value as
         * received.
         */
        private String sumprice;
        private List<ListBean> list;

        public String getSumprice() {
            return sumprice;
        }

        public List<ListBean> getList() {
            return list;
        }

        /** 一个商家的商品，以及买家留言与发票 */
        public static class ListBean implements Parcelable {
            private String seller_id;
            private String company;
            private String leaveMsg;
            private String invoiceTitle;
            private String invoiceContent;
            private List<ProlistBean> prolist;

            public String getSeller_id() {
                return seller_id;
            }

            public String getCompany() {
                return company;
            }

            public String getLeaveMsg() {
                return leaveMsg;
            }

            /**
             * Setters exist only for values the buyer enters. Because writeToParcel also writes
             * these fields, a seller entry passed between screens keeps the message and invoice
             * details.
             */
            public void setLeaveMsg(String leaveMsg) {
                this.leaveMsg = leaveMsg;
            }

            public String getInvoiceTitle() {
                return invoiceTitle;
            }

            public void setInvoiceTitle(String invoiceTitle) {
                this.invoiceTitle = invoiceTitle;
            }

            public String getInvoiceContent() {
                return invoiceContent;
            }

            public void setInvoiceContent(String invoiceContent) {
                this.invoiceContent = invoiceContent;
            }

            public List<ProlistBean> getProlist() {
                return prolist;
            }

            /**
             * Reads fields in the same order writeToParcel writes them. prolist must come last and
             * use ProlistBean.CREATOR to match writeTypedList, or the list's count and items would
             * be misread.
             */
            protected ListBean(Parcel in) {
                seller_id = in.readString();
                company = in.readString();
                leaveMsg = in.readString();
                invoiceTitle = in.readString();
                invoiceContent = in.readString();
                prolist = in.createTypedArrayList(ProlistBean.CREATOR);
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(seller_id);
                dest.writeString(company);
                dest.writeString(leaveMsg);
                dest.writeString(invoiceTitle);
                dest.writeString(invoiceContent);
                // A null prolist is written as a length of -1 and read back as null, so an empty
                // product list and a missing one stay distinct after parceling.
                dest.writeTypedList(prolist);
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

            /** 一件商品 */
            public static class ProlistBean implements Parcelable {
                private String product_id;
                private String pname;
                private String price;
                /**
                 * Quantity is a string like price, so working out a line total means parsing both
                 * values first.
                 */
                private String quantity;
                private String spec_id;

                public String getProduct_id() {
                    return product_id;
                }

                public String getPname() {
                    return pname;
                }

                public String getPrice() {
                    return price;
                }

                public String getQuantity() {
                    return quantity;
                }

                public String getSpec_id() {
                    return spec_id;
                }

                /**
                 * Five strings read in write order. A field added to one of the two methods must
                 * be added at the same position in the other.
                 */
                protected ProlistBean(Parcel in) {
                    product_id = in.readString();
                    pname = in.readString();
                    price = in.readString();
                    quantity = in.readString();
                    spec_id = in.readString();
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(product_id);
                    dest.writeString(pname);
                    dest.writeString(price);
                    dest.writeString(quantity);
                    dest.writeString(spec_id);
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                public static final Creator<ProlistBean> CREATOR = new Creator<ProlistBean>() {
                    @Override
                    public ProlistBean createFromParcel(Parcel in) {
                        return new ProlistBean(in);
                    }

                    @Override
                    public ProlistBean[] newArray(int size) {
                        return new ProlistBean[size];
                    }
                };
            }
        }
    }
}
