/*
 * Robolectric tests that drive the news-details screen the way a user reaches it: a tap on a Home
 * news row opens the details fragment. They then act on likes, comments, replies and shares, and
 * check both the views and the server's newsdetails answer. A test that needs a signed-in user
 * calls startSignedIn before openNews; startSignedIn registers an account through the app's own
 * request queue and writes the signed-in state to the "UserInfo" preferences. View helpers read
 * from the fragment on top of MainActivity.fragmentStack, and read comment rows through
 * NewsDetailsFragment's static list and adapter, so the details fragment must be on top and laid
 * out when they run.
 */
package com.fensadex.cricketbangladesh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fensadex.cricketbangladesh.fragments.CricketAddaSignInFragment;
import com.fensadex.cricketbangladesh.fragments.NewsDetailsFragment;
import com.fensadex.cricketbangladesh.helper.ConnectionDetector;
import com.fensadex.cricketbangladesh.volley.AppController;
import com.fensadex.cricketbangladesh.volley.CustomRequest;
import com.fensadex.cricketbangladesh.volley.MultipartRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** News details (issue 6): each job from Home through the real fragment, adapter and backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailsTest extends AppTestSupport {

    /**
     * Set by startSignedIn, or by openNews when still null; tests that press back need it.
     */
    MainActivity main;

    /** Sends a request to the backend as the app does and gives the answer. */
    private JSONObject send(Request<JSONObject> request, AtomicReference<Object> answer) throws Exception {
        // The listener passed into the request stores the response in answer, so polling for a
        // non-null value waits for the reply; the cast assumes that reply is a JSONObject.
        AppController.getInstance().addToRequestQueue(request);
        waitFor(() -> answer.get() != null);
        return (JSONObject) answer.get();
    }

    /**
     * Arguments are read in pairs, so ("news_id", "1") becomes {news_id=1}; an odd count throws at
     * keyValues[i + 1]. No error listener is passed.
     */
    private JSONObject send(String path, String... keyValues) throws Exception {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        AtomicReference<Object> answer = new AtomicReference<>();
        return send(new CustomRequest(Request.Method.POST, "https://backend.example:3001/" + path, params, answer::set, null), answer);
    }

    /** Registers an account (as the sign-up screen does, picture included) and gives its id. */
    private String register(String name, String email) throws Exception {
        Map<String, String> p = new HashMap<>();
        // Fields the sign-up form sends blank are filled with empty strings.
        for (String key : new String[] {"security_code", "device_type", "social_id", "avatar_social", "user_ip", "gcm_id"}) {
            p.put(key, "");
        }
        p.put("request_type", "registration");
        p.put("social_type", "0");
        p.put("user_name", name);
        p.put("user_email", email);
        p.put("password", "secret");
        AtomicReference<Object> answer = new AtomicReference<>();
        // An empty temporary file serves as the uploaded picture.
        File picture = File.createTempFile("avatar", ".png");
        return send(new MultipartRequest("https://sportsapp.example:3001/registration", picture, Response.class, p,
                answer::set, null), answer).getString("id");
    }

    /** Starts the app with this account signed in on an earlier run. */
    private void startSignedIn(String name) throws Exception {
        String id = register(name, name + "@example.com");
        // commit() writes synchronously, so the signed-in state is already stored when startMain
        // reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit()
                .putBoolean("login_status", true).putString("user_id", id).putString("user_name", name).commit();
        main = startMain();
    }

    /** Taps news row `row` on Home and waits for the details. */
    private void openNews(int row) throws Exception {
        // Only starts the activity if no earlier call has, which is why startSignedIn must run
        // first for its account to be used.
        if (main == null) {
            main = startMain();
        }
        ListView list = (ListView) MainActivity.fragmentStack.lastElement().getView().findViewById(R.id.listNewsTitles);
        // The row must exist before it can be tapped: count > row means index row is valid.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > row);
        // The row's view is built by the adapter itself and passed as the clicked view; position
        // and id are both row.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        idle();
        // A non-empty title means the details have loaded.
        waitFor(() -> text(R.id.tv_detailsNewsTitle).length() > 0);
    }

    private static View top(int id) {
        // Returns null until the top fragment has a view, so the details must be on top and shown.
        return MainActivity.fragmentStack.lastElement().getView().findViewById(id);
    }

    private static String text(int id) {
        return ((TextView) top(id)).getText().toString();
    }

    private static int icon(View image) {
        // Gives the resource id the ImageView's drawable was created from, so it can be compared
        // with R.drawable ids.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    /** The comment list's row of this comment (child -1) or of one of its replies. */
    private static View row(int group, int child) {
        ExpandableListView list = NewsDetailsFragment.lvNewsComments;
        // Group and child are packed into one position, mapped to a flat list position, then made
        // relative to the first visible row; with first visible position 0, flat position 3 is
        // child view 3. A row scrolled off screen gives null.
        long packed = child < 0 ? ExpandableListView.getPackedPositionForGroup(group)
                : ExpandableListView.getPackedPositionForChild(group, child);
        return list.getChildAt(list.getFlatListPosition(packed) - list.getFirstVisiblePosition());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static List<String> shownTexts(View v, List<String> out) {
        // isShown also needs every ancestor to be visible, so text in hidden layouts is skipped.
        if (v instanceof TextView && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        }
        // Walks children depth-first; for a non-group view the loop condition fails at once.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            shownTexts(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    private static void click(View v) {
        v.performClick();
        // Runs work posted by the click so its effects are visible right away.
        idle();
    }

    /** Types a reply under comment `group` (in the row after its replies) and posts it. */
    private static void reply(int group, String reply) {
        // The reply box is on the group's last child row: a comment with two replies has
        // getChildrenCount 2, so the box is in row(group, 1).
        View post = row(group, NewsDetailsFragment.adapter.getChildrenCount(group) - 1);
        ((EditText) post.findViewById(R.id.etSubComment)).setText(reply);
        click(post.findViewById(R.id.tvPostSubComment));
    }

    /**
     * Checks news 0 as it first loads: text fields, the three counts, the logo, comment headers,
     * comment like and dislike counts, and both replies.
     */
    @Test
    public void job1_aNewsOpensFromHomeWithItsTextCountsAndCommentsWithReplies() throws Exception {
        openNews(0);
        assertEquals("মিরপুরে রোমাঞ্চকর জয় বাংলাদেশের", text(R.id.tv_detailsNewsTitle));
        assertEquals("১২ মার্চ\n১০:৩০ PM", text(R.id.tv_detailsNewsDateTime));
        assertEquals("শেষ ওভারের উত্তেজনায় ৫ রানে জিতেছে বাংলাদেশ।", text(R.id.tv_detailsNewsDetails));
        // The like, comment and share counts are joined with spaces so one assertion checks all
        // three.
        assertEquals("2 2 2", text(R.id.tv_detailsNewsLike) + " " + text(R.id.tv_detailsNewsComment) + " " + text(R.id.tv_detailsNewsShare));
        assertEquals(R.drawable.news_yellow, icon(top(R.id.iv_detailsNewsLogo)));
        assertEquals("নাসির উদ্দিন", text(row(0, -1), R.id.tvHeaderName));
        assertEquals("দারুণ খেলেছে সবাই!", text(row(1, -1), R.id.tvComment));
        assertEquals("2 1", text(row(1, -1), R.id.tvNewsCommentLike) + " " + text(row(1, -1), R.id.tvNewsCommentDislike));
        assertEquals("সুমাইয়া আক্তার", text(row(1, 0), R.id.tvChildName));
        assertEquals("১১:১০ PM\n১২ মার্চ ২০১৮", text(row(1, 1), R.id.tvSubCommentDateTime));
        assertEquals("শেষ ওভারটা মনে থাকবে।", text(row(1, 1), R.id.tvSubcommentDetails));
    }

    /**
     * The click sound plays at once, while the count goes from 2 to 3 only after the server
     * answers.
     */
    @Test
    public void job2_aLikeCountsWithItsIconAndTheClickSound() throws Exception {
        startSignedIn("Mitu");
        openNews(0);
        assertEquals(R.drawable.like_normal, icon(top(R.id.iv_detailsNewsLike)));
        click(top(R.id.linLayoutLike));
        assertTrue(MainActivity.mp.isPlaying());
        waitFor(() -> text(R.id.tv_detailsNewsLike).equals("3"));
        assertEquals(R.drawable.like_pressed, icon(top(R.id.iv_detailsNewsLike)));
    }

    /**
     * A second tap gives a toast and is not counted: total_likes minus the starting 2 must be
     * exactly 1. Going back then shows the new count on Home's first row.
     */
    @Test
    public void aNewsIsLikedOnceAndHomeShowsTheNewCount() throws Exception {
        startSignedIn("Mitu");
        openNews(0);
        click(top(R.id.linLayoutLike));
        waitFor(() -> text(R.id.tv_detailsNewsLike).equals("3"));
        click(top(R.id.linLayoutLike));
        assertEquals("আপনি আগেই পোস্টটি লাইক করেছেন", ShadowToast.getTextOfLatestToast());
        assertEquals(1, send("newsdetails", "news_id", "1").getJSONObject("results").getInt("total_likes") - 2);
        main.onBackPressed();
        ListView list = (ListView) top(R.id.listNewsTitles);
        waitFor(() -> text(list.getAdapter().getView(0, null, list), R.id.tvNewsLike).equals("3"));
    }

    /**
     * Resetting lets each assertion see a new dialog rather than the one from the step before.
     */
    @Test
    public void emptyCommentsAndRepliesGetTheWarningAndAreNotSent() throws Exception {
        startSignedIn("Mitu");
        openNews(0);
        click(top(R.id.tvPostNewsComment));
        assertEquals("কমেন্ট সতর্কতা!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        ShadowAlertDialog.reset();
        reply(0, "");
        assertEquals("কমেন্ট সতর্কতা!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // Text typed under comment 0 is not sent by the empty reply box of comment 1
        ShadowAlertDialog.reset();
        ((EditText) row(0, 0).findViewById(R.id.etSubComment)).setText("আমিও");
        // Each post button reads its own row's box, so text typed under comment 0 does not stop
        // the warning for comment 1's empty box.
        click(row(1, 1).findViewById(R.id.tvPostSubComment));
        assertEquals("কমেন্ট সতর্কতা!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // The server must be unchanged: two comments, none under comment 0 and two under comment
        // 1.
        JSONObject news = send("newsdetails", "news_id", "1").getJSONObject("results");
        assertEquals("2 0 2", news.getString("total_comments") + " " + news.getJSONArray("comments").getJSONObject(0).getString("total_sub_comments")
                + " " + news.getJSONArray("comments").getJSONObject(1).getString("total_sub_comments"));
    }

    /**
     * A new comment shows first in the list with the signed-in name, the count goes from 2 to 3,
     * and the input box is cleared.
     */
    @Test
    public void job3_aCommentAppears() throws Exception {
        startSignedIn("Mitu");
        openNews(0);
        ((EditText) top(R.id.etNewsComment)).setText("সাকিবের বোলিং দারুণ");
        click(top(R.id.tvPostNewsComment));
        waitFor(() -> text(R.id.tv_detailsNewsComment).equals("3"));
        assertEquals("Mitu", text(row(0, -1), R.id.tvHeaderName));
        assertEquals("সাকিবের বোলিং দারুণ", text(row(0, -1), R.id.tvComment));
        assertEquals(R.drawable.comment_pressed, icon(top(R.id.iv_detailsNewsComment)));
        assertEquals("", text(R.id.etNewsComment));
    }

    /**
     * A whitespace-only comment is posted; the test waits until the post button is clickable again
     * at full alpha.
     */
    @Test
    public void aCommentOrShareThatFailsLeavesTheScreenUsable() throws Exception {
        startSignedIn("Mitu");
        openNews(0);
        ((EditText) top(R.id.etNewsComment)).setText(" ");
        click(top(R.id.tvPostNewsComment));
        waitFor(() -> top(R.id.tvPostNewsComment).isClickable());
        assertEquals(1.0f, top(R.id.tvPostNewsComment).getAlpha(), 0);

        // The Facebook session ends before the share is sent
        click(top(R.id.linLayoutShare));
        // The "simple_facebook" preferences are cleared after the share dialog opens and before
        // its share button is tapped.
        Dialog dialog = ShadowDialog.getLatestDialog();
        RuntimeEnvironment.getApplication().getSharedPreferences("simple_facebook", Context.MODE_PRIVATE).edit().clear().commit();
        click(dialog.findViewById(R.id.tvShare));
        // The ConnectionDetector dialog is closed and the share count stays at 2.
        assertFalse(ConnectionDetector.ballDialog.isShowing());
        assertEquals("2", text(R.id.tv_detailsNewsShare));
    }

    /**
     * A reply to comment 1 makes it the third child and must really be shown on screen, not only
     * in the adapter.
     */
    @Test
    public void job4_aReplyAppearsUnderItsComment() throws Exception {
        startSignedIn("Mitu");
        openNews(0);
        reply(1, "আমিও একমত");
        waitFor(() -> NewsDetailsFragment.adapter.getChildrenCount(1) == 3);
        assertEquals("Mitu", text(row(1, 2), R.id.tvChildName));
        assertEquals("আমিও একমত", text(row(1, 2), R.id.tvSubcommentDetails));
        assertTrue(shownTexts(NewsDetailsFragment.lvNewsComments, new ArrayList<>()).contains("আমিও একমত"));
        // The old last row no longer shows its reply box, since the box moves to the new last row.
        assertFalse(row(1, 1).findViewById(R.id.layoutPost).isShown());
        assertEquals(3, send("newsdetails", "news_id", "1").getJSONObject("results").getJSONArray("comments")
                .getJSONObject(1).getInt("total_sub_comments"));

        // After a comment and two replies to it, the reply box used is empty and a like counts on the row tapped
        ((EditText) top(R.id.etNewsComment)).setText("ভালো খেলা");
        // The new comment becomes group 0, so the earlier comments move down to groups 1 and 2.
        click(top(R.id.tvPostNewsComment));
        waitFor(() -> NewsDetailsFragment.adapter.getGroupCount() == 3);
        reply(0, "ঠিক");
        waitFor(() -> text(row(0, 0), R.id.tvSubcommentDetails).equals("ঠিক"));
        reply(0, "আবারও ঠিক");
        waitFor(() -> NewsDetailsFragment.adapter.getChildrenCount(0) == 2);
        // The box used for the second reply, now on row(0, 1), is empty.
        assertEquals("", ((EditText) row(0, 1).findViewById(R.id.etSubComment)).getText().toString());
        // The like goes to the tapped comment only: group 1 goes from 0 to 1 while group 2 keeps
        // 2, and the server records it at comments[1].
        click(row(1, -1).findViewById(R.id.linLayoutNewsCommentLike));
        waitFor(() -> text(row(1, -1), R.id.tvNewsCommentLike).equals("1"));
        assertEquals("2", text(row(2, -1), R.id.tvNewsCommentLike));
        JSONObject liked = send("newsdetails", "news_id", "1").getJSONObject("results").getJSONArray("comments").getJSONObject(1);
        assertEquals("বোলিং আরও ভালো হতে পারত। 1", liked.getString("user_comments") + " " + liked.getString("total_like"));
    }

    /**
     * A first like takes comment 1 from 2 to 3 and a second gives a toast. A dislike then raises
     * dislikes to 2, takes the like back to 2 and resets the like icon.
     */
    @Test
    public void job5_aCommentIsLikedThenDisliked() throws Exception {
        startSignedIn("Mitu");
        openNews(0);
        click(row(1, -1).findViewById(R.id.linLayoutNewsCommentLike));
        waitFor(() -> text(row(1, -1), R.id.tvNewsCommentLike).equals("3"));
        assertEquals(R.drawable.like_pressed, icon(row(1, -1).findViewById(R.id.ivNewsCommentLike)));
        click(row(1, -1).findViewById(R.id.linLayoutNewsCommentLike));
        assertEquals("আপনি পোস্টটি  আগেই পছন্দ করেছেন", ShadowToast.getTextOfLatestToast());

        click(row(1, -1).findViewById(R.id.linLayoutNewsCommentDislike));
        waitFor(() -> text(row(1, -1), R.id.tvNewsCommentDislike).equals("2"));
        assertEquals("2", text(row(1, -1), R.id.tvNewsCommentLike));
        assertEquals(R.drawable.like_normal, icon(row(1, -1).findViewById(R.id.ivNewsCommentLike)));
        assertEquals(R.drawable.dislike_pressed, icon(row(1, -1).findViewById(R.id.ivNewsCommentDislike)));
    }

    /**
     * Sharing with a caption raises the share count from 2 to 3, sets the pressed share icon, and
     * leaves the simpleFacebook session logged in.
     */
    @Test
    public void job6_aShareThroughFacebookWithACaptionCounts() throws Exception {
        startSignedIn("Mitu");
        openNews(0);
        click(top(R.id.linLayoutShare));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etShareCaption)).setText("দেখুন");
        click(dialog.findViewById(R.id.tvShare));
        waitFor(() -> text(R.id.tv_detailsNewsShare).equals("3"));
        assertEquals(R.drawable.share_pressed, icon(top(R.id.iv_detailsNewsShare)));
        assertTrue(MainActivity.simpleFacebook.isLogin());
    }

    @Test
    public void job7_aSignedOutUserIsSentToSignInAndComesBackToTheSameNews() throws Exception {
        // The account likes news 2, shown at Home row 1, straight through the server; while signed
        // out the details still show the unliked icon.
        String id = register("Rumi", "rumi@example.com");
        send("newslike", "user_id", id, "news_id", "2");
        openNews(1);
        assertEquals(R.drawable.like_normal, icon(top(R.id.iv_detailsNewsLike)));
        ((EditText) top(R.id.etNewsComment)).setText("x");
        // Like, comment post and share each open the sign-in screen, and back returns to the
        // details.
        View[] actions = {top(R.id.linLayoutLike), top(R.id.tvPostNewsComment), top(R.id.linLayoutShare)};
        for (View action : actions) {
            click(action);
            assertTrue(MainActivity.fragmentStack.lastElement() instanceof CricketAddaSignInFragment);
            main.onBackPressed();
            idle();
        }
        // Replying to a comment and liking a comment also need sign-in.
        reply(0, "x");
        assertTrue(MainActivity.fragmentStack.lastElement() instanceof CricketAddaSignInFragment);
        main.onBackPressed();
        idle();
        click(row(0, -1).findViewById(R.id.linLayoutNewsCommentLike));
        assertTrue(MainActivity.fragmentStack.lastElement() instanceof CricketAddaSignInFragment);

        ((EditText) top(R.id.etSignInEmail)).setText("rumi@example.com");
        ((EditText) top(R.id.etSignInPassword)).setText("secret");
        // Signing in returns to the same news: the title is reloaded, and the server's earlier
        // like shows as count 2 with the pressed icon.
        click(top(R.id.tvSignIn));
        waitFor(() -> MainActivity.fragmentStack.lastElement() instanceof NewsDetailsFragment
                && text(R.id.tv_detailsNewsTitle).length() > 0);
        assertEquals("চট্টগ্রামে টি-টোয়েন্টি সিরিজ শুরু", text(R.id.tv_detailsNewsTitle));
        assertEquals("2", text(R.id.tv_detailsNewsLike));
        assertEquals(R.drawable.like_pressed, icon(top(R.id.iv_detailsNewsLike)));
    }
}
