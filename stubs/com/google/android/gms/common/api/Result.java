/*
 * Stand-in for Google Play services (com.google.android.gms), which no registry serves here: the result of an API call.
 */
package com.google.android.gms.common.api;

public interface Result {
}
