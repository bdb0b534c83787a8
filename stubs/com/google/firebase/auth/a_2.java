// Stand-in for the Firebase AuthCredential (not the real SDK): a provider and the token it issued.
package com.google.firebase.auth;

public class a_2 {
    final String provider;
    final String token;

    a_2(String provider, String token) {
        this.provider = provider;
        this.token = token;
    }
}
