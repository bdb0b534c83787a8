// Stand-in for FirebaseInstanceId (not the real SDK): a token made once per install, kept in the app's
// SharedPreferences.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import standin.StandIn;

public class FirebaseInstanceId {
    public static FirebaseInstanceId getInstance() {
        return StandIn.state("firebase.iid", FirebaseInstanceId::new);
    }

    public synchronized String getToken() {
        SharedPreferences prefs = StandIn.app().getSharedPreferences("firebase_iid", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).commit();
        }
        return token;
    }
}
