// Stand-in for the Firebase FacebookAuthProvider (not the real SDK).
package com.google.firebase.auth;

public final class d {
    private d() {
    }

    public static a_2 a(String accessToken) {
        return new a_2("facebook", accessToken);
    }
}
