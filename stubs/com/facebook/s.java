// Stand-in for the Facebook SDK's GraphRequest (not the real SDK): answers "/me" and "/me/friends" for
// the data folder's Facebook user (facebook.json) when the token is that user's, with the fields asked
// for ("fields" parameter; id and name by default). A failed request's response has no JSON object.
package com.facebook;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.StandIn;

public final class s {
    private final a_2 token;
    private final String path;
    private Bundle parameters;
    private final b_2 callback;

    public interface b_2 {
        void a(v response);
    }

    public interface c_2 {
        void a(JSONObject object, v response);
    }

    public s(a_2 token, String path, Bundle parameters, w method, b_2 callback) {
        this.token = token;
        this.path = path;
        this.parameters = parameters == null ? new Bundle() : parameters;
        this.callback = callback;
    }

    public static s a(a_2 token, final c_2 callback) {
        return new s(token, "/me", null, w.GET, response -> callback.a(response.b(), response));
    }

    public void a(Bundle parameters) {
        this.parameters = parameters;
    }

    /** Runs the request and calls the callback on this thread. */
    public v i() {
        v response = new v(answer());
        callback.a(response);
        return response;
    }

    /** Runs the request; the callback is posted to the main thread. */
    public void j() {
        final v response = new v(answer());
        StandIn.post(() -> callback.a(response));
    }

    private JSONObject answer() {
        JSONObject data = p.data();
        try {
            if (token == null || !token.b().equals(data.optString("token"))) {
                return null;
            }
            String fields = parameters.getString("fields", "id,name");
            if (path.equals("/me")) {
                return pick(data.getJSONObject("me"), fields);
            }
            if (path.equals("/me/friends")) {
                JSONArray all = data.optJSONArray("friends");
                JSONArray friends = new JSONArray();
                for (int i = 0; all != null && i < all.length(); i++) {
                    friends.put(pick(all.getJSONObject(i), fields));
                }
                return new JSONObject().put("data", friends);
            }
            return null;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject pick(JSONObject user, String fields) throws JSONException {
        JSONObject picked = new JSONObject();
        for (String field : fields.split(",")) {
            picked.putOpt(field, user.opt(field));
        }
        return picked;
    }
}
