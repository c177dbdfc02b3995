package us.renbenix.weather.request;

import us.renbenix.weather.data.base.Units;

/**
 * A weather request; the services dispatch on its subtype.
 */
public class Request {

    private Units units;

    public Units getUnits() {
        return units;
    }

    public void setUnits(Units units) {
        this.units = units;
    }
}
