// Stand-in for the discovery server's platform class.
package com.collation.platform.logger;

public final class LogFactory {

    public static Logger getLogger(String name) {
        return new Logger(name);
    }
}
