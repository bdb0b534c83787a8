// Stand-in for the Facebook SDK's AccessToken (not the real SDK): the current token of the running app.
package com.facebook;

public final class a_2 {
    private final String token;

    a_2(String token) {
        this.token = token;
    }

    public static a_2 a() {
        return p.get().token;
    }

    public String b() {
        return token;
    }
}
