package us.renbenix.location.data;

import android.location.Location;

/**
 * A Location with the place names the services give: city, street and a full address. It is
 * stored as Gson JSON (MetroManager) and read back (WeatherTools), so its field names must not
 * clash with those of android.location.Location.
 */
public class PGLocation extends Location {

    private String mCity;
    private String mStreet;
    private String mAddress;

    public PGLocation(String provider) {
        super(provider);
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        mCity = city;
    }

    public String getStreet() {
        return mStreet;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    @Override
    public String toString() {
        return "PGLocation{" + super.toString() + ", city=" + mCity + ", street=" + mStreet
                + ", address=" + mAddress + "}";
    }
}
