/*
 * Finds a map position for the current layout and reads weather and location for it. loadLocation
 * scans the layout's photo URIs on a background task. It takes the first photo whose latitude and
 * longitude are both nonzero, turns its coordinates and added time into a request, and then asks
 * MetroManager to load weather for it. getWeatherAndLocation reads the stored entry for that
 * request, or the current entry when no photo gave coordinates. The request field is volatile
 * because the worker thread writes it and other threads read it.
 */
package us.renbenix.puzzle.module.edit;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import java.util.List;

import us.renbenix.location.data.PGLocation;
import us.renbenix.puzzle.module.edit.model.db.MetroManager;
import us.renbenix.puzzle.module.edit.model.db.MetroRequest;
import us.renbenix.puzzle.module.edit.model.db.WeatherMetro;
import us.renbenix.puzzle.module.gallery.model.bean.Image;
import us.renbenix.puzzle.module.gallery.model.bean.MediaPath;
import us.renbenix.puzzle.module.layout.data.LayoutBitmapManager;
import us.renbenix.puzzle.module.tools.WeatherTools;
import us.renbenix.weather.data.base.Weather;

public class MetroWeatherLocation {
    private Context mContext;
    private volatile MetroRequest mMetroRequest;

    public MetroWeatherLocation(Context context) {
        mContext = context;
    }

    public void loadLocation() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                List<Uri> uriList = LayoutBitmapManager.instance().getUriList();
                for (Uri uri : uriList) {
                    try {
                        Image image = new Image(MediaPath.getMediaPath(uri), mContext);
                        // A photo is skipped when either coordinate is exactly 0.0. For example,
                        // latitude 0.0 with longitude 120.5 counts as having no position.
                        if (image.latitude == 0.0 || image.longitude == 0.0) {
                            continue;
                        }

                        MetroRequest request = new MetroRequest();
                        request.setLatitude(image.latitude);
                        request.setLongitude(image.longitude);
                        // dateAddedInSec is in seconds and the request takes milliseconds. The
                        // 1000L factor keeps the product in long range: 1,500,000,000 s becomes
                        // 1,500,000,000,000 ms, which would overflow an int.
                        request.setTime(1000L * image.dateAddedInSec);
                        mMetroRequest = request;
                        // Stopping at the first located photo keeps later photos from replacing
                        // the request.
                        break;

                    } catch (Exception e) {
                        // A URI that fails to load is skipped, and the scan goes on with the next
                        // one.
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // When no photo had coordinates, no weather load is started.
                if (mMetroRequest != null) {
                    MetroManager.getInstance().loadWeatherMetro(mMetroRequest);
                }
            }
        }.execute();
    }

    /**
     * Index 0 holds the PGLocation and index 1 the Weather, so callers cast by position. Until
     * loadLocation has set a request, this falls back to the current weather entry.
     */
    public Object[] getWeatherAndLocation() {
        WeatherMetro weatherMetro;
        if (mMetroRequest != null) {
            weatherMetro = MetroManager.getInstance().getWeatherMetro(mMetroRequest);
        } else {
            weatherMetro = MetroManager.getInstance().getCurrentWeatherMetro();
        }
        PGLocation pgLocation = WeatherTools.getLocation(weatherMetro);
        Weather weather = WeatherTools.getWeather(weatherMetro);
        return new Object[]{pgLocation, weather};
    }
}
