// Stand-in for the Tuya smart SDK: the account that TuyaUser registers or logs in.
package com.tuya.smart.android.user.bean;

public class User {

    private final String countryCode;
    private final String uid;

    public User(String countryCode, String uid) {
        this.countryCode = countryCode;
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "User{countryCode=" + countryCode + ", uid=" + uid + "}";
    }
}
