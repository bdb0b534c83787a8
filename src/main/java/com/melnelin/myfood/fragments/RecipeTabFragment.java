/*
 * Lists the recipes of one category and opens a recipe's details when it is tapped. `newInstance`
 * stores the category id in the arguments, and `onCreate` reads it and gets the preferences and
 * the connectivity service. `onCreateView` builds the list with a `RecipeAdapter` over the shared
 * `recipes` list and starts `loadRecipes`, whose listener appends each recipe to that list. A tap
 * opens the details screen only when a network is available.
 */
package com.melnelin.myfood.fragments;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.melnelin.myfood.R;
import com.melnelin.myfood.adapters.RecipeAdapter;
import com.melnelin.myfood.classes.UserPreferences;
import com.melnelin.myfood.data.FridgeRepository;
import com.melnelin.myfood.model.Recipe;
import com.melnelin.myfood.ui.NavigationHelper;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class RecipeTabFragment extends Fragment {
    private RecyclerView recipesList;
    private RecyclerView.LayoutManager layoutManager;
    private String categoryId;
    private RecipeAdapter adapter;
    private UserPreferences fridgeSession;
    private List<Recipe> recipes;
    private ConnectivityManager connectivityManager;

    private void loadRecipes() {
        // Requires `categoryId` and `fridgeSession` to be set beforehand, and both are set in
        // `onCreate(Bundle)`.
        FridgeRepository.addRecipeListener(categoryId, fridgeSession.getLocale(),recipesListener);
    }

    private ValueEventListener recipesListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            // The adapter holds the same `recipes` list, so notifying after each append is enough
            // to redraw it.
            for (DataSnapshot child : dataSnapshot.getChildren()) {
                Recipe recipe = child.getValue(Recipe.class);
                // The key is not part of the stored value, so it is copied in here; the click
                // handler later passes this id to the details screen.
                recipe.setId(child.getKey());
                recipes.add(recipe);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
        }
    };

    /**
     * The "categoryID" key must match the key read back in `onCreate(Bundle)`.
     */
    public static RecipeTabFragment newInstance(String type) {
        RecipeTabFragment fragment = new RecipeTabFragment();
        Bundle args = new Bundle();
        args.putString("categoryID", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recipe_tab, container, false);
        recipesList = view.findViewById(R.id.recipiesListView);
        layoutManager = new LinearLayoutManager(getContext());
        recipesList.setLayoutManager(layoutManager);
        // Created anew for each view; the listener started by `loadRecipes` appends to it.
        recipes = new ArrayList<>();
        adapter = new RecipeAdapter(getContext(), recipes, new RecipeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A null active network means no connection, and a toast is shown instead of
                // navigating.
                if(connectivityManager.getActiveNetworkInfo()!=null) {
                    // The category id is passed along with the recipe id, and the details screen
                    // uses both to load the recipe.
                    NavigationHelper.getInstance().showDetailsWithBackStack((AppCompatActivity) getActivity(), adapter.getRecipe(position).getId(), categoryId);
                }
                else{
                    Toast.makeText(getContext(), R.string.msg_no_network, Toast.LENGTH_SHORT).show();
                }
            }
        });
        recipesList.setAdapter(adapter);
        loadRecipes();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fridgeSession = new UserPreferences(getContext());
        if (getArguments() != null) {
            categoryId = getArguments().getString("categoryID");
        }
        connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

}
