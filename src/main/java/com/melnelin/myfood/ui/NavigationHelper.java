package com.melnelin.myfood.ui;

import android.support.v7.app.e;

import com.melnelin.myfood.R;
import com.melnelin.myfood.fragments.AcceptFragment;
import com.melnelin.myfood.fragments.CreateFridgeFragment;
import com.melnelin.myfood.fragments.FoodLoginFragment;
import com.melnelin.myfood.fragments.FridgeUsersFragment;
import com.melnelin.myfood.fragments.MyFoodFragment;
import com.melnelin.myfood.fragments.RecipeDetailsFragment;
import com.melnelin.myfood.fragments.RecipesFragment;
import com.melnelin.myfood.fragments.SettingsFragment;

/**
 * The class handles the navigation by showing necessary fragments inside the activity
 * Singleton
 */
public class NavigationHelper {

    /**
     * Created lazily without a lock, so getInstance should be called from one thread; the class
     * holds no state, so a second instance would behave the same.
     */
    private static NavigationHelper instance = null;

    private NavigationHelper() {
    }

    public static NavigationHelper getInstance() {
        if (instance == null) {
            instance = new NavigationHelper();
        }
        return instance;
    }

    /**
     * Loads login fragment inside loginActivity's container
     *
     * @param loginActivity - LoginActivity
     */
    public void showLoginFragment(e loginActivity) {
        // The activity's layout must contain login_fragments_container.
        loginActivity.e()
                     .a()
                     .a(R.id.login_fragments_container, new FoodLoginFragment())
                     .b();
    }

    /**
     * Loads AcceptFragment for recipeTypeId
     * inside the mainActivity container
     *
     * @param mainActivity mainActivity
     * @param recipeTypeId of recipes
     */
    public void showCategoryRecipes(e mainActivity, final String recipeTypeId) {
        // recipeTypeId is passed to AcceptFragment.newInstance unchecked.
        mainActivity.e()
                    .a()
                    .a(R.id.main_activity_content_frame,
                       AcceptFragment.newInstance(recipeTypeId))
                    .b();
    }

    /**
     * Loads recipe fragment in mainActivity with recipeId and categoryId
     * inside the mainActivity container with back stack
     *
     * @param mainActivity mainActivity
     * @param recipeId     recipeId
     * @param categoryId   category's id
     */
    public void showDetailsWithBackStack(e mainActivity,
                                         final String recipeId,
                                         final String categoryId) {

        // This differs from the other main-container methods only by the extra call carrying
        // RecipeDetailsFragment's simple name before b().
        mainActivity.e()
                    .a()
                    .a(R.id.main_activity_content_frame,
                       RecipeDetailsFragment.newInstance(recipeId, categoryId))
                    .a(RecipeDetailsFragment.class.getSimpleName())
                    .b();
    }

    /**
     * Loads createFridgeFragment in mainActivity
     * inside the mainActivity container
     *
     * @param mainActivity mainActivity
     */
    public void showMainFragment(e mainActivity) {
        // Puts CreateFridgeFragment into the main container; showLoginScreen puts the same
        // fragment into the login container.
        mainActivity.e()
                    .a()
                    .a(R.id.main_activity_content_frame,
                       new CreateFridgeFragment())
                    .b();
    }

    /**
     * Loads createFridgeFragment with back stack
     * inside the login fragments container
     *
     * @param mainActivity mainActivity
     */
    public void showLoginScreen(e mainActivity) {
        // Places CreateFridgeFragment, not FoodLoginFragment, in the login container, with the
        // same simple-name call as showDetailsWithBackStack.
        mainActivity.e()
                    .a()
                    .a(R.id.login_fragments_container,
                       new CreateFridgeFragment())
                    .a(CreateFridgeFragment.class.getSimpleName())
                    .b();
    }

    /**
     * Loads MyFoodFragment for mainActivity
     * inside the mainActivity container
     *
     * @param mainActivity mainActivity
     */
    public void showProfile(e mainActivity) {
        // Every show method builds a new fragment, so no state carries over from an earlier visit
        // to the same screen.
        mainActivity.e()
                    .a()
                    .a(R.id.main_activity_content_frame,
                       new MyFoodFragment())
                    .b();
    }

    /**
     * Loads Settings fragment for mainActivity
     * inside the mainActivity container
     *
     * @param mainActivity mainActivity
     */
    public void showSettings(e mainActivity) {
        mainActivity.e()
                    .a()
                    .a(R.id.main_activity_content_frame,
                       new SettingsFragment())
                    .b();
    }

    /**
     * Loads FridgeUsersFragment for mainActivity
     * inside the mainActivity container
     *
     * @param mainActivity mainActivity
     */
    public void showCart(e mainActivity) {
        mainActivity.e()
                    .a()
                    .a(R.id.main_activity_content_frame,
                       new FridgeUsersFragment())
                    .b();
    }

    /**
     * Loads RecipesFragment for mainActivity
     * inside the mainActivity container
     *
     * @param mainActivity mainActivity
     */
    public void showRecipes(e mainActivity) {
        mainActivity.e()
                    .a()
                    .a(R.id.main_activity_content_frame,
                       new RecipesFragment())
                    .b();
    }
}
