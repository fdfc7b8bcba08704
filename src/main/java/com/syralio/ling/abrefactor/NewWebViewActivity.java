/*
 * Loads whatever address the caller put in the "webUrl" extra; no other page logic is added.
 */
package com.syralio.ling.abrefactor;

import com.syralio.ling.base.NormalWebViewActivity;

/**
 * 首页九宫格与“更多”打开的网页：标题 extra "name"，网址 extra "webUrl"
 */
public class NewWebViewActivity extends NormalWebViewActivity {

    @Override
    protected String pageUrl() {
        return getIntent().getStringExtra("webUrl");
    }
}
