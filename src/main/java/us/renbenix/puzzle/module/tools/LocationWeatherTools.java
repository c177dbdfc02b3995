/*
 * Expands short format strings into display text from weather and location data. Weather formats
 * are read one character at a time and location formats in two-character tokens. Both fall back to
 * a fixed default when input is missing.
 */
package us.renbenix.puzzle.module.tools;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.util.Locale;

import us.renbenix.location.data.PGLocation;
import us.renbenix.weather.data.base.Forecast;
import us.renbenix.weather.data.base.Sky;
import us.renbenix.weather.data.base.Units;
import us.renbenix.weather.data.base.Weather;

public class LocationWeatherTools {


    /**
     * Any missing input (an empty format, null weather or a null forecast) returns the literal
     * "0-30" rather than an empty string.
     */
    public static String weatherStringWithFormatter(Weather weatherInfo, String weatherFormatString) {

        if (TextUtils.isEmpty(weatherFormatString)) {
            return "0-30";
        }

        if (weatherInfo == null) {
            return "0-30";
        }

        Forecast forecast = weatherInfo.getForecast();
        if (forecast == null) {
            return "0-30";
        }


        StringBuilder stringBuilder = new StringBuilder();
        // The pattern has no fraction part, so temperatures are rounded to whole numbers with
        // DecimalFormat's default half-even rounding. For example, format "l~hu" with a low of
        // 12.4, a high of 20.6 and SI units gives "12~21°C".
        DecimalFormat decimalFormat = new DecimalFormat("#######");
        char c;
        for (int i = 0; i < weatherFormatString.length(); ++i) {

            c = weatherFormatString.charAt(i);
            if (c == 'l') {
                String lowLimit = decimalFormat.format(forecast.getTemperatureLow());
                stringBuilder.append(lowLimit);
            } else if (c == 'u') {
                String unString = "";
                Units unit = weatherInfo.getUnits();

                // Any unit other than SI, including null, gets the Fahrenheit symbol.
                if (unit == Units.SI) {
                    unString = "\u00b0C";
                } else {
                    unString = "\u00b0F";
                }

                stringBuilder.append(unString);
            } else if (c == 'h') {
                String highLimit = decimalFormat.format(forecast.getTemperatureHigh());
                stringBuilder.append(highLimit);
            } else if (c == 's') {
                Sky sky = forecast.getSky();
                // Hyphens in the sky value become spaces, so "partly-cloudy" reads as "partly
                // cloudy".
                String txt = sky.getValue().replace("-", " ");
                stringBuilder.append(txt);
            } else {
                stringBuilder.append(c);
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Returns the default locale's country name when the format is empty, when the location is
     * null, or when the expansion comes out empty.
     */
    public static String locationStringWithFormatter(PGLocation location, String locationFormatString) {
        String defaultResultString = Locale.getDefault().getDisplayCountry();

        if (!TextUtils.isEmpty(locationFormatString)) {
            if (location != null) {
                StringBuffer stringBuffer = new StringBuffer();

                boolean isValidChar = false;
                final int formatStrLen = locationFormatString.length();

                // Each step tries a two-character token: a matched token advances the index by 2
                // and anything else by 1. "ci", "st" and "nm" insert the city, street and address,
                // while "to", "pr" and "ss" insert nothing and count as empty.
                for (int index = 0; index < formatStrLen; ) {

                    int indexIncrement = 2;
                    String currentSubString;

                    if (index+indexIncrement < formatStrLen) {
                        currentSubString = locationFormatString.substring(index,index+indexIncrement);
                    } else {
                        // Near the end the window shrinks to the remaining characters, so the
                        // substring never runs past the string.
                        currentSubString = locationFormatString.substring(index);
                    }

                    if (currentSubString.equals("ci")) {
                        isValidChar = append(stringBuffer, location.getCity());
                    }else if (currentSubString.equals("to")){
                        isValidChar = append(stringBuffer, null);
                    } else if (currentSubString.equals("pr")) {
                        isValidChar = append(stringBuffer, null);
                    } else if (currentSubString.equals("st")) {
                        isValidChar = append(stringBuffer, location.getStreet());
                    } else if (currentSubString.equals("ss")) {
                        isValidChar = append(stringBuffer, null);
                    } else if (currentSubString.equals("nm")) {
                        isValidChar = append(stringBuffer, location.getAddress());
                    } else if (isValidChar) {
                        stringBuffer.append(locationFormatString.substring(index,index+1));
                        indexIncrement = 1;
                    } else {
                        indexIncrement = 1;
                    }

                    index += indexIncrement;
                }

                String resultString = stringBuffer.toString();
                if (!TextUtils.isEmpty(resultString)) {
                    defaultResultString = resultString;
                }

            }
        }

        return defaultResultString;
    }

    /**
     * Appends only non-empty text and reports whether it did so, which sets isValidChar in the
     * caller.
     */
    private static boolean append(StringBuffer buffer, String string) {
        boolean isValidChar = false;

        if (!TextUtils.isEmpty(string)) {
            buffer.append(string);
            isValidChar = true;
        }

        return isValidChar;
    }
}
