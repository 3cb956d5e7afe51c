// Stand-in for the discovery server's platform class.
package com.collation.platform.util;

import java.util.LinkedHashMap;
import java.util.Map;

public final class StringUtils {

    public static Map<String, String> parseOutputAsMap(String output, String separator) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (String line : output.split("\n")) {
            int at = line.indexOf(separator);
            if (at >= 0) {
                map.put(line.substring(0, at).trim(), line.substring(at + separator.length()).trim());
            }
        }
        return map;
    }
}
