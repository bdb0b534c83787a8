// Stand-in for the Facebook SDK's FacebookSdk (not the real SDK): the SDK state of the running app
// (the current access token) and the data folder's Facebook account (facebook.json).
package com.facebook;

import android.content.Context;

import org.json.JSONObject;

import standin.StandIn;

public final class FacebookSdk {
    AccessToken token;

    public static void sdkInitialize(Context context) {
        get();
    }

    static FacebookSdk get() {
        return StandIn.state("facebook", FacebookSdk::new);
    }

    /** The data folder's Facebook account (facebook.json). */
    public static JSONObject data() {
        return StandIn.json("facebook.json");
    }
}
