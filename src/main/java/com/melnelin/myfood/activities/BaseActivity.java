package com.melnelin.myfood.activities;

import android.support.v7.app.e;

import com.melnelin.myfood.ui.NavigationHelper;
import com.melnelin.myfood.ui.UiCallbacks;

/**
 * Forwards each UiCallbacks call to the NavigationHelper singleton, passing this activity.
 */
public class BaseActivity extends e
        implements UiCallbacks {
    @Override
    public void showProfile() {
        NavigationHelper.getInstance().showProfile(this);
    }

    @Override
    public void showRecipes() {
        NavigationHelper.getInstance().showRecipes(this);
    }
}
