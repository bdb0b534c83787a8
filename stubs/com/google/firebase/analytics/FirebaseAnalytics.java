// Stand-in for FirebaseAnalytics (not the real SDK): each event is written to the log.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import standin.StandIn;

public class FirebaseAnalytics {
    public static FirebaseAnalytics getInstance(Context context) {
        return StandIn.state("firebase.analytics", FirebaseAnalytics::new);
    }

    public void logEvent(String name, Bundle params) {
        Log.i("FirebaseAnalytics", "Logging event: " + name + " " + params);
    }
}
