// Stand-in for the FirebaseUser (not the real SDK): the signed-in account as FirebaseAuth keeps it.
package com.google.firebase.auth;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

public class FirebaseUser {
    private final JSONObject account;

    FirebaseUser(JSONObject account) {
        this.account = account;
    }

    public String getUid() {
        return account.optString("uid", null);
    }

    public String getDisplayName() {
        return account.optString("name", null);
    }

    public String getEmail() {
        return account.optString("email", null);
    }

    /** The provider's own record of the user (Facebook or Google). */
    public List<UserInfo> getProviderData() {
        return Collections.singletonList(new UserInfo(account));
    }
}
