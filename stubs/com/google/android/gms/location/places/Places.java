/*
 * Stand-in for Google Play services (com.google.android.gms), which no registry serves here: the Places APIs the app builds its client with, and place detection.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;

public final class Places {
    public static final Api<Object> GEO_DATA_API = new Api<Object>("Places.GEO_DATA_API");
    public static final Api<Object> PLACE_DETECTION_API = new Api<Object>("Places.PLACE_DETECTION_API");
    public static final PlaceDetectionApi PlaceDetectionApi = new PlaceDetectionApi();

    private Places() {
    }
}
