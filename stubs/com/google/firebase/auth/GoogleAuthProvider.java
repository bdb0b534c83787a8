// Stand-in for the Firebase GoogleAuthProvider (not the real SDK).
package com.google.firebase.auth;

public final class GoogleAuthProvider {
    private GoogleAuthProvider() {
    }

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential("google", idToken);
    }
}
