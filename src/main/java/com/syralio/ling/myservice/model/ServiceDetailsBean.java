/*
 * Parsed repair-order detail reply: a result code plus a data block. The block covers the order,
 * its schedule, the assigned worker, the cost, the cancellation note and the pictures. The status
 * fields here are ints, whereas ServiceListBean carries statuses as strings, so code comparing the
 * two must convert.
 */
package com.syralio.ling.myservice.model;

import java.util.List;

/**
 * 维修单详情
 */
public class ServiceDetailsBean {

    private String result;
    private DataBean data;

    public String getResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * formCode is the key that MineServiceFragment passes to MaintenanceServiceActivity to
         * identify this order.
         */
        private String formCode;
        private String serviceId;
        private String serviceCode;
        /** 0 未派单，1 已派单，2 已完成，3 已回访，6 已退单 */
        private int serviceStatus;
        /** 接单状态：0 已派单，1 已接单 */
        private int isOrders;
        private String costName;
        private String serviceContent;
        private String receiveTime;
        private String needFinishedTime;
        private String sendTime;
        private String organizationName;
        /**
         * Name and phone of the worker on the order, both kept as received.
         */
        private String serviceManName;
        private String serviceManPhone;
        /**
         * The amount as text; no parsing or rounding happens here.
         */
        private String orderMoney;
        private String cancelExplain;
        /**
         * Null when the reply has no pictures field, so callers must check before iterating.
         */
        private List<String> pictures;

        public String getFormCode() {
            return formCode;
        }

        public String getServiceId() {
            return serviceId;
        }

        public String getServiceCode() {
            return serviceCode;
        }

        public int getServiceStatus() {
            return serviceStatus;
        }

        public int getIsOrders() {
            return isOrders;
        }

        public String getCostName() {
            return costName;
        }

        public String getServiceContent() {
            return serviceContent;
        }

        public String getReceiveTime() {
            return receiveTime;
        }

        public String getNeedFinishedTime() {
            return needFinishedTime;
        }

        public String getSendTime() {
            return sendTime;
        }

        public String getOrganizationName() {
            return organizationName;
        }

        public String getServiceManName() {
            return serviceManName;
        }

        public String getServiceManPhone() {
            return serviceManPhone;
        }

        public String getOrderMoney() {
            return orderMoney;
        }

        public String getCancelExplain() {
            return cancelExplain;
        }

        public List<String> getPictures() {
            return pictures;
        }
    }
}
