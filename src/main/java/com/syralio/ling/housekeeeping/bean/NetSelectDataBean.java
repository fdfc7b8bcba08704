/*
 * Holds the option lists for a search form (native cities, age choices, provinces and work-year
 * choices) plus a result flag and message, all serializable so they can travel in a Bundle or
 * Intent.
 */
package com.syralio.ling.housekeeeping.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 查询中的选项bean
 */
 @SuppressWarnings("serial")
public class NetSelectDataBean implements Serializable{

    /**
     * 籍贯城市
     */
    public List<CityData> native_city ;
    /**
     * 年龄
     */
    public List<AgeData> select_age;
    /**
     * 省份
     */
    public List<ProvinceData> province ;
    /**
     * 工作年份
     */
   public List<WorkTimeData> work_time;
    /*
    * 是否成功
    * */
    public String result ;
    public String message ;


     /**
      * Each option type pairs a display name with one value field (time, age or id), all kept as
      * strings.
      */
     public class WorkTimeData  implements Serializable{
        public String name ;
        public String time ;

    }
     public  class AgeData  implements Serializable{
        public String name ;
        public String age ;

    }
     public  class CityData  implements Serializable{
        public String name ;
        public String id ;

    }
    public  class ProvinceData  implements Serializable{
        public String id ;
        public String name ;

    }

}
