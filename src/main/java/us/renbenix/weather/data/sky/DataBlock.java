/*
 * Gson-mapped block of weather readings with a summary and an icon; the JSON key "data" fills the
 * list of DataPoints.
 */
package us.renbenix.weather.data.sky;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.weather.data.base.Forecast;

/*
    data block
 */
public class DataBlock {

    private String summary;
    private String icon;
    @SerializedName("data")
    private List<DataPoint> data;

    public String getSummary() {
        return summary;
    }

    public String getIcon() {
        return icon;
    }

    public List<DataPoint> getData() {
        return data;
    }

    /**
     * Converts each DataPoint to a Forecast in list order, so three points give three forecasts. A
     * missing or empty list yields null rather than an empty list, so callers must check for null.
     */
    public ArrayList<Forecast> parseForecasts() {
        if ((data != null) && (data.size() > 0)) {
            ArrayList<Forecast> forecasts = new ArrayList<Forecast>();
            for (DataPoint day : data) {
                forecasts.add(day.parseForecast());
            }
            return forecasts;
        }
        return null;
    }

    @Override
    public String toString() {
        return "DataBlock{" +
                "summary='" + summary + '\'' +
                ", icon='" + icon + '\'' +
                ", data=" + data +
                '}';
    }

}
