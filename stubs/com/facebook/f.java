// Stand-in for the Facebook SDK's CallbackManager (not the real SDK). The login screen is the host's:
// a login result (request code LOGIN) that is RESULT_OK signs the data folder's Facebook user in
// (facebook.json) and reports success, no user there is an error, any other result a cancel.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.o;

import org.json.JSONObject;

import standin.StandIn;

public final class f {
    public static final int LOGIN = 0xface;

    private j<o> login;

    public static final class a_2 {
        public static f a() {
            return new f();
        }
    }

    /** Registers the callback of a login started by a LoginButton. */
    public void registerLogin(j<o> callback) {
        login = callback;
    }

    public boolean a(int requestCode, int resultCode, Intent data) {
        final j<o> callback = login;
        if (requestCode != LOGIN || callback == null) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK) {
            StandIn.post(callback::a);
            return true;
        }
        JSONObject account = p.data();
        if (!account.has("token") || !account.has("me")) {
            StandIn.post(() -> callback.a(new l("No Facebook user in the data folder")));
            return true;
        }
        final com.facebook.a_2 token = new com.facebook.a_2(account.optString("token"));
        p.get().token = token;
        StandIn.post(() -> callback.a(new o(token)));
        return true;
    }
}
