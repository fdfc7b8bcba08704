/*
 * Product detail data: the comment count, the product itself, its shop and its rating block.
 * Despite its name, list holds a single product object, while shopInfo is a list. The product
 * carries both normal and group-buy prices, picture addresses in pic_more, and group_message for
 * the groups now forming. None of these types are Parcelable or Serializable, and nothing here
 * assigns their fields.
 */
package com.syralio.ling.find.model;

import java.util.List;

/**
 * 商品详情（nearby_product_detail 的返回）
 */
public class SpxqInfo {

    private String comment_nums;
    private ListBean list;
    /**
     * This is a list even though it describes the product's shop, so a reader must handle a null
     * or empty list before taking an element.
     */
    private List<ShopInfoBean> shopInfo;
    private ComInfoBean com_info;

    public String getComment_nums() {
        return comment_nums;
    }

    public ListBean getList() {
        return list;
    }

    public List<ShopInfoBean> getShopInfo() {
        return shopInfo;
    }

    public ComInfoBean getCom_info() {
        return com_info;
    }

    public static class ListBean {
        private String id;
        private String name;
        private String price;
        private String market_price;
        private String group_price;
        private String stock;
        /**
         * Picture addresses for the product. The list is null when absent, so code must check it
         * before iterating.
         */
        private List<String> pic_more;
        /** 商品描述页地址 */
        private String prod;
        /** 1：可预约 */
        private String appoint;
        /** 拼团结束时间（秒） */
        private String group_end_time;
        private List<GroupMessageBean> group_message;
        /**
         * The only int in this bean, so a missing value reads as 0 rather than null.
         */
        private int now_buy_num;
        private String some_people;
        private String sum;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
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

        public String getStock() {
            return stock;
        }

        public List<String> getPic_more() {
            return pic_more;
        }

        public String getProd() {
            return prod;
        }

        public String getAppoint() {
            return appoint;
        }

        public String getGroup_end_time() {
            return group_end_time;
        }

        public List<GroupMessageBean> getGroup_message() {
            return group_message;
        }

        public int getNow_buy_num() {
            return now_buy_num;
        }

        public String getSome_people() {
            return some_people;
        }

        public String getSum() {
            return sum;
        }

        /** 正在拼的团 */
        public static class GroupMessageBean {
            private String group_num;
            private String logo;
            private String user;
            /** 还差几人 */
            private String need;

            public String getGroup_num() {
                return group_num;
            }

            public String getLogo() {
                return logo;
            }

            public String getUser() {
                return user;
            }

            public String getNeed() {
                return need;
            }
        }
    }

    public static class ShopInfoBean {
        private String company;
        private String logo;

        public String getCompany() {
            return company;
        }

        public String getLogo() {
            return logo;
        }
    }

    /** 描述、服务、发货评分 */
    public static class ComInfoBean {
        /**
         * The three ratings are held as strings, and no parsing happens here.
         */
        private String aw;
        private String bw;
        private String cw;

        public String getAw() {
            return aw;
        }

        public String getBw() {
            return bw;
        }

        public String getCw() {
            return cw;
        }
    }
}
