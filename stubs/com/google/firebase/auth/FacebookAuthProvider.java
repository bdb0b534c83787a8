// Stand-in for the Firebase FacebookAuthProvider (not the real SDK).
package com.google.firebase.auth;

public final class FacebookAuthProvider {
    private FacebookAuthProvider() {
    }

    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential("facebook", accessToken);
    }
}
