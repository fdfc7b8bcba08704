// Stand-in for the Baidu map search SDK: the detail of one place (never reported here).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {

    private String detailUrl;

    public String getDetailUrl() {
        return detailUrl;
    }
}
