/*
 * Tests choosing among a user's houses, finding and joining a community by name, a fast-typed
 * search, and visitor browsing. Each test checks the screen started next and what BackendServer
 * and the session keep.
 */
package com.syralio.ling.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syralio.ling.R;
import com.syralio.ling.abrefactor.RefactorMainActivity;
import com.syralio.ling.ablogin.UserLoginActivity;
import com.syralio.ling.activity.userlogin.ActivityChoiceCommunity;
import com.syralio.ling.activity.userlogin.ActivityChoiceCommunitySecond;
import com.syralio.ling.activity.userlogin.ActivityChoiceHouse;
import com.syralio.ling.activity.userlogin.ChooseCityActivity;
import com.syralio.ling.activity.userlogin.ChoosePropertyActivity;

import org.junit.Test;

/** Choosing a house, joining a community by name, and browsing as a visitor. */
public class CommunityTest extends AccountTestBase {

    @Test
    public void aUserWithTwoHousesChoosesOneThenSeesTheMainScreen() {
        UserLoginActivity login = open(UserLoginActivity.class);
        type(login, R.id.my_phone_edt, "13800000000");
        type(login, R.id.my_pass_edt, "123456");
        tap(login, R.id.my_load_btn);
        // The intent the login started is reused, so the house screen gets the same extras.
        ActivityChoiceHouse houses = open(ActivityChoiceHouse.class, waitForStart(login, ActivityChoiceHouse.class));
        ListView list = houses.findViewById(R.id.ll_house_choice);
        TextView first = list.getAdapter().getView(0, null, list).findViewById(R.id.h_smallCommunityName);
        assertNotEquals(Color.WHITE, first.getCurrentTextColor()); // the highlighted row stays readable
        // Row 1 is the second house; picking it must store its room code both on the server and in
        // the session.
        tapRow(houses, R.id.ll_house_choice, 1);
        waitForStart(houses, RefactorMainActivity.class);
        assertEquals("C002020102001", user("13800000000").get("newRoomCode").getAsString());
        assertEquals("C002020102001", session().getRoomCode());
    }

    @Test
    public void aCommunityFoundByNameIsJoinedInTheChosenArea() {
        session().setRegisterMobile2("13800000001");
        ActivityChoiceCommunity search = open(ActivityChoiceCommunity.class);
        type(search, R.id.choice_community_edt, "阳光");
        // Typing starts the search, and tapRow waits until the first result row exists.
        tapRow(search, R.id.list_show_community, 0);
        Intent areas = waitForStart(search, ActivityChoiceCommunitySecond.class);
        ActivityChoiceCommunitySecond second = open(ActivityChoiceCommunitySecond.class, areas);
        assertEquals("阳光花园", ((TextView) second.findViewById(R.id.Community_name)).getText().toString());
        // Choosing row 1 and confirming must leave the user joined to C003 on the server.
        tapRow(second, R.id.ll_addname_choice, 1);
        tap(second, R.id.community_choice_ok);
        waitForStart(second, RefactorMainActivity.class);
        assertEquals("C003", user("13800000001").get("smallCommunityCode").getAsString());
    }

    @Test
    public void aNameTypedQuicklyListsTheCommunityOnce() {
        ActivityChoiceCommunity search = open(ActivityChoiceCommunity.class);
        EditText name = search.findViewById(R.id.choice_community_edt);
        // Both texts are set before the looper runs, so the answer to the first search is still
        // out when the second text arrives.
        name.setText("阳光");
        name.setText("阳光花"); // typed before the first answer is back
        ListView list = search.findViewById(R.id.list_show_community);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, "the community");
        // The last recorded request must carry the longer name, which shows that both searches
        // went out.
        waitFor(() -> "阳光花".equals(sent("/mobileInterface/communityInfo/list").get("communityName").getAsString()), "both searches");
        // A real-time sleep and a final idle give any late answer time to land; the list must
        // still hold one row, not one per search.
        SystemClock.sleep(500);
        idle();
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void aVisitorPicksCityAndCommunityAndBrowsesWithoutAnAccount() {
        UserLoginActivity login = open(UserLoginActivity.class);
        // Visitor entry needs no phone number or password.
        tap(login, R.id.tx_tourist_login);
        ChooseCityActivity city = open(ChooseCityActivity.class, waitForStart(login, ChooseCityActivity.class));
        tapRow(city, R.id.lv_choose, 1);
        Intent pick = waitForStart(city, ChoosePropertyActivity.class);
        // The city in row 1 must be passed on as the name extra.
        assertEquals("上海市", pick.getStringExtra("name"));
        ChoosePropertyActivity community = open(ChoosePropertyActivity.class, pick);
        tapRow(community, R.id.lv_choose, 0);
        waitForStart(community, RefactorMainActivity.class);
        assertEquals("C002", session().getSmallCommunityCode());
        assertEquals("翠湖苑", session().getSmallCommunityName());
        // A visitor's choice stays in the session only; no setCommunity request may reach the
        // server.
        assertNull(sent("/mobileInterface/user/regist/setCommunity"));
    }
}
