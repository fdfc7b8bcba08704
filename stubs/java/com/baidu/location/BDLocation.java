// Stand-in for the Baidu location SDK: one location fix as LocationClient reports it.
package com.baidu.location;

public class BDLocation {

    /**
     * These locType codes are not the numbers the Baidu SDK uses for the same kinds of fix; only
     * the names match.
     */
    public static final int TypeNetWorkLocation = 1;
    public static final int TypeServerError = 2;
    public static final int TypeGpsLocation = 3;
    public static final int TypeOffLineLocation = 4;

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final String province;
    private final String city;
    private final String district;

    BDLocation(int locType, double latitude, double longitude, String province, String city, String district) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
        this.district = district;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return province + city + district;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
