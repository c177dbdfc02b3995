/*
 * Stand-in for Google Play services (com.google.android.gms), which no registry serves here: a place, with a name and an address (both never null) and its point.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public class Place {
    private final CharSequence mName;
    private final CharSequence mAddress;
    private final LatLng mLatLng;

    Place(CharSequence name, CharSequence address, LatLng latLng) {
        mName = name;
        mAddress = address;
        mLatLng = latLng;
    }

    public CharSequence getName() {
        return mName;
    }

    public CharSequence getAddress() {
        return mAddress;
    }

    public LatLng getLatLng() {
        return mLatLng;
    }

    @Override
    public String toString() {
        return "Place{" + mName + ", " + mAddress + ", " + mLatLng + "}";
    }
}
