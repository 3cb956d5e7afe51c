/*
 * Extends the computer system result with a list of WPAR computer systems found on a global AIX
 * system. The sensor adds discovered WPARs to the list returned by the getter, so callers see that
 * same live list and not a copy.
 */
package com.ibm.cdb.discover.sys.aix.result;

import com.collation.discover.result.sys.ComputerSystemResult;
import com.collation.platform.model.topology.sys.ComputerSystem;

import java.util.ArrayList;

/**
 * Aix specific results which include the WPARs to be created
 */
public final class AixUnitaryComputerSystemResult extends ComputerSystemResult {

    private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Systems\nCopyright Acme Systems 2006, 2007, 2012. All Rights Reserved.\nUS Government Users Restricted Rights - Use duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Systems.\n\n";

    private static final long serialVersionUID = 1255538272882750310L;

    /**
     * Starts empty, and stays non-null unless a caller passes null to setWparList.
     */
    private ArrayList<ComputerSystem> wparList = new ArrayList<ComputerSystem>();

    /**
     * @return the wpar List
     */
    public ArrayList<ComputerSystem> getWparList() {
        return wparList;
    }

    /**
     * @param wparList
     */
    public void setWparList(ArrayList<ComputerSystem> wparList) {
        this.wparList = wparList;
    }
}
