/*
 * Exercises the home screen against the realtime database. start() writes Alice's fridge and the
 * chosen current fridge, then launches MainActivity; each test then drives the screen with clicks,
 * while products() and held() write and read the same fridge node directly to check what the
 * screen saved or shows. Each database write or click is followed by idle(), so listeners and
 * filters run before the assertions. list() forces a fixed layout so that rows() can read the
 * RecyclerView's rows as text.
 */
package com.melnelin.myfood;

import static com.melnelin.myfood.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.melnelin.myfood.activities.MainActivity;
import com.melnelin.myfood.classes.UserPreferences;
import com.melnelin.myfood.customViews.DelayAutocomplete;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** The home screen's jobs: the current fridge and its products, adding and removing products. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BackgroundFilter.class)
public class MyFoodTest {
    /**
     * Fridge id under fridges/ that start() writes and products() reads; any other id points the
     * screen at a fridge this class never writes.
     */
    private static final String ALICE = "-KfAlicesFridge00001";

    /** Signs Alice in, writes her fridge (milk 2.0, eggs 6) and starts the home screen on fridge. */
    private MainActivity start(String fridge) {
        TestSupport.signIn();
        Map<String, Object> own = new HashMap<>();
        own.put("author", "facebook-1001");
        own.put("name", "Alice's fridge");
        Map<String, Object> products = new HashMap<>();
        // 2.0 is stored as a double and 6 as an integer; held reads both back as Double, and the
        // list shows the eggs as "6.0".
        products.put("milk", quantity(2.0));
        products.put("eggs", quantity(6));
        own.put("products", products);
        FirebaseDatabase.getInstance().getReference().child("fridges").child(ALICE).setValue(own);
        // Stored before startMain so the new activity loads this fridge; a null here leaves the
        // screen without a current fridge.
        new UserPreferences(RuntimeEnvironment.getApplication()).setCurrentFridge(fridge);
        return TestSupport.startMain();
    }

    private static Map<String, Object> quantity(Object q) {
        return Collections.singletonMap("quantity", q);
    }

    private static DatabaseReference products() {
        return FirebaseDatabase.getInstance().getReference().child("fridges").child(ALICE).child("products");
    }

    /** What the fridge holds of product, read from the database stand-in. */
    private static Double held(String product) {
        // Starts at -1.0 so a listener that never fired can be told apart from a missing node, for
        // which getValue returns null.
        final Double[] out = {-1.0};
        products().child(product).child("quantity").addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot s) { out[0] = s.getValue(Double.class); }
            public void onCancelled(DatabaseError error) { }
        });
        // Lets the single-value listener deliver before out[0] is read.
        idle();
        return out[0];
    }

    /** The product list, laid out. */
    private static RecyclerView list(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.list_my_food);
        // An exact 480 by 800 measure and layout makes the RecyclerView place its rows as child
        // views, so only rows that fit in 800 pixels are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    /** The list's rows as "name quantity measure;". */
    private static String rows(MainActivity main) {
        RecyclerView list = list(main);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int id : new int[]{R.id.food_name, R.id.food_count, R.id.food_dimension}) {
                // Each row yields name, count and measure, separated by spaces and ended by ';',
                // e.g. "Milk 2.0 l;".
                out.append(((TextView) list.getChildAt(i).findViewById(id)).getText()).append(id == R.id.food_dimension ? ";" : " ");
            }
        }
        return out.toString();
    }

    private static MaterialDialog openProductDialog(MainActivity main) {
        // The floating action button opens the add-product dialog; getLatestDialog returns the
        // newest dialog shown.
        main.findViewById(R.id.multiple_actions).performClick();
        idle();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** Types text letter by letter, each time until the filter is done; returns the suggestion count. */
    private static int type(MaterialDialog dialog, String text) {
        DelayAutocomplete name = (DelayAutocomplete) dialog.findViewById(R.id.autocomplete_product_name);
        View loading = dialog.findViewById(R.id.progress_bar);
        name.requestFocus();
        // Sets each prefix in turn ("Mil" is typed as "M", "Mi", "Mil"), so every delayed filter
        // pass runs as it would while typing.
        for (int i = 1; i <= text.length(); i++) {
            name.setText(text.substring(0, i));
            idle();
            // Idles while the progress bar is showing, capped at 50 rounds so a filter that never
            // finishes cannot hang the test.
            for (int t = 0; t < 50 && loading.getVisibility() == View.VISIBLE; t++) {
                idle();
            }
        }
        // Counts the adapter's current suggestions, which after a query with no match can still be
        // the previous query's.
        return name.getAdapter().getCount();
    }

    /** Types text, picks the first suggestion as Enter on the highlighted row does; returns the suggestion count. */
    private static int pick(MaterialDialog dialog, String text, String count) {
        int suggested = type(dialog, text);
        DelayAutocomplete name = (DelayAutocomplete) dialog.findViewById(R.id.autocomplete_product_name);
        // Opens the drop-down and highlights row 0, then performCompletion puts that suggestion
        // into the field as Enter would; the count is set only afterwards.
        name.showDropDown();
        idle();
        name.setListSelection(0);
        name.performCompletion();
        ((EditText) dialog.findViewById(R.id.product_count)).setText(count);
        idle();
        return suggested;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static boolean shows(View view, String text) {
        // Depth-first search of the view tree for a TextView whose text equals text exactly.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static CharSequence error(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getError();
    }

    @Test
    public void noOrGoneFridgeShowsNoFridgeDialog() {
        // A null current fridge and an id with no fridge behind it must both bring up the same
        // dialog and hide the add button.
        for (String fridge : new String[]{null, "-KfGoneFridge"}) {
            MainActivity main = start(fridge);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertTrue(shows(dialog.getWindow().getDecorView(), "No fridge"));
            assertEquals(View.GONE, main.findViewById(R.id.multiple_actions).getVisibility());
        }
    }

    @Test
    public void fridgeShowsNameMenuAndLiveProducts() {
        MainActivity main = start(ALICE);
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        assertEquals("Alice's fridge", toolbar.getTitle());
        assertTrue(toolbar.getMenu().findItem(R.id.delete_fridge) != null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.multiple_actions).getVisibility());
        // Rows come in name order, with the eggs' integer 6 shown as "6.0".
        assertEquals("Eggs 6.0 pcs;Milk 2.0 l;", rows(main));

        products().child("potato").setValue(quantity(1.25));
        // 0.1 + 0.2 is 0.30000000000000004 in double arithmetic; the row must still read "Milk 0.3
        // l".
        products().child("milk").child("quantity").setValue(0.1 + 0.2);
        products().child("eggs").removeValue();
        idle();
        // The added potato, the changed milk and the removed eggs all show after one idle, so the
        // list follows changes made outside the screen.
        assertEquals("Milk 0.3 l;Potatoes 1.25 kg;", rows(main));
        // the list of a screen that was left no longer follows the fridge
        RecyclerView left = list(main);
        main.findViewById(R.id.navigation_drawer_items_list_linearLayout_recipes).performClick();
        idle();
        products().child("tomato").setValue(quantity(2));
        idle();
        // The left list still holds only milk and potatoes: the tomato written after leaving never
        // reached its adapter.
        assertEquals(2, left.getAdapter().getItemCount());

        // For this other fridge the menu offers unsubscribe and no delete, unlike Alice's fridge
        // above.
        main = start("-KfBobsFridge0000001");
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.unsubscribe_from_fridge) != null);
        assertNull(menu.findItem(R.id.delete_fridge));
        assertEquals("Bob's fridge", ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
    }

    @Test
    public void addQueuesThenSavesEachQuantity() {
        MainActivity main = start(ALICE);
        MaterialDialog dialog = openProductDialog(main);
        // "Mi" yields one suggestion, and "Mix", which matches nothing, keeps that one.
        assertEquals(1, type(dialog, "Mi"));
        // a query with no match keeps the last suggestions
        assertEquals(1, type(dialog, "Mix"));
        assertEquals(1, pick(dialog, "Mil", "1.5"));
        assertEquals("Milk", text(dialog, R.id.autocomplete_product_name));
        assertEquals("l", text(dialog, R.id.product_dimension));
        // The neutral button queues the picked milk and clears all three fields without writing
        // anything: held("milk") is still 2.0.
        dialog.getActionButton(DialogAction.NEUTRAL).performClick();
        assertEquals("", text(dialog, R.id.autocomplete_product_name) + text(dialog, R.id.product_count)
                + text(dialog, R.id.product_dimension));
        assertEquals(2.0, held("milk"), 0);
        pick(dialog, "Pot", "3");
        // The positive button saves every queued item by adding to what the fridge holds: milk 2.0
        // + 1.5 = 3.5, and potato, absent before, becomes 3.0; the dialog then closes.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(3.5, held("milk"), 0);
        assertEquals(3.0, held("potato"), 0);
        assertEquals("Eggs 6.0 pcs;Milk 3.5 l;Potatoes 3.0 kg;", rows(main));

        dialog = openProductDialog(main);
        pick(dialog, "Tom", "1");
        dialog.getActionButton(DialogAction.NEUTRAL).performClick();
        // Negative dismisses the dialog and drops the queued tomato, so it is never written; the
        // later eggs save adds 4 to 6, giving 10.
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        dialog = openProductDialog(main);
        pick(dialog, "Egg", "4");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertNull(held("tomato"));
        assertEquals(10.0, held("eggs"), 0);
        // after a save, a typed name without a pick saves nothing
        dialog = openProductDialog(main);
        ((TextView) dialog.findViewById(R.id.autocomplete_product_name)).setText("Tomatoes");
        ((TextView) dialog.findViewById(R.id.product_count)).setText("2");
        // The name is only typed, never picked, so the save leaves the eggs at 10.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertEquals(10.0, held("eggs"), 0);
    }

    @Test
    public void addErrorsWriteNothing() {
        MainActivity main = start(ALICE);
        MaterialDialog dialog = openProductDialog(main);
        // Errors come one at a time: an empty name, then a missing quantity, then a name that was
        // typed rather than picked.
        dialog.getActionButton(DialogAction.NEUTRAL).performClick();
        assertEquals("Enter a product", error(dialog, R.id.autocomplete_product_name));
        ((TextView) dialog.findViewById(R.id.autocomplete_product_name)).setText("Milk");
        dialog.getActionButton(DialogAction.NEUTRAL).performClick();
        assertEquals("Enter a quantity", error(dialog, R.id.product_count));
        ((TextView) dialog.findViewById(R.id.product_count)).setText("1");
        dialog.getActionButton(DialogAction.NEUTRAL).performClick();
        assertEquals("Pick a product from the list", error(dialog, R.id.autocomplete_product_name));
        // With nothing valid queued, the positive button keeps the dialog open.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertTrue(dialog.isShowing());
        // A count of "." is rejected with the quantity error even though the product was picked.
        pick(dialog, "Mil", ".");
        dialog.getActionButton(DialogAction.NEUTRAL).performClick();
        assertEquals("Enter a quantity", error(dialog, R.id.product_count));
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertTrue(dialog.isShowing());
        // None of the failed attempts changed the fridge or the list.
        assertEquals(2.0, held("milk"), 0);
        assertEquals("Eggs 6.0 pcs;Milk 2.0 l;", rows(main));
    }

    private static Dialog delete(MainActivity main, int row) {
        // Rows count in displayed name order, so in the default fridge row 0 is eggs and row 1 is
        // milk.
        list(main).getChildAt(row).findViewById(R.id.delete_product_icon).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void removePartOrAll() {
        MainActivity main = start(ALICE);
        MaterialDialog dialog = (MaterialDialog) delete(main, 1);
        ((SeekBar) dialog.findViewById(R.id.seekBar)).setProgress(33);
        assertEquals("0.66 l", text(dialog, R.id.delete_count));
        assertEquals("33%", text(dialog, R.id.delete_percent));
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertEquals(1.34, held("milk"), 1e-9);

        dialog = (MaterialDialog) delete(main, 0);
        ((SeekBar) dialog.findViewById(R.id.seekBar)).setProgress(100);
        assertEquals("6.0 pcs", text(dialog, R.id.delete_count));
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertNull(held("eggs"));
        assertEquals("Milk 1.34 l;", rows(main));

        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the delete tap opens no new dialog, so the latest dialog is still
        // the previous one.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertSame(dialog, delete(main, 0));
    }
}
