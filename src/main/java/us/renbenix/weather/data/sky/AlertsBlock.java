/*
 * Carries one alert's title, text, link, start time and expiry as the response gives them. Nothing
 * here converts them, and toString prints every field.
 */
package us.renbenix.weather.data.sky;

/*
    a weather alert of the response; kept as read
 */
public class AlertsBlock {

    private String title;
    private long time;
    private long expires;
    private String description;
    private String uri;

    @Override
    public String toString() {
        return "AlertsBlock{" +
                "title='" + title + '\'' +
                ", time=" + time +
                ", expires=" + expires +
                ", description='" + description + '\'' +
                ", uri='" + uri + '\'' +
                '}';
    }
}
