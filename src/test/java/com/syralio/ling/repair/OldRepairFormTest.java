/*
 * Reports a repair with RepairServiceActivity: a type picked from a dialog, a description, a time
 * from a popup and one recorded voice clip. Then it checks that BackendServer kept the repair with
 * one audio entry and an audio upload. press clicks a button of the latest AlertDialog and idles,
 * so the recording dialogs can move on to their next step.
 */
package com.syralio.ling.repair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ListView;

import com.syralio.ling.R;
import com.syralio.ling.repairservice.activity.RepairServiceActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import standin.BackendServer;

/** Report a repair with the older form, with a recorded voice message. */
public class OldRepairFormTest extends RepairTestBase {

    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    @Test
    public void aRepairWithAVoiceMessageIsReportedWithTheOlderForm() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RepairServiceActivity a = open(RepairServiceActivity.class);
        tap(a, R.id.suggest_spinner);
        ListView types = ShadowDialog.getLatestDialog().findViewById(R.id.dialoglist);
        waitFor(() -> types.getAdapter().getCount() == 3, "the repair types");
        // Picks item 2 of the three types; the spinner then shows that type's name.
        types.performItemClick(null, 2, 2);
        assertEquals("管道疏通", text(a, R.id.suggest_spinner));
        type(a, R.id.et_tsjy, "厨房下水道堵了");
        tap(a, R.id.time);
        popup().getContentView().findViewById(R.id.btn_ok).performClick();

        GridView voices = a.findViewById(R.id.gv_radio);
        // Grid item 0 opens recording: the first positive button starts it and the second finishes
        // it.
        voices.performItemClick(null, 0, 0);
        press(DialogInterface.BUTTON_POSITIVE); // start recording
        press(DialogInterface.BUTTON_POSITIVE); // 完成
        // A second grid item appears once the recorded clip has been uploaded.
        waitFor(() -> voices.getAdapter().getCount() == 2, "the recorded voice to be uploaded");

        tap(a, R.id.btn_submit);
        waitForToast("提交成功");
        // A successful submit closes the form.
        assertTrue(a.isFinishing());
        assertEquals("厨房下水道堵了", lastRepair().get("serviceContent").getAsString());
        assertEquals(1, lastRepair().getAsJsonArray("audioList").size());
        assertEquals("audio", BackendServer.state().list("uploads").get(0).getAsJsonObject().get("kind").getAsString());
    }
}
