package com.google.android.gms.common;

/**
 * Stand-in for the Google Play services connection callbacks handed to a client.
 */
public interface c {
}
