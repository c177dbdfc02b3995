/*
 * Stand-in for Google Play services (com.google.android.gms), which no registry serves here: names an API a GoogleApiClient is built with.
 */
package com.google.android.gms.common.api;

public final class Api<O> {
    private final String mName;

    public Api(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return mName;
    }
}
