/*
 * Extends Food with a quantity, the type that QuantityUpdateListener reads and writes.
 */
package com.melnelin.myfood.model;

public class QuantifiedFood extends Food {
    /**
     * Boxed, so the no-argument and copy constructors leave it null.
     */
    private Double quantity;

    public QuantifiedFood() {
        super();
    }

    /**
     * Copies the food's fields only; the quantity stays null until setQuantity.
     */
    public QuantifiedFood(Food food) {
        super(food);
    }

    public QuantifiedFood(String id, String name, double kCal, double protein, double carbohydrt, double lipid, String photo, String measure, String description, double quantity) {
        super(id, name, kCal, protein, carbohydrt, lipid, photo, measure, description);
        this.quantity = quantity;
    }

    public Double getQuantity() {
        return quantity;
    }

    public void setQuantity(Double quantity) {
        this.quantity = quantity;
    }
}
