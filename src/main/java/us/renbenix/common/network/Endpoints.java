package us.renbenix.common.network;

/**
 * Settings for the service addresses named in the code. The system property
 * "renbenix.url.KEY" (for example renbenix.url.forecast=http://127.0.0.1:8080) replaces the
 * scheme, host and port of the default URL; its path and query stay. Without the property the
 * default is used as it is.
 */
public class Endpoints {
    public static final String PREFIX = "renbenix.url.";

    public static String url(String key, String defaultUrl) {
        String origin = System.getProperty(PREFIX + key);
        if (origin == null || origin.isEmpty()) {
            return defaultUrl;
        }
        int hostStart = defaultUrl.indexOf("://") + 3;
        int pathStart = defaultUrl.indexOf('/', hostStart);
        String rest = pathStart < 0 ? "" : defaultUrl.substring(pathStart);
        if (origin.endsWith("/")) {
            origin = origin.substring(0, origin.length() - 1);
        }
        return origin + rest;
    }
}
