// Stand-in for FirebaseAuth (not the real SDK): a credential signs in the data folder's Facebook
// (facebook.json) or Google (google.json) account when it carries that account's token. The signed-in
// user is kept in the app's SharedPreferences; auth-state listeners are called posted.
package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.d.e;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import standin.StandIn;

public class FirebaseAuth {
    public interface a_2 {
        void a(FirebaseAuth auth);
    }

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth a() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        return StandIn.app().getSharedPreferences("firebase_auth", Context.MODE_PRIVATE);
    }

    private static List<a_2> listeners() {
        return StandIn.state("firebase.auth.listeners", ArrayList::new);
    }

    public l b() {
        String user = prefs().getString("user", null);
        try {
            return user == null ? null : new l(new JSONObject(user));
        } catch (JSONException ex) {
            throw new IllegalStateException(ex);
        }
    }

    public e<Object> a(com.google.firebase.auth.a_2 credential) {
        JSONObject data = StandIn.json(credential.provider + ".json");
        boolean facebook = credential.provider.equals("facebook");
        JSONObject person = facebook ? data.optJSONObject("me") : data;
        String token = data.optString(facebook ? "token" : "idToken", null);
        if (person == null || token == null || !token.equals(credential.token)) {
            return new e<>(null, new IllegalArgumentException("The " + credential.provider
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
            return new e<>(null, ex);
        }
        prefs().edit().putString("user", account.toString()).commit();
        for (a_2 listener : listeners()) {
            tell(listener);
        }
        return new e<Object>(new l(account), null);
    }

    public void a(a_2 listener) {
        listeners().add(listener);
        tell(listener);
    }

    public void b(a_2 listener) {
        listeners().remove(listener);
    }

    /** Calls the listener posted, if it is still registered by then. */
    private void tell(final a_2 listener) {
        StandIn.post(() -> {
            if (listeners().contains(listener)) {
                listener.a(this);
            }
        });
    }
}
