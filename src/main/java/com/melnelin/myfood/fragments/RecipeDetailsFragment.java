/*
 * Shows one recipe's name, description, photo and list of components. `newInstance` stores the
 * recipe and category ids in the arguments; `onCreate` reads them and creates the preferences, and
 * `onCreateView` inflates the layout and calls `loadData`. `loadData` hands two listeners to
 * `FridgeRepository`: `recipeListener` fills the title, description and image, and
 * `componentsListener` builds the component list and hides the loading bar. A back key press on
 * the root view is passed to the host activity through `UiCallbacks.showRecipes`.
 */
package com.melnelin.myfood.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melnelin.myfood.R;
import com.melnelin.myfood.activities.MainActivity;
import com.melnelin.myfood.adapters.DishComponentAdapter;
import com.melnelin.myfood.classes.FirebaseImageLoaderFactory;
import com.melnelin.myfood.classes.UserPreferences;
import com.melnelin.myfood.customViews.BaseFragment;
import com.melnelin.myfood.data.FridgeRepository;
import com.melnelin.myfood.model.QuantifiedFood;
import com.melnelin.myfood.model.Recipe;
import com.melnelin.myfood.ui.UiCallbacks;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.StorageReference;

import java.util.ArrayList;
import java.util.List;

public class RecipeDetailsFragment extends BaseFragment implements View.OnKeyListener {
    ListView componentsList;
    String recipeId;
    String categoryId;
    Recipe recipe;
    UserPreferences fridgeSession;
    /**
     * Created anew in each `onCreateView`; `componentsListener` appends to it.
     */
    List<QuantifiedFood> components;
    DishComponentAdapter componentsAdapter;
    private ProgressBar loadingBar;
    ImageView iconView;
    TextView descriptionView;
    ValueEventListener recipeListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            recipe = dataSnapshot.getValue(Recipe.class);
            ((MainActivity) getActivity()).getSupportActionBar().setTitle(recipe.getName());
            descriptionView.setText(recipe.getDescription());
            // `FridgeRepository` turns the stored photo value into a Storage reference, which
            // Glide loads through `FirebaseImageLoaderFactory`, showing `test_icon` until the
            // image arrives.
            StorageReference ref = FridgeRepository.getRecipeImageRef(recipe.getPhoto());
            Glide.with(getContext()).using(new FirebaseImageLoaderFactory())
                    .load(ref)
                    .centerCrop()
                    .placeholder(R.drawable.test_icon)
                    .into(iconView);
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
        }
    };
    ValueEventListener componentsListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            for (DataSnapshot child : dataSnapshot.getChildren()) {
                QuantifiedFood component = child.getValue(QuantifiedFood.class);
                // The child key becomes the component's id, and its quantity is read from the
                // child's `quantity` field.
                component.setId(child.getKey());
                component.setQuantity(child.child("quantity").getValue(Double.class));
                components.add(component);
            }
            // A new adapter is built over the same list on each callback.
            componentsAdapter = new DishComponentAdapter(getContext(), R.layout.item_dish_components, components);
            componentsList.setAdapter(componentsAdapter);
            loadingBar.setVisibility(View.GONE);
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    };

    private UiCallbacks callback;

    /**
     * The "RecipesID" and "CategoryID" keys must match the keys read back in `onCreate(Bundle)`.
     */
    public static RecipeDetailsFragment newInstance(String recipesId, String categoryId) {
        RecipeDetailsFragment fragment = new RecipeDetailsFragment();
        Bundle args = new Bundle();
        args.putString("RecipesID", recipesId);
        args.putString("CategoryID", categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Does nothing once `onDetach()` has cleared the callback.
     */
    private void notifyCallback() {
        if (callback != null) {
            callback.showRecipes();
        }
    }


    /**
     * Requires `categoryId`, `recipeId` and `fridgeSession`, all set in `onCreate(Bundle)`.
     */
    private void loadData() {
        FridgeRepository.setRecipeListeners(categoryId,recipeId,fridgeSession.getLocale(),recipeListener,componentsListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recipes_details, container, false);
        componentsList = view.findViewById(R.id.dish_components_listview);
        loadingBar = view.findViewById(R.id.loadingBar);
        descriptionView = view.findViewById(R.id.recipes_description);
        iconView = view.findViewById(R.id.recipes_icon);
        loadingBar.setVisibility(View.VISIBLE);
        components = new ArrayList<>();
        loadData();
        // The root view must be focusable in touch mode and hold focus, or `onKey` never receives
        // the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(this);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails at attach time, with a message naming the activity, if the host does not
            // implement `UiCallbacks`.
            callback = (UiCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement " + UiCallbacks.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            recipeId = getArguments().getString("RecipesID");
            categoryId = getArguments().getString("CategoryID");
        }
        fridgeSession = new UserPreferences(getContext());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Handling only `ACTION_DOWN` gives one callback per press rather than two. Returning
        // `true` consumes the event, so the default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            notifyCallback();
            return true;
        } else {
            return false;
        }
    }
}
