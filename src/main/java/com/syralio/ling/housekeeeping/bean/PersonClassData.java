/*
 * One staff category: catid is passed to a list page as its query key, and cat becomes that page's
 * tab title.
 */
package com.syralio.ling.housekeeeping.bean;

import java.io.Serializable;

public class PersonClassData  implements Serializable {
    public String catid ;
    public String cat ;
}
