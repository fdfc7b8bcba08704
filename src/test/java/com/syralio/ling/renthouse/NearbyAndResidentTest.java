/*
 * Checks two flows against BackendServer with an account signed in by signedIn. The nearby
 * screen's bank category opens PoiListAcitivity, whose rows show a name and a distance, nearest
 * first. AddHouseActivity submits a resident attestation once a city and a community are chosen.
 * The choosing screens are never opened: their launched intents are answered with receiveResult.
 */
package com.syralio.ling.renthouse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syralio.ling.R;
import com.syralio.ling.abnearby.NewNearByMainActivity;
import com.syralio.ling.abnearby.PoiListAcitivity;
import com.syralio.ling.account.AccountTestBase;
import com.syralio.ling.activity.userlogin.ChooseCityActivity;
import com.syralio.ling.activity.userlogin.ChoosePropertyActivity;
import com.syralio.ling.property.activity.AddHouseActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import standin.BackendServer;

/** Nearby places of a category, nearest first. A resident attestation reaches the property. */
public class NearbyAndResidentTest extends AccountTestBase {

    @Before
    public void signedIn() throws Exception {
        session().setBasic(new JSONObject(user("13800000001").toString()));
    }

    /**
     * Builds a fresh view for the row and reads one TextView from it, so no layout pass is needed.
     */
    private static String row(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void aCategoryListsNearbyPlacesNearestFirst() {
        NewNearByMainActivity a = open(NewNearByMainActivity.class);
        // Lets the screen finish its startup work before the category is tapped.
        idle();
        tap(a, R.id.ll_yinhang);
        Intent next = waitForStart(a, PoiListAcitivity.class);
        PoiListAcitivity p = open(PoiListAcitivity.class, next);
        ListView list = p.findViewById(android.R.id.list);
        // Row 0 is the header, so three rows means two places, expected as 198m then 1.6km.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 3, "the places");
        assertEquals("招商银行南山支行", row(list, 1, R.id.tx_name));
        assertEquals("198m", row(list, 1, R.id.tx_distance));
        assertEquals("建设银行科技园支行", row(list, 2, R.id.tx_name));
        assertEquals("1.6km", row(list, 2, R.id.tx_distance));
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void aResidentAttestationIsSubmitted() {
        AddHouseActivity a = open(AddHouseActivity.class);
        tap(a, R.id.arrows_city);
        Intent city = waitForStart(a, ChooseCityActivity.class);
        // Answers the city picker with id 440300, which the community picker must then receive.
        shadowOf(a).receiveResult(city, Activity.RESULT_OK, new Intent().putExtra("id", "440300").putExtra("name", "深圳市"));
        tap(a, R.id.arrows_community);
        Intent community = waitForStart(a, ChoosePropertyActivity.class);
        assertEquals("440300", community.getStringExtra("id"));
        shadowOf(a).receiveResult(community, Activity.RESULT_OK, new Intent().putExtra("id", "C001").putExtra("name", "阳光花园"));
        type(a, R.id.room_code, "2栋301");
        type(a, R.id.ower_name, "陈业主");
        type(a, R.id.mobile, "13900000003");
        type(a, R.id.remark, "租户入住");
        tap(a, R.id.tx_ok);
        waitForToast("提交成功，请等待物业审核");
        JsonObject kept = BackendServer.state().list("attestations").get(0).getAsJsonObject();
        assertEquals("阳光花园", kept.get("smallCommunityName").getAsString());
        assertEquals("2栋301", kept.get("roomName").getAsString());
        // newMobile is the signed-in user's mobile, not the owner mobile typed into the form.
        assertEquals("13800000001", kept.get("newMobile").getAsString());
    }
}
