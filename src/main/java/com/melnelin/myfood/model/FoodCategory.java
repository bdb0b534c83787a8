/*
 * Fixed set of four food preparation kinds; declaration order sets each constant's ordinal.
 */
package com.melnelin.myfood.model;

public enum FoodCategory {
    SALAD, GRILED, BOILED, JUICE;
}
