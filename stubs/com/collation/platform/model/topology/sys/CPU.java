// Stand-in for the discovery server's platform class.
package com.collation.platform.model.topology.sys;

public interface CPU {
    void setParent(ComputerSystem parent);
    void setIndexOrder(String index);
    void setCPUType(String type);
    void setCPUSpeed(long hertz);
    void setNumCPUs(int threads);
    void setVirtual(boolean virtual);
}
