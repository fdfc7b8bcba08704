/*
 * Static dialog sizes, all 0 until assigned.
 */
package com.syralio.ling.home.model;

/**
 * 对话框尺寸：sw1/sh1 为屏幕宽高的 75%（竖屏时为铺满），sw2/sh2 为 65%；登录与主界面按屏幕计算。
 */
public class Constant {

	public static int sw1, sh1, sw2, sh2;
}
