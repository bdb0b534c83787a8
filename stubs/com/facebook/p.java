// Stand-in for the Facebook SDK's FacebookSdk (not the real SDK): the SDK state of the running app
// (the current access token) and the data folder's Facebook account (facebook.json).
package com.facebook;

import android.content.Context;

import org.json.JSONObject;

import standin.StandIn;

public final class p {
    a_2 token;

    public static void a(Context context) {
        get();
    }

    static p get() {
        return StandIn.state("facebook", p::new);
    }

    /** The data folder's Facebook account (facebook.json). */
    public static JSONObject data() {
        return StandIn.json("facebook.json");
    }
}
