// Stand-in for the Facebook SDK's ImageRequest (not the real SDK): a user's profile picture address,
// the "picture" of that user in facebook.json (the user or a friend) sized by query parameters.
package com.facebook.internal;

import android.net.Uri;

import com.facebook.FacebookSdk;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ImageRequest {
    public static Uri getProfilePictureUri(String id, int width, int height) {
        JSONObject data = FacebookSdk.data();
        JSONArray users = new JSONArray().put(data.optJSONObject("me"));
        JSONArray friends = data.optJSONArray("friends");
        for (int i = 0; friends != null && i < friends.length(); i++) {
            users.put(friends.opt(i));
        }
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.optJSONObject(i);
            if (user != null && id.equals(user.optString("id")) && user.has("picture")) {
                return Uri.parse(user.optString("picture")).buildUpon()
                        .appendQueryParameter("width", String.valueOf(width))
                        .appendQueryParameter("height", String.valueOf(height)).build();
            }
        }
        return Uri.EMPTY;
    }
}
