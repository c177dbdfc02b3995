/*
 * Stand-in for the two web services the code names: the forecast service (Dark Sky "time
 * machine" form, GET /forecast/KEY/LAT,LNG,yyyy-MM-ddTHH:mm:ss?units=si|us) and the Baidu reverse
 * geocoder (GET /geocoder/v2/?location=LAT,LNG&callback=NAME..., JSONP). A JDK HttpServer on
 * 127.0.0.1 that computes each answer from the request: temperatures from latitude, season and
 * solar hour, the sky from the day and place, the city as the nearest of a table of Chinese cities
 * within 150 km (else ""). A malformed request gets HTTP 400. Point the app at it with the system
 * properties renbenix.url.forecast and renbenix.url.baidu_geocoder = origin().
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LocalServer {
    private static final String[] CITIES = {"北京市", "上海市", "广州市", "深圳市", "成都市", "重庆市", "武汉市", "西安市", "杭州市", "南京市"};
    private static final double[][] CITY_POINTS = {{39.90, 116.40}, {31.23, 121.47}, {23.13, 113.26}, {22.54, 114.06},
            {30.67, 104.06}, {29.56, 106.55}, {30.59, 114.31}, {34.34, 108.94}, {30.27, 120.15}, {32.06, 118.80}};
    private static final String[] SKIES = {"clear", "partly-cloudy", "cloudy", "rain"};

    private final HttpServer mServer;

    /** Starts on 127.0.0.1 at the port, 0 for a free one. */
    public LocalServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/forecast/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange, "application/json; charset=utf-8", forecast(exchange.getRequestURI().getPath(),
                        query(exchange.getRequestURI().getRawQuery())));
            }
        });
        mServer.createContext("/geocoder/v2/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange, "text/javascript; charset=utf-8", geocode(query(exchange.getRequestURI().getRawQuery())));
            }
        });
        mServer.start();
    }

    /** "http://127.0.0.1:PORT", the value for the renbenix.url.* properties. */
    public String origin() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    public static void main(String[] args) throws IOException {
        LocalServer server = new LocalServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("-Drenbenix.url.forecast=" + server.origin() + " -Drenbenix.url.baidu_geocoder=" + server.origin());
    }

    private static void answer(HttpExchange exchange, String type, Object[] statusAndBody) throws IOException {
        byte[] body = ((String) statusAndBody[1]).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders((Integer) statusAndBody[0], body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    try {
                        params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    } catch (IOException | IllegalArgumentException e) {
                        // a pair that does not decode is left out
                    }
                }
            }
        }
        return params;
    }

    /** The path arrives decoded: /forecast/KEY/LAT,LNG,TIME. */
    static Object[] forecast(String path, Map<String, String> params) {
        String[] parts = path.split("/");
        String units = params.get("units") == null ? "us" : params.get("units");
        // The key segment, parts[2], is never checked, so any key is accepted; the real forecast
        // service refuses an unknown key.
        String[] point = parts.length == 4 ? parts[3].split(",") : new String[0];
        double lat;
        double lng;
        long time;
        try {
            // Only si and us pass here; the real service also takes other unit names, such as ca,
            // uk2 and auto, which get HTTP 400 from this server.
            if (point.length != 3 || !(units.equals("si") || units.equals("us"))) {
                throw new ParseException(path, 0);
            }
            lat = Double.parseDouble(point[0]);
            lng = Double.parseDouble(point[1]);
            // The time is read in this JVM's default time zone, not in the location's local time
            // as the real service reads a time without an offset, and a plain Unix-seconds time is
            // refused.
            time = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(point[2]).getTime() / 1000;
            if (!(Math.abs(lat) <= 90 && Math.abs(lng) <= 180)) {
                throw new ParseException(path, 0);
            }
        } catch (ParseException | NumberFormatException e) {
            return new Object[]{400, "{\"code\":400,\"error\":\"The given location (or time) is invalid.\"}"};
        }
        int offset = (int) Math.round(lng / 15);
        long dayStart = Math.floorDiv(time + offset * 3600L, 86400L) * 86400L - offset * 3600L;
        boolean us = units.equals("us");
        StringBuilder hourly = new StringBuilder();
        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;
        for (int h = 0; h < 24; h++) {
            long t = dayStart + h * 3600L;
            double temp = temperature(lat, lng, t);
            min = Math.min(min, temp);
            max = Math.max(max, temp);
            hourly.append(h == 0 ? "" : ",").append(point(t, icon(lat, lng, t), convert(temp, us)));
        }
        String daily = "{\"time\":" + dayStart + ",\"icon\":\"" + icon(lat, lng, dayStart + 12 * 3600L) + "\",\"temperatureMin\":"
                + round(convert(min, us)) + ",\"temperatureMax\":" + round(convert(max, us)) + "}";
        // The timezone is a whole-hour Etc/GMT zone derived from longitude alone, where the real
        // service names the place's own time zone and gives many more fields per data point.
        String body = "{\"latitude\":" + lat + ",\"longitude\":" + lng + ",\"timezone\":\"Etc/GMT" + (offset <= 0 ? "+" : "-")
                + Math.abs(offset) + "\",\"offset\":" + offset
                + ",\"currently\":" + point(time, icon(lat, lng, time), convert(temperature(lat, lng, time), us))
                + ",\"hourly\":{\"data\":[" + hourly + "]},\"daily\":{\"data\":[" + daily + "]}}";
        return new Object[]{200, body};
    }

    private static String point(long time, String icon, double temperature) {
        return "{\"time\":" + time + ",\"icon\":\"" + icon + "\",\"temperature\":" + round(temperature) + "}";
    }

    /** °C: colder towards the poles and in the local winter, warmest at 15:00 solar time. */
    private static double temperature(double lat, double lng, long time) {
        double dayOfYear = (time / 86400.0) % 365.25;
        double season = Math.cos(2 * Math.PI * (dayOfYear - 196) / 365.25) * Math.signum(lat) * Math.min(Math.abs(lat), 60) / 4;
        double solarHour = solarHour(lng, time);
        return 27 - 0.4 * Math.abs(lat) + season + 5 * Math.sin(2 * Math.PI * (solarHour - 9) / 24);
    }

    private static double solarHour(double lng, long time) {
        return (((time % 86400) / 3600.0 + lng / 15) % 24 + 24) % 24;
    }

    /** The same sky all day for a place and day; day or night by solar hour; snow below 0 °C. */
    private static String icon(double lat, double lng, long time) {
        long day = Math.floorDiv(time + Math.round(lng / 15) * 3600L, 86400L);
        int kind = (int) Math.floorMod(day * 31 + Math.round(lat) * 7 + Math.round(lng), 4L);
        boolean daytime = solarHour(lng, time) >= 6 && solarHour(lng, time) < 18;
        String sky = SKIES[kind];
        if (sky.equals("rain")) {
            return temperature(lat, lng, time) < 0 ? "snow" : "rain";
        }
        if (sky.equals("cloudy")) {
            return sky;
        }
        return sky + (daytime ? "-day" : "-night");
    }

    private static double convert(double celsius, boolean us) {
        return us ? celsius * 1.8 + 32 : celsius;
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    /** JSONP around {"status":0,"result":{"addressComponent":{"city":...}}}, status 1 for a bad location. */
    static Object[] geocode(Map<String, String> params) {
        String json;
        // No ak key parameter is required here, unlike the Baidu geocoder, which refuses a request
        // without one.
        String[] point = params.get("location") == null ? new String[0] : params.get("location").split(",");
        try {
            if (point.length != 2) {
                throw new NumberFormatException();
            }
            double lat = Double.parseDouble(point[0]);
            double lng = Double.parseDouble(point[1]);
            String city = "";
            // Only the ten table cities within 150 km can be named, otherwise the city is empty,
            // unlike the real geocoder, which names the city of any point it covers.
            double nearest = 150;
            for (int i = 0; i < CITIES.length; i++) {
                double km = distanceKm(lat, lng, CITY_POINTS[i][0], CITY_POINTS[i][1]);
                if (km <= nearest) {
                    nearest = km;
                    city = CITIES[i];
                }
            }
            json = "{\"status\":0,\"result\":{\"location\":{\"lat\":" + lat + ",\"lng\":" + lng
                    + "},\"addressComponent\":{\"city\":\"" + city + "\"}}}";
        } catch (NumberFormatException e) {
            json = "{\"status\":1,\"message\":\"bad location\"}";
        }
        String callback = params.get("callback");
        return new Object[]{200, callback == null ? json : callback + "&&" + callback + "(" + json + ")"};
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
