// Stand-in for Google Play services' ConnectionResult (not the real SDK): the stand-in's client always
// connects, so none is ever made; it types the failure listener.
package com.google.android.gms.common;

public final class ConnectionResult {
}
