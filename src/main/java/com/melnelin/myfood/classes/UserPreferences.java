/*
 * Wraps the private "prefs" SharedPreferences file. Getters read with fixed defaults, and each
 * setter writes through one shared Editor created in the constructor and commits synchronously
 * before returning.
 */
package com.melnelin.myfood.classes;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class UserPreferences {
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;

	public UserPreferences(Context context) {
		prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
		// The same Editor is reused for every write, and each commit flushes whatever it holds.
		editor = prefs.edit();
	}

	public String getLocale() {
		return prefs.getString("locale", "en");
	}

	public void setLocale(String locale) {
		editor.putString("locale", locale);
		editor.commit();
	}

	/**
	 * Replaces the stored set with exactly ru and uk; en is not in it, though getLocale defaults
	 * to en.
	 */
	public void saveSupportedLocales() {
		Set<String> locales = new HashSet<>();
		locales.add("ru");
		locales.add("uk");
		editor.putStringSet("supported_locales", locales);
		editor.commit();
	}

	public void setUsername(String username) {
		editor.putString("username", username);
		editor.commit();
	}

	public Set<String> getSupportedLocales() {
		// Returns null until saveSupportedLocales has run.
		return prefs.getStringSet("supported_locales", null);
	}

	public void setEmail(String email) {
		editor.putString("email", email);
		editor.commit();
	}

	/**
	 * Sets all five update flags to true and commits them together.
	 */
	public void saveUpdateFlags() {
		editor.putBoolean("update_products", true);
		editor.putBoolean("update_fridges", true);
		editor.putBoolean("update_item", true);
		editor.putBoolean("update_recipes", true);
		editor.putBoolean("update_categories", true);
		editor.commit();
	}

	public void setProfileImage(String imageUrl) {
		editor.putString("profile_image", imageUrl);
		editor.commit();
	}

	public String getUsername() {
		return prefs.getString("username", "Alex");
	}

	public void setCoverImage(String imageUrl) {
		editor.putString("cover_image", imageUrl);
		editor.commit();
	}

	public String getEmail() {
		return prefs.getString("email", "user@mail.example");
	}

	public void setFacebookId(String id) {
		editor.putString("facebook_id", id);
		editor.commit();
	}

	public String getProfileImage() {
		// Null until a profile image is saved, for example by FacebookProfileCallback.
		return prefs.getString("profile_image", null);
	}

	public void setGoogleId(String id) {
		// The key is googleId, not snake_case like the other keys.
		editor.putString("googleId", id);
		editor.commit();
	}

	public String getCoverImage() {
		return prefs.getString("cover_image", null);
	}

	public void setCurrentFridge(String fridgeId) {
		editor.putString("current_fridge", fridgeId);
		editor.commit();
	}

	public String getCurrentFridge() {
		return prefs.getString("current_fridge", null);
	}
}
