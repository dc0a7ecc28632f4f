package vp.mocca.app.util;

public class UrlHelper {

    /**
     * Trims the URL and puts "http://" in front when it has no scheme, so "www.example.org"
     * opens in a browser. Null and empty values are returned as they are.
     */
    public static String reformatUrl(String url) {
        if (url == null) {
            return null;
        }
        String trimmed = url.trim();
        if (trimmed.isEmpty() || trimmed.matches("^[a-zA-Z][a-zA-Z0-9+.-]*://.*")) {
            return trimmed;
        }
        return "http://" + trimmed;
    }
}
