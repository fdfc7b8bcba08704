/*
 * Exercises the neighbourhood circle: liking and commenting on the circle tab, publishing,
 * searching, the user's own posts and replies, and refusing empty or emoji input. Unlike the other
 * suites it has its own runner and setup, and it borrows AccountTestBase's static helpers. Posts
 * are found by their content text. row walks the window for a visible content TextView and climbs
 * to the view just under the ListView; comments and commentView then read the reply lines inside
 * that row.
 */
package com.syralio.ling.circle;

import static com.syralio.ling.account.AccountTestBase.idle;
import static com.syralio.ling.account.AccountTestBase.open;
import static com.syralio.ling.account.AccountTestBase.sent;
import static com.syralio.ling.account.AccountTestBase.session;
import static com.syralio.ling.account.AccountTestBase.tap;
import static com.syralio.ling.account.AccountTestBase.tapRow;
import static com.syralio.ling.account.AccountTestBase.type;
import static com.syralio.ling.account.AccountTestBase.user;
import static com.syralio.ling.account.AccountTestBase.waitFor;
import static com.syralio.ling.account.AccountTestBase.waitForStart;
import static com.syralio.ling.account.AccountTestBase.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syralio.ling.R;
import com.syralio.ling.abrefactor.RefactorMainActivity;
import com.syralio.ling.sweetcircle.activity.MyTieActivity;
import com.syralio.ling.sweetcircle.activity.PublishSweetCircleActivity;
import com.syralio.ling.sweetcircle.activity.ReplyListDetailActivityNew;
import com.syralio.ling.sweetcircle.activity.SweetCircleTieSearchActivity;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.BackendServer;

/** The neighbourhood circle and the rules it rests on; logged in as 李四 (13800000001). */
@RunWith(RobolectricTestRunner.class)
public class CircleTest {

    /**
     * Path prefix of the circle's backend calls. It is joined with an endpoint name when checking
     * what was sent.
     */
    static final String DONUTS = "/mobileInterface/donuts/";

    @Before
    public void loggedIn() throws Exception {
        // The server is started if needed and its state is reset before every test, so data kept
        // by one test does not carry into the next.
        BackendServer.ensureStarted();
        BackendServer.reset();
        session().setBasic(new JSONObject(user("13800000001").toString()));
    }

    @Test
    public void onTheCircleTabLikeCommentAndDeleteMyComment() {
        RefactorMainActivity main = open(RefactorMainActivity.class);
        tap(main, R.id.rb_circle);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the lists load 500 ms after they are built
        waitFor(() -> row(main, "小区花园的月季开了，周末可以带孩子去看看。") != null, "the 分享 list");
        // The post's one like belongs to the signed-in user, so tapping 赞 takes it back and the
        // count falls from 1 to 0.
        assertEquals("1", text(row(main, "小区花园的月季开了"), R.id.tv_zan_num));
        // The row is looked up afresh at every step, because a reload can replace the row views
        // and leave an earlier reference stale.
        row(main, "小区花园的月季开了").findViewById(R.id.img_zan).performClick();
        waitFor(() -> "0".equals(text(row(main, "小区花园的月季开了"), R.id.tv_zan_num)), "like taken back (李四 liked it)");
        // The comment box opens as a dialog, so its field and send button are taken from the
        // latest dialog.
        row(main, "小区花园的月季开了").findViewById(R.id.ll_comment).performClick();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.reply_edt)).setText("周末去看");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_send_reply).performClick();
        waitFor(() -> comments(row(main, "小区花园的月季开了")).contains("李四 : 周末去看"), "my comment under the post");
        // Tapping your own comment opens a popup asking whether to delete it; yes_exit confirms.
        commentView(row(main, "小区花园的月季开了"), "李四 : 周末去看").performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.yes_exit).performClick();
        waitFor(() -> !comments(row(main, "小区花园的月季开了")).contains("周末去看"), "my comment deleted");
        // Only the comment that was there before remains. comments() ends each line with a
        // newline.
        assertEquals("李四 : 真漂亮，谢谢分享！\n", comments(row(main, "小区花园的月季开了")));
        assertEquals("0", text(row(main, "小区花园的月季开了"), R.id.tv_zan_num));
    }

    @Test
    public void publishAPostThatThenAppearsInItsList() {
        // The form opens with its first label, 分享, already chosen; the wait confirms this before
        // typing.
        PublishSweetCircleActivity form = open(PublishSweetCircleActivity.class,
                new Intent().putExtra("type", "1"));
        waitFor(() -> "分享".equals(text(form, R.id.classify)), "the first label chosen");
        type(form, R.id.edt, "二楼的快递柜修好了");
        tap(form, R.id.tv_right);
        waitFor(form::isFinishing, "publish screen closed");
        // The form finishes with result code 15 and sends the chosen label's id to
        // publishForumNote.
        assertEquals(15, shadowOf(form).getResultCode());
        assertEquals("14236573933914ed497113a54a3b8601", sent(DONUTS + "publishForumNote").get("labelId").getAsString());
        // Searching for a word from the new post confirms it was kept and is listed under its
        // author's name.
        SweetCircleTieSearchActivity search = search("快递柜");
        assertEquals("李四", text(search, R.id.tv_name));
    }

    @Test
    public void anEmptyPostIsNotSent() {
        PublishSweetCircleActivity form = open(PublishSweetCircleActivity.class, new Intent().putExtra("type", "1"));
        // Text of only spaces counts as empty, so the form shows its own message.
        type(form, R.id.edt, "   ");
        tap(form, R.id.tv_right);
        waitForToast("请输入文字内容或者添加图片");
        // A null from sent means publishForumNote was never called.
        assertNull(sent(DONUTS + "publishForumNote"));
    }

    @Test
    public void searchFindsAPostAndOpensIt() {
        SweetCircleTieSearchActivity search = search("充电桩");
        assertEquals("大家觉得小区应该增加充电桩吗？", text(search, R.id.tv_content));
        // Row 1 of the results is tapped, and the intent that starts the detail screen carries
        // that post's id.
        tapRow(search, android.R.id.list, 1);
        Intent detail = waitForStart(search, ReplyListDetailActivityNew.class);
        assertEquals("N9003", detail.getStringExtra("forumNoteId"));
    }

    @Test
    public void anEmptySearchIsNotSent() {
        SweetCircleTieSearchActivity search = open(SweetCircleTieSearchActivity.class);
        // tvCancel acts as the search button. With the field empty it shows a message and no list
        // request goes out.
        tap(search, R.id.tvCancel);
        waitForToast("搜索内容不能为空");
        assertNull(sent(DONUTS + "forumNoteList"));
    }

    @Test
    public void myPostsAndTheRepliesToMe() {
        MyTieActivity mine = open(MyTieActivity.class);
        waitFor(() -> "大家觉得小区应该增加充电桩吗？".equals(text(mine, R.id.content)), "my post");
        // Switching to the replies to me also marks the kept message as read, which the last
        // assertion checks.
        tap(mine, R.id.rl_to_me);
        waitFor(() -> mine.findViewById(R.id.tv_note) != null, "a reply to me");
        assertEquals("张三", text(mine, R.id.tv_name));
        assertEquals("支持，电动车越来越多了。", text(mine, R.id.tv_content));
        assertTrue("read", BackendServer.state().list("forumMessages").get(0).getAsJsonObject().get("read").getAsBoolean());
    }

    /** 查看更早的消息 reloads the replies to me: they stay shown, each once. */
    @Test
    public void theMoreButtonKeepsTheRepliesToMeShownOnce() {
        MyTieActivity mine = open(MyTieActivity.class);
        tap(mine, R.id.rl_to_me);
        waitFor(() -> mine.findViewById(R.id.tv_note) != null, "a reply to me");
        ListView list = ((PullToRefreshListView) mine.findViewById(R.id.myreply_list)).getRefreshableView();
        // The wrapped adapter is captured so the reload can be detected as a new adapter object,
        // not just a changed count.
        ListAdapter first = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        int replies = first.getCount();
        tap(mine, R.id.tv_more);
        // The wait needs a new wrapped adapter and a total above 2, a count that includes the
        // wrapper's header and footer rows.
        waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() != first
                && list.getAdapter().getCount() > 2, "the reload");
        // The reply count after the reload equals the count before it, so the replies were
        // replaced rather than added a second time.
        assertEquals(replies, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.myreply_list).getVisibility());
    }

    @Test
    public void emojiInACommentAreRefused() {
        ReplyListDetailActivityNew post = openPost("N9002");
        tap(post, R.id.ll_comment);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.reply_edt)).setText("好的\uD83D\uDE00");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_send_reply).performClick();
        waitForToast("暂不支持表情");
        // The kept post's discussions array is still empty, so the refused comment was not kept.
        assertEquals(0, BackendServer.state().find("forumNotes", "forumNoteId", "N9002").getAsJsonArray("discussions").size());
    }

    static ReplyListDetailActivityNew openPost(String id) {
        // noteSource is passed along with the id. The post counts as open once its author name is
        // shown.
        ReplyListDetailActivityNew post = open(ReplyListDetailActivityNew.class,
                new Intent().putExtra("forumNoteId", id).putExtra("noteSource", "1"));
        // text() returns an empty string for a missing view, so this wait also covers the case
        // where the view does not exist yet.
        waitFor(() -> !text(post, R.id.author_name).isEmpty(), "post " + id);
        return post;
    }

    static SweetCircleTieSearchActivity search(String key) {
        SweetCircleTieSearchActivity search = open(SweetCircleTieSearchActivity.class);
        type(search, R.id.etSearch, key);
        tap(search, R.id.tvCancel);
        // A result counts as arrived once any tv_content view exists in the activity.
        waitFor(() -> search.findViewById(R.id.tv_content) != null, "a result for " + key);
        return search;
    }

    /** The post row (or page) whose content starts with text, or null. */
    static View row(Activity a, String text) {
        return row(a.getWindow().getDecorView(), text);
    }

    private static View row(View view, String text) {
        // A match is a visible content TextView whose text starts with the given prefix, so a
        // short prefix is enough to pick out a post.
        if (view.getId() == R.id.content && view.isShown() && ((TextView) view).getText().toString().startsWith(text)) {
            View row = view;
            // Climbing parents until the one just under a ListView yields the whole row. On a page
            // with no ListView, the climb ends at the window's top view.
            while (row.getParent() instanceof View && !(row.getParent() instanceof android.widget.ListView)) {
                row = (View) row.getParent();
            }
            return row;
        }
        // The depth-first search returns the first match in child order, so the earliest matching
        // post in the tree wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = row(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static String comments(View a) {
        StringBuilder all = new StringBuilder();
        ViewGroup replies = a.findViewById(R.id.ll_reply);
        for (int i = 0; i < replies.getChildCount(); i++) {
            // Each reply adds its text and a newline, so a row with one reply yields that line
            // followed by a trailing newline.
            all.append(((TextView) replies.getChildAt(i).findViewById(R.id.textView1)).getText()).append('\n');
        }
        return all.toString();
    }

    static View commentView(View a, String text) {
        ViewGroup replies = a.findViewById(R.id.ll_reply);
        for (int i = 0; i < replies.getChildCount(); i++) {
            View line = replies.getChildAt(i).findViewById(R.id.textView1);
            if (((TextView) line).getText().toString().equals(text)) {
                return line;
            }
        }
        // A missing comment fails the test at once instead of returning null.
        throw new AssertionError("no comment " + text);
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View a, int id) {
        View view = a.findViewById(id);
        // A missing view reads as an empty string, so waits can poll before the screen is drawn.
        return view == null ? "" : ((TextView) view).getText().toString();
    }
}
