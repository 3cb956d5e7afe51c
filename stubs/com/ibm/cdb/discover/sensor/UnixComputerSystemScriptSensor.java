// Stand-in for the discovery server's platform class.
package com.ibm.cdb.discover.sensor;

import com.collation.discover.agent.AgentException;
import com.collation.discover.result.Result;
import com.collation.discover.result.sys.ComputerSystemResult;
import com.collation.platform.model.topology.net.IpInterface;
import com.collation.platform.model.topology.sys.ComputerSystem;
import com.collation.platform.model.topology.sys.FileSystem;
import com.collation.platform.model.topology.sys.OperatingSystem;
import com.ibm.cdb.platform.scripts.OutputDataSet;

import java.util.List;

public abstract class UnixComputerSystemScriptSensor {

    protected ComputerSystemResult result_;

    protected ComputerSystem cs_;

    protected ComputerSystem csCopy_;

    protected OperatingSystem os_;

    protected SystemInfo systemInfo_;

    public abstract Result parseOutput(List<OutputDataSet> output) throws AgentException;

    public abstract ComputerSystem getComputerSystemModelObject();

    public abstract OperatingSystem getOperatingSystemModelObject();

    protected abstract OutputDataSet getComputerSystemOutputDataSet();

    protected abstract OutputDataSet getOperatingSystemOutputDataSet();

    protected abstract IpInterface[] getIpInterfaces(OutputDataSet ods) throws ParseScriptOutputException, AgentException;

    protected abstract FileSystem[] getFileSystems(OutputDataSet ods) throws Exception;

    protected abstract void getInstalledSoftware(String cmdOutput, OperatingSystem os);

    protected abstract String getPatchData(OutputDataSet ods) throws AgentException;

    protected void discoverComputerSystem() throws ParseScriptOutputException, AgentException {
        OutputDataSet ods = getComputerSystemOutputDataSet();
        cs_ = getComputerSystemModelObject();
        String name = getRequiredOutput(ods, "hostname").trim();
        cs_.setName(name);
        String memorySize = getMemorySize(ods);
        if (memorySize.length() > 0) {
            cs_.setMemorySize(Long.parseLong(memorySize));
        }
        String cpuSpeed = getCPUSpeed(ods);
        if (cpuSpeed.length() > 0) {
            cs_.setCPUSpeed(Long.parseLong(cpuSpeed));
        }
        String cpuType = getOptionalOutput(ods, "cpu_type");
        if (cpuType.length() > 0) {
            cs_.setCPUType(cpuType);
        }
        String numCPUs = getOptionalOutput(ods, "num_cpus");
        if (numCPUs.length() > 0) {
            cs_.setNumCPUs(Integer.parseInt(numCPUs));
        }
        csCopy_ = getComputerSystemModelObject();
        csCopy_.setName(name);
        result_.setComputerSystem(cs_);
        result_.setComputerSystemCopy(csCopy_);
    }

    protected void discoverOperatingSystem(String osName) throws AgentException {
        OutputDataSet ods = getOperatingSystemOutputDataSet();
        os_ = getOperatingSystemModelObject();
        os_.setOSName(osName);
        String version = getOptionalOutput(ods, "os_version");
        if (version.length() > 0) {
            os_.setOSVersion(version);
        }
        getInstalledSoftware(getOutput(ods, "installed_software"), os_);
        String patches = getPatchData(ods).trim();
        if (patches.length() > 0) {
            os_.setPatches(patches.split("\\s*\n\\s*"));
        }
        systemInfo_ = new SystemInfo(getOptionalOutput(ods, "ip_interfaces"));
        try {
            cs_.setIpInterfaces(getIpInterfaces(ods));
        } catch (Exception e) {
            result_.warning(e.getMessage());
        }
        try {
            cs_.setFileSystems(getFileSystems(ods));
        } catch (Exception e) {
            result_.warning(e.getMessage());
        }
        cs_.setOSRunning(os_);
    }

    protected String getMemorySize(OutputDataSet ods) throws AgentException {
        return getOptionalOutput(ods, "memory_size");
    }

    protected String getCPUSpeed(OutputDataSet ods) throws AgentException {
        return getOptionalOutput(ods, "cpu_speed");
    }

    protected String getOptionalOutput(OutputDataSet ods, String name) {
        String output = ods.getOutputs().get(name);
        return output == null ? "" : output.trim();
    }

    protected String getOutput(OutputDataSet ods, String name) throws AgentException {
        String output = ods.getOutputs().get(name);
        if (output == null) {
            throw new AgentException("The script gave no output named " + name);
        }
        return output;
    }

    protected String getRequiredOutput(OutputDataSet ods, String name) throws ParseScriptOutputException {
        String output = ods.getOutputs().get(name);
        if (output == null) {
            throw new ParseScriptOutputException("The script gave no output named " + name);
        }
        return output;
    }

    protected String getFileContentFromOutputData(OutputDataSet ods, String path) throws AgentException {
        return getOutput(ods, path);
    }
}
