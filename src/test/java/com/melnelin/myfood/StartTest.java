/*
 * Checks the two ways MainActivity can start. Signed out, it starts LoginActivity for a result,
 * and LoginActivity built from that intent shows LoginFragment with the Facebook LoginButton and
 * the Google button both visible. Signed in through TestSupport.signIn, it starts nothing and
 * shows the drawer layout with MyFoodFragment in the content frame.
 */
package com.melnelin.myfood;

import static com.melnelin.myfood.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.facebook.login.widget.LoginButton;
import com.melnelin.myfood.activities.LoginActivity;
import com.melnelin.myfood.activities.MainActivity;
import com.melnelin.myfood.fragments.LoginFragment;
import com.melnelin.myfood.fragments.MyFoodFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void signedOutOpensLoginWithBothButtons() {
        MainActivity main = TestSupport.startMain();
        // The intent main started for a result is checked by class name and then used to build the
        // login screen.
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.login_fragments_container)
                instanceof LoginFragment);
        assertTrue(activity.findViewById(R.id.facebook_button) instanceof LoginButton);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.facebook_button).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.google_sign_button).getVisibility());
    }

    @Test
    public void signedInShowsDrawerAndMyFood() {
        TestSupport.signIn();
        MainActivity main = TestSupport.startMain();
        // No started activity means signed-in users never see the login screen.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        assertTrue(main.findViewById(R.id.main_activity_DrawerLayout) instanceof DrawerLayout);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_activity_content_frame)
                instanceof MyFoodFragment);
    }
}
