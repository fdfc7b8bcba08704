// Stand-in for the Baidu map search SDK: the small list of places its nearby search looks in
// (around the stand-in location fix in Shenzhen, Nanshan). Each has a category word it answers to.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

final class Places {

    private static final Object[][] ROWS = {
            // category, name, address, phone, latitude, longitude
            {"银行", "招商银行南山支行", "南山大道1001号", "0755-26000001", 22.5350, 113.9310},
            {"银行", "建设银行科技园支行", "科苑路15号", "0755-26000002", 22.5405, 113.9450},
            {"银行", "工商银行前海支行", "前海路88号", "0755-26000003", 22.5300, 113.9000},
            {"银行", "农业银行宝安支行", "宝安大道500号", "0755-26000004", 22.5700, 113.8800},
            {"医院", "南山区人民医院", "桃园路89号", "0755-26000011", 22.5340, 113.9280},
            {"医院", "蛇口社区健康服务中心", "工业七路12号", "0755-26000012", 22.5200, 113.9200},
            {"美食", "粤味茶餐厅", "南海大道2001号", "0755-26000021", 22.5330, 113.9320},
            {"美食", "湘里人家", "学府路66号", "0755-26000022", 22.5380, 113.9350},
            {"便利店", "邻里便利店", "南山大道1003号", "0755-26000031", 22.5336, 113.9301},
            {"药店", "康民大药房", "南新路30号", "0755-26000041", 22.5320, 113.9260},
            {"快递物流", "顺捷快递南山网点", "向南路8号", "0755-26000051", 22.5360, 113.9330},
            {"派出所", "南山派出所", "南山大道1093号", "0755-26000061", 22.5310, 113.9290},
            {"学校", "南山实验小学", "南光路3号", "0755-26000071", 22.5290, 113.9330},
            {"解锁开锁", "安心开锁服务部", "登良路20号", "0755-26000081", 22.5270, 113.9350},
    };

    private Places() {
    }

    /** Places of this category or name within radius metres of the centre, nearest first. */
    static List<PoiInfo> near(String keyword, final LatLng centre, int radius) {
        List<PoiInfo> found = new ArrayList<>();
        for (int i = 0; i < ROWS.length; i++) {
            Object[] r = ROWS[i];
            if (keyword == null || !(((String) r[0]).contains(keyword) || ((String) r[1]).contains(keyword))) {
                continue;
            }
            PoiInfo p = new PoiInfo();
            p.name = (String) r[1];
            p.address = (String) r[2];
            p.phoneNum = (String) r[3];
            p.location = new LatLng((Double) r[4], (Double) r[5]);
            p.uid = "poi" + i;
            if (centre == null || com.baidu.mapapi.utils.DistanceUtil.getDistance(centre, p.location) <= radius) {
                found.add(p);
            }
        }
        if (centre != null) {
            java.util.Collections.sort(found, new java.util.Comparator<PoiInfo>() {
                @Override
                public int compare(PoiInfo a, PoiInfo b) {
                    return Double.compare(com.baidu.mapapi.utils.DistanceUtil.getDistance(centre, a.location),
                            com.baidu.mapapi.utils.DistanceUtil.getDistance(centre, b.location));
                }
            });
        }
        return found;
    }
}
