// Stand-in for the discovery server's platform class.
package com.ibm.cdb.osgi.api;

import com.ibm.cdb.osgi.api.exporters.AbstractPluginServerMessageExporter;
import com.ibm.cdb.osgi.api.exporters.AbstractPluginUIMessageExporter;

import java.util.ServiceLoader;
import java.util.function.Function;

public final class OSGiApiFactory {

    public static InterPluginServerMessageUtils getServerMessageUtils(Class<?> caller) {
        return key -> find(AbstractPluginServerMessageExporter.class, caller, exporter -> exporter.getMessage(key), key);
    }

    public static InterPluginUIMessageUtils getUIMessageUtils(Class<?> caller) {
        return key -> find(AbstractPluginUIMessageExporter.class, caller, exporter -> exporter.getMessage(key), key);
    }

    private static <E> String find(Class<E> type, Class<?> caller, Function<E, String> lookup, String key) {
        for (E exporter : ServiceLoader.load(type, caller.getClassLoader())) {
            String message = lookup.apply(exporter);
            if (message != null) {
                return message;
            }
        }
        return key;
    }
}
