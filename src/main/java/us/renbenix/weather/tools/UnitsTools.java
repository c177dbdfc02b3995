/*
 * Unit helpers that turn epoch seconds into a Date and Fahrenheit into Celsius, e.g. 212 gives
 * 100.
 */
package us.renbenix.weather.tools;

import java.util.Date;

public class UnitsTools {

    public static Date secondsToDate(long time) {
        return new Date(time * 1000);
    }

    public static double fToC(double f) {
        return (f - 32) / 1.8;
    }
}
