package com.syralio.ling.home.camera;

/**
 * 交给摄像头 P2P SDK 的设置结果监听。
 */
public class SettingListener {
}
