// Stand-in for the discovery server's platform class.
package com.collation.platform.model.topology.sys;

import com.collation.platform.model.AttributeNotSetException;

public interface FileSystem {
    void setName(String device);
    String getMountPoint() throws AttributeNotSetException;
    void setMountPoint(String mountPoint);
    void setCapacity(long bytes);
    void setAvailableSpace(long bytes);
    void setParent(ComputerSystem parent);
    void setType(String type);
    void setMountOptions(String options);
    void setAutomount(boolean automount);
}
