// Stand-in for the Tuya smart SDK: the product a device belongs to.
package com.tuya.smart.sdk.bean;

public class ProductBean {

    private final String meshCategory = "";

    public String getMeshCategory() {
        return meshCategory;
    }
}
