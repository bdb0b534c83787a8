/*
 * Runs the fridge features end to end under Robolectric against the database and a local FCM
 * server. Each test seeds paths with set(), drives the real activities and fragments through menu
 * clicks, row clicks and dialogs, then reads paths back with read() and inspects the notification
 * request. Helpers idle the main looper after each action so database callbacks and posted work
 * finish before anything is asserted. rows() and row() force a layout so RecyclerView rows exist
 * to be read.
 */
package com.melnelin.myfood;

import static com.melnelin.myfood.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.melnelin.myfood.activities.LoginActivity;
import com.melnelin.myfood.activities.MainActivity;
import com.melnelin.myfood.classes.UserPreferences;
import com.melnelin.myfood.fragments.AcceptFragment;
import com.melnelin.myfood.fragments.CreateFridgeFragment;
import com.melnelin.myfood.fragments.FridgeUsersFragment;
import com.melnelin.myfood.fragments.MyFoodFragment;
import com.melnelin.myfood.fragments.InviteFriendsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The fridge jobs: create, invite, members, requests, delete and leave. */
@RunWith(RobolectricTestRunner.class)
public class FridgeTest {
    /**
     * Key of the fridge that start() seeds and makes current; acceptAndRejectRequests also uses it
     * as the fridge Carol invites Alice to.
     */
    private static final String FRIDGE = "-KfAlicesFridge00001";
    private static final String BOBS_FRIDGE = "-KfBobsFridge0000001";
    private static final String ALICE = "facebook-1001";
    private static final String BOB = "facebook-1002";
    private static final String CAROL = "facebook-1003";
    /**
     * Receives the push notification; startFcmServer queues one default response, enough for the
     * single request assertCarolInvited takes.
     */
    private final MockWebServer fcm = new MockWebServer();

    @Before
    public void startFcmServer() throws Exception {
        fcm.enqueue(new MockResponse());
        fcm.start();
        // The properties are set after start() so the URL carries the port the server bound.
        System.setProperty("myfood.fcm.url", fcm.url("/fcm/send").toString());
        System.setProperty("myfood.fcm.key", "server-key");
    }

    @After
    public void stopFcmServer() throws Exception {
        fcm.shutdown();
    }

    /** Alice signs in with Facebook on the login screen, which then shows fridge creation. */
    private static LoginActivity login() {
        // LoginActivity is built from the intent MainActivity started for result, so it receives
        // what the app itself would send.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(TestSupport.startMain()).getNextStartedActivityForResult().intent).setup().get();
        idle();
        login.findViewById(R.id.facebook_button).performClick();
        // The Facebook button starts an activity for result; answering it with RESULT_OK and null
        // data lets the login screen carry on as if that step had succeeded.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, null);
        idle();
        return login;
    }

    /** Alice signed in, FRIDGE by author with the members as current one: the main screen. */
    private static MainActivity start(String author, String... members) {
        // Signs in only when nobody is signed in, so a test that already went through login()
        // keeps that session.
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            TestSupport.signIn();
        }
        // A null author seeds nothing and leaves the current fridge unset. For example,
        // start(ALICE, ALICE, BOB) writes fridges/FRIDGE with author facebook-1001, accepted
        // entries for both members under its users, and a mirrored entry under each member's
        // users/<id>/fridges.
        if (author != null) {
            set("fridges/" + FRIDGE, "{author:" + author + ",name:Home}");
            for (String member : members) {
                set("fridges/" + FRIDGE + "/users/" + member, "{accepted:true}");
                set("users/" + member + "/fridges/" + FRIDGE, "{author:" + author + ",name:Home,accepted:true}");
            }
            prefs().setCurrentFridge(FRIDGE);
        }
        return TestSupport.startMain();
    }

    private static UserPreferences prefs() {
        return new UserPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Gson's lenient parser accepts unquoted keys and values such as {accepted:true}. JsonObject
     * equality ignores key order, so the asserts compare content only.
     */
    private static JsonElement json(String lenient) {
        return JsonParser.parseString(lenient);
    }

    private static void set(String path, String value) {
        FirebaseDatabase.getInstance().getReference().child(path).setValue(json(value));
    }

    private static JsonElement read(String path) {
        // The one-element array lets the anonymous listener pass its value out. idle() runs the
        // callback before out[0] is read, and onCancelled leaves null.
        final JsonElement[] out = new JsonElement[1];
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                out[0] = snapshot.getValue(JsonElement.class);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return out[0];
    }

    /** The rows' texts in view id, once the list fills. */
    private static String rows(Activity activity, int list, int id) {
        RecyclerView view = activity.findViewById(list);
        // Up to 50 idles wait for an adapter with at least one item. After that the rows are read
        // anyway, so a list that stays empty yields an empty string.
        for (int i = 0; i < 50 && (view.getAdapter() == null || view.getAdapter().getItemCount() == 0); i++) {
            idle();
        }
        // A fixed 800 by 800 measure and layout makes the RecyclerView create child rows; only the
        // rows that fit are read.
        int size = MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY);
        view.measure(size, size);
        view.layout(0, 0, 800, 800);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < view.getChildCount(); i++) {
            // Each text is followed by a semicolon, so two rows give "Bob Cook;Carol Diaz;".
            out.append(((TextView) row(activity, list, i, id)).getText()).append(';');
        }
        return out.toString();
    }

    private static View row(Activity activity, int list, int position, int id) {
        // position indexes the laid-out child views, not adapter positions.
        return ((RecyclerView) activity.findViewById(list)).getChildAt(position).findViewById(id);
    }

    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_activity_content_frame);
    }

    private static Fragment menu(MainActivity main, int id) {
        // The main looper is idled before reading the content frame, so the fragment the menu item
        // opens is already in place.
        shadowOf(main).clickMenuItem(id);
        idle();
        return shown(main);
    }

    private static void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    /** Opens the item's screen with its background task held back, taps next, then lets the task run. */
    private static Fragment nextBeforeLoaded(MainActivity main, int item) {
        List<Runnable> tasks = new ArrayList<>();
        // While the executor is overridden, execute() only queues the task, so the screen opens
        // with its load not yet run.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        Fragment shown = menu(main, item);
        // The tap meets a screen whose adapter is still unset and must still report the item as
        // handled.
        assertTrue(shown.onOptionsItemSelected(new RoboMenuItem(R.id.next_button_to_create)));
        ShadowPausedAsyncTask.overrideExecutor(null);
        // The held tasks then run on the real pool; rows() later waits for their results.
        tasks.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
        return shown;
    }

    /** Carol is invited to the current fridge and notified. */
    private void assertCarolInvited() throws Exception {
        String id = prefs().getCurrentFridge();
        // Both sides of the invite are checked: Carol's entry under the fridge and the accepted
        // flag mirrored under her user.
        assertEquals(json("{accepted:false}"), read("fridges/" + id + "/users/" + CAROL));
        assertEquals(json("false"), read("users/" + CAROL + "/fridges/" + id + "/accepted"));
        // takeRequest waits up to five seconds and returns null if nothing arrived, which makes
        // the header read fail.
        RecordedRequest notification = fcm.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("key=server-key", notification.getHeader("Authorization"));
        assertEquals(json("{registration_ids:[fcm-token-1003],data:{body:'Alice Baker invited you to the fridge Home',"
                + "openRequests:true}}"), json(notification.getBody().readUtf8()));
    }

    @Test
    public void createFridge() throws Exception {
        LoginActivity login = login();
        Fragment create = login.getSupportFragmentManager().findFragmentById(R.id.login_fragments_container);
        assertTrue(create instanceof CreateFridgeFragment);
        // Alice's friends are listed; she does not appear among them.
        assertEquals("Bob Cook;Carol Diaz;", rows(login, R.id.friends_list, R.id.friend_name));
        ((CheckBox) row(login, R.id.friends_list, 1, R.id.friend_to_invite)).setChecked(true);
        // Carol's row bound to Bob, as scrolling recycles it, then to Carol again
        RecyclerView friends = login.findViewById(R.id.friends_list);
        // Binding Carol's holder to Bob's position must clear the box, and binding it back must
        // restore it, so the checked state follows the position and not the recycled view.
        RecyclerView.ViewHolder recycled = friends.findViewHolderForAdapterPosition(1);
        friends.getAdapter().onBindViewHolder(recycled, 0);
        assertFalse(((CheckBox) recycled.itemView.findViewById(R.id.friend_to_invite)).isChecked());
        friends.getAdapter().onBindViewHolder(recycled, 1);
        assertTrue(((CheckBox) recycled.itemView.findViewById(R.id.friend_to_invite)).isChecked());
        ((EditText) login.findViewById(R.id.fridge_name_edittext)).setText("Home");
        create.onOptionsItemSelected(new RoboMenuItem(R.id.next_button_to_create));
        idle();
        String id = prefs().getCurrentFridge();
        String home = "{author:facebook-1001,name:Home,accepted:true";
        assertEquals(json(home + "}"), read("users/" + ALICE + "/fridges/" + id));
        // Alice is stored as an accepted member and Carol as a pending one.
        assertEquals(json(home + ",users:{facebook-1001:{accepted:true},facebook-1003:{accepted:false}}}"),
                read("fridges/" + id));
        assertCarolInvited();
        // The login screen reports its outcome with RESULT_FIRST_USER.
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(login).getResultCode());

        MainActivity main = TestSupport.startMain();
        // The second creation runs from the main menu, with next tapped before the friend list has
        // loaded.
        assertTrue(nextBeforeLoaded(main, R.id.create_new_fridge) instanceof CreateFridgeFragment);
        assertEquals("Bob Cook;Carol Diaz;", rows(main, R.id.friends_list, R.id.friend_name));
        main.findViewById(R.id.btn_invite_to_app).performClick();
        // the app invite, with the support Fragment's request code in the low bits
        ShadowActivity.IntentForResult invite = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(333, invite.requestCode & 0xffff);
        // A cancelled app invite must leave both the activity and the creation screen in place.
        shadowOf(main).receiveResult(invite.intent, Activity.RESULT_CANCELED, null);
        assertFalse(main.isFinishing());
        assertTrue(shown(main) instanceof CreateFridgeFragment);
        ((EditText) main.findViewById(R.id.fridge_name_edittext)).setText("Work");
        shown(main).onOptionsItemSelected(new RoboMenuItem(R.id.next_button_to_create));
        idle();
        // Creating from the main screen returns to MyFoodFragment, and the new fridge becomes
        // current.
        assertTrue(shown(main) instanceof MyFoodFragment);
        assertEquals(json("Work"), read("fridges/" + prefs().getCurrentFridge() + "/name"));
    }

    @Test
    public void inviteToFridge() throws Exception {
        // login() is used only for its sign-in. start() then seeds Alice's fridge with Alice and
        // Bob as members.
        login().finish();
        MainActivity main = start(ALICE, ALICE, BOB);
        Fragment invite = nextBeforeLoaded(main, R.id.invite_to_fridge);
        assertTrue(invite instanceof InviteFriendsFragment);
        // Bob is already a member, so only Carol is left once the existing members have been
        // removed from the list.
        assertEquals("Carol Diaz;", rows(main, R.id.friend_to_invite_list, R.id.friend_name));
        ((CheckBox) row(main, R.id.friend_to_invite_list, 0, R.id.friend_to_invite)).setChecked(true);
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the tap must only show a toast; the saved NetworkInfo is put back
        // so the second tap goes through.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        invite.onOptionsItemSelected(new RoboMenuItem(R.id.next_button_to_create));
        assertEquals("No network", ShadowToast.getTextOfLatestToast());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        invite.onOptionsItemSelected(new RoboMenuItem(R.id.next_button_to_create));
        idle();
        assertCarolInvited();
        // After the invite the fragment closes and the home screen shows again.
        assertTrue(shown(main) instanceof MyFoodFragment);
    }

    @Test
    public void editMembers() {
        MainActivity main = start(ALICE, ALICE, BOB, CAROL);
        assertTrue(menu(main, R.id.edit_fridge_users) instanceof FridgeUsersFragment);
        // Alice, the author, is not listed among the members she can remove.
        assertEquals("Bob Cook;Carol Diaz;", rows(main, R.id.fridge_users_list, R.id.friend_name));
        row(main, R.id.fridge_users_list, 0, R.id.deleteUserButton).performClick();
        idle();
        assertEquals("Remove Bob Cook from the fridge Home?",
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        confirm();
        // Removal clears both the fridge's entry for Bob and Bob's mirrored entry for the fridge.
        assertNull(read("fridges/" + FRIDGE + "/users/" + BOB));
        assertNull(read("users/" + BOB + "/fridges/" + FRIDGE));
        assertEquals("Carol Diaz;", rows(main, R.id.fridge_users_list, R.id.friend_name));
        assertTrue(menu(main, R.id.action_save) instanceof MyFoodFragment);
    }

    @Test
    public void acceptAndRejectRequests() {
        // Seeds two pending requests to Alice, one for Bob's fridge named Bob and one for FRIDGE
        // named Carol, each mirrored on both sides.
        for (String[] request : new String[][] {{BOBS_FRIDGE, BOB, "Bob"}, {FRIDGE, CAROL, "Carol"}}) {
            set("users/" + ALICE + "/fridges/" + request[0],
                    "{author:" + request[1] + ",name:" + request[2] + ",accepted:false}");
            set("fridges/" + request[0] + "/users/" + ALICE, "{accepted:false}");
        }
        // A null author seeds no fridge of Alice's own and leaves no current fridge.
        MainActivity main = start(null);
        assertTrue(menu(main, R.id.requests) instanceof AcceptFragment);
        // Carol's request is listed first although it was seeded second; friend_name rows show the
        // seeded fridge names and fridge_name rows the authors' display names.
        assertEquals("Carol;Bob;", rows(main, R.id.list_fridge_to_accept, R.id.friend_name));
        assertEquals("Carol Diaz;Bob Cook;", rows(main, R.id.list_fridge_to_accept, R.id.fridge_name));
        row(main, R.id.list_fridge_to_accept, 0, R.id.friend_accept).performClick();
        idle();
        // Accepting sets the flag on both mirrors and removes the row.
        assertEquals(json("true"), read("users/" + ALICE + "/fridges/" + FRIDGE + "/accepted"));
        assertEquals(json("true"), read("fridges/" + FRIDGE + "/users/" + ALICE + "/accepted"));
        assertEquals("Bob;", rows(main, R.id.list_fridge_to_accept, R.id.friend_name));
        row(main, R.id.list_fridge_to_accept, 0, R.id.friend_reject).performClick();
        idle();
        // Rejecting deletes Alice's entry for Bob's fridge, which empties the list.
        assertNull(read("users/" + ALICE + "/fridges/" + BOBS_FRIDGE));
        assertEquals("", rows(main, R.id.list_fridge_to_accept, R.id.friend_name));
    }

    @Test
    public void deleteFridge() {
        menu(start(ALICE, ALICE, BOB), R.id.delete_fridge);
        confirm();
        assertNull(read("fridges/" + FRIDGE));
        // users/ALICE/fridges reads as null because FRIDGE was its only child.
        assertNull(read("users/" + ALICE + "/fridges"));
        assertNull(read("users/" + BOB + "/fridges/" + FRIDGE));
        assertNull(prefs().getCurrentFridge());
        // With no current fridge left, a dialog is showing afterwards.
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the no-fridge dialog
    }

    @Test
    public void leaveFridge() {
        MainActivity main = start(BOB, BOB, ALICE);
        menu(main, R.id.unsubscribe_from_fridge);
        confirm();
        assertNull(read("users/" + ALICE + "/fridges"));
        // Leaving removes only Alice: Bob's accepted entry is all that remains under the fridge's
        // users.
        assertEquals(json("{facebook-1002:{accepted:true}}"), read("fridges/" + FRIDGE + "/users"));
        assertNull(prefs().getCurrentFridge());
    }

    @Test
    public void menuItemsNeedNetwork() {
        MainActivity main = start(ALICE, ALICE);
        // With no active network, every listed menu item must leave MyFoodFragment in place and
        // show the toast.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (int id : new int[] {R.id.create_new_fridge, R.id.requests, R.id.invite_to_fridge, R.id.edit_fridge_users,
                R.id.unsubscribe_from_fridge}) {
            // The toasts are reset for each item, so each assert sees the toast from that item's
            // own click.
            ShadowToast.reset();
            assertTrue(menu(main, id) instanceof MyFoodFragment);
            assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
        }
    }
}
