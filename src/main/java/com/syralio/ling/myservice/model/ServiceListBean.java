/*
 * Parsed repair-list reply. MineServiceFragment accepts it only when result is "0" and list is
 * non-null, then hands the list to MineServiceAdapter.
 */
package com.syralio.ling.myservice.model;

import java.util.List;

/**
 * 我的维修列表
 */
public class ServiceListBean {

    private String result;
    private List<ListBean> list;

    public String getResult() {
        return result;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Status codes here are strings, unlike the int fields of ServiceDetailsBean, so they must be
     * compared with "0" rather than 0.
     */
    public static class ListBean {
        private String formCode;
        private String costName;
        /** 0 未派单，1 已派单 … */
        private String serviceStatus;
        /** 0 已派单，1 已接单 */
        private String accepectStatus;
        private String receiveTime;

        public String getFormCode() {
            return formCode;
        }

        public String getCostName() {
            return costName;
        }

        public String getServiceStatus() {
            return serviceStatus;
        }

        public String getAccepectStatus() {
            return accepectStatus;
        }

        public String getReceiveTime() {
            return receiveTime;
        }
    }
}
