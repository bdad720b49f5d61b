/*
 * Robolectric tests of the posts area, against the stub backend in server. They cover the paged
 * post list, publishing text and picture posts, recovery after failed posts, the top-rated and
 * this-week tabs, and the details screen with comments, replies, likes and shares. A test can
 * replace a backend route with server.route and later restore the handler saved from
 * server.handler. signIn reaches the post list, tab switches the ViewPager, and dragUp and
 * scrollToEnd feed touch drags so that the list asks for more pages. Row text is read from views
 * freshly built by the adapters, so it does not depend on what is on screen.
 */
package com.fensadex.cricketbangladesh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fensadex.cricketbangladesh.fragments.CricketAddaPostDetailsFragment;
import com.fensadex.cricketbangladesh.fragments.CricketAddaPostFragment;
import com.fensadex.cricketbangladesh.fragments.CricketAddaTopPostListFragment;
import com.fensadex.cricketbangladesh.fragments.CricketAddaTopPostThisWeekFragment;
import com.fensadex.cricketbangladesh.helper.ConnectionDetector;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AddaTest extends AppTestSupport {

    /**
     * These texts come from the stub backend's posts. NEWEST and HERO are the first two rows of
     * the post list, WORLD_CUP is the last row of the second page and heads the top-rated tab.
     */
    static final String NEWEST = "কাল মাঠে যাচ্ছি, কে কে আসবেন?", HERO = "আজকের জয়ের নায়ক কে?",
            WORLD_CUP = "বিশ্বকাপের সেই ম্যাচটা কেউ ভুলতে পারবে না!";

    MainActivity main;

    /** Signs in through drawer row 5 and the sign-in screen; the post tabs show the first page. */
    ListView signIn() throws Exception {
        main = startMain();
        main.displayView(5);
        idle();
        View v = MainActivity.fragmentStack.lastElement().getView();
        ((EditText) v.findViewById(R.id.etSignInEmail)).setText("nadia@example.com");
        ((EditText) v.findViewById(R.id.etSignInPassword)).setText("bangla71");
        v.findViewById(R.id.tvSignIn).performClick();
        // The first page holds 10 posts, so 10 rows means the list has finished loading.
        waitFor(() -> rows(main.findViewById(R.id.lvPost)) == 10);
        return (ListView) main.findViewById(R.id.lvPost);
    }

    /**
     * Returns 0 for a missing view or adapter, so wait conditions can be checked before the list
     * exists.
     */
    static int rows(View list) {
        return list == null || ((ListView) list).getAdapter() == null ? 0 : ((ListView) list).getAdapter().getCount();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static String postText(ListView list, int i) {
        // Builds a new row for position i instead of reading visible children, so rows scrolled
        // off screen can be read too.
        return text(list.getAdapter().getView(i, null, list), R.id.tvPostDesc);
    }

    /** Opens tab 1 or 2 of the post tabs and gives its list once loaded. */
    ListView tab(int position, Class<?> type) throws Exception {
        CricketAddaPostFragment adda = (CricketAddaPostFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        ((ViewPager) adda.getView().findViewById(R.id.vpCricketAddaSwipePager)).setCurrentItem(position);
        idle();
        // The pager can hold several tab fragments, so the wanted one is picked by its class.
        Fragment tab = adda.getChildFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get();
        waitFor(() -> rows(tab.getView().findViewById(R.id.lvTopPost)) > 0);
        return (ListView) tab.getView().findViewById(R.id.lvTopPost);
    }

    void dragUp(ListView list) {
        long t = SystemClock.uptimeMillis();
        // The drag starts 2 px above the bottom edge and ends at y = 2.
        float x = list.getWidth() / 2f, y = list.getHeight() - 2;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // The ten moves each go a tenth of the height further up, 20 ms apart. With a list
            // 1000 px high, y runs 898, 798, ... down to -2. Idling after each move lets the list
            // process the scroll.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y - i * list.getHeight() / 10f, 0));
            idle();
        }
        // The finger lifts at 220 ms, 20 ms after the last move.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, 2, 0));
        idle();
    }

    void scrollToEnd(ListView list) {
        // At most 10 drags are made, and the loop stops once the last row is visible, so it ends
        // even if no more rows arrive.
        for (int i = 0; i < 10 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            dragUp(list);
        }
    }

    @Test
    public void postListShowsNewestFirstAndLoadsMorePagesUntilTheLast() throws Exception {
        ListView list = signIn();
        assertEquals(NEWEST, postText(list, 0));
        assertEquals(HERO, postText(list, 1));
        scrollToEnd(list);
        // The second page adds 2 posts, giving 12 rows.
        waitFor(() -> rows(list) == 12);
        assertEquals(WORLD_CUP, postText(list, 11));
        // Two more scrolls, plus a 300 ms pause and idle, give any third page request time to show
        // up; the row count must stay at 12.
        scrollToEnd(list);
        scrollToEnd(list);
        Thread.sleep(300);
        idle();
        assertEquals(12, rows(list));

        // Back on the post list tab, it shows the first page again and loads more from there
        tab(1, CricketAddaTopPostListFragment.class);
        ((ViewPager) main.findViewById(R.id.vpCricketAddaSwipePager)).setCurrentItem(0);
        waitFor(() -> rows(list) == 10);
        assertEquals(NEWEST, postText(list, 0));
        scrollToEnd(list);
        waitFor(() -> rows(list) == 12);
    }

    @Test
    public void loadMoreRetriesAFailedPageAndStopsAfterTheLast() throws Exception {
        ListView list = signIn();
        List<String> asked = new CopyOnWriteArrayList<>();
        // The original handler is kept so the wrapper below can pass requests on to it.
        StubServer.Handler postList = server.handler("postlist");
        // Every postlist request now fails, so a scroll to the end must leave 10 rows and the
        // loading dialog must close.
        server.route("postlist", req -> { throw new Exception("down"); });
        scrollToEnd(list);
        waitFor(() -> !ConnectionDetector.ballDialog.isShowing());
        assertEquals(10, rows(list));
        // Each request after recovery records its off_set and is then served normally, so one more
        // drag retries the failed page.
        server.route("postlist", req -> {
            asked.add(req.param("off_set"));
            return postList.handle(req);
        });
        dragUp(list);
        waitFor(() -> rows(list) == 12);
        assertEquals(WORLD_CUP, postText(list, 11));

        // The second page had 2 posts, so no further page is asked for
        list.setSelection(0);
        idle();
        scrollToEnd(list);
        waitFor(() -> !ConnectionDetector.ballDialog.isShowing());
        assertEquals("[10]", asked.toString());
    }

    JSONObject newestPostFromBackend() throws Exception {
        // The request goes straight to the stub's postlist route, outside the app, and reads the
        // backend's first page.
        HttpURLConnection c = (HttpURLConnection) new URL("https://sportsapp.example:3001/postlist").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write("off_set=0".getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("results").getJSONObject(0);
        }
    }

    @Test
    public void publishATextPostAndAPostWithAPickedImage() throws Exception {
        ListView list = signIn();
        // The list's parent is the post screen that holds the composer.
        View screen = (View) list.getParent();
        ((EditText) screen.findViewById(R.id.etPost)).setText("চমৎকার খেলা!");
        screen.findViewById(R.id.linLayoutPost).performClick();
        waitFor(() -> postText(list, 0).equals("চমৎকার খেলা!"));

        screen.findViewById(R.id.ivAttachment).performClick();
        // The upload icon in the attachment dialog must start the picker with request code 2.
        ShadowDialog.getLatestDialog().findViewById(R.id.ivAttachmentUpload).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(2, pick.requestCode);
        // These bytes are served as the picked picture, and the backend must store them unchanged.
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 13, 10};
        Uri picked = Uri.parse("content://media/external/images/media/3");
        shadowOf(main.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(image));
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The attachment label gets text once a picture is attached.
        assertFalse(text(screen, R.id.tvAttachment).isEmpty());
        ((EditText) screen.findViewById(R.id.etPost)).setText("মাঠের ছবি");
        screen.findViewById(R.id.linLayoutPost).performClick();
        waitFor(() -> postText(list, 0).equals("মাঠের ছবি"));
        // A post with a picture shows ivPostImage, and the earlier text post moves down to row 1.
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.ivPostImage).getVisibility());
        assertEquals("চমৎকার খেলা!", postText(list, 1));

        // The post_image URL of the backend's newest post must serve exactly the picked bytes.
        try (InputStream in = new URL(newestPostFromBackend().getString("post_image")).openStream()) {
            assertArrayEquals(image, in.readAllBytes());
        }
    }

    @Test
    public void aFailedPostLeavesThePostButtonReadyToPostAgain() throws Exception {
        ListView list = signIn();
        View screen = (View) list.getParent();
        View post = screen.findViewById(R.id.linLayoutPost);
        // Only spaces: the backend refuses the post and says why
        ((EditText) screen.findViewById(R.id.etPost)).setText("   ");
        post.performClick();
        waitFor(post::isClickable);
        assertEquals("Write something or attach a picture", ShadowToast.getTextOfLatestToast());
        assertFalse(ConnectionDetector.ballDialog.isShowing());
        // The button is back at full opacity after the refusal.
        assertEquals(1f, post.getAlpha(), 0f);

        StubServer.Handler publish = server.handler("publishpost");
        // Every publish now fails, first for a text post and then for a post with a picture.
        server.route("publishpost", req -> { throw new Exception("down"); });
        ((EditText) screen.findViewById(R.id.etPost)).setText("চমৎকার খেলা!");
        post.performClick();
        waitFor(post::isClickable);
        assertFalse(ConnectionDetector.ballDialog.isShowing());

        screen.findViewById(R.id.ivAttachment).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ivAttachmentUpload).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        Uri picked = Uri.parse("content://media/external/images/media/3");
        shadowOf(main.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10}));
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        post.performClick();
        waitFor(post::isClickable);
        assertFalse(ConnectionDetector.ballDialog.isShowing());

        // With the original handler restored, the same tap publishes the text still left in the
        // composer.
        server.route("publishpost", publish);
        post.performClick();
        waitFor(() -> postText(list, 0).equals("চমৎকার খেলা!"));
    }

    @Test
    public void anEmptyPostIsRefusedWithTheWarning() throws Exception {
        ListView list = signIn();
        ((View) list.getParent()).findViewById(R.id.linLayoutPost).performClick();
        // An empty composer shows a warning dialog. After 300 ms nothing has been published: both
        // the list and the backend still show NEWEST first.
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(warning.isShowing());
        Thread.sleep(300);
        idle();
        assertEquals(NEWEST, postText(list, 0));
        assertEquals(NEWEST, newestPostFromBackend().getString("post_text"));
    }

    @Test
    public void topPostsAndThisWeeksTopPostsAreRankedByLikes() throws Exception {
        signIn();
        // Tab 1 ranks all posts by likes: WORLD_CUP first, then HERO.
        ListView top = tab(1, CricketAddaTopPostListFragment.class);
        assertEquals(WORLD_CUP, postText(top, 0));
        assertEquals(HERO, postText(top, 1));
        assertEquals("টেস্টে আরও ধৈর্য দরকার", postText(top, 2));
        // Tab 2 ranks only this week's posts, so WORLD_CUP and the Test-cricket post must not
        // appear in it.
        ListView week = tab(2, CricketAddaTopPostThisWeekFragment.class);
        assertEquals(HERO, postText(week, 0));
        assertEquals("নতুন জার্সিটা কেমন লাগল?", postText(week, 1));
        for (int i = 0; i < rows(week); i++) {
            assertFalse(postText(week, i).equals(WORLD_CUP) || postText(week, i).equals("টেস্টে আরও ধৈর্য দরকার"));
        }
    }

    @Test
    public void aWeekWithoutPostsShowsAnEmptyList() throws Exception {
        signIn();
        // The week route now answers success with an empty results array.
        server.route("topratedpostlistbyweek", req -> StubServer.success().put("results", new JSONArray()));
        CricketAddaPostFragment adda = (CricketAddaPostFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        ((ViewPager) adda.getView().findViewById(R.id.vpCricketAddaSwipePager)).setCurrentItem(2);
        idle();
        View week = adda.getChildFragmentManager().getFragments().stream()
                .filter(CricketAddaTopPostThisWeekFragment.class::isInstance).findFirst().get().getView();
        // The test waits for the adapter rather than for rows, because an empty week never gets
        // any.
        waitFor(() -> ((ListView) week.findViewById(R.id.lvTopPost)).getAdapter() != null);
        assertEquals(0, rows(week.findViewById(R.id.lvTopPost)));
    }

    View details() {
        return MainActivity.fragmentStack.lastElement().getView();
    }

    ExpandableListView comments() {
        return (ExpandableListView) details().findViewById(R.id.lvPostComments);
    }

    /** Taps row i of a post list and waits for the post's details. */
    void open(ListView list, int i, String post) throws Exception {
        // Taps the i-th visible child, which matches position i because the list starts at the
        // top.
        list.performItemClick(list.getChildAt(i), i, i);
        idle();
        assertTrue(MainActivity.fragmentStack.lastElement() instanceof CricketAddaPostDetailsFragment);
        // The details screen is ready once it shows the post text and the comments adapter is set.
        waitFor(() -> text(details(), R.id.tvPostDetailsText).equals(post) && comments().getExpandableListAdapter() != null);
    }

    String comment(int group, int child, int id) {
        ExpandableListView l = comments();
        // A negative child index means the comment's own group row. Otherwise it is reply number
        // child, built as an expanded group with the last child flagged.
        View row = child < 0 ? l.getExpandableListAdapter().getGroupView(group, true, null, l)
                : l.getExpandableListAdapter().getChildView(group, child, true, null, l);
        return text(row, id);
    }

    int likeIcon(int id) {
        // Robolectric's shadow tells which drawable resource the icon was created from.
        return shadowOf(((ImageView) details().findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aPostOpensFromEachTabWithItsCommentsAndReplies() throws Exception {
        open(signIn(), 1, HERO);
        assertEquals("নাদিয়া", text(details(), R.id.tvPostDetailsUserName));
        assertEquals("3", text(details(), R.id.tvPostDetailsLike));
        // HERO has 2 comments, and the first comment has 2 replies.
        assertEquals(2, comments().getExpandableListAdapter().getGroupCount());
        assertEquals("অবশ্যই বোলাররা", comment(0, -1, R.id.tvComment));
        assertEquals("ওপেনিং জুটিও দারুণ ছিল", comment(0, 0, R.id.tvSubcommentDetails));
        assertEquals("দুজনেই", comment(0, 1, R.id.tvSubcommentDetails));
        main.onBackPressed();
        idle();
        open(tab(1, CricketAddaTopPostListFragment.class), 0, WORLD_CUP);
        assertEquals("ধন্যবাদ!", comment(0, 0, R.id.tvSubcommentDetails));
        main.onBackPressed();
        idle();
        open(tab(2, CricketAddaTopPostThisWeekFragment.class), 0, HERO);
    }

    @Test
    public void likeThePostOnceAndCommentOnItButNotEmpty() throws Exception {
        // Row 3 of the post list starts with 1 like, shown with the normal icon.
        open(signIn(), 3, "স্পিনাররাই আমাদের শক্তি");
        assertEquals(R.drawable.like_normal, likeIcon(R.id.ivPostDetailsLike));
        details().findViewById(R.id.linLayoutPostLike).performClick();
        waitFor(() -> text(details(), R.id.tvPostDetailsLike).equals("2"));
        assertEquals(R.drawable.like_pressed, likeIcon(R.id.ivPostDetailsLike));
        details().findViewById(R.id.linLayoutPostLike).performClick();
        // A second like is refused with a toast, and the count stays at 2 (checked at the end).
        assertEquals("আপনি আগেই পোস্টটি লাইক করেছেন", ShadowToast.getTextOfLatestToast());

        details().findViewById(R.id.tvPublishPostComment).performClick();
        // Publishing an empty comment shows an alert with this message instead of sending
        // anything.
        assertEquals("দয়া করে আগে কিছু লিখুন", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ((EditText) details().findViewById(R.id.etPostDetailsComment)).setText("আমিও যাব");
        details().findViewById(R.id.tvPublishPostComment).performClick();
        // The post had no comments before, so the new comment becomes group 0 and the comment
        // count shows 1.
        waitFor(() -> comments().getExpandableListAdapter().getGroupCount() == 1);
        assertEquals("আমিও যাব", comment(0, -1, R.id.tvComment));
        assertEquals("1", text(details(), R.id.tvPostDetailsComment));
        assertEquals("2", text(details(), R.id.tvPostDetailsLike));
    }

    @Test
    public void likeAndDislikeACommentAndReplyToItButNotEmpty() throws Exception {
        open(signIn(), 1, HERO);
        // Visible row 3 is the second comment, and visible row 4 holds its reply box.
        View group = comments().getChildAt(3);
        assertEquals("ফিল্ডিং আরও ভালো হতে হবে", text(group, R.id.tvComment));
        group.findViewById(R.id.linLayoutNewsCommentLike).performClick();
        waitFor(() -> comment(1, -1, R.id.tvNewsCommentLike).equals("1"));
        group.findViewById(R.id.linLayoutNewsCommentDislike).performClick();
        // Disliking after a like moves the user's vote: the dislikes rise to 2 and the likes fall
        // back to 0.
        waitFor(() -> comment(1, -1, R.id.tvNewsCommentDislike).equals("2"));
        assertEquals("0", comment(1, -1, R.id.tvNewsCommentLike));

        View replyRow = comments().getChildAt(4);
        replyRow.findViewById(R.id.tvPostSubComment).performClick();
        // Tapping reply with an empty box shows an alert.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ((EditText) replyRow.findViewById(R.id.etSubComment)).setText("একমত");
        replyRow.findViewById(R.id.tvPostSubComment).performClick();
        waitFor(() -> comment(1, 0, R.id.tvSubcommentDetails).equals("একমত"));
        // The new reply is listed under the signed-in user's name.
        assertEquals("নাদিয়া", comment(1, 0, R.id.tvChildName));
    }

    @Test
    public void aReusedCommentRowAndAReplyBoxActOnTheirOwnComment() throws Exception {
        open(signIn(), 1, HERO);
        // The first comment's row, bound again to the second comment, likes the second comment
        View row = comments().getChildAt(0);
        // Binding the row again with convertView set to it makes it show the second comment, so
        // its like must count for comment 1.
        comments().getExpandableListAdapter().getGroupView(1, true, row, comments());
        row.findViewById(R.id.linLayoutNewsCommentLike).performClick();
        waitFor(() -> comment(1, -1, R.id.tvNewsCommentLike).equals("1"));

        // A reply of only spaces, refused by the backend: the button tapped is dimmed, then ready again
        View box = comments().getChildAt(2), otherBox = comments().getChildAt(4);
        ((EditText) box.findViewById(R.id.etSubComment)).setText("  ");
        // While the refused reply is pending, only the tapped button is dimmed to 0.4. Once the
        // backend has answered, that button is clickable again at full opacity.
        box.findViewById(R.id.tvPostSubComment).performClick();
        assertEquals(0.4f, box.findViewById(R.id.tvPostSubComment).getAlpha(), 0.01f);
        assertEquals(1f, otherBox.findViewById(R.id.tvPostSubComment).getAlpha(), 0f);
        waitFor(() -> box.findViewById(R.id.tvPostSubComment).isClickable());
        assertEquals(1f, box.findViewById(R.id.tvPostSubComment).getAlpha(), 0f);
    }

    @Test
    public void shareThePostThroughFacebookCountsTheShare() throws Exception {
        open(signIn(), 1, HERO);
        // Sharing with a caption raises the share count from 2 to 3 and switches the share icon to
        // share_pressed.
        assertEquals("2", text(details(), R.id.tvPostDetailsShare));
        details().findViewById(R.id.linLayoutPostShare).performClick();
        idle();
        Dialog share = ShadowDialog.getLatestDialog();
        ((EditText) share.findViewById(R.id.etShareCaption)).setText("দেখুন");
        share.findViewById(R.id.tvShare).performClick();
        waitFor(() -> text(details(), R.id.tvPostDetailsShare).equals("3"));
        assertEquals(R.drawable.share_pressed, likeIcon(R.id.ivPostDetailsShare));
    }
}
