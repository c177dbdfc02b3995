/*
 * Stand-in for Google Play services (com.google.android.gms), which no registry serves here: the likely places, most likely first.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PlaceLikelihoodBuffer implements Result, Iterable<PlaceLikelihood> {
    private final List<PlaceLikelihood> mPlaces;

    PlaceLikelihoodBuffer(List<PlaceLikelihood> places) {
        mPlaces = new ArrayList<PlaceLikelihood>(places);
    }

    public int getCount() {
        return mPlaces.size();
    }

    public PlaceLikelihood get(int index) {
        return mPlaces.get(index);
    }

    public void release() {
        mPlaces.clear();
    }

    @Override
    public Iterator<PlaceLikelihood> iterator() {
        return mPlaces.iterator();
    }
}
