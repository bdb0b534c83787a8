// Stand-in for the Facebook SDK's GraphResponse (not the real SDK): the answer's JSON object
// (null when the request failed).
package com.facebook;

import org.json.JSONObject;

public final class GraphResponse {
    private final JSONObject body;

    GraphResponse(JSONObject body) {
        this.body = body;
    }

    public JSONObject getJSONObject() {
        return body;
    }
}
