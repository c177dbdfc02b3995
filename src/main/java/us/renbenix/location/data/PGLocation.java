/*
 * Extends Location with three place-name fields and binds a hand-written Gson adapter to the
 * class. Its write() and read() turn the fix values and the names into one flat JSON object and
 * back.
 */
package us.renbenix.location.data;

import android.location.Location;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * A Location with the place names the services give: city, street and a full address. It is
 * stored as Gson JSON (MetroManager) and read back (WeatherTools). Gson cannot walk
 * android.location.Location's own fields (its Bundle of extras reaches into Parcel), so the JSON
 * form is written here: provider, time, latitude, longitude, altitude (when set) and the names.
 */
@JsonAdapter(PGLocation.GsonAdapter.class)
public class PGLocation extends Location {

    /**
     * Any of the three names may be null; street has no setter and is filled only when read from
     * JSON.
     */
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

    static class GsonAdapter extends TypeAdapter<PGLocation> {

        @Override
        public void write(JsonWriter out, PGLocation location) throws IOException {
            if (location == null) {
                out.nullValue();
                return;
            }
            out.beginObject();
            out.name("provider").value(location.getProvider());
            out.name("time").value(location.getTime());
            out.name("latitude").value(location.getLatitude());
            out.name("longitude").value(location.getLongitude());
            // Altitude is written only when set, so an object read back without the key also
            // reports no altitude.
            if (location.hasAltitude()) {
                out.name("altitude").value(location.getAltitude());
            }
            // JsonWriter writes a null String as JSON null, which read() skips, leaving the field
            // null.
            out.name("city").value(location.mCity);
            out.name("street").value(location.mStreet);
            out.name("address").value(location.mAddress);
            out.endObject();
        }

        @Override
        public PGLocation read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            // The provider starts null and stays so unless the JSON carries one.
            PGLocation location = new PGLocation(null);
            in.beginObject();
            while (in.hasNext()) {
                String name = in.nextName();
                // Null is checked before the key, so a null value for any field, known or unknown,
                // is consumed without touching the location.
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                } else if (name.equals("provider")) {
                    location.setProvider(in.nextString());
                } else if (name.equals("time")) {
                    // The time is the long millisecond value Location keeps. Key order does not
                    // matter, since each key sets only its own field.
                    location.setTime(in.nextLong());
                } else if (name.equals("latitude")) {
                    location.setLatitude(in.nextDouble());
                } else if (name.equals("longitude")) {
                    location.setLongitude(in.nextDouble());
                } else if (name.equals("altitude")) {
                    location.setAltitude(in.nextDouble());
                } else if (name.equals("city")) {
                    location.mCity = in.nextString();
                } else if (name.equals("street")) {
                    location.mStreet = in.nextString();
                } else if (name.equals("address")) {
                    location.mAddress = in.nextString();
                } else {
                    // Unknown keys are skipped whole, nested values included, so extra fields do
                    // not break reading.
                    in.skipValue();
                }
            }
            in.endObject();
            return location;
        }
    }
}
