/*
 * Gson target for one page of the staff list that CompanyClassListFragment requests: result "0"
 * means success, total_pages limits paging, product_list fills the rows.
 */
package com.syralio.ling.housekeeeping.bean;

import java.util.List;

public class HouseCompanyListBean {

    public String message ;
    public String result ;
    public int total_pages ;
    public List<PersonData> product_list ;
    public class  PersonData{
        public String name ;
        public String price ;
        public String pic ;
        public String id ;
        public String age ;
        public String worktime ;
        public String area ;
    }
}
