/*
 * Checks that the Find tab of the main screen loads nearby shops from the backend and that a
 * category button starts the shop-list screen with that category. The session is filled before the
 * screen opens, and the test idles and waits for the adapter to fill before reading its rows.
 */
package com.syralio.ling.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syralio.ling.R;
import com.syralio.ling.abrefactor.RefactorMainActivity;
import com.syralio.ling.find.activitys.DplbActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The main screen's tabs: the Find tab lists the nearby shops and opens a category. */
public class TabsTest extends MainTestBase {

    @Test
    public void theFindTabListsNearbyShopsAndOpensACategory() {
        // The session must be filled before the main screen is created so that it loads data for
        // this user and community.
        loggedIn();
        RefactorMainActivity main = open(RefactorMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RefactorMainActivity.class));
        main.findViewById(R.id.rb_find).performClick();
        idle();
        assertEquals(true, ((RadioButton) main.findViewById(R.id.rb_find)).isChecked());
        ListView shops = (ListView) main.findViewById(android.R.id.list);
        // Position 0 of the adapter is not a shop, so a count above 1 means at least one shop has
        // arrived and position 1 is the first shop.
        waitFor(() -> shops.getAdapter() != null && shops.getAdapter().getCount() > 1, "nearby shops");
        // The row is built from the adapter directly rather than found on screen, so the check
        // does not depend on the list having been laid out.
        TextView first = (TextView) shops.getAdapter().getView(1, null, shops).findViewById(R.id.company);
        assertEquals("阳光便利店", first.getText().toString());
        main.findViewById(R.id.bianlidian).performClick();
        // No idle is needed: the click starts the activity at once and Robolectric records the
        // intent.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DplbActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("便利店", next.getStringExtra("tag"));
    }
}
