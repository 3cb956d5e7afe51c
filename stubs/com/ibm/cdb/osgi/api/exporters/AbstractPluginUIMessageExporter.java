// Stand-in for the discovery server's platform class.
package com.ibm.cdb.osgi.api.exporters;

public abstract class AbstractPluginUIMessageExporter {

    protected abstract Class<?> getClassObject();

    public String getMessage(String key) {
        return AbstractPluginServerMessageExporter.message(getClassObject(), key);
    }
}
