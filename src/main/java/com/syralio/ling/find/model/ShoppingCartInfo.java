/*
 * The shopping cart, grouped by shop: each ListBeanX is one shop with its items. Both the shop and
 * each item carry a checked flag that only the screen sets, and quantity has a setter so an edited
 * count can be kept on the item. Items are Serializable rather than Parcelable, so an item can go
 * into an Intent but the shop group cannot.
 */
package com.syralio.ling.find.model;

import java.io.Serializable;
import java.util.List;

/**
 * 购物车（cart，act=list 的返回）：按店铺分组的购物车商品
 */
public class ShoppingCartInfo {

    private List<ListBeanX> list;

    public List<ListBeanX> getList() {
        return list;
    }

    public static class ListBeanX {
        private String company;
        private List<ListBean> list;
        /** 界面上是否勾选 */
        private boolean checked;

        public String getCompany() {
            return company;
        }

        public List<ListBean> getList() {
            return list;
        }

        public boolean isChecked() {
            return checked;
        }

        /**
         * The shop's checked flag is independent of its items' flags. Nothing here keeps the two
         * in step, so the caller must update both.
         */
        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        /** 一条购物车商品 */
        public static class ListBean implements Serializable {
            /** 购物车 id */
            private String id;
            private String pic;
            private String pname;
            private String price;
            private String quantity;
            private String spec_id;
            private String stock;
            private boolean checked;

            public String getId() {
                return id;
            }

            public String getPic() {
                return pic;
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

            /**
             * Stored as a string; nothing here checks it against stock.
             */
            public void setQuantity(String quantity) {
                this.quantity = quantity;
            }

            public String getSpec_id() {
                return spec_id;
            }

            public String getStock() {
                return stock;
            }

            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }
        }
    }
}
