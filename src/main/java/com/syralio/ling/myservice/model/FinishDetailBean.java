/*
 * Parsed repair-completion reply. It holds a result code plus a data block with start and finish
 * times, materials, cost, payment status and order number.
 */
package com.syralio.ling.myservice.model;

/**
 * 维修完成情况
 */
public class FinishDetailBean {

    private String result;
    private DataBean data;

    public String getResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String startTime;
        private String finishedTime;
        /** 耗材 */
        private String costMaterial;
        /**
         * The cost as text; payStatus, not this amount, tells whether payment is still due, since
         * a free job also carries a cost field.
         */
        private String costMoney;
        /** 支付状态：0 已支付，1 待支付，2 免费 */
        private String payStatus;
        private String orderNo;

        public String getStartTime() {
            return startTime;
        }

        public String getFinishedTime() {
            return finishedTime;
        }

        public String getCostMaterial() {
            return costMaterial;
        }

        public String getCostMoney() {
            return costMoney;
        }

        public String getPayStatus() {
            return payStatus;
        }

        public String getOrderNo() {
            return orderNo;
        }
    }
}
