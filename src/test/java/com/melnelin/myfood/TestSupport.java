package com.melnelin.myfood;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.melnelin.myfood.activities.MainActivity;

import org.robolectric.Robolectric;

import standin.StandIn;

/** What the tests share: running the main looper, signing in, starting the main screen. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Runs the main looper until the stand-ins' posted callbacks and background threads have settled. */
    public static void idle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs the data folder's Facebook user in through the auth stand-in, as the login screen does. */
    public static void signIn() {
        FirebaseAuth.getInstance().signInWithCredential(FacebookAuthProvider.getCredential(StandIn.json("facebook.json").optString("token")));
        idle();
    }

    public static MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }
}
