// Stand-in for the discovery server's platform class.
package com.collation.platform.model.topology.sys;

public interface PageSpace {
    void setName(String name);
    void setVolumeGroup(String volumeGroup);
    void setSize(long bytes);
    void setActive(boolean active);
    void setOperatingSystem(OperatingSystem os);
}
