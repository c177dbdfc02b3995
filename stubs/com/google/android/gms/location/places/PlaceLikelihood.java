/*
 * Stand-in for Google Play services (com.google.android.gms), which no registry serves here: a place the device is likely at.
 */
package com.google.android.gms.location.places;

public class PlaceLikelihood {
    private final Place mPlace;

    PlaceLikelihood(Place place) {
        mPlace = place;
    }

    public Place getPlace() {
        return mPlace;
    }
}
