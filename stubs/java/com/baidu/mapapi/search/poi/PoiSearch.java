// Stand-in for the Baidu map search SDK: there is no map service here; a nearby search looks in the
// small list kept in Places (keyword, radius), nearest first, 10 a page, and answers on the main
// thread (nothing found when no place matches).
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiSearch {

    private static final int PAGE = 10;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;
    private boolean destroyed;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public void searchNearby(final PoiNearbySearchOption option) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                PoiResult result = new PoiResult();
                java.util.List<com.baidu.mapapi.search.core.PoiInfo> found = Places.near(option.keyword, option.location, option.radius);
                int from = option.pageNum * PAGE;
                if (from >= found.size()) {
                    result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                } else {
                    result.error = SearchResult.ERRORNO.NO_ERROR;
                    result.setTotalPoiNum(found.size());
                    result.getAllPoi().addAll(found.subList(from, Math.min(found.size(), from + PAGE)));
                }
                listener.onGetPoiResult(result);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
