package com.melnelin.myfood.classes;

import android.net.Uri;
import android.util.Log;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.internal.ImageRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookProfileCallback implements GraphRequest.GraphJSONObjectCallback {
	private UserPreferences preferences;

	public FacebookProfileCallback(UserPreferences preferences) {
		this.preferences = preferences;
	}

	@Override
	public void onCompleted(JSONObject object, GraphResponse response) {
		// id and name are required. A missing one throws JSONException, which keeps values already
		// stored and skips the rest. email and cover are optional.
		// A failed request has no JSON object; the stored values are kept.
		if (object == null) {
			return;
		}
		try {
			Log.d("TAG1", object.toString());
			preferences.setFacebookId(object.getString("id"));
			preferences.setUsername(object.getString("name"));
			if (object.has("email")) {
				preferences.setEmail(object.getString("email"));
			}
			Uri profileUri = ImageRequest.getProfilePictureUri(object.optString("id"), 999, 999);
			preferences.setProfileImage(profileUri.toString());
			if (object.has("cover")) {
				preferences.setCoverImage(object.getJSONObject("cover").getString("source"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
