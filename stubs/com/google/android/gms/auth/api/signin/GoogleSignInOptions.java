// Stand-in for Google Play services' GoogleSignInOptions (not the real SDK): which account fields a
// sign-in asks for (the id, name and photo always; the ID token and the email when requested).
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInOptions {
    public static final GoogleSignInOptions d_3 = new GoogleSignInOptions(null, false);

    final String serverClientId;
    final boolean email;

    private GoogleSignInOptions(String serverClientId, boolean email) {
        this.serverClientId = serverClientId;
        this.email = email;
    }

    public static final class a_2 {
        private String serverClientId;
        private boolean email;

        public a_2(GoogleSignInOptions options) {
            serverClientId = options.serverClientId;
            email = options.email;
        }

        /** Requests an ID token for this server client id. */
        public a_2 a(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        /** Requests the email. */
        public a_2 b() {
            email = true;
            return this;
        }

        public GoogleSignInOptions d() {
            return new GoogleSignInOptions(serverClientId, email);
        }
    }
}
