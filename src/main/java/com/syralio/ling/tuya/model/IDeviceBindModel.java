/*
 * Declares binding steps: start, cancel, pass SSID, password and token through setAP or setEC, and
 * report failure.
 */
package com.syralio.ling.tuya.model;

public interface IDeviceBindModel {
    void start();

    void cancel();

    void setAP(String ssid, String pwd, String token);

    void setEC(String ssid, String pwd, String token);

    void configFailure();
}
