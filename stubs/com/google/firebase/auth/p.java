// Stand-in for the Firebase GoogleAuthProvider (not the real SDK).
package com.google.firebase.auth;

public final class p {
    private p() {
    }

    public static a_2 a(String idToken, String accessToken) {
        return new a_2("google", idToken);
    }
}
