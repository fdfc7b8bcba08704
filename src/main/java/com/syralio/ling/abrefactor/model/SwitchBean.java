/*
 * Holds a response made of a result string, a message and a nested allocation of eight integer
 * counters, each read and written through a plain getter and setter pair with no checks.
 */
package com.syralio.ling.abrefactor.model;

public class SwitchBean {
    private String result;
    private String message;
    /**
     * Stays null until setAllocation is called, and getAllocation returns it as is, so callers
     * must check for null before reading any counter.
     */
    private AllocationBean allocation;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public AllocationBean getAllocation() {
        return allocation;
    }

    public void setAllocation(AllocationBean allocation) {
        this.allocation = allocation;
    }

    /**
     * Static nested, so it can be created without a SwitchBean instance and set into any of them;
     * its eight int counters are independent, with no validation or relation between them.
     */
    public static class AllocationBean {
        /**
         * Every counter is a primitive int, so one that was never set reads as 0 rather than null.
         */
        private int common;
        private int special;
        private int commonweal;
        private int recommend;
        private int seckill;
        private int groupbuy;
        private int shop;
        private int function;

        public int getCommon() {
            return common;
        }

        public void setCommon(int common) {
            this.common = common;
        }

        public int getSpecial() {
            return special;
        }

        public void setSpecial(int special) {
            this.special = special;
        }

        public int getCommonweal() {
            return commonweal;
        }

        public void setCommonweal(int commonweal) {
            this.commonweal = commonweal;
        }

        public int getRecommend() {
            return recommend;
        }

        public void setRecommend(int recommend) {
            this.recommend = recommend;
        }

        public int getSeckill() {
            return seckill;
        }

        public void setSeckill(int seckill) {
            this.seckill = seckill;
        }

        public int getGroupbuy() {
            return groupbuy;
        }

        public void setGroupbuy(int groupbuy) {
            this.groupbuy = groupbuy;
        }

        public int getShop() {
            return shop;
        }

        public void setShop(int shop) {
            this.shop = shop;
        }

        public int getFunction() {
            return function;
        }

        public void setFunction(int function) {
            this.function = function;
        }
    }
}
