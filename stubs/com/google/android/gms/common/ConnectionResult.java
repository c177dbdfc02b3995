/*
 * Stand-in for Google Play services (com.google.android.gms), which no registry serves here: why a GoogleApiClient could not connect.
 */
package com.google.android.gms.common;

public class ConnectionResult {
}
