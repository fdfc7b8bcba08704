/*
 * Web page for one nearby place, whose address is a fixed map detail address with the "uid" extra
 * appended.
 */
package com.syralio.ling.abnearby;

import com.syralio.ling.base.NormalWebViewActivity;

/**
 * 周边地点详情：按 extra "uid" 打开该地点的地图详情页。
 */
public class PoiWebViewActivity extends NormalWebViewActivity {

	@Override
	protected String pageUrl() {
		return "http://map.baidu.com/mobile/webapp/place/detail/uid=" + getIntent().getStringExtra("uid");
	}
}
