package us.renbenix.weather.data.base;

/**
 * Units of the weather values: SI (°C) or US (°F). toString gives the value the weather service
 * takes as its units parameter.
 */
public enum Units {
    SI("si"),
    US("us");

    private final String value;

    Units(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
