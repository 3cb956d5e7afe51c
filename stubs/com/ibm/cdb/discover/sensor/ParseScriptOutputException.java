// Stand-in for the discovery server's platform class.
package com.ibm.cdb.discover.sensor;

public class ParseScriptOutputException extends Exception {
    public ParseScriptOutputException(String message) {
        super(message);
    }
}
