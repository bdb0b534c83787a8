package com.melnelin.myfood.ui;

/**
 * Where a closing fragment sends its host: back to the home screen, or back to the recipes.
 */
public interface UiCallbacks {

    void showHome();

    void showRecipes();
}
