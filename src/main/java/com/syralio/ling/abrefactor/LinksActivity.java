package com.syralio.ling.abrefactor;

import com.syralio.ling.base.NormalWebViewActivity;

/**
 * 首页广告与秒杀、拼团、公益轮播打开的链接页：标题 extra "name"，网址 extra "url"
 */
public class LinksActivity extends NormalWebViewActivity {
}
