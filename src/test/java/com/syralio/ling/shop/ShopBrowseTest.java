/*
 * Browses the shop screens against the seeded server data. It covers a category's shop list and
 * its reordering by rating, a shop's goods grid leading to a product, searching goods and then
 * shops with the search history, the no-network path, and a product's details and reviews by kind.
 * Most lists count one extra leading row, so their first item is at position 1, while the goods
 * grid has none and starts at 0. Navigation is checked through the Intents each screen starts.
 */
package com.syralio.ling.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Spinner;

import com.syralio.ling.R;
import com.syralio.ling.find.activitys.DplbActivity;
import com.syralio.ling.find.activitys.DpxqActivity;
import com.syralio.ling.find.activitys.EvaluationActivity;
import com.syralio.ling.find.activitys.ShopSearchActivity;
import com.syralio.ling.find.activitys.SpxqlActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Nearby shops by category, searching shops and goods, and a product with its reviews. */
public class ShopBrowseTest extends ShopTestBase {

    @Test
    public void aCategoryListsItsShopsAndAShopItsGoods() {
        DplbActivity shops = open(DplbActivity.class, new Intent().putExtra("tag", "便利店"));
        waitFor(() -> rows(shops, R.id.listView) == 3, "two shops");
        assertEquals("阳光便利店", rowText(shops, R.id.listView, 1, R.id.company));
        // Reordering reloads the list, so the wait checks both the row count and the new first
        // shop.
        tap(shops, R.id.rbHaoping);
        waitFor(() -> rows(shops, R.id.listView) == 3 && "鲜果时光".equals(rowText(shops, R.id.listView, 1, R.id.company)),
                "best rated first");
        tapRow(shops, R.id.listView, 1);

        DpxqActivity shop = open(DpxqActivity.class, waitForStart(shops, DpxqActivity.class));
        assertEquals("鲜果时光", text(shop, R.id.company));
        waitFor(() -> rows(shop, R.id.gridView) == 2, "the shop's goods");
        assertEquals("香蕉 500g", rowText(shop, R.id.gridView, 0, R.id.comm_name));
        tapRow(shop, R.id.gridView, 1);
        Intent product = waitForStart(shop, SpxqlActivity.class);
        // The second grid cell is product P003 of shop S002, and both keys travel as extras.
        assertEquals("P003", product.getStringExtra("pid"));
        assertEquals("S002", product.getStringExtra("shopCode"));
    }

    @Test
    public void aCategoryWithoutShopsShowsTheEmptyPanel() {
        DplbActivity shops = open(DplbActivity.class, new Intent().putExtra("tag", "娱乐"));
        // An empty category shows the not_data panel instead of rows.
        waitFor(() -> shops.findViewById(R.id.not_data).getVisibility() == View.VISIBLE, "no data");
    }

    @Test
    public void searchGoodsAndShopsAndKeepTheHistory() {
        ShopSearchActivity search = open(ShopSearchActivity.class, new Intent());
        tap(search, R.id.img_search);
        // An empty query is refused with a toast before any search runs.
        waitForToast("搜索内容不能为空！");
        type(search.getWindow().getDecorView(), R.id.et_search, "苹果");
        tap(search, R.id.img_search);
        waitFor(() -> rows(search, R.id.list_select) == 2, "one product");
        assertEquals("红富士苹果 500g", rowText(search, R.id.list_select, 1, R.id.tv_store_name));
        tapRow(search, R.id.list_select, 1);
        assertEquals("P003", waitForStart(search, SpxqlActivity.class).getStringExtra("pid"));

        ((Spinner) search.findViewById(R.id.sp_search_item)).setSelection(1);
        type(search.getWindow().getDecorView(), R.id.et_search, "鲜果");
        tap(search, R.id.img_search);
        waitFor(() -> rows(search, R.id.list_select) == 2 && "鲜果时光".equals(rowText(search, R.id.list_select, 1, R.id.tv_store_name)),
                "one shop");
        tapRow(search, R.id.list_select, 1);
        waitForStart(search, DpxqActivity.class);

        ShopSearchActivity again = open(ShopSearchActivity.class, new Intent());
        // A new screen instance shows the history saved by the two earlier searches. Its first
        // entry must hold at least two children, one per search term.
        View history = list(again, R.id.list_delete_history).getAdapter().getView(0, null, null);
        // The failure message is the group view's own toString.
        assertTrue(history.findViewById(R.id.rg_history_info).toString(),
                ((android.view.ViewGroup) history.findViewById(R.id.rg_history_info)).getChildCount() >= 2);
    }

    @Test
    public void aSearchWithoutNetworkSaysSoAndLeavesNoSpinner() {
        ShopSearchActivity search = open(ShopSearchActivity.class, new Intent());
        // Removing the active network makes the screen's connectivity check fail when the search
        // is tapped.
        shadowOf((ConnectivityManager) search.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        type(search.getWindow().getDecorView(), R.id.et_search, "苹果");
        tap(search, R.id.img_search);
        waitForToast("网络不给力，请稍后再试！");
        // This assumes the screen created a dialog; it must be closed once the failure toast
        // shows.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aProductShowsItsDetailsAndItsReviewsByKind() {
        SpxqlActivity product = open(SpxqlActivity.class, new Intent().putExtra("pid", "P003").putExtra("shopCode", "S002"));
        waitForText(product, R.id.comm_company, "红富士苹果 500g");
        assertEquals("12.50", text(product, R.id.t_price));
        assertEquals("商品评价 (3)", text(product, R.id.comment));
        assertEquals("鲜果时光", text(product, R.id.company_name));
        tap(product, R.id.lookAll_evaluation);

        EvaluationActivity reviews = open(EvaluationActivity.class, waitForStart(product, EvaluationActivity.class));
        // Three rows are the leading row plus two good reviews.
        waitFor(() -> rows(reviews, R.id.listView) == 3, "two good reviews");
        assertEquals("苹果很甜，个头也大", rowText(reviews, R.id.listView, 1, R.id.content));
        tap(reviews, R.id.zhong);
        // Tapping zhong reloads the list with the single middle review.
        waitFor(() -> rows(reviews, R.id.listView) == 2, "one middle review");
        assertEquals("赵先生", rowText(reviews, R.id.listView, 1, R.id.name));
    }

    @Test
    public void anUnknownProductSaysSoAndCloses() {
        SpxqlActivity product = open(SpxqlActivity.class, new Intent().putExtra("pid", "P999").putExtra("shopCode", "S002"));
        waitForToast("商品不存在或已下架");
        // An unknown pid makes the product screen close itself after the toast.
        assertTrue(product.isFinishing());
    }
}
