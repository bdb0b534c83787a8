// Stand-in for Google Play services' GoogleSignInAccount (not the real SDK): a signed-in Google account,
// the fields of google.json that the sign-in asked for.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

import org.json.JSONObject;

public final class GoogleSignInAccount {
    private final JSONObject account;

    GoogleSignInAccount(JSONObject account) {
        this.account = account;
    }

    public String getId() {
        return account.optString("id", null);
    }

    public String getIdToken() {
        return account.optString("idToken", null);
    }

    public String getEmail() {
        return account.optString("email", null);
    }

    public String getDisplayName() {
        return account.optString("name", null);
    }

    public Uri getPhotoUrl() {
        return account.has("photo") ? Uri.parse(account.optString("photo")) : null;
    }
}
