/*
 * Drives the repair form against the BackendServer state. fillForm waits for the three repair
 * types, picks the second, types the content and the contact, and moves the year column of the
 * date popup. confirmFee then submits, checks the fee dialog and confirms it. The tests check the
 * stored repair record, an unchanged repair count when the date is refused, and that no fee dialog
 * shows when no type was chosen.
 */
package com.syralio.ling.repair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.syralio.ling.R;
import com.syralio.ling.abproperty.PropertyServiceActivity;
import com.syralio.ling.activity.PhotoMultipleActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Report a repair to the property office (type, text, photo, time, contact; fee dialog). */
public class ReportRepairTest extends RepairTestBase {

    /** Chooses 门窗维修, types the text and the contact, sets the appointment yearsAhead years from now. */
    private PropertyServiceActivity fillForm(int yearsAhead) {
        PropertyServiceActivity a = open(PropertyServiceActivity.class);
        RadioGroup types = a.findViewById(R.id.rg_service_type);
        // The type buttons are added after the screen opens, so the form can only be filled once
        // all three exist.
        waitFor(() -> types.getChildCount() == 3, "the repair types");
        ((RadioButton) types.getChildAt(1)).performClick();
        type(a, R.id.content_edit, "卧室门锁坏了");
        type(a, R.id.contact_edit, "李四");
        tap(a, R.id.order_time_view);
        // The first NumberPicker in the popup, found depth first, is taken as the year; with
        // yearsAhead 1 the date lands about a year out, far beyond the 30-day limit.
        NumberPicker year = first(popup().getContentView(), NumberPicker.class);
        year.setValue(year.getValue() + yearsAhead);
        popup().getContentView().findViewById(R.id.btn_ok).performClick();
        return a;
    }

    /** The fee dialog shows the chosen type and its fee; its 确定 submits. */
    private void confirmFee(Activity a) throws InterruptedException {
        Thread.sleep(600); // the form ignores a tap within 0.5 s of the last one (ButtonSingle)
        tap(a, R.id.btn_submit);
        // The money view is checked as well, because the latest dialog may still be some earlier
        // dialog that isn't the fee dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.money) != null, "the fee dialog");
        Dialog fee = ShadowDialog.getLatestDialog();
        assertEquals("预估金额 ：50元/次", text(fee, R.id.money));
        fee.findViewById(R.id.sure).performClick();
        // Idling lets the submit request and its toast run before the caller checks the result.
        idle();
    }

    private static String text(Dialog d, int id) {
        return ((android.widget.TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void aRepairWithAPhotoIsReportedAfterTheFeeDialogAndTheFormIsCleared() throws Exception {
        PropertyServiceActivity a = fillForm(0);
        assertEquals("维修费用   50元/次", text(a, R.id.money));
        GridView photos = a.findViewById(R.id.gv_property);
        // The grid starts with one tile, and clicking position 0 starts the photo picker.
        photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
        Intent pick = waitForStart(a, PhotoMultipleActivity.class);
        PhotoMultipleActivity picker = Robolectric.buildActivity(PhotoMultipleActivity.class, pick).setup().get();
        File photo = File.createTempFile("lock", ".jpg");
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        // The picker receives a result for whatever it started next: a URI to a three-byte
        // temporary file. It then uploads the file and finishes.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        waitFor(picker::isFinishing, "the photo upload");
        // The two activities were built separately, so the picker's result intent is passed back
        // to the form explicitly.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The tile count goes from one to two once the uploaded photo is added.
        assertEquals(2, photos.getAdapter().getCount());

        confirmFee(a);
        waitForToast("提交成功");
        assertEquals("卧室门锁坏了", lastRepair().get("serviceContent").getAsString());
        assertEquals("门窗维修", lastRepair().get("costName").getAsString());
        assertEquals("李四", lastRepair().get("contactName").getAsString());
        assertEquals(1, lastRepair().getAsJsonArray("pictures").size());
        // After a successful submit the content field is emptied.
        assertEquals("", text(a, R.id.content_edit));
    }

    @Test
    public void anAppointmentMoreThan30DaysAheadIsRefused() throws InterruptedException {
        // The count is taken first, so an unchanged size shows that the refused appointment
        // created no record.
        int before = repairs().size();
        confirmFee(fillForm(1));
        waitForToast("请输入30天以内");
        assertEquals(before, repairs().size());
    }

    @Test
    public void withoutARepairTypeNothingIsSubmitted() {
        PropertyServiceActivity a = open(PropertyServiceActivity.class);
        type(a, R.id.content_edit, "卧室门锁坏了");
        tap(a, R.id.btn_submit);
        waitForToast("请选择服务类型");
        // Passes both when no dialog was ever created and when the latest dialog is not showing.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }
}
