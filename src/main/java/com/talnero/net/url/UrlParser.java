package com.talnero.net.url;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads query parameters from a url. A query may stand before the '#' and also inside the
 * fragment, as in "https://host/index.html#/?a=b"; both are read, a later key replacing an earlier one.
 */
public class UrlParser {

    /** Returns the decoded parameters; an empty map when the url has no query. */
    public static Map<String, String> parseQuery(String url) {
        Map<String, String> result = new HashMap<>();
        for (String part : url.split("#")) {
            int start = part.indexOf('?');
            if (start < 0) {
                continue;
            }
            // The split comes before decoding, so an encoded %26 stays inside its value.
            for (String pair : part.substring(start + 1).split("&")) {
                // Empty pieces, as from "a=1&&b=2" or a trailing '&', are skipped.
                if (pair.isEmpty()) {
                    continue;
                }
                // Only the first '=' splits, so "k=a=b" gives k = "a=b".
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                result.put(decode(key), decode(value));
            }
        }
        return result;
    }

    // '+' stands for a space in a query; Uri.decode handles the %-escapes.
    private static String decode(String s) {
        // '+' is replaced before decoding, so an encoded %2B still comes out as a literal '+'.
        return Uri.decode(s.replace('+', ' '));
    }
}
