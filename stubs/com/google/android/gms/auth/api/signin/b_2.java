// Stand-in for Google Play services' GoogleSignInResult (not the real SDK): the account, or none.
package com.google.android.gms.auth.api.signin;

public final class b_2 {
    private final GoogleSignInAccount account;

    b_2(GoogleSignInAccount account) {
        this.account = account;
    }

    public boolean c() {
        return account != null;
    }

    public GoogleSignInAccount a() {
        return account;
    }
}
