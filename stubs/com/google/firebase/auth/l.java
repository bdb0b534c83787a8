// Stand-in for the FirebaseUser (not the real SDK): the signed-in account as FirebaseAuth keeps it.
package com.google.firebase.auth;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

public class l {
    private final JSONObject account;

    l(JSONObject account) {
        this.account = account;
    }

    public String a() {
        return account.optString("uid", null);
    }

    public String c() {
        return account.optString("name", null);
    }

    public String d() {
        return account.optString("email", null);
    }

    /** The provider's own record of the user (Facebook or Google). */
    public List<r> h() {
        return Collections.singletonList(new r(account));
    }
}
