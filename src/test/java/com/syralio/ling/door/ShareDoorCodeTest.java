/*
 * Covers sharing a door code from the door tab. 分享 opens a validity popup, and choosing 1小时 leads
 * to a share dialog. The dialog's positive button starts a chooser around an ACTION_SEND whose
 * stream is a non-empty shared_cropped.jpg. Without a sipNumber in the session preferences, the
 * same choice ends in the 未入住 toast instead.
 */
package com.syralio.ling.door;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.PopupWindow;

import com.syralio.ling.R;
import com.syralio.ling.Session;
import com.syralio.ling.abrefactor.RefactorMainActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Share a door QR code valid for a chosen time: the share dialog shows it, 分享 hands the image on. */
public class ShareDoorCodeTest extends DoorTestBase {

    @Test
    public void shareOpensTheShareIntentWithTheQrImage() {
        RefactorMainActivity main = doorTab();
        main.findViewById(R.id.tv_share).performClick();
        // The validity popup appears asynchronously, so the test waits for it before reading it.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null, "the validity choice");
        PopupWindow validity = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Tapping 1小时 among the validity choices is what opens the share dialog.
        withText(validity.getContentView(), "1小时").performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, "the share dialog");

        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the button, which starts the chooser before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The stream URI's path is a file on disk. A non-zero length shows the QR image was
        // written before it was handed on.
        File image = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals("shared_cropped.jpg", image.getName());
        assertTrue(image.length() > 0);
    }

    /** Someone not living here (no SIP number) is told so instead of getting a code. */
    @Test
    public void shareWithoutSipNumberSaysNotCheckedIn() {
        // sipNumber is removed from the Session.PREFS preferences before the tab opens. commit
        // writes at once, so the tab sees the user without a SIP number.
        RuntimeEnvironment.getApplication().getSharedPreferences(Session.PREFS, 0).edit().remove("sipNumber").commit();
        RefactorMainActivity main = doorTab();
        main.findViewById(R.id.tv_share).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null, "the validity choice");
        withText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "1小时").performClick();
        // No share dialog is expected; only the toast tells the user.
        waitFor(() -> "未入住，暂无权限使用此功能！".equals(ShadowToast.getTextOfLatestToast()), "the tip");
    }
}
