/*
 * Every field is a String, so numeric values such as age and price arrive as text.
 */
package com.syralio.ling.housekeeeping.bean;

/**
 * 家政首页列表中的一位服务人员；Gson 按字段名填充
 */
public class PersonListData {
    public String id ;
    public String name ;
    public String pic ;
    public String age ;
    /** 籍贯 */
    public String area ;
    public String worktime ;
    public String price ;
}
