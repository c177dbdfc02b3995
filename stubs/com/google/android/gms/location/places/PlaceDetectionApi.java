/*
 * Stand-in for Google Play services (com.google.android.gms), which no registry serves here: the current place is the newest last known fix of android.location.LocationManager, named
 * and addressed by android.location.Geocoder when it gives an address (else ""). With no fix the
 * buffer is empty.
 */
package com.google.android.gms.location.places;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class PlaceDetectionApi {

    public PendingResult<PlaceLikelihoodBuffer> getCurrentPlace(final GoogleApiClient client, PlaceFilter filter) {
        return new PendingResult<PlaceLikelihoodBuffer>(new Callable<PlaceLikelihoodBuffer>() {
            @Override
            public PlaceLikelihoodBuffer call() {
                return currentPlaces(client.getContext());
            }
        });
    }

    private static PlaceLikelihoodBuffer currentPlaces(Context context) {
        List<PlaceLikelihood> places = new ArrayList<PlaceLikelihood>();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getAllProviders()) {
            Location fix = manager.getLastKnownLocation(provider);
            if (fix != null && (best == null || fix.getTime() > best.getTime())) {
                best = fix;
            }
        }
        if (best != null) {
            String name = "";
            String address = "";
            if (Geocoder.isPresent()) {
                try {
                    List<Address> found = new Geocoder(context).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
                    if (found != null && !found.isEmpty()) {
                        Address a = found.get(0);
                        name = a.getFeatureName() != null ? a.getFeatureName() : "";
                        address = a.getAddressLine(0) != null ? a.getAddressLine(0) : "";
                    }
                } catch (IOException e) {
                    // no address: the place keeps empty name and address
                }
            }
            places.add(new PlaceLikelihood(new Place(name, address, new LatLng(best.getLatitude(), best.getLongitude()))));
        }
        return new PlaceLikelihoodBuffer(places);
    }
}
