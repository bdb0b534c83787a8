// Stand-in for Google Play services' GoogleSignInApi (not the real SDK). The sign-in screen is the
// host's: the intent it returns names the options, and a result whose data is that intent signs in
// the data folder's Google account (google.json); any other data is an unsuccessful sign-in.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;

import org.json.JSONObject;

import standin.StandIn;

public final class GoogleSignInApi {
    public static final String ACTION = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    public Intent getSignInIntent(GoogleApiClient client) {
        GoogleSignInOptions options = client.options(Auth.GOOGLE_SIGN_IN_API);
        return new Intent(ACTION).putExtra("serverClientId", options.serverClientId)
                .putExtra("email", options.email);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        JSONObject account = StandIn.json("google.json");
        if (data == null || !ACTION.equals(data.getAction()) || !account.has("id")) {
            return new GoogleSignInResult(null);
        }
        if (data.getStringExtra("serverClientId") == null) {
            account.remove("idToken");
        }
        if (!data.getBooleanExtra("email", false)) {
            account.remove("email");
        }
        return new GoogleSignInResult(new GoogleSignInAccount(account));
    }
}
