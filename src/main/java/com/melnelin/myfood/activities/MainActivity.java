/*
 * Main screen that hosts a navigation drawer beside a content frame. onCreate builds and wires
 * every view through initViews, which also sizes the drawer, picks the app locale and creates the
 * image loader. onStart decides what to show: the requests screen when the intent carries an
 * openRequests extra, LoginActivity when no Firebase user is signed in, or home through
 * NavigationHelper. onResume refreshes the drawer's account header from UserPreferences. Drawer
 * taps all arrive in onClick, which toggles the fridge sub-list, closes the drawer, or selects an
 * entry and swaps the content fragment or opens a dialog.
 */
package com.melnelin.myfood.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.LruCache;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.melnelin.myfood.R;
import com.melnelin.myfood.adapters.FridgeAdapter;
import com.melnelin.myfood.classes.UserPreferences;
import com.melnelin.myfood.customViews.CircularNetworkImageView;
import com.melnelin.myfood.customViews.ScrimInsetsFrameLayout;
import com.melnelin.myfood.data.FridgeRepository;
import com.melnelin.myfood.fonts.TypefaceCache;
import com.melnelin.myfood.fragments.MyFoodFragment;
import com.melnelin.myfood.model.Fridge;
import com.melnelin.myfood.ui.NavigationHelper;
import com.melnelin.myfood.ui.ScreenUtils;
import com.melnelin.myfood.ui.ThemeUtils;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Members responsible for the session and data users
     */
    private UserPreferences userSession;
    /**
     * Used only by onClick, to check that an active network exists before the fridge sub-list is
     * toggled.
     */
    private ConnectivityManager connectivityManager;

    /**
     * Members responsible for the navigation drawer
     */
    private DrawerLayout drawerLayout;
    private ScrimInsetsFrameLayout drawerContent;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Rebuilt and shown each time the About entry is tapped; holds the most recent dialog.
     */
    private MaterialDialog aboutDialog;
    private CircularNetworkImageView profileImage;
    private LinearLayout entriesRoot;
    private FrameLayout accountView;
    private FrameLayout homeItem;
    private FrameLayout recipesItem;
    private FrameLayout shoppingItem;
    private FrameLayout settingsItem;
    private FrameLayout feedbackItem;
    private FrameLayout aboutItem;
    private TextView displayNameText;
    private TextView emailText;
    private TextView homeText;
    private TextView helpText;
    private TextView aboutText;
    private NetworkImageView coverImage;

    /**
     * Both are created by initImageLoader during onCreate, so imageLoader exists before
     * bindAccountInfo hands it to the network image views in onResume.
     */
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;

    /**
     * MyFridge and shopping list members
     */
    private ImageView fridgeIcon;
    private FrameLayout fridgeSubList;
    private ListView fridgeList;
    private FridgeAdapter fridgeAdapter;
    /**
     * Backing list for fridgeAdapter, which is constructed with this same list object;
     * toggleFridgeList clears it and passes it to FridgeRepository.bindFridgesList to be filled.
     */
    private List<Fridge> fridgeItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // All view lookups happen here, after setContentView, because findViewById needs the
        // inflated layout.
        initViews();
    }

    /**
     * Responsible for selecting a navigation drawer item
     *
     * @param selectedItem the item view to be selected
     */
    private void selectNavItem(FrameLayout selectedItem) {
        // Entries tagged as special never change selection state, though the drawer still closes
        // for them. For other entries, every child of entriesRoot tagged as a main entry is set
        // selected only if it is the chosen view, so at most one main entry shows as selected.
        if (!getResources().getString(R.string.tag_nav_drawer_special_entry).equals(selectedItem.getTag())) {
            for (int i = 0; i < entriesRoot.getChildCount(); i++) {
                View v = entriesRoot.getChildAt(i);
                boolean isMainEntry = getResources().getString(R.string.tag_nav_drawer_main_entry).equals(v.getTag());
                if (isMainEntry) {
                    if (v == selectedItem) {
                        v.setSelected(true);
                    } else {
                        v.setSelected(false);
                    }
                }
            }
        }
        // Reached on both paths, so choosing any entry closes the drawer.
        drawerLayout.closeDrawer(Gravity.LEFT);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle handles the toolbar's home button, opening or closing the drawer;
        // returning true consumes the event so no other handler sees it.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void toggleFridgeList() {
        // The list is emptied on every toggle, in both directions, and then handed with the
        // adapter to FridgeRepository.bindFridgesList. The arrow shows down when collapsed and up
        // when expanded.
        fridgeItems.clear();
        if (fridgeSubList.getVisibility()
                == View.VISIBLE) {// fridge sub list is currently visible
            fridgeSubList.setVisibility(View.GONE);
            fridgeIcon.setImageResource(R.drawable.ic_menu_down_grey600_24dp);
        } else {
            fridgeSubList.setVisibility(View.VISIBLE);
            fridgeIcon.setImageResource(R.drawable.ic_menu_up_grey600_24dp);
        }
        FridgeRepository.bindFridgesList(fridgeItems, fridgeAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so account details saved in UserPreferences
        // while the activity was away appear when it resumes.
        bindAccountInfo();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the routing in checkLoginAndLoad repeats each time the activity
        // becomes visible, including after LoginActivity closes.
        checkLoginAndLoad();
    }

    private void checkLoginAndLoad() {

        // The openRequests extra takes precedence: the requests screen opens with "accept_invite"
        // and the sign-in check is skipped.
        if (getIntent().hasExtra("openRequests")) {
            NavigationHelper.getInstance().showRequests(this, "accept_invite");
            return;
        }
        FirebaseAuth auth = FirebaseAuth.getInstance();
        if (auth.getCurrentUser() == null) {
            Intent intent = new Intent(this, LoginActivity.class);
            // Request code 1 ties this launch to onActivityResult, which finishes MainActivity
            // when LoginActivity returns RESULT_CANCELED, as it does when the user backs out
            // without a result being set.
            startActivityForResult(intent, 1);
        } else {
            NavigationHelper.getInstance().showHome(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, including RESULT_OK, does nothing here; routing a signed-in user to
        // home comes from checkLoginAndLoad in onStart.
        if (requestCode == 1 && resultCode == RESULT_CANCELED) {
            this.finish();
            return;
        }
    }


    @Override
    public void onClick(View v) {
        // For the fridge icon, the sub-list toggles only when getActiveNetworkInfo returns
        // non-null; otherwise a short toast reports that there is no network. Other views pass
        // this switch untouched.
        switch (v.getId()) {
            case R.id.navigation_drawer_fridge_icon:
                //noinspection ConstantConditions
                if (connectivityManager.getActiveNetworkInfo() != null) {//Check for network connection
                    toggleFridgeList();
                } else {
                    Toast.makeText(getApplicationContext(),
                            R.string.msg_no_network, Toast.LENGTH_SHORT).show();
                }
                break;
        }
        // The account header only closes the drawer; it never reaches selectNavItem, so it can
        // never become the selected entry.
        if (v.getId() == R.id.navigation_drawer_account_view) {
            drawerLayout.closeDrawer(Gravity.LEFT);
            return;
        }
        // The fridge icon and an entry that is already selected stop here. Only the
        // already-selected entry reaches the closeDrawer(Gravity.LEFT) call.
        if (v.isSelected() || v.getId() == R.id.navigation_drawer_fridge_icon) {
            if (v.isSelected() && v.getId() != R.id.navigation_drawer_fridge_icon)
                drawerLayout.closeDrawer(Gravity.LEFT);
            return;
        }

        // Only FrameLayout views reach this cast: the remaining views registered with this
        // listener, homeItem, recipesItem, feedbackItem and aboutItem, are all declared as
        // FrameLayout.
        selectNavItem((FrameLayout) v);

        switch (v.getId()) {
            // Home collapses the fridge sub-list and resets its arrow, restores the toolbar title,
            // and replaces the content with a fresh MyFoodFragment.
            case R.id.navigation_drawer_items_list_linearLayout_home:
                fridgeSubList.setVisibility(View.GONE);
                fridgeIcon.setImageResource(R.drawable.ic_menu_down_grey600_24dp);
                if (getSupportActionBar() != null)
                    getSupportActionBar().setTitle(getString(R.string.toolbar_title_myfood));
                v.setSelected(true);
                MyFoodFragment fragment = new MyFoodFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.main_activity_content_frame, fragment).commit();
                break;
            case R.id.navigation_drawer_items_list_linearLayout_recipes:
                NavigationHelper.getInstance().showRecipes(this);
                break;
            case R.id.navigation_drawer_items_list_linearLayout_shopping:
                MyFoodFragment shoppingFragment = new MyFoodFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.main_activity_content_frame, shoppingFragment).commit();
                break;
            // About opens a dialog over the current content without replacing the fragment;
            // selectNavItem above has already updated selection according to the entry's tag and
            // closed the drawer.
            case R.id.navigation_drawer_items_list_linearLayout_about:
                aboutDialog = new MaterialDialog.Builder(this)
                        .title(R.string.dialog_about_title)
                        .customView(R.layout.material_dialog_about, true)
                        .positiveText(R.string.btn_ok)
                        .show();
                break;

        }
    }

    private void bindAccountInfo() {
        // Values are read from UserPreferences on every call; setImageUrl fetches each picture
        // through imageLoader, which initViews creates before onResume first calls this.
        displayNameText.setText(userSession.getUsername());
        emailText.setText(userSession.getEmail());
        profileImage.setImageUrl(userSession.getProfileImage(), imageLoader);
        coverImage.setImageUrl(userSession.getCoverImage(), imageLoader);
    }

    private void initImageLoader() {
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            // With maxSize 10 and no sizeOf override, the LruCache counts entries rather than
            // bytes, so it holds at most 10 bitmaps and evicts the least recently used, keyed by
            // the strings ImageLoader supplies.
            private final LruCache<String, Bitmap> cache = new LruCache<>(10);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //FridgeList and adapter
        fridgeItems = new ArrayList<>();
        fridgeAdapter = new FridgeAdapter(this, R.layout.item_fridge, fridgeItems);

        //members responsible for the session
        userSession = new UserPreferences(getApplicationContext());

        //Members responsible for the navigation drawer
        accountView = findViewById(R.id.navigation_drawer_account_view);
        entriesRoot = findViewById(
                R.id.navigation_drawer_linearLayout_entries_root_view);
        homeItem = findViewById(R.id.navigation_drawer_items_list_linearLayout_home);
        fridgeSubList = findViewById(R.id.navigation_drawer_list_fridge);
        recipesItem = findViewById(
                R.id.navigation_drawer_items_list_linearLayout_recipes);
        shoppingItem = findViewById(
                R.id.navigation_drawer_items_list_linearLayout_shopping);
        // The shopping, settings and feedback entries start hidden, and the fridge sub-list starts
        // collapsed.
        shoppingItem.setVisibility(View.GONE);
        fridgeIcon = findViewById(R.id.navigation_drawer_fridge_icon);
        fridgeList = findViewById(R.id.fridge_list);
        fridgeSubList.setVisibility(View.GONE);
        settingsItem = findViewById(
                R.id.navigation_drawer_items_list_linearLayout_settings);
        settingsItem.setVisibility(View.GONE);
        feedbackItem = findViewById(
                R.id.navigation_drawer_items_list_linearLayout_feedback);
        feedbackItem.setVisibility(View.GONE);
        aboutItem = findViewById(
                R.id.navigation_drawer_items_list_linearLayout_about);
        displayNameText = findViewById(
                R.id.navigation_drawer_account_information_display_name);
        emailText = findViewById(R.id.navigation_drawer_account_information_email);
        homeText = findViewById(R.id.navigation_drawer_items_textView_home);
        helpText = findViewById(R.id.navigation_drawer_items_textView_help_and_feedback);
        aboutText = findViewById(R.id.navigation_drawer_items_textView_about);
        displayNameText.setTypeface(TypefaceCache.getTypeface(this, R.string.typeface_roboto_medium));
        emailText.setTypeface(TypefaceCache.getTypeface(this, R.string.typeface_roboto_regular));
        homeText.setTypeface(TypefaceCache.getTypeface(this,
                R.string.typeface_roboto_medium));
        helpText.setTypeface(TypefaceCache.getTypeface(this,
                R.string.typeface_roboto_medium));
        aboutText.setTypeface(TypefaceCache.getTypeface(this,
                R.string.typeface_roboto_medium));
        drawerLayout = findViewById(R.id.main_activity_DrawerLayout);
        drawerLayout.setStatusBarBackgroundColor(getResources().
                getColor(R.color.primaryDark));
        drawerContent = findViewById(
                R.id.main_activity_navigation_drawer_rootLayout);
        profileImage = findViewById(
                R.id.navigation_drawer_user_account_picture_profile);
        coverImage = findViewById(
                R.id.navigation_drawer_user_account_picture_cover);

        //NetworkConnection
        connectivityManager = (ConnectivityManager) this.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_drawer_opened, R.string.navigation_drawer_closed) {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Disable the default navigation drawer icon animation.
                super.onDrawerSlide(drawerView, 0);
            }
        };

        // Registering the toggle as the drawer listener lets it track opening and closing,
        // including the onDrawerSlide override above.
        drawerLayout.setDrawerListener(drawerToggle);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }

        // Called after the action bar flags are set, so the drawer indicator matches the drawer's
        // current open or closed state.
        drawerToggle.syncState();

        // Drawer width is the screen width minus one action bar height, capped by
        // navigation_drawer_max_width. For example, a 1080 px screen with a 168 px action bar
        // leaves 912 px; with an 840 px maximum the drawer is 840 px wide.
        int availableWidth = ScreenUtils.getScreenWidth(this) -
                ThemeUtils.getThemeDimension(this, android.R.attr.actionBarSize);
        int maxWidth = getResources().getDimensionPixelSize(R.dimen.navigation_drawer_max_width);
        drawerContent.getLayoutParams().width = Math.min(availableWidth, maxWidth);

        // The account header height is 0.5625 (9/16) of the drawer width, giving a 16:9 header: an
        // 840 px drawer gets 472 px, since the int cast truncates 472.5.
        accountView.getLayoutParams().height = (int) (drawerContent.getLayoutParams().width * 0.5625);

        // Every view registered here is routed to onClick; the shopping and settings entries get
        // no listener.
        accountView.setOnClickListener(this);
        homeItem.setOnClickListener(this);
        fridgeIcon.setOnClickListener(this);
        recipesItem.setOnClickListener(this);
        feedbackItem.setOnClickListener(this);
        aboutItem.setOnClickListener(this);

        // Supported locales are saved first because setAppLanguage reads them back to choose the
        // locale.
        userSession.saveSupportedLocales(); //Save all locales
        setAppLanguage();
        getSupportActionBar().setTitle(R.string.toolbar_title_myfood);
        // Home is marked selected directly, matching the home content that checkLoginAndLoad shows
        // to a signed-in user.
        homeItem.setSelected(true);
        initImageLoader();

        feedbackItem.setVisibility(View.GONE);
        // Attached last; the list stays empty until toggleFridgeList asks FridgeRepository to fill
        // it.
        fridgeList.setAdapter(fridgeAdapter);
    }

    /**
     * Sets the main locale for the app
     */
    private void setAppLanguage() {
        // Takes the language code of the device configuration's primary locale, such as "de". If
        // that code is among the saved supported locales it becomes the app locale; otherwise "en"
        // is used.
        String language = getResources().getConfiguration().locale.getLanguage();
        if (userSession.getSupportedLocales().contains(language)) {
            userSession.setLocale(language);
        } else {
            // Fallback
            userSession.setLocale("en");
        }
    }

    /**
     * Switches to home from outside the drawer: it replaces the content with a new MyFoodFragment,
     * marks home selected and closes the drawer through selectNavItem, then collapses the fridge
     * sub-list with its down arrow. Unlike a drawer tap on home, it leaves the toolbar title
     * unchanged.
     */
    public void showHomeFragment() {
        MyFoodFragment fragment = new MyFoodFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.main_activity_content_frame, fragment).commit();
        selectNavItem(homeItem);
        fridgeSubList.setVisibility(View.GONE);
        fridgeIcon.setImageResource(R.drawable.ic_menu_down_grey600_24dp);
    }

    /**
     * Only the visibility changes; fridgeIcon keeps whichever arrow it last showed.
     */
    public void hideFridgeList() {
        fridgeSubList.setVisibility(View.GONE);
    }
}
