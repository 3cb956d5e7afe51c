/*
 * Gives the shared server message exporter base this class as its class object, which is the one
 * hook the base class asks for. Everything else about exporting server-side messages comes from
 * that base.
 */
package com.ibm.cdb.discover.sys.aix.l10n;

import com.ibm.cdb.osgi.api.exporters.AbstractPluginServerMessageExporter;

/**
 * class to export messages to be used on the server
 */
public class ServerMessagesExporter extends AbstractPluginServerMessageExporter {

    private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Systems\nCopyright Acme Systems 2006, 2007, 2012. All Rights Reserved.\nUS Government Users Restricted Rights - Use duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Systems.\n\n";

    /**
     * @see com.ibm.cdb.osgi.api.exporters.AbstractPluginServerMessageExporter#getClassObject()
     */
    protected Class<?> getClassObject() {
        return ServerMessagesExporter.class;
    }
}
