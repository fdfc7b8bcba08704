// Stand-in for the Tuya smart SDK: the answer to TuyaDevice.publishDps.
package com.tuya.smart.android.hardware.model;

public interface IControlCallback {

    void onError(String code, String error);

    void onSuccess();
}
