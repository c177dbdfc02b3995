/*
 * Builds a GET URL once at construction and lets the caller set an Accept-Charset header and
 * redirect following through chained setters. Each body() call opens a fresh connection, reads the
 * whole response into a String and closes the connection.
 */
package us.renbenix.common.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * A small HTTP GET: the query parameters are appended to the URL, and body() sends the request and
 * returns the response text.
 */
public class HttpRequest {
    private static final String CHARSET_UTF8 = "UTF-8";
    /**
     * Milliseconds, used for both the connect and the read timeout.
     */
    private static final int TIMEOUT = 6000;

    private final String mUrl;
    private String mAcceptCharset;
    private boolean mFollowRedirects = true;

    private HttpRequest(String url) {
        mUrl = url;
    }

    public static HttpRequest get(String baseUrl, Map<?, ?> params, boolean encode) {
        return new HttpRequest(append(baseUrl, params, encode));
    }

    /**
     * Adds the parameters as a query to the base URL, which may already end in "?" or "&".
     */
    static String append(String baseUrl, Map<?, ?> params, boolean encode) {
        if (params == null || params.isEmpty()) {
            return baseUrl;
        }
        StringBuilder url = new StringBuilder(baseUrl);
        if (baseUrl.indexOf('?') < 0) {
            url.append('?');
        } else if (!baseUrl.endsWith("?") && !baseUrl.endsWith("&")) {
            url.append('&');
        }
        boolean first = true;
        for (Map.Entry<?, ?> entry : params.entrySet()) {
            if (!first) {
                url.append('&');
            }
            first = false;
            // Pairs follow the map's iteration order. With encoding on, each key and value is
            // form-encoded, so a space becomes "+".
            url.append(encode(entry.getKey(), encode)).append('=').append(encode(entry.getValue(), encode));
        }
        return url.toString();
    }

    private static String encode(Object value, boolean encode) {
        // A null key or value becomes an empty string.
        String text = value == null ? "" : value.toString();
        if (!encode) {
            return text;
        }
        try {
            return URLEncoder.encode(text, CHARSET_UTF8);
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    public HttpRequest acceptCharset(String charset) {
        mAcceptCharset = charset;
        return this;
    }

    public HttpRequest followRedirects(boolean follow) {
        mFollowRedirects = follow;
        return this;
    }

    /**
     * Sends the request and returns the body, decoded with the response's charset (UTF-8 when it
     * names none). A status other than 2xx is an IOException.
     */
    public String body() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setInstanceFollowRedirects(mFollowRedirects);
            if (mAcceptCharset != null) {
                connection.setRequestProperty("Accept-Charset", mAcceptCharset);
            }
            // Sends the request. With redirects off, a 3xx answer lands here and is thrown as an
            // IOException below.
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + mUrl);
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                // An unknown charset name makes toString throw UnsupportedEncodingException, which
                // is an IOException.
                return out.toString(charset(connection.getContentType()));
            } finally {
                in.close();
            }
        } finally {
            // Also runs when reading or the status check throws, so the connection is released on
            // every path.
            connection.disconnect();
        }
    }

    static String charset(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                // Case-insensitive match of the 8-character prefix. "text/html; Charset="GBK""
                // yields GBK after trimming and dropping quotes, while an empty value moves on to
                // the next part.
                if (part.regionMatches(true, 0, "charset=", 0, 8)) {
                    String name = part.substring(8).trim().replace("\"", "");
                    if (!name.isEmpty()) {
                        return name;
                    }
                }
            }
        }
        return CHARSET_UTF8;
    }
}
