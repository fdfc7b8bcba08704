/*
 * Holds a category response: a result code and message, a city id, a list of id/name pairs and a
 * list of catid/cat pairs, each nested type serializable.
 */
package com.syralio.ling.housekeeeping.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 职位类别
 */
public class CategoryBean implements Serializable {


    public List<NativeList> native_list;
    public String message;
    public String result;
    public String city_id;
    public List<CatListInfo> list;
    public  class NativeList implements Serializable{
        public String id;
        public String name;
    }
    public  class CatListInfo implements Serializable{
        public String catid;
        public String cat;
    }

}
