package com.melnelin.myfood.listeners;

import com.melnelin.myfood.model.QuantifiedFood;
import com.google.firebase.database.e;
import com.google.firebase.database.n;

/**
 * Adds quantity to the stored amount and hands the result to callback; for example, 2.0 stored
 * plus 1.5 gives 3.5.
 */
public class QuantityUpdateListener implements n {

    private e callback;
    private Double quantity;
    public QuantityUpdateListener(e callback, Double quantity) {
        this.callback = callback;
        this.quantity = quantity;
    }

    @Override
    public void a(com.google.firebase.database.b_2 dataSnapshot) {
        QuantifiedFood food = dataSnapshot.a(QuantifiedFood.class);
        // With nothing stored, the result holds only the new quantity.
        if (food == null) {
            food = new QuantifiedFood();
            food.setQuantity(quantity);
        } else {
            food.setQuantity(food.getQuantity() + quantity);
        }
        callback.a(food);
    }

    @Override
    public void a(com.google.firebase.database.c_2 firebaseError) {

    }
}
