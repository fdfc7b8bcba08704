package com.syralio.ling.common.response.bean;

/**
 * 应答的外层格式（result、message、data），解析时说明 json 的形状
 */
public class CommonResponseBean {
}
