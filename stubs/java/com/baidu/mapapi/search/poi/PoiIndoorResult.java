// Stand-in for the Baidu map search SDK: an indoor search result (never reported here).
package com.baidu.mapapi.search.poi;

public class PoiIndoorResult {
}
