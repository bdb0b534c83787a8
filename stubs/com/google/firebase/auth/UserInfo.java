// Stand-in for the Firebase UserInfo (not the real SDK): the user as the sign-in provider knows them.
package com.google.firebase.auth;

import android.net.Uri;

import org.json.JSONObject;

public class UserInfo {
    private final JSONObject account;

    UserInfo(JSONObject account) {
        this.account = account;
    }

    public String getUid() {
        return account.optString("id", null);
    }

    public String getDisplayName() {
        return account.optString("name", null);
    }

    public Uri getPhotoUrl() {
        return account.has("photo") ? Uri.parse(account.optString("photo")) : null;
    }
}
