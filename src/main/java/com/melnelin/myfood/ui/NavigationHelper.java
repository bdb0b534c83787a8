package com.melnelin.myfood.ui;

import android.support.v7.app.AppCompatActivity;

import com.melnelin.myfood.R;
import com.melnelin.myfood.fragments.AcceptFragment;
import com.melnelin.myfood.fragments.CreateFridgeFragment;
import com.melnelin.myfood.fragments.LoginFragment;
import com.melnelin.myfood.fragments.FridgeUsersFragment;
import com.melnelin.myfood.fragments.MyFoodFragment;
import com.melnelin.myfood.fragments.RecipeDetailsFragment;
import com.melnelin.myfood.fragments.RecipesFragment;
import com.melnelin.myfood.fragments.InviteFriendsFragment;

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
    public void showLoginFragment(AppCompatActivity loginActivity) {
        // The activity's layout must contain login_fragments_container.
        loginActivity.getSupportFragmentManager()
                     .beginTransaction()
                     .replace(R.id.login_fragments_container, new LoginFragment())
                     .commit();
    }

    /**
     * Loads AcceptFragment for pushType
     * inside the mainActivity container
     *
     * @param mainActivity mainActivity
     * @param pushType     the kind of pending items
     */
    public void showRequests(AppCompatActivity mainActivity, final String pushType) {
        // pushType is passed to AcceptFragment.newInstance unchecked.
        mainActivity.getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.main_activity_content_frame,
                       AcceptFragment.newInstance(pushType))
                    .commit();
    }

    /**
     * Loads recipe fragment in mainActivity with recipeId and categoryId
     * inside the mainActivity container with back stack
     *
     * @param mainActivity mainActivity
     * @param recipeId     recipeId
     * @param categoryId   category's id
     */
    public void showDetailsWithBackStack(AppCompatActivity mainActivity,
                                         final String recipeId,
                                         final String categoryId) {

        // This differs from the other main-container methods only by the extra call carrying
        // RecipeDetailsFragment's simple name before commit().
        mainActivity.getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.main_activity_content_frame,
                       RecipeDetailsFragment.newInstance(recipeId, categoryId))
                    .addToBackStack(RecipeDetailsFragment.class.getSimpleName())
                    .commit();
    }

    /**
     * Loads createFridgeFragment in mainActivity
     * inside the mainActivity container
     *
     * @param mainActivity mainActivity
     */
    public void showCreateFridge(AppCompatActivity mainActivity) {
        // Puts CreateFridgeFragment into the main container; showCreateFridgeAfterLogin puts the same
        // fragment into the login container.
        mainActivity.getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.main_activity_content_frame,
                       new CreateFridgeFragment())
                    .commit();
    }

    /**
     * Loads createFridgeFragment with back stack
     * inside the login fragments container
     *
     * @param loginActivity - LoginActivity
     */
    public void showCreateFridgeAfterLogin(AppCompatActivity loginActivity) {
        // Places CreateFridgeFragment, not LoginFragment, in the login container, with the
        // same simple-name call as showDetailsWithBackStack.
        loginActivity.getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.login_fragments_container,
                       new CreateFridgeFragment())
                    .addToBackStack(CreateFridgeFragment.class.getSimpleName())
                    .commit();
    }

    /**
     * Loads MyFoodFragment, the home screen, for mainActivity
     * inside the mainActivity container
     *
     * @param mainActivity mainActivity
     */
    public void showHome(AppCompatActivity mainActivity) {
        // Every show method builds a new fragment, so no state carries over from an earlier visit
        // to the same screen.
        mainActivity.getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.main_activity_content_frame,
                       new MyFoodFragment())
                    .commit();
    }

    /**
     * Loads InviteFriendsFragment for mainActivity
     * inside the mainActivity container
     *
     * @param mainActivity mainActivity
     */
    public void showInviteFriends(AppCompatActivity mainActivity) {
        mainActivity.getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.main_activity_content_frame,
                       new InviteFriendsFragment())
                    .commit();
    }

    /**
     * Loads FridgeUsersFragment for mainActivity
     * inside the mainActivity container
     *
     * @param mainActivity mainActivity
     */
    public void showFridgeUsers(AppCompatActivity mainActivity) {
        mainActivity.getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.main_activity_content_frame,
                       new FridgeUsersFragment())
                    .commit();
    }

    /**
     * Loads RecipesFragment for mainActivity
     * inside the mainActivity container
     *
     * @param mainActivity mainActivity
     */
    public void showRecipes(AppCompatActivity mainActivity) {
        mainActivity.getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.main_activity_content_frame,
                       new RecipesFragment())
                    .commit();
    }
}
