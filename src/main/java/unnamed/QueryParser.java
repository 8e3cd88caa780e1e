/*
 * A static helper that builds a sorted TreeMap from a URI's query, splitting it into pairs at each
 * '&' and at the first '='.
 */
package unnamed;

import java.net.URI;
import java.util.TreeMap;

/**
 * Splits a URL's query into name/value pairs.
 */
public class QueryParser {

    /**
     * With raw false the names and values are percent-decoded; with true they are kept as sent. A
     * name without "=" gets the value "". A repeated name keeps its last value.
     */
    public static TreeMap<String, String> parseQuery(URI uri, boolean raw) {
        TreeMap<String, String> params = new TreeMap<>();
        // Splitting is done on the raw query, while escapes are still encoded, so a decoded '&' or
        // '=' inside a value cannot split a pair wrongly.
        String query = uri.getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                // This skips the empty pieces that "a=1&&b=2" or a trailing '&' produce.
                if (pair.isEmpty()) continue;
                // Only the first '=' splits a pair, so "k=a=b" gives k the value "a=b".
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(raw ? name : decode(name), raw ? value : decode(value));
            }
        }
        return params;
    }

    private static String decode(String s) {
        // URI parses the text as a query and decodes its percent-escapes, but '+' stays a plus
        // sign. A malformed escape such as "%zz" makes URI.create throw IllegalArgumentException.
        return URI.create("x?" + s).getQuery();
    }
}
