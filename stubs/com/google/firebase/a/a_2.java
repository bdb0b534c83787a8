// Stand-in for FirebaseAnalytics (not the real SDK): each event is written to the log.
package com.google.firebase.a;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import standin.StandIn;

public class a_2 {
    public static a_2 a(Context context) {
        return StandIn.state("firebase.analytics", a_2::new);
    }

    public void a(String name, Bundle params) {
        Log.i("FirebaseAnalytics", "Logging event: " + name + " " + params);
    }
}
