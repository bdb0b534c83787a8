/*
 * Adds an amount to a stored food quantity. Given the current value at a location, it writes back
 * that food with its quantity raised by the amount, or a new food holding only the amount when
 * nothing is stored there; callback is the reference written to.
 */
package com.melnelin.myfood.listeners;

import com.melnelin.myfood.model.QuantifiedFood;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

public class QuantityUpdateListener implements ValueEventListener {

    private DatabaseReference callback;
    private Double quantity;
    public QuantityUpdateListener(DatabaseReference callback, Double quantity) {
        this.callback = callback;
        this.quantity = quantity;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        QuantifiedFood food = dataSnapshot.getValue(QuantifiedFood.class);
        if (food == null) {
            food = new QuantifiedFood();
            food.setQuantity(quantity);
        } else {
            // For example, a stored 2.5 plus an amount of 1.5 writes 4.0.
            food.setQuantity(food.getQuantity() + quantity);
        }
        callback.setValue(food);
    }

    @Override
    public void onCancelled(DatabaseError firebaseError) {

    }
}
