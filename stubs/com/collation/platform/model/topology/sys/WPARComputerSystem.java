// Stand-in for the discovery server's platform class.
package com.collation.platform.model.topology.sys;

import com.collation.platform.model.AttributeNotSetException;

public interface WPARComputerSystem extends ComputerSystem {
    String getAssignedIp() throws AttributeNotSetException;
    void setAssignedIp(String ip);
    void setHost(ComputerSystem host);
    void setWparId(int id);
    void setWparName(String name);
}
