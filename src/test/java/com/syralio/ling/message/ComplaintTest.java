/*
 * Drives the suggestion form: a submit with no text or voice is refused with a toast and nothing
 * is stored, a submit with text is stored by the backend with the chosen type and closes the form,
 * and a submit with no type chosen is refused at once. kept() reads the records the backend holds
 * under a name.
 */
package com.syralio.ling.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.syralio.ling.R;
import com.syralio.ling.suggestion.SuggestionPreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A suggestion to the property office; without text the app asks for it. */
@RunWith(RobolectricTestRunner.class)
public class ComplaintTest extends MessageTestBase {

    @Test
    public void suggestionIsAcceptedAndEmptyOneIsRefused() throws Exception {
        SuggestionPreviewActivity a = open(SuggestionPreviewActivity.class);
        // Type 1 is picked before the first, empty submit, so that submit is refused only for
        // lacking text.
        pickType(a, 1);
        pause();
        tap(a, R.id.btn_submit);
        waitForToast("请填写您的投诉意见或者录制语音");
        // Nothing is stored for the refused submit.
        assertEquals(0, kept("complaints").size());

        type(a, R.id.et_tsjy, "小区门口需要加装路灯");
        pause();
        tap(a, R.id.btn_submit);
        waitForToast("提交成功");
        JsonObject c = kept("complaints").get(0).getAsJsonObject();
        // The backend stores the code of the type picked at index 1.
        assertEquals("T02", c.get("costId").getAsString());
        assertEquals("小区门口需要加装路灯", c.get("content").getAsString());
        assertTrue(a.isFinishing());
    }

    @Test
    public void noTypeChosenAsksForOne() throws Exception {
        SuggestionPreviewActivity a = open(SuggestionPreviewActivity.class);
        type(a, R.id.et_tsjy, "楼道堆放杂物");
        pause();
        tap(a, R.id.btn_submit);
        // No wait is needed here: the missing-type toast is shown by the tap itself, before any
        // request.
        assertEquals("请选择服务类型", ShadowToast.getTextOfLatestToast());
    }
}
