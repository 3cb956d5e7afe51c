// Stand-in for the discovery server's platform class.
package com.collation.platform.model.topology.sys;

import com.collation.platform.model.AttributeNotSetException;
import com.collation.platform.model.topology.net.IpInterface;

public interface ComputerSystem {
    String getName() throws AttributeNotSetException;
    void setName(String name);
    void setMemorySize(long bytes);
    long getCPUSpeed() throws AttributeNotSetException;
    void setCPUSpeed(long hertz);
    String getCPUType() throws AttributeNotSetException;
    void setCPUType(String type);
    int getNumCPUs() throws AttributeNotSetException;
    void setNumCPUs(int count);
    void setCPU(CPU[] cpus);
    void setIsVMIDanLPAR(boolean lpar);
    void setVirtual(boolean virtual);
    void setVMID(String vmid);
    void setDesiredProcessingUnits(float units);
    void setMinProcessingUnits(float units);
    void setMaxProcessingUnits(float units);
    void setChildSystem(ComputerSystem[] children);
    void setIpInterfaces(IpInterface[] interfaces);
    void setFileSystems(FileSystem[] fileSystems);
    void setOSRunning(OperatingSystem os);
}
