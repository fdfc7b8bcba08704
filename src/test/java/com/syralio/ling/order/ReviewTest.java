/*
 * Checks reviewing the finished order SO9003. A full review is stored on the order and ends the
 * screen with EVALUATE_RESULT. An empty text, or a group-buy order that failed to load, sends no
 * request.
 */
package com.syralio.ling.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.JsonObject;
import com.syralio.ling.R;

import org.junit.Test;

/** Review a finished order. */
public class ReviewTest extends OrderTestBase {

    private static final String COMMENT = "/appInterface.php?m=order&s=comment";

    /**
     * A field initialiser, so JUnit's fresh instance per test gives every test its own review
     * screen for SO9003; the group-buy test gets one too but does not use it.
     */
    private final NewEvaluateOrderActivity review = open(NewEvaluateOrderActivity.class, "order_id", "SO9003");

    @Test
    public void aReviewWithGradeTextAndStoreRatingsIsKeptAndReported() {
        waitForText(review, "全麦面包");
        tap(text(review, "好评"));
        type(review, R.id.edt_evaluate_content, "面包很新鲜");
        // Taps each of the three store rating bars once; only the goods part of the stored review
        // is checked afterwards.
        for (int bar : new int[] {R.id.rb_describe, R.id.rb_attitude, R.id.rb_speed}) {
            tap(review.findViewById(bar));
        }
        tap(review.findViewById(R.id.tv_ok));
        waitForToast("评价成功");
        JsonObject kept = order("SO9003");
        assertEquals("1", kept.get("buyer_comment").getAsString());
        JsonObject goods = kept.getAsJsonObject("review").getAsJsonArray("goods").get(0).getAsJsonObject();
        assertEquals("面包很新鲜", goods.get("content").getAsString());
        // The grade tapped above is expected to be stored as sellerpoints 1 for product P002.
        assertEquals("1", goods.get("sellerpoints").getAsString());
        assertEquals("P002", goods.get("id").getAsString());
        assertEquals(NewEvaluateOrderActivity.EVALUATE_RESULT, shadowOf(review).getResultCode());
    }

    @Test
    public void aReviewWithNoTextShowsTheAppsMessageAndSendsNothing() {
        waitForText(review, "全麦面包");
        tap(text(review, "好评"));
        tap(review.findViewById(R.id.tv_ok));
        waitForToast("请填写评价内容");
        assertNull(sent(COMMENT));
    }

    @Test
    public void confirmingAGroupBuyReviewWhoseOrderDidNotLoadSendsNothing() {
        GroupBuyEvaluateOrderActivity group = open(GroupBuyEvaluateOrderActivity.class, "order_id", "SO0404");
        waitForToast("订单不存在");
        tap(group.findViewById(R.id.tv_ok));
        // tv_ok is tapped only after the toast showed the order did not load, and nothing may
        // reach the group comment endpoint.
        assertNull(sent("/appInterface.php?m=order&s=group_comment"));
    }
}
