/*
 * Wraps the list of AddressDetail entries returned by getMyAddress.
 */
package com.syralio.ling.address.bean;

import java.util.List;

/**
 * 地址列表（getMyAddress 的返回）
 */
public class AddressBean {
    public List<AddressDetail> list;
}
