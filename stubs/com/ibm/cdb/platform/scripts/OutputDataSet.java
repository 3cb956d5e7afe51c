// Stand-in for the discovery server's platform class.
package com.ibm.cdb.platform.scripts;

import java.util.HashMap;
import java.util.Map;

public class OutputDataSet {

    private final Map<String, String> outputs;

    private final Exception exception;

    public OutputDataSet(Map<String, String> outputs) {
        this.outputs = outputs;
        this.exception = null;
    }

    public OutputDataSet(Exception exception) {
        this.outputs = new HashMap<String, String>();
        this.exception = exception;
    }

    public boolean isValid() {
        return exception == null;
    }

    public Exception getException() {
        return exception;
    }

    public Map<String, String> getOutputs() {
        return outputs;
    }
}
