// Stand-in for Google Play services' Api (not the real SDK): the key a client keeps an API's options under.
package com.google.android.gms.common.api;

public final class Api<O> {
}
