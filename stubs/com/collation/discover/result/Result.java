// Stand-in for the discovery server's platform class.
package com.collation.discover.result;

import java.util.ArrayList;
import java.util.List;

public class Result {

    private final List<String> warnings = new ArrayList<String>();

    public void warning(String message) {
        warnings.add(message);
    }

    public List<String> getWarnings() {
        return warnings;
    }
}
