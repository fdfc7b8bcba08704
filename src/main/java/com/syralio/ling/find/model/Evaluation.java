/*
 * One page of product comments: the page number and a list of entries, each with a user name, text
 * and time as strings. Nothing here assigns the fields, so they stay null or 0 until filled from
 * outside.
 */
package com.syralio.ling.find.model;

import java.util.List;

/**
 * 商品评论（getAllComment 的返回）
 */
public class Evaluation {

    private int pageNum;
    private List<ListBean> list;

    public int getPageNum() {
        return pageNum;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String uname;
        private String content;
        private String time;

        public String getUname() {
            return uname;
        }

        public String getContent() {
            return content;
        }

        public String getTime() {
            return time;
        }
    }
}
