// Stand-in for the discovery server's platform class.
package com.collation.platform.model.topology.sys;

public interface OperatingSystem {
    void setOSName(String name);
    void setOSVersion(String version);
    void setLevel(int level);
    void setServicePack(String servicePack);
    void setBuildLevel(String buildLevel);
    void setInstalledSoftware(InstalledSoftware[] software);
    void setPatches(String[] patches);
    void setVirtualMemorySize(long bytes);
    void setPageSpace(PageSpace[] pageSpaces);
}
