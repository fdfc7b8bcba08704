// Stand-in for the Tuya smart SDK: one device as the device lists show it. A new bean is online
// on the cloud, not on the LAN, and has no data points until they are put into getDps(); for a
// paired device (TuyaPairing) TuyaDevice.publishDps changes that same map.
package com.tuya.smart.sdk.bean;

import java.util.LinkedHashMap;
import java.util.Map;

public class DeviceBean {

    private final String devId;
    private final String name;
    /**
     * Fixed values: no icon, an empty product id, and always online. Tuya's DeviceBean carries
     * these as the cloud reports them for the device.
     */
    private final String iconUrl = null;
    private final String productId = "";
    private final ProductBean productBean = new ProductBean();
    private final Boolean isOnline = Boolean.TRUE;
    private final Boolean isLocalOnline = Boolean.FALSE;
    private final Map<String, Object> dps = new LinkedHashMap<>();

    public DeviceBean(String devId, String name) {
        this.devId = devId;
        this.name = name;
    }

    public String getDevId() {
        return devId;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public ProductBean getProductBean() {
        return productBean;
    }

    public String getProductId() {
        return productId;
    }

    public Boolean getIsOnline() {
        return isOnline;
    }

    public Boolean getIsLocalOnline() {
        return isLocalOnline;
    }

    public Map<String, Object> getDps() {
        return dps;
    }
}
