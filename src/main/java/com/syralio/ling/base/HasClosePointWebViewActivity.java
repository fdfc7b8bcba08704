package com.syralio.ling.base;

/**
 * 广告/图片链接打开的网页（extra "url"）。
 */
public class HasClosePointWebViewActivity extends NormalWebViewActivity {
}
