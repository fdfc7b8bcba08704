/*
 * Holds a staff detail response: result, message and a list of PersonInfo records, each a flat set
 * of string fields covering category, place, work time, price, introduction, picture, contact and
 * owning shop.
 */
package com.syralio.ling.housekeeeping.bean;

import java.util.List;

public class PersonDetailBean {

    public String result ;
    public String message;
    public List<PersonInfo> list ;

    public class PersonInfo{
        public String
                catid   ,
                cat   ,
                place   ,
                worktime   ,
                name   ,
                age ,
                price   ,
                introduce   ,
                pic   ,
                tel_fixed   ,
                salary_type  ,
                company ,
                shop_id ;
    }
}
