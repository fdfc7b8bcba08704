/*
 * Tests the authorization-request and phone-invitation screens: what BackendServer keeps from
 * each, and what the app shows or opens afterwards.
 */
package com.syralio.ling.authorize;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.syralio.ling.R;
import com.syralio.ling.invitation.activity.InvitationPhoneNumberActivity;
import com.syralio.ling.invitation.activity.ViewMyApplyAuthorizationActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ApplyInviteTest extends AuthorizeTestBase {

    /** The request form reaches the stand-in; its details screen shows it back. */
    @Test
    public void askOwnerForAuthorization() {
        com.syralio.ling.invitation.activity.ApplyAuthorizationActivity form =
                open(com.syralio.ling.invitation.activity.ApplyAuthorizationActivity.class);
        type(form, R.id.name_edit, "李四");
        type(form, R.id.ower_name_edit, "张三");
        type(form, R.id.phone_num_edit, "13800000000");
        type(form, R.id.property_name, "阳光花园1栋1单元101");
        type(form, R.id.mark_edit, "租住");
        tap(form, R.id.submit_btn);
        waitForToast("申请已提交");
        // The first kept application: applyUserPhone is not the typed phone, which is kept as
        // residentMobileNumber.
        JsonObject kept = kept("applications").get(0).getAsJsonObject();
        assertEquals("13800000001", kept.get("applyUserPhone").getAsString());
        assertEquals("13800000000", kept.get("residentMobileNumber").getAsString());

        // The details screen loads by the kept id, so it shows data read back from the server.
        ViewMyApplyAuthorizationActivity view = open(ViewMyApplyAuthorizationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ViewMyApplyAuthorizationActivity.class)
                        .putExtra("id", kept.get("id").getAsString()));
        // The fields fill only when the answer arrives, so the test waits on one of them before
        // checking another.
        waitFor(() -> "阳光花园1栋1单元101".equals(text(view, R.id.property_view)), "details");
        assertEquals("李四", text(view, R.id.name_view));
    }

    /** Invite a number: the stand-in keeps it and the SMS composer opens with the invitation. */
    @Test
    public void inviteByPhoneNumber() {
        InvitationPhoneNumberActivity phone = open(InvitationPhoneNumberActivity.class);
        type(phone, R.id.et_phonenum, "13912345679");
        tap(phone, R.id.btn_invitation_phonenum);
        // The invite ends by starting an ACTION_SENDTO intent with an smsto URI for the number,
        // which opens an SMS composer.
        Intent sms = started(phone, Intent.ACTION_SENDTO);
        assertEquals("smsto:13912345679", sms.getDataString());
        // The invited number must also be kept on the server.
        assertEquals("13912345679", kept("invites").get(0).getAsJsonObject().get("inviteMobile").getAsString());
    }
}
