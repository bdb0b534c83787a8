// Stand-in for the Facebook SDK's AccessToken (not the real SDK): the current token of the running app.
package com.facebook;

public final class AccessToken {
    private final String token;

    AccessToken(String token) {
        this.token = token;
    }

    public static AccessToken getCurrentAccessToken() {
        return FacebookSdk.get().token;
    }

    public String getToken() {
        return token;
    }
}
