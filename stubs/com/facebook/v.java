// Stand-in for the Facebook SDK's GraphResponse (not the real SDK): the answer's JSON object
// (null when the request failed).
package com.facebook;

import org.json.JSONObject;

public final class v {
    private final JSONObject body;

    v(JSONObject body) {
        this.body = body;
    }

    public JSONObject b() {
        return body;
    }
}
