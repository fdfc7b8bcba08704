/*
 * Holds the parsed members of one group buy: the required member count and each joined member's
 * record. Every field stays as the string the response carries, so callers compare codes such as
 * group_status and is_head as strings.
 */
package com.syralio.ling.groupbuy.model;

import java.util.List;

/**
 * 一个团的成员（person / group_person_list 的返回）：团的人数与已参团的成员
 */
public class GroupJoinBean {

    private GroupBean group;

    public GroupBean getGroup() {
        return group;
    }

    public static class GroupBean {
        /** 成团人数 */
        private String num;
        /**
         * Nothing here initializes the list, so it stays null when the response has no list.
         */
        private List<ListBean> list;

        public String getNum() {
            return num;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String group_num;
            /** 1 成功，2 拼团中，0 失效 */
            private String group_status;
            /** 1 为团长 */
            private String is_head;
            private String logo;
            private String user;

            public String getGroup_num() {
                return group_num;
            }

            public String getGroup_status() {
                return group_status;
            }

            public String getIs_head() {
                return is_head;
            }

            public String getLogo() {
                return logo;
            }

            public String getUser() {
                return user;
            }
        }
    }
}
