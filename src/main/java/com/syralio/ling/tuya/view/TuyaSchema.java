package com.syralio.ling.tuya.view;

/**
 * 设备功能点描述（schema），DeviceControlActivity 把 intent 里的 json 解析成它。
 */
public class TuyaSchema {
}
