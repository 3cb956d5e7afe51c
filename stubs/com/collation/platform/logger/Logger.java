// Stand-in for the discovery server's platform class.
package com.collation.platform.logger;

import java.util.logging.Level;

public class Logger {

    private final java.util.logging.Logger log;

    Logger(String name) {
        log = java.util.logging.Logger.getLogger(name);
    }

    public void debug(Object message) {
        log.fine(String.valueOf(message));
    }

    public void debug(String message, Throwable t) {
        log.log(Level.FINE, message, t);
    }

    public void warning(String message) {
        log.warning(message);
    }

    public void error(String message, Throwable t) {
        log.log(Level.SEVERE, message, t);
    }
}
