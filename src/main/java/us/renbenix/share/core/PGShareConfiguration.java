/*
 * Keeps a site name and site URL in mutable static fields with built-in defaults; any setter call
 * changes what every later getter returns across the process.
 */
package us.renbenix.share.core;

public class PGShareConfiguration {

    private static String SITE = "Camera360";
    private static String SITE_URL = "https://www.photo-site.example/";

    public static String getSite() {
        return SITE;
    }

    public static void setSite(String site) {
        SITE = site;
    }

    public static String getSiteUrl() {
        return SITE_URL;
    }

    public static void setSiteUrl(String siteUrl) {
        SITE_URL = siteUrl;
    }

}
