// Stand-in for the Firebase UserInfo (not the real SDK): the user as the sign-in provider knows them.
package com.google.firebase.auth;

import android.net.Uri;

import org.json.JSONObject;

public class r {
    private final JSONObject account;

    r(JSONObject account) {
        this.account = account;
    }

    public String a() {
        return account.optString("id", null);
    }

    public String c() {
        return account.optString("name", null);
    }

    public Uri d() {
        return account.has("photo") ? Uri.parse(account.optString("photo")) : null;
    }
}
