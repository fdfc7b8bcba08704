/*
 * Holds the other products currently in group buy. Each has an id, name, picture, price, market
 * price, subheading and merchant number, all kept as strings, so any arithmetic or price
 * formatting is the caller's job.
 */
package com.syralio.ling.groupbuy.model;

import java.util.List;

/**
 * 其他正在拼团的商品（stu=product 的返回）
 */
public class OtherGroupBean {

    /**
     * No default is set, so this is null when the response carries no group array.
     */
    private List<GroupBean> group;

    public List<GroupBean> getGroup() {
        return group;
    }

    public static class GroupBean {
        private String id;
        private String name;
        private String pic;
        private String price;
        private String market_price;
        private String subhead;
        /** 商家编号，打开商品详情时作为 shopCode */
        private String member_id;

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

        public String getSubhead() {
            return subhead;
        }

        public String getMember_id() {
            return member_id;
        }
    }
}
