// Stand-in for the Facebook SDK's CallbackManager (not the real SDK). The login screen is the host's:
// a login result (request code LOGIN) that is RESULT_OK signs the data folder's Facebook user in
// (facebook.json) and reports success, no user there is an error, any other result a cancel.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

import org.json.JSONObject;

import standin.StandIn;

public final class CallbackManager {
    public static final int LOGIN = 0xface;

    private FacebookCallback<LoginResult> login;

    public static final class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** Registers the callback of a login started by a LoginButton. */
    public void registerLogin(FacebookCallback<LoginResult> callback) {
        login = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        final FacebookCallback<LoginResult> callback = login;
        if (requestCode != LOGIN || callback == null) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK) {
            StandIn.post(callback::onCancel);
            return true;
        }
        JSONObject account = FacebookSdk.data();
        if (!account.has("token") || !account.has("me")) {
            StandIn.post(() -> callback.onError(new FacebookException("No Facebook user in the data folder")));
            return true;
        }
        final AccessToken token = new AccessToken(account.optString("token"));
        FacebookSdk.get().token = token;
        StandIn.post(() -> callback.onSuccess(new LoginResult(token)));
        return true;
    }
}
