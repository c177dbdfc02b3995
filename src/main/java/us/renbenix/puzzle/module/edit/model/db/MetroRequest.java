package us.renbenix.puzzle.module.edit.model.db;

/**
 * The point and time whose weather and address the metro tile shows. Time is in milliseconds.
 */
public class MetroRequest {

    double latitude;
    double longitude;
    long time;

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
