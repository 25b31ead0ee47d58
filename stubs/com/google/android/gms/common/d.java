package com.google.android.gms.common;

/**
 * Stand-in for the Google Play services listener told when a client fails to connect.
 */
public interface d {
}
