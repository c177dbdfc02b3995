/*
 * Stand-in for Google Play services (com.google.android.gms), which no registry serves here: limits which places getCurrentPlace gives; none is applied here.
 */
package com.google.android.gms.location.places;

public class PlaceFilter {
}
