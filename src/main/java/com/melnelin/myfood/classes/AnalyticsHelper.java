/*
 * Sends Firebase Analytics select_content events, always tagged with content_type image, taking
 * item id and name either from a class's canonical name or from values the caller supplies.
 */
package com.melnelin.myfood.classes;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsHelper {
    private FirebaseAnalytics firebaseAnalytics;

    public AnalyticsHelper(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public synchronized void logSelectContent(Class self) {
        Bundle params = new Bundle();
        // getCanonicalName returns null for anonymous and local classes, so such a class sends a
        // null item_id and item_name.
        params.putString("item_id", self.getCanonicalName());
        params.putString("item_name", self.getCanonicalName());
        params.putString("content_type", "image");
        firebaseAnalytics.logEvent("select_content", params);
    }

    public synchronized void logSelectContent(String itemId, String itemName) {
        Bundle params = new Bundle();
        params.putString("item_id", itemId);
        params.putString("item_name", itemName);
        params.putString("content_type", "image");
        firebaseAnalytics.logEvent("select_content", params);
    }
}
