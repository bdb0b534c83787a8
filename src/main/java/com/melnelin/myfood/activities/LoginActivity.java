/*
 * Login screen: on creation it inflates its layout, records update flags through UserPreferences,
 * and then asks the shared NavigationHelper to show the login fragment inside this activity.
 */
package com.melnelin.myfood.activities;

import android.os.Bundle;

import com.melnelin.myfood.R;
import com.melnelin.myfood.classes.UserPreferences;
import com.melnelin.myfood.ui.NavigationHelper;

public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        new UserPreferences(getApplicationContext()).saveUpdateFlags();
        NavigationHelper.getInstance().showLoginFragment(this);
    }
}
