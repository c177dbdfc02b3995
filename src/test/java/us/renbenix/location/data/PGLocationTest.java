package us.renbenix.location.data;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PGLocationTest {

    @Test
    public void gsonRoundTripKeepsPointAndNames() {
        // MetroManager stores the metro location as Gson JSON; WeatherTools reads it back
        PGLocation location = new PGLocation("metro");
        location.setLatitude(30.67);
        location.setLongitude(104.06);
        location.setCity("成都市");
        location.setAddress("Tianfu Square");

        PGLocation back = new Gson().fromJson(new Gson().toJson(location), PGLocation.class);

        assertEquals("metro", back.getProvider());
        assertEquals(30.67, back.getLatitude(), 1e-9);
        assertEquals(104.06, back.getLongitude(), 1e-9);
        assertEquals("成都市", back.getCity());
        assertEquals("Tianfu Square", back.getAddress());
    }
}
