// Stand-in for Google Play services' AppInviteInvitation (not the real SDK): its builder makes the
// invite Intent (title, message and deep link as extras) that the app starts for a result.
package com.google.android.gms.appinvite;

import android.content.Intent;
import android.net.Uri;

public final class a_2 {
    public static final String ACTION = "com.google.android.gms.appinvite.ACTION_APP_INVITE";

    public static final class a_3 {
        private final Intent intent = new Intent(ACTION);

        public a_3(CharSequence title) {
            intent.putExtra("title", title);
        }

        public a_3 a(CharSequence message) {
            intent.putExtra("message", message);
            return this;
        }

        public a_3 a(Uri deepLink) {
            intent.putExtra("deepLink", deepLink);
            return this;
        }

        public Intent a() {
            return new Intent(intent);
        }
    }
}
