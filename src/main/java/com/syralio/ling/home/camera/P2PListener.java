package com.syralio.ling.home.camera;

/**
 * 交给摄像头 P2P SDK 的连接事件监听。
 */
public class P2PListener {
}
