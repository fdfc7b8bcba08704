/*
 * Holds one page of PersonListData entries with result, message, city id and the page count, which
 * here is a string.
 */
package com.syralio.ling.housekeeeping.bean;

import java.util.List;

public class PersonItemBean {

    public String message ;

    public String result ;

    public List<PersonListData> list ;

    public String total_pages ;

    public String city_id ;

}
