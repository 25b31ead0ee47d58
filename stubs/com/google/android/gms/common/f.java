package com.google.android.gms.common;

/**
 * Stand-in for the exception Google Play services throws when it is installed but needs a repair
 * by the user.
 */
public class f extends Exception {
}
