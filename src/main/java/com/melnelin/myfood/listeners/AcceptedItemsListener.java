package com.melnelin.myfood.listeners;

import android.widget.ArrayAdapter;

import com.melnelin.myfood.model.Recipe;
import com.google.firebase.database.c_2;

import java.util.List;

/**
 * Adds each delivered recipe to the shared list only if it is accepted, then refreshes the
 * adapter.
 */
public class AcceptedItemsListener implements com.google.firebase.database.a_2 {

    List<Recipe> recipes;
    ArrayAdapter<Recipe> adapter;

    public AcceptedItemsListener(List<Recipe> recipes,
                                 ArrayAdapter<Recipe> adapter) {
        this.recipes = recipes;
        this.adapter =  adapter;
    }

    @Override
    public void a(com.google.firebase.database.b_2 dataSnapshot, String s) {
        Recipe recipe = dataSnapshot.a(Recipe.class);
        // The id is set separately, after the object is read from the snapshot.
        recipe.setId(dataSnapshot.c());
        // Recipes that are not accepted leave both the list and the adapter untouched.
        if (recipe.isAccepted()) {
            recipes.add(recipe);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void b(com.google.firebase.database.b_2 dataSnapshot, String s) {

    }

    @Override
    public void a(com.google.firebase.database.b_2 dataSnapshot) {

    }

    @Override
    public void c(com.google.firebase.database.b_2 dataSnapshot, String s) {

    }

    @Override
    public void a(c_2 firebaseError) {

    }
}
