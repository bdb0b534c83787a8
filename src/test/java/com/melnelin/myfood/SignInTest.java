/*
 * Drives the sign-in flow end to end under Robolectric: MainActivity starts signed out, and
 * LoginActivity is built from the intent main started for request code 1. A provider button is
 * clicked, and the provider screen's pending result is returned with receiveResult. Each test then
 * reads the user record from the database and the "prefs" shared preferences, walks the create
 * fridge screen, and hands LoginActivity's result back to MainActivity. The fields main and
 * loginIntent are set by openLogin and read by backToMain and the back-out test, so openLogin must
 * run first in each test.
 */
package com.melnelin.myfood;

import static com.melnelin.myfood.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.melnelin.myfood.activities.LoginActivity;
import com.melnelin.myfood.activities.MainActivity;
import com.melnelin.myfood.fragments.CreateFridgeFragment;
import com.melnelin.myfood.fragments.LoginFragment;
import com.melnelin.myfood.fragments.MyFoodFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

/** The sign-in jobs from MainActivity: Facebook and Google login, the first fridge, back to home. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private ActivityController<MainActivity> main;
    private Intent loginIntent;
    /**
     * Receives the notification posts; it is started and shut down around every test, so each test
     * gets its own port and address.
     */
    private final MockWebServer fcm = new MockWebServer();
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /** Creating a fridge posts the invite notification: to a local server here. */
    @Before
    public void setUp() throws Exception {
        fcm.start();
        System.setProperty("myfood.fcm.url", fcm.url("/fcm/send").toString());
    }

    @After
    public void tearDown() throws Exception {
        fcm.shutdown();
    }

    /** Starts MainActivity signed out and LoginActivity from the intent it started for request 1. */
    private LoginActivity openLogin() {
        // setup() runs create, start and resume; signed out, MainActivity then starts
        // LoginActivity for a result.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        ShadowActivity.IntentForResult started = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        loginIntent = started.intent;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        // Main goes to the background behind LoginActivity, as on a device; backToMain restarts
        // and resumes it.
        main.pause().stop();
        idle();
        return login;
    }

    /**
     * Returns resultCode to the activity the given one last started for a result. With
     * dataIsIntent the started intent is itself the data, which the Google sign-in API needs for a
     * successful result; the Facebook path reads only the result code, so null data is enough
     * there.
     */
    private static void answer(Activity activity, int resultCode, boolean dataIsIntent) {
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(started, resultCode, dataIsIntent ? started : null);
        idle();
    }

    /** Hands LoginActivity's result to MainActivity, as the system does when it finishes. */
    private void backToMain(LoginActivity login) {
        // A result is only delivered after login has finished, as the system does.
        assertTrue(login.isFinishing());
        main.restart();
        // No request code is passed: Robolectric matches loginIntent to the request 1 recorded
        // when main started it.
        shadowOf(main.get()).receiveResult(loginIntent, shadowOf(login).getResultCode(), null);
        main.resume();
        idle();
    }

    /**
     * Reads users/<uid> once and returns it as a Map, or null if the node is missing, the read is
     * cancelled, or the listener has not fired by the end of idle().
     */
    private static Map<?, ?> user(String uid) {
        // A one-element array lets the anonymous listener hand its value back to this method.
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference().child("users/" + uid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue(Map.class);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return (Map<?, ?>) value[0];
    }

    private static SharedPreferences prefs(Activity activity) {
        return activity.getSharedPreferences("prefs", 0);
    }

    private static CreateFridgeFragment createFridge(LoginActivity login) {
        Object shown = login.getSupportFragmentManager().findFragmentById(R.id.login_fragments_container);
        assertTrue(shown instanceof CreateFridgeFragment);
        // Waits while loadingBar is visible, at most 50 rounds; each idle() sleeps about 200 ms,
        // so about 10 s in all. If the bar is still visible, the loop just ends and later asserts
        // see that state.
        for (int i = 0; i < 50 && ((CreateFridgeFragment) shown).getView().findViewById(R.id.loadingBar)
                .getVisibility() == View.VISIBLE; i++) {
            idle();
        }
        return (CreateFridgeFragment) shown;
    }

    /** Taps the create fridge fragment's "next" in the toolbar it set as the action bar. */
    private static boolean next(CreateFridgeFragment fragment) {
        Toolbar toolbar = (Toolbar) fragment.getView().findViewById(R.id.toolbar);
        // Returns whether the menu item's action was handled, without going through a real tap.
        boolean handled = toolbar.getMenu().performIdentifierAction(R.id.next_button_to_create, 0);
        idle();
        return handled;
    }

    @Test
    public void facebookSignsInStoresProfileAndCreatesFirstFridge() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.facebook_button).performClick();
        // The click hides the button and shows the progress bar before any result arrives.
        assertEquals(View.INVISIBLE, login.findViewById(R.id.facebook_button).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_progress_bar).getVisibility());
        // RESULT_OK with no data: the Facebook callback manager signs in the data folder's user
        // and posts success.
        answer(login, Activity.RESULT_OK, false);

        // The Firebase uid is the provider name joined to the Facebook id.
        assertEquals("facebook-1001", FirebaseAuth.getInstance().getCurrentUser().getUid());
        Map<?, ?> record = user("facebook-1001");
        assertEquals("1001", record.get("facebookId"));
        assertEquals("Alice Baker", record.get("name"));
        assertEquals("http://localhost/facebook/1001.png", record.get("photo"));
        assertNotNull(record.get("fcmToken"));
        SharedPreferences prefs = prefs(login);
        assertEquals("1001", prefs.getString("facebook_id", null));
        assertEquals("Alice Baker", prefs.getString("username", null));
        assertEquals("alice@example.com", prefs.getString("email", null));
        // Only a prefix is checked because the address may carry width and height query
        // parameters, as ImageRequest adds them.
        assertTrue(prefs.getString("profile_image", "").startsWith("http://localhost/facebook/1001.png"));
        assertEquals("http://localhost/facebook/1001-cover.png", prefs.getString("cover_image", null));
        // After a Facebook sign-in, login asks for the GET_ACCOUNTS permission.
        assertEquals(Manifest.permission.GET_ACCOUNTS,
                shadowOf(login).getLastRequestedPermission().requestedPermissions[0]);

        CreateFridgeFragment fragment = createFridge(login);
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.toolbar).getVisibility());
        ((EditText) fragment.getView().findViewById(R.id.fridge_name_edittext)).setText("Home");
        assertTrue(next(fragment));
        // Naming the fridge ends login with RESULT_FIRST_USER; the rest of the test checks that
        // main then stays open on MyFoodFragment.
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(login).getResultCode());
        assertNotNull(prefs.getString("current_fridge", null));

        backToMain(login);
        assertTrue(!main.get().isFinishing());
        assertTrue(main.get().getSupportFragmentManager().findFragmentById(R.id.main_activity_content_frame)
                instanceof MyFoodFragment);
    }

    @Test
    public void cancelledFacebookLoginStaysSignedOut() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.facebook_button).performClick();
        // A result other than RESULT_OK makes the callback manager post onCancel.
        answer(login, Activity.RESULT_CANCELED, false);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // the button is back for another try
        assertEquals(View.VISIBLE, login.findViewById(R.id.facebook_button).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.login_progress_bar).getVisibility());
        assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.login_fragments_container)
                instanceof LoginFragment);
    }

    @Test
    public void googleSignsInAndBackKeyLeavesCreateFridgeForHome() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.google_sign_button).performClick();
        // Only the low 16 bits are compared: a request started from a support fragment carries the
        // fragment's index in the upper bits.
        assertEquals(9001, shadowOf(login).peekNextStartedActivityForResult().requestCode & 0xffff);
        // no Facebook token: the friends request fails, the list is empty and no thread dies
        List<Throwable> crashes = new ArrayList<>();
        // Uncaught exceptions from background threads are collected here instead of going unseen.
        // The handler is reset before the check below, so later tests keep the default.
        Thread.setDefaultUncaughtExceptionHandler((thread, crash) -> crashes.add(crash));
        answer(login, Activity.RESULT_OK, true);

        assertEquals("google-2001", FirebaseAuth.getInstance().getCurrentUser().getUid());
        assertEquals("2001", user("google-2001").get("googleId"));
        SharedPreferences prefs = prefs(login);
        assertEquals("2001", prefs.getString("googleId", null));
        assertEquals("Dave Evans", prefs.getString("username", null));
        assertEquals("dave@example.com", prefs.getString("email", null));
        assertEquals("http://localhost/google/2001.png", prefs.getString("profile_image", null));

        // The Google user has no Facebook token, so the friends list loads empty, shown by
        // empty_text.
        View created = createFridge(login).getView();
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertEquals(Collections.emptyList(), crashes);
        assertEquals(View.GONE, created.findViewById(R.id.loadingBar).getVisibility());
        assertEquals(View.VISIBLE, created.findViewById(R.id.empty_text).getVisibility());
        // Back on create fridge still ends login with RESULT_FIRST_USER, so main opens home
        // without a named fridge.
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(login).getResultCode());
        backToMain(login);
        assertTrue(main.get().getSupportFragmentManager().findFragmentById(R.id.main_activity_content_frame)
                instanceof MyFoodFragment);
    }

    @Test
    public void googleAccountWithoutPhotoSignsIn() throws Exception {
        File data = folder.newFolder();
        // The Google account here has no "photo" field, so getPhotoUrl returns null.
        Files.write(new File(data, "google.json").toPath(), ("{\"id\": \"2001\", \"idToken\": \"google-id-token-2001\", "
                + "\"name\": \"Dave Evans\"}").getBytes(StandardCharsets.UTF_8));
        String sample = System.getProperty("myfood.data");
        // Points the data folder at the temporary one; the old value is put back in finally so
        // other tests read their usual data.
        System.setProperty("myfood.data", data.getPath());
        try {
            LoginActivity login = openLogin();
            login.findViewById(R.id.google_sign_button).performClick();
            answer(login, Activity.RESULT_OK, true);
            assertEquals("Dave Evans", user("google-2001").get("name"));
            assertNull(user("google-2001").get("photo"));
        } finally {
            System.setProperty("myfood.data", sample);
        }
    }

    @Test
    public void unsuccessfulGoogleResultDoesNothing() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.google_sign_button).performClick();
        Intent started = shadowOf(login).getNextStartedActivityForResult().intent;
        // An Intent without the sign-in action makes the Google API return an unsuccessful result,
        // so nothing is signed in or stored.
        shadowOf(login).receiveResult(started, Activity.RESULT_CANCELED, new Intent());
        idle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(prefs(login).getString("googleId", null));
    }

    @Test
    public void emptyFridgeNameKeepsCreateFridgeWithError() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.facebook_button).performClick();
        answer(login, Activity.RESULT_OK, false);
        CreateFridgeFragment fragment = createFridge(login);
        // The name field is still empty here, so next is refused and the field shows the error.
        next(fragment);
        EditText name = (EditText) fragment.getView().findViewById(R.id.fridge_name_edittext);
        assertEquals(login.getString(R.string.err_fridge_name), String.valueOf(name.getError()));
        assertTrue(!login.isFinishing() && fragment.isResumed());
    }

    @Test
    public void backingOutOfLoginClosesMain() {
        LoginActivity login = openLogin();
        login.onBackPressed();
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
        // Delivered straight away, without restart or resume: main sees RESULT_CANCELED and
        // finishes.
        shadowOf(main.get()).receiveResult(loginIntent, shadowOf(login).getResultCode(), null);
        assertTrue(main.get().isFinishing());
    }
}
