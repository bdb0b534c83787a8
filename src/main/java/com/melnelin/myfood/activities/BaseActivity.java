/*
 * Fulfils the UiCallbacks contract by forwarding each showHome and showRecipes request to the
 * shared NavigationHelper instance, passing this activity as the host.
 */
package com.melnelin.myfood.activities;

import android.support.v7.app.AppCompatActivity;

import com.melnelin.myfood.ui.NavigationHelper;
import com.melnelin.myfood.ui.UiCallbacks;

public class BaseActivity extends AppCompatActivity
        implements UiCallbacks {
    @Override
    public void showHome() {
        NavigationHelper.getInstance().showHome(this);
    }

    @Override
    public void showRecipes() {
        NavigationHelper.getInstance().showRecipes(this);
    }
}
