/*
 * Holds a response with shop details and staff categories; person_class carries the catid/cat
 * pairs that CompanyMainFragment turns into tabs.
 */
package com.syralio.ling.housekeeeping.bean;

import java.io.Serializable;
import java.util.List;

public class HouseCompanyBean implements Serializable {

    public List<ShopInfo> shop_info;

    public String result;

    public String message;

    public List<PersonClassData> person_class;

}
