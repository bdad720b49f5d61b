/*
 * Robolectric tests drive the sign-in and sign-up screens of MainActivity against the stub backend
 * held in server. openSignIn opens the sign-in screen from the drawer. signUp fills the sign-up
 * screen and picks an avatar through a faked ACTION_PICK result. signedInAs waits for the post
 * screen and then checks the header name, the profile picture and the saved login_status. Tests
 * that sign in a second time first clear the preferences through MainActivity.editor, which logs
 * the user out.
 */
package com.fensadex.cricketbangladesh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.fensadex.cricketbangladesh.fragments.CricketAddaPostFragment;
import com.fensadex.cricketbangladesh.fragments.CricketAddaSignInFragment;
import com.fensadex.cricketbangladesh.fragments.CricketAddaSignUpFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest extends AppTestSupport {

    /**
     * The app's own drawable serves both as the picked avatar stream and as the bytes the uploaded
     * avatar must match.
     */
    static final File PICTURE = new File("src/main/res/drawable/user.png");

    MainActivity main;

    /**
     * The view of the fragment last pushed on MainActivity.fragmentStack, so the helpers always
     * act on the current screen.
     */
    View screen() {
        return MainActivity.fragmentStack.lastElement().getView();
    }

    void type(int id, String text) {
        ((EditText) screen().findViewById(id)).setText(text);
    }

    void openSignIn() {
        main = startMain();
        // Drawer row 5 opens the sign-in screen while no one is signed in, as the next assertion
        // checks.
        main.displayView(5);
        idle();
        assertTrue(MainActivity.fragmentStack.lastElement() instanceof CricketAddaSignInFragment);
    }

    void signUp(String name, String email) throws Exception {
        screen().findViewById(R.id.tvGoToSignUp).performClick();
        idle();
        assertTrue(MainActivity.fragmentStack.lastElement() instanceof CricketAddaSignUpFragment);
        screen().findViewById(R.id.ivSignUpAvatar).performClick();
        // The avatar tap must have started an activity for result with ACTION_PICK. The test then
        // serves PICTURE under a content URI and returns that URI as the result data, so the
        // fragment reads the file through the content resolver.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        shadowOf(main.getContentResolver()).registerInputStream(picture, new FileInputStream(PICTURE));
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        Bitmap shown = ((BitmapDrawable) ((ImageView) screen().findViewById(R.id.ivSignUpAvatar)).getDrawable()).getBitmap();
        // The picked picture is shown on the avatar as a bitmap 48 px wide.
        assertEquals(48, shown.getWidth());
        type(R.id.etSignUpName, name);
        type(R.id.etSignUpEmail, email);
        // The password holds a space, a plus sign and a non-ASCII digit. The later sign-in with
        // the same string shows that it reached the backend unchanged.
        type(R.id.etSignUpPassword, "secret 1+১");
        screen().findViewById(R.id.tvSignUp).performClick();
    }

    void waitForAdda() throws Exception {
        // The post screen in frame_container is where a successful sign-in leads.
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof CricketAddaPostFragment);
    }

    void signedInAs(String name) throws Exception {
        waitForAdda();
        assertEquals(name, MainActivity.tvUserName.getText().toString());
        assertEquals(View.VISIBLE, MainActivity.ivProfilePic.getVisibility());
        assertTrue(MainActivity.myPrefs.getBoolean("login_status", false));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void signUpWithAvatarShowsTheUserInTheHeaderAndSignsInLater() throws Exception {
        openSignIn();
        signUp("Mita Rahman", "mita@example.com");
        signedInAs("Mita Rahman");
        // The stub records the headers of the registration request; the password must not be among
        // them.
        assertFalse(((Map<?, ?>) server.state.get("headers /registration")).containsKey("password"));
        String avatar = MainActivity.myPrefs.getString("user_image_url", "");
        // The avatar URL saved in preferences must serve exactly the bytes of the picked file.
        try (InputStream in = new URL(avatar).openStream()) {
            assertArrayEquals(Files.readAllBytes(PICTURE.toPath()), in.readAllBytes());
        }

        // Clearing the preferences logs out; signing in again must restore the same avatar URL.
        MainActivity.editor.clear().commit();
        openSignIn();
        type(R.id.etSignInEmail, "mita@example.com");
        type(R.id.etSignInPassword, "secret 1+১");
        screen().findViewById(R.id.tvSignIn).performClick();
        signedInAs("Mita Rahman");
        assertEquals(avatar, MainActivity.myPrefs.getString("user_image_url", ""));
    }

    @Test
    public void signInWithEmailAndPassword() throws Exception {
        openSignIn();
        type(R.id.etSignInEmail, "rafi@example.com");
        type(R.id.etSignInPassword, "tiger123");
        screen().findViewById(R.id.tvSignIn).performClick();
        signedInAs("রাফি");
    }

    @Test
    public void signInThroughFacebookRegistersTheProfileOnce() throws Exception {
        openSignIn();
        screen().findViewById(R.id.tvSignInFacebook).performClick();
        waitForAdda();
        // The Facebook flow leaves the profile name in the static social_name.
        assertTrue(CricketAddaSignInFragment.social_name.startsWith("User "));
        signedInAs(CricketAddaSignInFragment.social_name);
        String userId = MainActivity.myPrefs.getString("user_id", "");

        MainActivity.editor.clear().commit();
        openSignIn();
        screen().findViewById(R.id.tvSignInFacebook).performClick();
        waitForAdda();
        signedInAs(CricketAddaSignInFragment.social_name);
        // The second Facebook sign-in gets the same user_id, so the profile was not registered a
        // second time.
        assertEquals(userId, MainActivity.myPrefs.getString("user_id", ""));
    }

    @Test
    public void aWrongPasswordShowsTheBackendsMessage() throws Exception {
        openSignIn();
        type(R.id.etSignInEmail, "rafi@example.com");
        type(R.id.etSignInPassword, "tiger124");
        screen().findViewById(R.id.tvSignIn).performClick();
        // The toast carries the backend's own message, while the user stays on the sign-in screen
        // and remains logged out.
        waitFor(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(MainActivity.fragmentStack.lastElement() instanceof CricketAddaSignInFragment);
        assertTrue(!MainActivity.myPrefs.getBoolean("login_status", false));
    }

    @Test
    public void signingUpWithARegisteredEmailShowsTheBackendsMessage() throws Exception {
        openSignIn();
        signUp("Rafi Again", "rafi@example.com");
        // A duplicate email keeps the user on the sign-up screen and shows the backend's message.
        waitFor(() -> "This e-mail is already registered".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(MainActivity.fragmentStack.lastElement() instanceof CricketAddaSignUpFragment);
        assertTrue(!MainActivity.myPrefs.getBoolean("login_status", false));
    }

    /**
     * Liking a news item while logged out pushes the sign-in screen. After backing out of it and
     * opening sign-in from the drawer, a sign-in must lead to the post screen rather than back to
     * the news.
     */
    @Test
    public void aSignInFromTheDrawerGoesToCricketAddaAfterANewsSignInWasLeft() throws Exception {
        main = startMain();
        ListView news = (ListView) screen().findViewById(R.id.listNewsTitles);
        // The news list fills asynchronously, so the test waits for rows before tapping the first
        // one.
        waitFor(() -> news.getAdapter() != null && news.getAdapter().getCount() > 0);
        news.performItemClick(news.getChildAt(0), 0, 0);
        idle();
        screen().findViewById(R.id.linLayoutLike).performClick();
        idle();
        assertTrue(MainActivity.fragmentStack.lastElement() instanceof CricketAddaSignInFragment);
        main.onBackPressed();
        main.displayView(5);
        idle();
        type(R.id.etSignInEmail, "rafi@example.com");
        type(R.id.etSignInPassword, "tiger123");
        screen().findViewById(R.id.tvSignIn).performClick();
        signedInAs("রাফি");
    }
}
