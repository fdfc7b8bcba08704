/*
 * Reply model for the repair type list: a list of entries each holding an id, a name and a charge
 * standard, exposed through getters only.
 */
package com.syralio.ling.abproperty.model;

import java.util.List;

/**
 * 报修类型列表（repairTypeList 的应答）
 */
public class ServiceTypeBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String costId;
        private String costName;
        /** 收费标准 */
        private String costStandard;

        public String getCostId() {
            return costId;
        }

        public String getCostName() {
            return costName;
        }

        public String getCostStandard() {
            return costStandard;
        }
    }
}
