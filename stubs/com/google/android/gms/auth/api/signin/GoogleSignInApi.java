// Stand-in for Google Play services' GoogleSignInApi (not the real SDK). The sign-in screen is the
// host's: the intent it returns names the options, and a result whose data is that intent signs in
// the data folder's Google account (google.json); any other data is an unsuccessful sign-in.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.c_2;

import org.json.JSONObject;

import standin.StandIn;

public final class GoogleSignInApi {
    public static final String ACTION = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    public Intent a(c_2 client) {
        GoogleSignInOptions options = client.options(com.google.android.gms.auth.api.a_2.f);
        return new Intent(ACTION).putExtra("serverClientId", options.serverClientId)
                .putExtra("email", options.email);
    }

    public b_2 a(Intent data) {
        JSONObject account = StandIn.json("google.json");
        if (data == null || !ACTION.equals(data.getAction()) || !account.has("id")) {
            return new b_2(null);
        }
        if (data.getStringExtra("serverClientId") == null) {
            account.remove("idToken");
        }
        if (!data.getBooleanExtra("email", false)) {
            account.remove("email");
        }
        return new b_2(new GoogleSignInAccount(account));
    }
}
