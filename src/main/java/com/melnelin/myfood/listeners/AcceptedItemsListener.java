package com.melnelin.myfood.listeners;

import android.widget.ArrayAdapter;

import com.melnelin.myfood.model.Fridge;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;

import java.util.List;

/**
 * Adds each delivered fridge to the shared list only if it is accepted, then refreshes the
 * adapter.
 */
public class AcceptedItemsListener implements ChildEventListener {

    List<Fridge> fridges;
    ArrayAdapter<Fridge> adapter;

    public AcceptedItemsListener(List<Fridge> fridges,
                                 ArrayAdapter<Fridge> adapter) {
        this.fridges = fridges;
        this.adapter =  adapter;
    }

    @Override
    public void onChildAdded(DataSnapshot dataSnapshot, String s) {
        Fridge fridge = dataSnapshot.getValue(Fridge.class);
        // The id is set separately, after the object is read from the snapshot.
        fridge.setId(dataSnapshot.getKey());
        // Fridges that are not accepted leave both the list and the adapter untouched.
        if (fridge.isAccepted()) {
            fridges.add(fridge);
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
