// Stand-in for the discovery server's platform class.
package com.ibm.cdb.osgi.api.exporters;

import java.util.Locale;
import java.util.ResourceBundle;

public abstract class AbstractPluginServerMessageExporter {

    protected abstract Class<?> getClassObject();

    public String getMessage(String key) {
        return message(getClassObject(), key);
    }

    static String message(Class<?> exporter, String key) {
        ResourceBundle bundle = ResourceBundle.getBundle(exporter.getName().replaceFirst("Exporter$", ""),
                Locale.getDefault(), exporter.getClassLoader());
        return bundle.containsKey(key) ? bundle.getString(key) : null;
    }
}
