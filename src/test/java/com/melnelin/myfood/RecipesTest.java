/*
 * Checks the recipes screens and image loading. openRecipes signs in, starts MainActivity and taps
 * the drawer's recipes entry; tests then read the tabs, the first row of a category or fridge
 * list, or the details screen. The main field holds the activity each test starts and is shared by
 * content() and firstRow(). Images load through Glide, so imageArrives polls the looper until a
 * decoded drawable reaches the view.
 */
package com.melnelin.myfood;

import static com.melnelin.myfood.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.melnelin.myfood.activities.MainActivity;
import com.melnelin.myfood.classes.UserPreferences;
import com.melnelin.myfood.fragments.MyFoodFragment;
import com.melnelin.myfood.fragments.RecipeDetailsFragment;
import com.melnelin.myfood.fragments.RecipeTabFragment;
import com.melnelin.myfood.fragments.RecipesFragment;
import com.melnelin.myfood.ui.NavigationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecipesTest {
    /**
     * Set by openRecipes or directly by a test; the helpers read it, so it must be set before they
     * run.
     */
    private MainActivity main;

    private void openRecipes() {
        TestSupport.signIn();
        main = TestSupport.startMain();
        main.findViewById(R.id.navigation_drawer_items_list_linearLayout_recipes).performClick();
        idle();
    }

    private Fragment content() {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_activity_content_frame);
    }

    /** Loops the looper until Glide has delivered a decoded image (past any placeholder) into the view. */
    private static boolean imageArrives(ImageView view) {
        // At most 100 idle rounds, after which it reports false instead of hanging.
        for (int i = 0; i < 100; i++) {
            Drawable d = view.getDrawable();
            // A crossfade keeps the placeholder in layer 0 and the loaded image in layer 1, so
            // layer 1 is what gets checked.
            if (d instanceof TransitionDrawable) {
                d = ((TransitionDrawable) d).getDrawable(1);
            }
            if (d instanceof GlideDrawable) {
                return true;
            }
            idle();
        }
        return false;
    }

    private View firstRow(int listId) {
        idle();
        RecyclerView list = (RecyclerView) main.findViewById(listId);
        // The view holder for position 0 exists only once the list has bound that row; otherwise
        // this dereferences null.
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    @Test
    public void recipesShowOneTabPerCategory() {
        openRecipes();
        Fragment recipes = content();
        assertTrue(recipes instanceof RecipesFragment);
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        // Two categories give two pages, whose tab views sit inside the tab layout's first child:
        // Salads, then Soups.
        assertEquals(2, pager.getAdapter().getCount());
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals("Salads", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("Soups", ((TextView) tabs.getChildAt(1)).getText().toString());
        // At least two child fragments exist because the pager creates pages beyond the one shown,
        // and each must be a recipe tab.
        assertTrue(recipes.getChildFragmentManager().getFragments().size() >= 2);
        for (Fragment page : recipes.getChildFragmentManager().getFragments()) {
            assertTrue(page instanceof RecipeTabFragment);
        }
        // Home tapped before a new recipes screen's categories arrive
        View home = main.findViewById(R.id.navigation_drawer_items_list_linearLayout_home);
        home.performClick();
        idle();
        // Recipes is tapped and committed, then home is tapped before any idle lets the categories
        // arrive; the home screen must be what stays shown.
        main.findViewById(R.id.navigation_drawer_items_list_linearLayout_recipes).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        home.performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        idle();
        assertTrue(content() instanceof MyFoodFragment);
    }

    @Test
    public void categoryListsRecipesWithImagesAndOpensDetails() {
        openRecipes();
        View row = firstRow(R.id.recipiesListView);
        assertEquals("Tomato salad", ((TextView) row.findViewById(R.id.recipeNameTextView)).getText().toString());
        assertTrue(imageArrives((ImageView) row.findViewById(R.id.recipes_icon)));
        // Tapping a recipe opens its details on the back stack, giving one entry.
        row.performClick();
        idle();
        assertTrue(content() instanceof RecipeDetailsFragment);
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void recipeTapWithoutNetworkShowsToast() {
        openRecipes();
        View row = firstRow(R.id.recipiesListView);
        // The network goes away after the row exists, so only the tap sees no network: it shows a
        // toast, and the recipes screen stays.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        row.performClick();
        idle();
        assertEquals(main.getString(R.string.msg_no_network), ShadowToast.getTextOfLatestToast());
        assertTrue(content() instanceof RecipesFragment);
    }

    @Test
    public void detailsShowRecipeAndComponents() {
        TestSupport.signIn();
        main = TestSupport.startMain();
        // Opens the details directly by recipe id and category, without going through the list.
        NavigationHelper.getInstance().showDetailsWithBackStack(main, "potato-soup", "Soups");
        idle();
        assertEquals("Potato soup", main.getSupportActionBar().getTitle().toString());
        assertEquals("Boil the diced potatoes, then stir in the milk.",
                ((TextView) main.findViewById(R.id.recipes_description)).getText().toString());
        assertTrue(imageArrives((ImageView) main.findViewById(R.id.recipes_icon)));
        // The loading bar is hidden once the recipe is shown.
        assertEquals(View.GONE, main.findViewById(R.id.loadingBar).getVisibility());
        ListView components = (ListView) main.findViewById(R.id.dish_components_listview);
        // Two components are listed, milk first with 0.5 l.
        assertEquals(2, components.getChildCount());
        View milk = components.getChildAt(0);
        assertEquals("Milk", ((TextView) milk.findViewById(R.id.dish_components_name)).getText().toString());
        assertEquals("0.5", ((TextView) milk.findViewById(R.id.dish_components_count)).getText().toString());
        assertEquals("l", ((TextView) milk.findViewById(R.id.dish_components_dimension)).getText().toString());
    }

    @Test
    public void fridgeProductsShowImages() {
        String fridge = "-KfBobsFridge0000001";
        DatabaseReference root = FirebaseDatabase.getInstance().getReference();
        // Acceptance is written on both sides, in the fridge's users and in the user's fridges,
        // before sign-in and start, so the home screen opens on Bob's fridge with its products.
        root.child("fridges/" + fridge + "/users/facebook-1001/accepted").setValue(true);
        root.child("users/facebook-1001/fridges/" + fridge + "/accepted").setValue(true);
        new UserPreferences(RuntimeEnvironment.getApplication()).setCurrentFridge(fridge);
        TestSupport.signIn();
        main = TestSupport.startMain();
        View row = firstRow(R.id.list_my_food);
        assertTrue(imageArrives((ImageView) row.findViewById(R.id.icon_food)));
    }
}
