/*
 * Helpers for the bill screen tests. loggedIn writes a seed user and community straight into the
 * session, and all and withText walk the visible view tree to find views by id or by exact text.
 */
package com.syralio.ling.bill;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syralio.ling.Session;
import com.syralio.ling.account.AccountTestBase;

import java.util.ArrayList;
import java.util.List;

/** Helpers for the bill screens: a logged-in seed user, views by id or text. */
public abstract class BillTestBase extends AccountTestBase {

    /** Seed user 10002 (13800000001, one room C001010102002) or 10001 (13800000000, rooms C001010102001 and C002020102001). */
    static void loggedIn(String userId) {
        // Only the user id and community are set here; every other session field stays as it was.
        Session s = session();
        s.setUserId(userId);
        s.setSmallCommunityCode("C001");
        s.setSmallCommunityName("阳光花园");
    }

    /** The shown views with this id, in screen order. */
    static List<View> all(Activity a, int id) {
        // Searching from the decor view covers the whole activity window, including list rows.
        // Unlike findViewById, it returns every match, not just the first.
        return collect(a.getWindow().getDecorView(), v -> v.getId() == id, new ArrayList<>());
    }

    /** The shown text views with exactly this text, in screen order. */
    static List<View> withText(View root, String text) {
        return collect(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()),
                new ArrayList<>());
    }

    private static List<View> collect(View v, java.util.function.Predicate<View> want, List<View> out) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so nothing inside
        // a gone or invisible container is returned.
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (want.test(v)) {
            out.add(v);
        }
        // Children are visited in index order after their parent. This depth-first, pre-order walk
        // gives the order the views hold in the tree.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), want, out);
        }
        return out;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
