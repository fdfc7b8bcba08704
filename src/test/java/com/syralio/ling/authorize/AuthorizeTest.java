/*
 * Drives the authorization screens: choosing a room and relationship, entering a phone number, and
 * listing and revoking authorizations. Each test starts from the signed-in session that
 * AuthorizeTestBase sets up. It moves between screens by taking the intent one activity starts
 * from waitForStart and opening the next activity with it. It checks both the views and the
 * records BackendServer keeps under "authorizations", which the revoke test also seeds directly.
 */
package com.syralio.ling.authorize;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.syralio.ling.R;
import com.syralio.ling.abaccredit.AnthorizationChoicePropertyActivity;
import com.syralio.ling.abaccredit.AnthorizationPersonActivity;
import com.syralio.ling.abaccredit.AnthorizationPhoneNumberActivity;
import com.syralio.ling.abaccredit.MyAuthorizeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

public class AuthorizeTest extends AuthorizeTestBase {

    /** Tick my room, family, type a number: the stand-in keeps it and the SMS composer opens. */
    @Test
    public void authorizeFamilyMemberByPhone() {
        AnthorizationChoicePropertyActivity choice = open(AnthorizationChoicePropertyActivity.class);
        // The room must be ticked before the family button is tapped, so that this room's code is
        // the one that ends up in the kept record as roomCode.
        row(choice, R.id.list_property, 0).findViewById(R.id.check_my_property).performClick();
        tap(choice, R.id.btn_family);
        // Opening the person screen with the intent the choice screen started carries over
        // whatever extras the choice screen put in it.
        AnthorizationPersonActivity person = open(AnthorizationPersonActivity.class,
                waitForStart(choice, AnthorizationPersonActivity.class));
        tap(person, R.id.btn_invitation_phonenum);
        AnthorizationPhoneNumberActivity phone = open(AnthorizationPhoneNumberActivity.class,
                waitForStart(person, AnthorizationPhoneNumberActivity.class));
        type(phone, R.id.et_phonenum, "13912345678");
        tap(phone, R.id.btn_invitation_phonenum);

        // The number is handed to the SMS composer as an smsto: URI. started() drains the started
        // intents until it finds one with ACTION_SENDTO.
        Intent sms = started(phone, Intent.ACTION_SENDTO);
        assertEquals("smsto:13912345678", sms.getDataString());
        // The kept invite holds the typed number, the ticked room's code and the chekcType that
        // the family path set.
        JsonObject kept = kept("authorizations").get(0).getAsJsonObject();
        assertEquals("13912345678", kept.get("anthorizeNumber").getAsString());
        assertEquals("C001010102002", kept.get("roomCode").getAsString());
        assertEquals("2", kept.get("chekcType").getAsString());
    }

    /** An owner with no invite limit: the room choice opens and family leads straight on. */
    @Test
    public void noInviteLimitLeadsStraightOn() throws Exception {
        // Removing maxInvite and clearing the session happens after @Before has already signed in.
        // Calling signedIn() again rebuilds the session from the edited user, this time with no
        // invite limit.
        user("13800000001").remove("maxInvite");
        session().clear();
        signedIn();
        AnthorizationChoicePropertyActivity choice = open(AnthorizationChoicePropertyActivity.class);
        row(choice, R.id.list_property, 0).findViewById(R.id.check_my_property).performClick();
        tap(choice, R.id.btn_family);
        waitForStart(choice, AnthorizationPersonActivity.class);
    }

    /** The number field empty: the app's own message, nothing sent. */
    @Test
    public void emptyNumberIsRefused() {
        // The phone screen is opened directly with the extras the person screen would pass: a
        // type, and parallel lists of room codes and room names.
        Intent intent = new Intent().putExtra("type", "2")
                .putExtra("list_room_code", new ArrayList<>(Arrays.asList("C001010102002")))
                .putExtra("list_room_name", new ArrayList<>(Arrays.asList("阳光花园1栋1单元102")));
        AnthorizationPhoneNumberActivity phone = open(AnthorizationPhoneNumberActivity.class,
                intent.setClass(RuntimeEnvironment.getApplication(), AnthorizationPhoneNumberActivity.class));
        // Sending with the field untouched submits an empty number, which the screen refuses with
        // its length message.
        tap(phone, R.id.btn_invitation_phonenum);
        waitForToast("您输入的手机号长度不对");
        // A refused number must leave the kept list empty.
        assertEquals(0, kept("authorizations").size());
    }

    /** My authorizations list the kept one; 取消授权 revokes it. */
    @Test
    public void seeAndRevokeMyAuthorization() {
        AnthorizationChoicePropertyActivity choice = open(AnthorizationChoicePropertyActivity.class);
        // Waiting for a room row makes sure the choice screen has loaded before the record is
        // seeded and the title's right-hand button is tapped.
        row(choice, R.id.list_property, 0);
        // The authorization is seeded straight into the kept store. Its chekcType of 3 is what the
        // list later shows as (租客).
        JsonObject a = new JsonObject();
        a.addProperty("id", "900");
        a.addProperty("userId", "10002");
        a.addProperty("anthorizeNumber", "13912345678");
        a.addProperty("chekcType", "3");
        a.addProperty("roomCode", "C001010102002");
        a.addProperty("createTime", "2024-05-01 10:00:00");
        kept("authorizations").add(a);
        tap(choice, R.id.tv_right);
        MyAuthorizeActivity mine = open(MyAuthorizeActivity.class, waitForStart(choice, MyAuthorizeActivity.class));

        // The seeded record is read at adapter position 1. row() waits until the adapter's count
        // is above 1 before asking for it.
        View row = row(mine, R.id.list_my_invitation_list, 1);
        assertEquals("13912345678", text(row, R.id.tx_contact));
        assertEquals("(租客)", text(row, R.id.tv_class));
        assertEquals("阳光花园1栋1单元102", text(row, R.id.tx_room_name));
        // Revoking shows a confirmation toast and removes the record from the kept list, leaving
        // it empty again.
        row.findViewById(R.id.btn_cancle_anthorization).performClick();
        waitForToast("已取消授权");
        assertEquals(0, kept("authorizations").size());
    }

    /**
     * Reads a TextView inside a row view rather than an activity. It throws ClassCastException if
     * the id names some other view, and NullPointerException if the id is absent.
     */
    static String text(View v, int id) {
        return ((android.widget.TextView) v.findViewById(id)).getText().toString();
    }
}
