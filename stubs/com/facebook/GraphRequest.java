// Stand-in for the Facebook SDK's GraphRequest (not the real SDK): answers "/me" and "/me/friends" for
// the data folder's Facebook user (facebook.json) when the token is that user's, with the fields asked
// for ("fields" parameter; id and name by default). A failed request's response has no JSON object.
package com.facebook;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.StandIn;

public final class GraphRequest {
    private final AccessToken token;
    private final String path;
    private Bundle parameters;
    private final Callback callback;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public GraphRequest(AccessToken token, String path, Bundle parameters, HttpMethod method, Callback callback) {
        this.token = token;
        this.path = path;
        this.parameters = parameters == null ? new Bundle() : parameters;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, final GraphJSONObjectCallback callback) {
        return new GraphRequest(token, "/me", null, HttpMethod.GET, response -> callback.onCompleted(response.getJSONObject(), response));
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** Runs the request and calls the callback on this thread. */
    public GraphResponse executeAndWait() {
        GraphResponse response = new GraphResponse(answer());
        callback.onCompleted(response);
        return response;
    }

    /** Runs the request; the callback is posted to the main thread. */
    public void executeAsync() {
        final GraphResponse response = new GraphResponse(answer());
        StandIn.post(() -> callback.onCompleted(response));
    }

    private JSONObject answer() {
        JSONObject data = FacebookSdk.data();
        try {
            if (token == null || !token.getToken().equals(data.optString("token"))) {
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
