package com.melnelin.myfood.listeners;

import android.widget.ArrayAdapter;

import com.melnelin.myfood.model.Recipe;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;

import java.util.List;

/**
 * Adds each delivered recipe to the shared list only if it is accepted, then refreshes the
 * adapter.
 */
public class AcceptedItemsListener implements ChildEventListener {

    List<Recipe> recipes;
    ArrayAdapter<Recipe> adapter;

    public AcceptedItemsListener(List<Recipe> recipes,
                                 ArrayAdapter<Recipe> adapter) {
        this.recipes = recipes;
        this.adapter =  adapter;
    }

    @Override
    public void onChildAdded(DataSnapshot dataSnapshot, String s) {
        Recipe recipe = dataSnapshot.getValue(Recipe.class);
        // The id is set separately, after the object is read from the snapshot.
        recipe.setId(dataSnapshot.getKey());
        // Recipes that are not accepted leave both the list and the adapter untouched.
        if (recipe.isAccepted()) {
            recipes.add(recipe);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onChildChanged(DataSnapshot dataSnapshot, String s) {

    }

    @Override
    public void onChildRemoved(DataSnapshot dataSnapshot) {

    }

    @Override
    public void onChildMoved(DataSnapshot dataSnapshot, String s) {

    }

    @Override
    public void onCancelled(DatabaseError firebaseError) {

    }
}
