/*
 * Delivery address returned with an order confirmation: four string fields with getters only,
 * never assigned here, so unfilled ones read as null.
 */
package com.syralio.ling.find.model;

/**
 * 确认订单时返回的收货地址（address_info）
 */
public class AddressInfo {

    private String id;
    private String name;
    private String mobile;
    private String address;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }
}
