// Stand-in for Google Play services' AppInviteInvitation (not the real SDK): its builder makes the
// invite Intent (title, message and deep link as extras) that the app starts for a result.
package com.google.android.gms.appinvite;

import android.content.Intent;
import android.net.Uri;

public final class AppInviteInvitation {
    public static final String ACTION = "com.google.android.gms.appinvite.ACTION_APP_INVITE";

    public static final class IntentBuilder {
        private final Intent intent = new Intent(ACTION);

        public IntentBuilder(CharSequence title) {
            intent.putExtra("title", title);
        }

        public IntentBuilder setMessage(CharSequence message) {
            intent.putExtra("message", message);
            return this;
        }

        public IntentBuilder setDeepLink(Uri deepLink) {
            intent.putExtra("deepLink", deepLink);
            return this;
        }

        public Intent build() {
            return new Intent(intent);
        }
    }
}
