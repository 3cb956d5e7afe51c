// Stand-in for the discovery server's platform class.
package com.ibm.cdb.osgi.api;

public interface InterPluginServerMessageUtils {
    String getMessage(String key);
}
