// Stand-in for FirebaseAuth (not the real SDK): a credential signs in the data folder's Facebook
// (facebook.json) or Google (google.json) account when it carries that account's token. The signed-in
// user is kept in the app's SharedPreferences; auth-state listeners are called posted.
package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import standin.StandIn;

/**
 * Signs in with no network call, only when the credential's token equals the one in the data
 * folder's provider file, and returns a task already finished on return, unlike Firebase, whose
 * sign-in task completes later.
 */
public class FirebaseAuth {
    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        return StandIn.app().getSharedPreferences("firebase_auth", Context.MODE_PRIVATE);
    }

    private static List<AuthStateListener> listeners() {
        return StandIn.state("firebase.auth.listeners", ArrayList::new);
    }

    public FirebaseUser getCurrentUser() {
        String user = prefs().getString("user", null);
        try {
            return user == null ? null : new FirebaseUser(new JSONObject(user));
        } catch (JSONException ex) {
            throw new IllegalStateException(ex);
        }
    }

    public Task<Object> signInWithCredential(AuthCredential credential) {
        JSONObject data = StandIn.json(credential.provider + ".json");
        boolean facebook = credential.provider.equals("facebook");
        JSONObject person = facebook ? data.optJSONObject("me") : data;
        String token = data.optString(facebook ? "token" : "idToken", null);
        if (person == null || token == null || !token.equals(credential.token)) {
            return new Task<>(null, new IllegalArgumentException("The " + credential.provider
                    + " credential does not match any account"));
        }
        JSONObject account = new JSONObject();
        try {
            account.put("uid", credential.provider + "-" + person.getString("id"))
                    .put("id", person.getString("id"))
                    .put("name", person.opt("name"))
                    .put("email", person.opt("email"))
                    .put("photo", person.opt(facebook ? "picture" : "photo"));
        } catch (JSONException ex) {
            return new Task<>(null, ex);
        }
        prefs().edit().putString("user", account.toString()).commit();
        for (AuthStateListener listener : listeners()) {
            tell(listener);
        }
        // The task's result is the FirebaseUser itself, unlike Firebase, whose sign-in task gives
        // an AuthResult.
        return new Task<Object>(new FirebaseUser(account), null);
    }

    public void addAuthStateListener(AuthStateListener listener) {
        listeners().add(listener);
        tell(listener);
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners().remove(listener);
    }

    /** Calls the listener posted, if it is still registered by then. */
    private void tell(final AuthStateListener listener) {
        StandIn.post(() -> {
            if (listeners().contains(listener)) {
                listener.onAuthStateChanged(this);
            }
        });
    }
}
