/*
 * Checked exception carrying a message for failed weather requests or parsing.
 */
package us.renbenix.weather.exception;

public class WeatherException extends Exception{

    public WeatherException(String detailMessage) {
        super(detailMessage);
    }
}
