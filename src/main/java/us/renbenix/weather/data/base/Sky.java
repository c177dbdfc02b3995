package us.renbenix.weather.data.base;

/**
 * Kind of sky. The value is the weather service's icon name; it names the weather icons
 * (metro/&lt;icon&gt;_&lt;value&gt;.png) and, with "-" read as a space, the sky text.
 */
public enum Sky {
    CLEAR_DAY("clear-day"),
    CLEAR_NIGHT("clear-night"),
    RAIN("rain"),
    SNOW("snow"),
    SLEET("sleet"),
    WIND("wind"),
    FOG("fog"),
    CLOUDY("cloudy"),
    PARTLY_CLOUDY_DAY("partly-cloudy-day"),
    PARTLY_CLOUDY_NIGHT("partly-cloudy-night");

    private final String value;

    Sky(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * The sky for an icon name; an unknown or missing name gives CLEAR_DAY, so a forecast always
     * has a sky.
     */
    public static Sky fromValue(String value) {
        for (Sky sky : values()) {
            if (sky.value.equals(value)) {
                return sky;
            }
        }
        return CLEAR_DAY;
    }
}
