/*
 * Exercises the house rent and sale screens against BackendServer's rentHouses list, with a user
 * signed in through AccountTestBase. Lists are read through their adapters: row 0 is the pull
 * header, so counts run one above the number of houses. Filters and areas are picked through
 * popups and dialogs, and pickInDialog() taps dialog rows by position. fill() walks the publish
 * form through a photo pick and upload before the publish test sends it through the preview
 * screen. The last test checks the order in which the form reports missing fields.
 */
package com.syralio.ling.renthouse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Picture;
import android.net.Uri;
import android.view.View.MeasureSpec;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syralio.ling.R;
import com.syralio.ling.account.AccountTestBase;
import com.syralio.ling.activity.PhotoMultipleActivity;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import standin.BackendServer;

/** Browse houses for rent or sale; publish one (with a photo) and find it in its area. */
public class HouseRentTest extends AccountTestBase {

    @Before
    public void signedIn() throws Exception {
        // The session is given the basic data of user 13800000001 from AccountTestBase before any
        // screen opens.
        session().setBasic(new JSONObject(user("13800000001").toString()));
        // The screens skip their setup within 600 ms of the phone's start (uptime).
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /**
     * Casts to TextView and fails if the id is not on the screen.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps row position of the list in the latest dialog, once it has that many rows. */
    private static void pickInDialog(int position) {
        // Uses the latest dialog, so each call acts on the dialog that the previous pick or tap
        // opened.
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = d.findViewById(R.id.dialoglist);
        waitFor(() -> list.getAdapter().getCount() > position, "dialog row " + position);
        ListAdapter adapter = list.getAdapter();
        // The id passed with the click is 0; only the position is checked by these tests.
        list.performItemClick(adapter.getView(position, null, list), position, 0);
        idle();
    }

    /** Rows of the house list on the rent screen (pull-to-refresh list: row 0 is its header). */
    private static ListView houses(Activity a) {
        return a.findViewById(android.R.id.list);
    }

    /** One frame of the list: measured and laid out again if it asked to be, then drawn. */
    private static void frame(ListView l) {
        // A new layout is done only when one was requested, with the current size as exact specs
        // so the bounds stay the same.
        if (l.isLayoutRequested()) {
            l.measure(MeasureSpec.makeMeasureSpec(l.getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(l.getHeight(), MeasureSpec.EXACTLY));
            l.layout(l.getLeft(), l.getTop(), l.getRight(), l.getBottom());
        }
        // Drawing onto a Picture's recording canvas makes the list go through a full draw pass, as
        // it would on screen.
        l.draw(new Picture().beginRecording(l.getWidth(), l.getHeight()));
    }

    @Test
    public void theListShowsTheHousesAndARowOpensItsDetail() {
        ZushouActivity a = open(ZushouActivity.class);
        // At least 3 rows means the header and at least two houses.
        waitFor(() -> houses(a) != null && houses(a).getAdapter() != null && houses(a).getAdapter().getCount() >= 3, "the houses");
        ListView list = houses(a);
        TextView first = list.getAdapter().getView(1, null, list).findViewById(R.id.tv_descraption);
        assertEquals("福田三房出售", first.getText().toString());
        // The click goes to the row view itself, so the row's own listener opens the detail.
        list.getAdapter().getView(2, null, list).performClick();
        Intent detail = waitForStart(a, HouseListDetail.class);
        HouseListDetail d = open(HouseListDetail.class, detail);
        assertEquals("南山两房出租近地铁", text(d, R.id.title));
        assertEquals("2室1厅1卫", text(d, R.id.roomnum));

        // 二室: only the house in 南山; then a search for 福田, which has no two-room house: none
        tap(a, R.id.tv_type_room);
        ((ListView) shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.poplist))
                .performItemClick(null, 2, 0);
        frame(houses(a)); // before the answer comes
        // A count of 2 is the header plus the single two-room house.
        waitFor(() -> houses(a).getAdapter().getCount() == 2, "the two-room house");
        first = houses(a).getAdapter().getView(1, null, houses(a)).findViewById(R.id.tv_descraption);
        assertEquals("南山两房出租近地铁", first.getText().toString());
        TextView search = a.findViewById(R.id.et_search);
        search.setText("福田");
        search.requestFocus();
        shadowOf(a).setCurrentFocus(search);
        // The search runs from the keyboard's search action; the focus set just before lets the
        // screen handle it as a focused field would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForToast("暂无房源");
        // With no matching house, only the header row is left.
        assertEquals(1, houses(a).getAdapter().getCount());
    }

    @Test
    public void theAreaTabListsTheDistrictsOfTheChosenCity() {
        ZushouActivity a = open(ZushouActivity.class);
        waitFor(() -> houses(a) != null && houses(a).getAdapter() != null && houses(a).getAdapter().getCount() >= 3, "the houses");
        tap(a, R.id.ll_area);
        // Three picks choose the first province, city and district in turn.
        pickInDialog(0);
        pickInDialog(0);
        pickInDialog(0);
        // After the area pick the list holds the header and one house.
        waitFor(() -> houses(a).getAdapter().getCount() == 2, "the houses of 南山区");

        tap(a, R.id.tv_type_area);
        ListView districts = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.poplist);
        // The district popup lists the two districts of the chosen city.
        assertEquals(2, districts.getCount());
        TextView second = districts.getAdapter().getView(1, null, districts).findViewById(R.id.listtext);
        assertEquals("福田区", second.getText().toString());
        districts.performItemClick(null, 1, 0);
        waitFor(() -> houses(a).getAdapter().getCount() == 2
                && "福田三房出售".equals(((TextView) houses(a).getAdapter().getView(1, null, houses(a))
                        .findViewById(R.id.tv_descraption)).getText().toString()), "the house in 福田区");
    }

    /** The publish form filled in (title as given, area 广东省深圳市南山区 if picked, facing south) with one photo. */
    private PublishHouseAvtivity fill(String title, boolean pickArea) throws Exception {
        PublishHouseAvtivity a = open(PublishHouseAvtivity.class);
        GridView photos = a.findViewById(R.id.gv_img);
        // Grid item 1 opens the photo picker.
        photos.performItemClick(photos.getAdapter().getView(1, null, photos), 1, 0);
        Intent pick = waitForStart(a, PhotoMultipleActivity.class);
        // The picker is built from the intent the form started, so its result can later be passed
        // back to the form.
        PhotoMultipleActivity picker = Robolectric.buildActivity(PhotoMultipleActivity.class, pick).setup().get();
        File photo = File.createTempFile("room", ".jpg");
        // Three bytes in a temp file are enough for a file to pick and upload.
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        // The picker's own outgoing intent is answered with the file's URI, as if a photo had been
        // chosen.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        // The picker finishes after the upload, and only then is its result intent ready.
        waitFor(picker::isFinishing, "the photo upload");
        // The picker's result is handed back to the form as the answer to its request.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        type(a, R.id.et_title, title);
        if (pickArea) {
            pickArea(a);
        }
        type(a, R.id.tv_detail_location, "桃园路1号");
        type(a, R.id.num1, "1");
        type(a, R.id.num2, "1");
        type(a, R.id.num3, "1");
        type(a, R.id.tv_space, "45");
        type(a, R.id.tv_rent_price, "3200");
        tap(a, R.id.tv_orientations);
        // Orientation row 2 is the south facing named in fill's summary.
        pickInDialog(2);
        type(a, R.id.tv_floor, "6");
        type(a, R.id.tv_describe, "一房一厅，家电齐全，采光好");
        type(a, R.id.tv_contacts_name, "赵先生");
        type(a, R.id.tv_contacts_phone, "13900000009");
        return a;
    }

    private static void pickArea(PublishHouseAvtivity a) {
        tap(a, R.id.tv_area);
        pickInDialog(0);
        pickInDialog(0);
        pickInDialog(0);
        // A full pick writes province, city and district together into one text.
        assertEquals("广东省深圳市南山区", text(a, R.id.tv_area));
    }

    @Test
    public void aPublishedHouseWithAPhotoAppearsInTheListOfItsArea() throws Exception {
        PublishHouseAvtivity a = fill("南山一房出租", true);
        tap(a, R.id.btn_send);
        Intent preview = waitForStart(a, PublishPreviewActivity.class);
        PublishPreviewActivity p = open(PublishPreviewActivity.class, preview);
        tap(p, R.id.btn_send);
        JsonArray kept = BackendServer.state().list("rentHouses");
        // The list holds two houses to begin with, so a third entry marks the publish; index 2 is
        // that house.
        waitFor(() -> kept.size() == 3, "the published house");
        JsonObject house = kept.get(2).getAsJsonObject();
        assertEquals("南山一房出租", house.get("infoTitle").getAsString());
        assertEquals(1, house.getAsJsonArray("picturePathList").size());

        ZushouActivity list = open(ZushouActivity.class);
        // At least 4 rows is the header and three houses; the new house comes first.
        waitFor(() -> houses(list) != null && houses(list).getAdapter() != null && houses(list).getAdapter().getCount() >= 4, "the houses");
        TextView first = houses(list).getAdapter().getView(1, null, houses(list)).findViewById(R.id.tv_descraption);
        assertEquals("南山一房出租", first.getText().toString());
        // The area picked as 南山区 is stored as the code 440305.
        assertEquals("440305", house.get("areaPath").getAsString());
    }

    @Test
    public void publishingWithNoAreaOrNoTitleShowsTheAppsMessage() throws Exception {
        PublishHouseAvtivity a = fill("", false);
        // Without a pick, the area field holds the text shown when no location was found.
        assertEquals("获取位置信息失败", text(a, R.id.tv_area));
        tap(a, R.id.btn_send);
        // The area is checked before the title; both fields are empty here, yet only the area
        // message appears.
        waitForToast("请选择房源地区");
        pickArea(a);
        tap(a, R.id.btn_send);
        waitForToast("标题不能为空");
        // Neither refused send opened the preview.
        assertEquals(null, shadowOf(a).peekNextStartedActivity());
    }
}
