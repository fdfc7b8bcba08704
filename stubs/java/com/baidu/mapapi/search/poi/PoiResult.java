// Stand-in for the Baidu map search SDK: the places found by a nearby search.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiResult extends SearchResult {

    private final List<PoiInfo> allPoi = new ArrayList<>();
    private final List<CityInfo> suggestCityList = new ArrayList<>();

    private int totalPoiNum;

    public int getTotalPoiNum() {
        return totalPoiNum;
    }

    void setTotalPoiNum(int totalPoiNum) {
        this.totalPoiNum = totalPoiNum;
    }

    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }

    /**
     * This list is always empty here, since no search reports AMBIGUOUS_KEYWORD.
     */
    public List<CityInfo> getSuggestCityList() {
        return suggestCityList;
    }
}
