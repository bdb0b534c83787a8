/*
 * Drives MainActivity's navigation: the drawer header fed from UserPreferences, the drawer's home,
 * recipes and about entries, the fridge sublist read from the user's fridges in the database, the
 * openRequests intent extra, the back key from pushed screens, and the stored data locale. Tests
 * seed the database and preferences, start the activity through TestSupport, and idle the main
 * looper between actions. settle() also draws frames, so the drawer's close finishes before its
 * state is checked.
 */
package com.melnelin.myfood;

import static com.melnelin.myfood.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.melnelin.myfood.activities.MainActivity;
import com.melnelin.myfood.classes.UserPreferences;
import com.melnelin.myfood.fragments.AcceptFragment;
import com.melnelin.myfood.fragments.CreateFridgeFragment;
import com.melnelin.myfood.fragments.FridgeUsersFragment;
import com.melnelin.myfood.fragments.MyFoodFragment;
import com.melnelin.myfood.fragments.RecipeDetailsFragment;
import com.melnelin.myfood.fragments.RecipesFragment;
import com.melnelin.myfood.ui.NavigationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    /**
     * The fragment now in the main content frame, which each test checks by type.
     */
    private static Fragment content(MainActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.main_activity_content_frame);
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void addFridge(String id, String name, boolean accepted) {
        Map<String, Object> fridge = new HashMap<>();
        fridge.put("author", "facebook-1002");
        fridge.put("name", name);
        fridge.put("accepted", accepted);
        // Written under users/facebook-1001/fridges, which the drawer's fridge list reads in these
        // tests; accepted decides whether a fridge is listed.
        FirebaseDatabase.getInstance().getReference().child("users/facebook-1001/fridges/" + id).setValue(fridge);
    }

    /** Runs the drawer's slide to its end: it moves only as frames are drawn, which Robolectric does not do. */
    private static void settle(MainActivity a) {
        idle();
        View root = a.getWindow().getDecorView();
        // A bitmap the size of the decor view gives draw() somewhere to render.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // Ten 100 ms steps advance one second of clock, drawing once per step so the slide moves
        // each time.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            root.draw(canvas);
        }
    }

    private static void back(MainActivity a, Class<?> shown, Class<?> after) {
        idle();
        assertTrue(shown.isInstance(content(a)));
        // A back key-down goes straight to the activity, which must switch fragments rather than
        // finish.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertTrue(after.isInstance(content(a)));
        assertFalse(a.isFinishing());
    }

    @Test
    public void accountHeaderShowsPreferencesAndLoadsImages() throws Exception {
        TestSupport.signIn();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        MainActivity main = controller.get();

        // Two empty responses, one for each image URL the header will request.
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse());
        server.enqueue(new MockResponse());
        UserPreferences prefs = new UserPreferences(main);
        prefs.setUsername("Alice Baker");
        prefs.setEmail("alice@example.com");
        prefs.setProfileImage(server.url("/facebook/1001.png").toString());
        prefs.setCoverImage(server.url("/facebook/1001-cover.png").toString());
        // Preferences changed after setup show only once the activity is paused and resumed.
        controller.pause().resume();
        idle();
        assertEquals("Alice Baker", text(main, R.id.navigation_drawer_account_information_display_name));
        assertEquals("alice@example.com", text(main, R.id.navigation_drawer_account_information_email));
        // The two image requests may arrive in either order, so their paths are compared as a set;
        // each takeRequest waits up to 10 seconds.
        Set<String> asked = new HashSet<>();
        asked.add(server.takeRequest(10, TimeUnit.SECONDS).getPath());
        asked.add(server.takeRequest(10, TimeUnit.SECONDS).getPath());
        assertEquals(new HashSet<>(Arrays.asList("/facebook/1001.png", "/facebook/1001-cover.png")), asked);
        // Lets callbacks from the finished loads run before the server stops.
        idle();
        server.shutdown();
    }

    @Test
    public void homeRecipesAndAboutEntries() {
        TestSupport.signIn();
        MainActivity main = TestSupport.startMain();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.main_activity_DrawerLayout);
        View home = main.findViewById(R.id.navigation_drawer_items_list_linearLayout_home);
        View recipes = main.findViewById(R.id.navigation_drawer_items_list_linearLayout_recipes);

        // Opening without animation makes the drawer open at once; the close after a click
        // animates and needs settle.
        drawer.openDrawer(3, false);
        recipes.performClick();
        settle(main);
        assertTrue(content(main) instanceof RecipesFragment);
        assertTrue(recipes.isSelected());
        assertFalse(home.isSelected());
        assertFalse(drawer.isDrawerOpen(3));

        drawer.openDrawer(3, false);
        // About only shows a dialog: the recipes entry stays selected, and the drawer still
        // closes.
        main.findViewById(R.id.navigation_drawer_items_list_linearLayout_about).performClick();
        settle(main);
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        assertTrue(recipes.isSelected());
        assertFalse(drawer.isDrawerOpen(3));
        about.dismiss();

        Fragment before = content(main);
        drawer.openDrawer(3, false);
        // Home replaces recipes with the fridge screen, restores the home title and moves the
        // selection back.
        home.performClick();
        settle(main);
        assertTrue(content(main) instanceof MyFoodFragment);
        assertNotSame(before, content(main));
        assertEquals(main.getString(R.string.toolbar_title_myfood), main.getSupportActionBar().getTitle());
        assertTrue(home.isSelected());
        assertFalse(recipes.isSelected());
        assertFalse(drawer.isDrawerOpen(3));
    }

    @Test
    public void fridgeIconListsAcceptedFridgesAndOpensOne() {
        TestSupport.signIn();
        addFridge("-KfAlicesFridge00001", "Alice's fridge", true);
        addFridge("-KfBobsFridge0000001", "Bob's fridge", false);
        MainActivity main = TestSupport.startMain();
        View icon = main.findViewById(R.id.navigation_drawer_fridge_icon);
        View subList = main.findViewById(R.id.navigation_drawer_list_fridge);
        ListView list = (ListView) main.findViewById(R.id.fridge_list);

        icon.performClick();
        idle();
        assertEquals(View.VISIBLE, subList.getVisibility());
        // Of the two fridges only the accepted one is listed; a second tap on the icon collapses
        // the sublist.
        assertEquals(1, list.getAdapter().getCount());
        icon.performClick();
        idle();
        assertEquals(View.GONE, subList.getVisibility());

        icon.performClick();
        idle();
        Fragment before = content(main);
        View row = list.getChildAt(0);
        assertEquals("Alice's fridge", ((TextView) row.findViewById(R.id.fridge_name)).getText().toString());
        // Choosing a fridge stores its id as current, puts a new home fragment in place of the one
        // shown and collapses the sublist.
        row.performClick();
        idle();
        assertEquals("-KfAlicesFridge00001", new UserPreferences(main).getCurrentFridge());
        assertTrue(content(main) instanceof MyFoodFragment);
        assertNotSame(before, content(main));
        assertEquals(View.GONE, subList.getVisibility());
    }

    @Test
    public void fridgeIconWithoutNetworkShowsToast() {
        TestSupport.signIn();
        MainActivity main = TestSupport.startMain();
        // With no active network the icon shows a toast and leaves the sublist hidden.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main.findViewById(R.id.navigation_drawer_fridge_icon).performClick();
        idle();
        assertEquals(main.getString(R.string.msg_no_network), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, main.findViewById(R.id.navigation_drawer_list_fridge).getVisibility());
    }

    @Test
    public void openRequestsExtraShowsInvitations() {
        TestSupport.signIn();
        addFridge("-KfBobsFridge0000001", "Bob's fridge", false);
        // The openRequests extra opens the invitations screen at start instead of the home screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("openRequests", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        String title = main.getString(R.string.toolbar_title_invite);
        // Waits up to 50 idle rounds for the invitations title, because one idle may not be enough
        // for the switch.
        for (int i = 0; i < 50 && !title.equals(String.valueOf(toolbar.getTitle())); i++) {
            idle();
        }
        idle();
        // No other activity was launched, and the unaccepted invitation to Bob's fridge is the
        // single request listed.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(content(main) instanceof AcceptFragment);
        assertEquals(title, toolbar.getTitle());
        RecyclerView requests = (RecyclerView) main.findViewById(R.id.list_fridge_to_accept);
        assertEquals(1, requests.getAdapter().getItemCount());
    }

    @Test
    public void backKeyReturnsHomeOrToRecipes() {
        TestSupport.signIn();
        MainActivity main = TestSupport.startMain();
        // A current fridge is set before its users screen is shown.
        new UserPreferences(main).setCurrentFridge("-KfBobsFridge0000001");
        NavigationHelper nav = NavigationHelper.getInstance();
        nav.showFridgeUsers(main);
        // Fridge users, invitations and create-fridge each go back to home; recipe details, shown
        // with a back stack, go back to recipes.
        back(main, FridgeUsersFragment.class, MyFoodFragment.class);
        nav.showRequests(main, "accept_invite");
        back(main, AcceptFragment.class, MyFoodFragment.class);
        nav.showCreateFridge(main);
        back(main, CreateFridgeFragment.class, MyFoodFragment.class);
        nav.showDetailsWithBackStack(main, "tomato-salad", "Salads");
        back(main, RecipeDetailsFragment.class, RecipesFragment.class);
    }

    @Test
    public void deviceLanguagePicksDataLocale() {
        TestSupport.signIn();
        MainActivity main = TestSupport.startMain();
        // With the default qualifiers the stored locale is "en"; after the device language is
        // switched to Russian, a newly started activity stores "ru".
        assertEquals("en", new UserPreferences(main).getLocale());
        RuntimeEnvironment.setQualifiers("ru");
        main = TestSupport.startMain();
        assertEquals("ru", new UserPreferences(main).getLocale());
    }
}
