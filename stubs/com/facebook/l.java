// Stand-in for the Facebook SDK's FacebookException (not the real SDK).
package com.facebook;

public class l extends RuntimeException {
    public l(String message) {
        super(message);
    }
}
