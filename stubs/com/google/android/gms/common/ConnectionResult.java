package com.google.android.gms.common;

/**
 * Stand-in for Google Play services (not the real library): the result of a failed sign-in.
 */
public class ConnectionResult {
}
