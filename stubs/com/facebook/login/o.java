// Stand-in for the Facebook SDK's LoginResult (not the real SDK): the token of a successful login.
package com.facebook.login;

import com.facebook.a_2;

public final class o {
    private final a_2 token;

    public o(a_2 token) {
        this.token = token;
    }

    public a_2 a() {
        return token;
    }
}
