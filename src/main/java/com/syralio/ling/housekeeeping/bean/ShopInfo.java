/*
 * Holds one shop's company name, fixed phone, id, area, logo and address, all as strings.
 */
package com.syralio.ling.housekeeeping.bean;

import java.io.Serializable;

public class ShopInfo  implements Serializable {

    public String company ;
    public String tel_fixed ;
    public String shopid ;
    public String area ;
    public String logo ;
    public String addr ;

}
