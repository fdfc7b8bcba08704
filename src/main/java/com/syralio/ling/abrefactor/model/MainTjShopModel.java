/*
 * Holds a list of shop entries; each ShoplistBean carries a shop's id, name, logo, note, url and
 * url_name as strings, read-only through getters.
 */
package com.syralio.ling.abrefactor.model;

import java.util.List;

/**
 * 为你推荐的商家（good&s=friends 的 shoplist[]），公益轮播也用其中的一项
 */
public class MainTjShopModel {
    /**
     * Null until populated, so callers that iterate it must check, as ActivePageAdapter does for
     * its own link list.
     */
    private List<ShoplistBean> shoplist;

    public List<ShoplistBean> getShoplist() {
        return shoplist;
    }

    /**
     * Static, so instances need no enclosing MainTjShopModel and can be kept in lists on their
     * own.
     */
    public static class ShoplistBean {
        private String shopid;
        private String shopname;
        private String logo;
        private String note;
        private String url;
        private String url_name;

        public String getShopid() {
            return shopid;
        }

        public String getShopname() {
            return shopname;
        }

        public String getLogo() {
            return logo;
        }

        public String getNote() {
            return note;
        }

        public String getUrl() {
            return url;
        }

        public String getUrl_name() {
            return url_name;
        }
    }
}
