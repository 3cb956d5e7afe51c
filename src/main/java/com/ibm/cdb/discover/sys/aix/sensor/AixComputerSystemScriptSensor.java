/*
 * Turns the output of a discovery script run on an AIX host into computer system and operating
 * system model objects, then decides whether the host is a global system hosting WPARs or a WPAR
 * itself. parseOutput drives the run: it stores the script output in output_, calls the inherited
 * Unix discovery, and adds AIX details such as LPAR identity, virtual CPUs, processing units, page
 * spaces and the full OS level. The overrides below are the AIX hooks for model classes, output
 * data sets and parsing of interfaces, file systems, memory, CPU speed and software. The WPAR id
 * is read from the first output data set and cached in wparId_, and it picks both the model class
 * for the system and the WPAR branch at the end of parseOutput. A ParseScriptOutputException from
 * computer system discovery is rethrown as an AgentException, while failures in the AIX extras
 * become warnings on result_ or debug logs.
 */
package com.ibm.cdb.discover.sys.aix.sensor;

import com.collation.discover.agent.AgentException;
import com.collation.discover.result.Result;
import com.collation.platform.logger.LogFactory;
import com.collation.platform.logger.Logger;
import com.collation.platform.model.AttributeNotSetException;
import com.collation.platform.model.topology.net.IpInterface;
import com.collation.platform.model.topology.net.L2Interface;
import com.collation.platform.model.topology.sys.CPU;
import com.collation.platform.model.topology.sys.ComputerSystem;
import com.collation.platform.model.topology.sys.FileSystem;
import com.collation.platform.model.topology.sys.OperatingSystem;
import com.collation.platform.model.topology.sys.PageSpace;
import com.collation.platform.model.topology.sys.WPARComputerSystem;
import com.collation.platform.model.topology.sys.aix.Aix;
import com.collation.platform.model.topology.sys.aix.AixUnitaryComputerSystem;
import com.collation.platform.os.parser.AixOsCommandParser;
import com.collation.platform.os.parser.UnixOsCommandParser;
import com.collation.platform.util.ModelFactory;
import com.collation.platform.util.StringUtils;
import com.ibm.cdb.discover.sensor.ParseScriptOutputException;
import com.ibm.cdb.discover.sensor.UnixComputerSystemScriptSensor;
import com.ibm.cdb.discover.sys.aix.result.AixUnitaryComputerSystemResult;
import com.ibm.cdb.osgi.api.InterPluginServerMessageUtils;
import com.ibm.cdb.osgi.api.InterPluginUIMessageUtils;
import com.ibm.cdb.osgi.api.OSGiApiFactory;
import com.ibm.cdb.platform.scripts.OutputDataSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Aix System Sensor
 */
public final class AixComputerSystemScriptSensor extends UnixComputerSystemScriptSensor {

    private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Systems\nCopyright Acme Systems 2006, 2007, 2012. All Rights Reserved.\nUS Government Users Restricted Rights - Use duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Systems.\n\n";

    /**
     * the logger used for this class
     */
    private Logger LOG = LogFactory.getLogger(AixComputerSystemScriptSensor.class
                    .getSimpleName());

    /**
     * the messages used accross multiple classes which are displayed to UI
     */
    private static final InterPluginUIMessageUtils UI_MSG =
                    OSGiApiFactory.getUIMessageUtils(AixComputerSystemScriptSensor.class);

    /**
     * the server messages used across multiple classes which are invisble to the UI
     */
    private static final InterPluginServerMessageUtils SRV_MSG =
                    OSGiApiFactory.getServerMessageUtils(AixComputerSystemScriptSensor.class);

    /**
     * the results of scripts run on the remote machine
     */
    private List<OutputDataSet> output_;

    /**
     * the id of the wpar given by the executing wpar machine
     */
    private Integer wparId_;

    /**
     * Runs computer system discovery first, then operating system discovery with the AIX extras,
     * then the WPAR step that depends on the WPAR id.
     */
    public Result parseOutput(List<OutputDataSet> output) throws AgentException {
        // Created before any discovery because every step writes warnings to result_. The WPAR
        // step also casts result_ to this type to reach its WPAR list.
        result_ = new AixUnitaryComputerSystemResult();
        // Stored so the output data set getters can read it during discovery. getWparID and
        // getComputerSystemModelObject reach it through those getters.
        output_ = output;
        OutputDataSet ods = output_.get(0);

        // An invalid first data set stops parsing. Its exception message becomes a warning, and
        // the result is returned without any discovery.
        if (!ods.isValid()) {
            result_.warning(ods.getException().getMessage());
            return result_;
        }
        try {
            LOG.debug("parseOutput: discoverCompuerSystem");
            discoverComputerSystem();
        } catch (ParseScriptOutputException e) {
            String msg = e.getMessage();
            LOG.error(msg, e);
            throw new AgentException(msg);
        }

        LOG.debug("parseOutput: discoverOperatingSystem");
        discoverOperatingSystem("AIX");
        // These are AIX-only operating system details: virtual memory and page spaces, then level,
        // service pack and build from the full version string.
        discoverExtAtt();
        discoverFullOsVersion();

        OutputDataSet ods2 = getOperatingSystemOutputDataSet();
        // A null id skips WPAR handling; this happens when kernel_version is below 6, missing or
        // unreadable. An id of 0 marks a global system that may host WPARs, and a positive id
        // marks this host as a WPAR. For example, kernel_version 7 with wpar_id 0 takes the child
        // discovery branch.
        Integer wparID = getWparID(ods2);
        if (wparID != null) {
            if (wparID == 0) {
                List<ComputerSystem> wpars = discoverChildSystems(ods2);
                if (wpars.size() > 0) {
                    // Discovered WPARs are recorded twice: as child systems of cs_ and in the
                    // result's WPAR list.
                    cs_.setChildSystem(wpars.toArray(new WPARComputerSystem[wpars.size()]));
                    ((AixUnitaryComputerSystemResult) result_).getWparList().addAll(wpars);
                    // csCopy_ gets light copies holding only name and assigned IP. If building
                    // them throws AttributeNotSetException, csCopy_'s child systems are not set
                    // and the run continues.
                    if (csCopy_ != null) {
                        try {
                            csCopy_.setChildSystem(createLightWpars(wpars.toArray(new WPARComputerSystem[wpars.size()])));
                        } catch (AttributeNotSetException e) {
                            LOG.debug("Unable to createLightWpars", e);
                        }
                    }
                }
            } else if (wparID > 0) {
                // The casts rely on cs_ and csCopy_ being WPARComputerSystem instances, which is
                // the class getComputerSystemModelObject returns for a positive id. The WPAR name
                // is optional and may be empty.
                String wparName = getOptionalOutput(ods2, "wpar_name");
                AixOsCommandParser.updateWPAR((WPARComputerSystem) cs_, (WPARComputerSystem) csCopy_, wparID, wparName);
            }
        }
        return result_;
    }

    /**
     * Adds LPAR details after the inherited discovery: the virtual CPU layout first, then LPAR
     * identity. A non-empty lpar_name or lpar_id marks the system as a virtual LPAR. The VM id is
     * set only outside a WPAR (id null or at most 0) and prefers the name, so lpar_name "lp1" with
     * lpar_id "5" gives VM id "lp1".
     */
    @Override
    protected void discoverComputerSystem() throws ParseScriptOutputException, AgentException {
        super.discoverComputerSystem();
        // Runs after the inherited discovery because it reads CPU count, type and speed from cs_.
        // Any of these still unset is logged and skipped.
        discoverCPUConfiguration();
        OutputDataSet ods = getComputerSystemOutputDataSet();
        String lparID = getOptionalOutput(ods, "lpar_id");
        String lparName = getOptionalOutput(ods, "lpar_name");
        if (lparName.length() > 0 || lparID.length() > 0) {
            cs_.setIsVMIDanLPAR(true);
            cs_.setVirtual(true);
            Integer wparID = getWparID(ods);
            if (wparID == null || wparID <= 0) {
                if (lparName.length() > 0) {
                    cs_.setVMID(lparName);
                } else {
                    cs_.setVMID(lparID);
                }
            }
        }
    }

    /**
     * Chooses the model class from the WPAR id: a positive id gives a WPARComputerSystem, while
     * null or 0 gives an AixUnitaryComputerSystem. It reads output_, so it works only after
     * parseOutput has stored the output.
     */
    public ComputerSystem getComputerSystemModelObject() {
        OutputDataSet ods = getComputerSystemOutputDataSet();
        Integer wparID = getWparID(ods);
        if (wparID != null && wparID > 0) {
            return getWparComputerSystemModelObject();
        } else {
            return ModelFactory.newInstance(AixUnitaryComputerSystem.class);
        }
    }

    /**
     * @return {@link WPARComputerSystem} model object
     */
    protected WPARComputerSystem getWparComputerSystemModelObject() {
        // createLightWpars also uses this, so the light copies get the same class as the full WPAR
        // objects.
        return ModelFactory.newInstance(WPARComputerSystem.class);
    }

    public OperatingSystem getOperatingSystemModelObject() {
        return ModelFactory.newInstance(Aix.class);
    }

    /**
     * Computer system and operating system details both come from the first output data set, the
     * same one parseOutput checks for validity.
     */
    protected OutputDataSet getComputerSystemOutputDataSet() {
        return output_.get(0);
    }

    protected OutputDataSet getOperatingSystemOutputDataSet() {
        return output_.get(0);
    }

    /**
     * Starts from the interfaces already held in systemInfo_, fills in L2 details in place, and
     * returns the same array. The MTU map is built once from intf_mtu. Each interface with a named
     * L2 interface then reads its own speed and autonegotiation outputs, for example
     * intf_speed_en0 and intf_autoneg_en0 for en0.
     */
    protected IpInterface[] getIpInterfaces(OutputDataSet ods) throws ParseScriptOutputException, AgentException {
        IpInterface ipInterfaces[] = systemInfo_.getIpInterfaces();

        // discover the interface MTU
        String netstatMtuOutputPrefix = "intf_mtu";
        String netstatMtuOutput = getOutput(ods, netstatMtuOutputPrefix);

        // create a Map of all the MTU values
        Map<String, Integer> mtuMap = AixOsCommandParser.createMtuMap(netstatMtuOutput);

        // fill in the L2 interface speed, autonegotiation and MTU for each IP interface
        for (IpInterface ipInterface : ipInterfaces) {

            // An interface with no L2 interface, or whose L2 name is unset, keeps intfName null
            // and is returned unchanged.
            L2Interface l2Intf = null;
            String intfName = null;
            try {
                if (ipInterface.hasL2Interface()) {
                    l2Intf = ipInterface.getL2Interface();
                    intfName = l2Intf.getName();
                }
            } catch (AttributeNotSetException e) {
                // will simply not set
            }

            if (intfName != null) {
                // get the running speed for the interface in the following output prefix
                String INTF_SPEED_PREFIX = "intf_speed_";
                String runSpeedOutput = getOutput(ods, INTF_SPEED_PREFIX + intfName);

                // get the running autoneg for the interface in the following output prefix
                String INTF_AUTONEG_PREFIX = "intf_autoneg_";
                String autoNegOutput = getOutput(ods, INTF_AUTONEG_PREFIX + intfName);

                // discover the L2 Interface information
                AixOsCommandParser.discoverL2InterfaceInformation(l2Intf, runSpeedOutput, autoNegOutput, mtuMap);
            }
        }
        return ipInterfaces;
    }

    /**
     * Parses df output and mount output together, with the mount output supplying file system
     * types. It then adds extra attributes from file_system_info to the same array before
     * returning it.
     */
    protected FileSystem[] getFileSystems(OutputDataSet ods) throws Exception {
        // parse the file systems
        String dfOutputPrefix = "file_systems";
        String dfOutput = getOutput(ods, dfOutputPrefix);

        // get the mount output to enable us to get the file system types.
        String mountOutputPrefix = "file_system_types";
        String mountOutput = getOutput(ods, mountOutputPrefix);

        LOG.debug("parse file systems from df output: [" + dfOutput
                        + "] and mount output [" + mountOutput + "]");
        UnixOsCommandParser parser = new AixOsCommandParser();
        FileSystem[] fileSystems = parser.getFileSystems(cs_, dfOutput, mountOutput);

        // add extra info to what we just discovered
        String extraInfoPrefix = "file_system_info";
        String extraData = getOutput(ods, extraInfoPrefix);
        LOG.debug("adding extra attributes from output: [" + extraData + "]");

        UnixOsCommandParser.populateFileSystemsWithExtraData(fileSystems, extraData);
        return fileSystems;
    }

    protected void getInstalledSoftware(String cmdOutput, OperatingSystem os) {
        AixOsCommandParser.getInstalledSoftware(cmdOutput, os);
    }

    /**
     * Patch data is the content of the file /tmp/patch_data as carried in the output data set; no
     * command is run here.
     */
    protected String getPatchData(OutputDataSet ods) throws AgentException {
        return getFileContentFromOutputData(ods, "/tmp/patch_data");
    }

    /**
     * Converts the inherited raw memory value with the AIX parser. When the parser returns null,
     * this method returns an empty string instead, so it never returns null.
     */
    @Override
    protected String getMemorySize(OutputDataSet ods) throws AgentException {
        String memSize = super.getMemorySize(ods);

        String result = AixOsCommandParser.getMemorySize(memSize);
        if (result == null) {
            result = "";
        }

        LOG.debug("getMemorySize: returing: " + result);
        return result;
    }

    /**
     * Same conversion as getMemorySize, applied to the raw CPU speed; a null parse becomes an
     * empty string.
     */
    @Override
    protected String getCPUSpeed(OutputDataSet ods) throws AgentException {
        String cpuSpeed = super.getCPUSpeed(ods);

        String result = AixOsCommandParser.getCPUSpeed(cpuSpeed);
        if (result == null) {
            result = "";
        }

        LOG.debug("getCPUSpeed: returing: " + result);
        return result;
    }

    /**
     * discover the wpar child systems and place in the results
     * 
     * @param ods the output of script executed on machine
     * @exception AgentException when unable to parse output
     */
    private List<ComputerSystem> discoverChildSystems(OutputDataSet ods) throws AgentException {
        // Empty lswpar_info means no WPARs: an empty list is returned and lswpar_networkinfo is
        // not read. Otherwise both outputs are passed to the parser together with cs_.
        LOG.debug("discoverChildSystems: begin");
        List<ComputerSystem> wpars = new ArrayList<ComputerSystem>();
        String lswparOutput = getOptionalOutput(ods, "lswpar_info");
        if (lswparOutput.length() > 0) {
            String lswparNetworkInfoOutput = getOutput(ods, "lswpar_networkinfo");
            wpars = AixOsCommandParser.getChildSystems(cs_, lswparOutput, lswparNetworkInfoOutput);
        }
        LOG.debug("discoverChildSystems: found " + wpars.size() + " wpars");
        return wpars;
    }

    /**
     * @param ods the output of a script
     * @return the wparID for this system if available.
     */
    private Integer getWparID(OutputDataSet ods) {
        // Parses once and caches the result in wparId_ for the life of this sensor; while the
        // value stays null, each call parses again. kernel_version must parse to 6 or more before
        // wpar_id is read, so "5" gives null, while "7" with wpar_id "3" gives 3. An unparseable
        // kernel_version counts as 0, and an unparseable wpar_id leaves the id null.
        if (wparId_ == null) {
            String value = getOptionalOutput(ods, "kernel_version");
            if (value.length() > 0) {
                int version = 0;
                try {
                    version = Integer.parseInt(value);
                } catch (NumberFormatException e) {
                    LOG.debug("getWparID: problem parsing version: " + e);
                }
                if (version >= 6) {
                    value = getOptionalOutput(ods, "wpar_id");
                    if (value.length() > 0) {
                        try {
                            wparId_ = new Integer(value);
                        } catch (NumberFormatException e) {
                            LOG.debug("getWparID: problem parsing wparID: " + e);
                        }
                    }
                }
            }
        }
        LOG.debug("getWparID: returning: " + wparId_);
        return wparId_;
    }

    /**
     * discover the VirtualMemorySize and the page spaces
     * 
     * @exception AgentException when unable to get script output
     */
    private void discoverExtAtt() throws AgentException {
        // Reads virtual_memory and page_space as required outputs. Each step fails on its own, so
        // a bad virtual memory value still lets page spaces be processed. A failure logs key W.1
        // or W.2 through SRV_MSG and adds the same key as a UI warning on result_. An empty output
        // is skipped without a warning.
        String value = null;
        OutputDataSet ods = getOperatingSystemOutputDataSet();
        try {
            value = getRequiredOutput(ods, "virtual_memory");
            if (value.length() > 0) {
                Long virtualMemory = AixOsCommandParser.getVirtualMemorySize(value);
                if (virtualMemory != null) {
                    os_.setVirtualMemorySize(virtualMemory);
                } else {
                    LOG.warning(SRV_MSG.getMessage("AixComputerSystemSensor.W.1"));
                    result_.warning(UI_MSG.composeMessage("AixComputerSystemSensor.W.1"));
                }
            }
        } catch (ParseScriptOutputException e) {
            LOG.warning(SRV_MSG.getMessage("AixComputerSystemSensor.W.1"));
            LOG.debug(e);
            result_.warning(UI_MSG.composeMessage("AixComputerSystemSensor.W.1"));
        }

        try {
            value = getRequiredOutput(ods, "page_space");
            if (value.length() > 0) {
                List<PageSpace> pageSpace = AixOsCommandParser.getPageSpace(value);
                if (pageSpace != null && !pageSpace.isEmpty()) {
                    // Each page space is linked back to os_ before the array is stored on os_.
                    for (PageSpace p : pageSpace) {
                        p.setOperatingSystem(os_);
                    }
                    os_.setPageSpace(pageSpace.toArray(new PageSpace[pageSpace.size()]));
                } else {
                    LOG.warning(SRV_MSG.getMessage("AixComputerSystemSensor.W.2"));
                    result_.warning(UI_MSG.composeMessage("AixComputerSystemSensor.W.2"));
                }
            }
        } catch (ParseScriptOutputException ex) {
            LOG.warning(SRV_MSG.getMessage("AixComputerSystemSensor.W.2"));
            LOG.debug(ex);
            result_.warning(UI_MSG.composeMessage("AixComputerSystemSensor.W.2"));
        }
    }

    /**
     * @throws AgentException
     */
    protected void discoverCPUConfiguration() throws AgentException {
        // Builds one virtual CPU model per online virtual CPU in lpar_info, copying CPU type and
        // speed from cs_ and storing processing unit capacities along the way. Threads per CPU is
        // cs_'s CPU count divided by the virtual count using integer division: 16 over 4 gives 4,
        // and 6 over 4 gives 1. If lpar_info is missing or the count does not parse, virtualCPUs
        // stays 0 and cs_'s CPU array is left unchanged.
        OutputDataSet ods = getComputerSystemOutputDataSet();

        List<CPU> cpusConfig = new ArrayList<CPU>();
        Map<String, String> lparDetails = null;
        int virtualCPUs = 0;
        int threadsPerCPU = 0;

        try {
            String lparInfo = getRequiredOutput(ods, "lpar_info");
            if (lparInfo.length() > 0) {
                // Collapses the padding around each colon, so "Online Virtual CPUs   : 4" becomes
                // "Online Virtual CPUs:4" before the map is built.
                lparInfo = lparInfo.replaceAll("[\t ]+:[\t ]+", ":");
                lparDetails = StringUtils.parseOutputAsMap(lparInfo, ":");
                storeProcessorUnits(lparDetails);
                if (lparDetails.containsKey("Online Virtual CPUs")) {
                    virtualCPUs = Integer.parseInt(lparDetails.get("Online Virtual CPUs"));
                    // set the number of logical cpus per virtual cpu
                    try {
                        threadsPerCPU = cs_.getNumCPUs() / virtualCPUs;
                    } catch (AttributeNotSetException e) {
                        LOG.debug("Unable to get logical cpus", e);
                    }
                }
            }
        } catch (NumberFormatException ex) {
            LOG.debug("Unable to parse virtual or logical cpus", ex);
        } catch (ParseScriptOutputException e) {
            LOG.debug("An error occurred while running command: lparstat -i ", e);
        }

        for (int i = 0; i < virtualCPUs; i++) {
            CPU cpu = ModelFactory.newInstance(CPU.class);
            cpu.setParent(cs_);
            // Index order is the zero-based position as text: "0" to "3" for four virtual CPUs.
            cpu.setIndexOrder(Integer.toString(i));
            // set the cpu type from parent
            try {
                cpu.setCPUType(cs_.getCPUType());
            } catch (AttributeNotSetException e) {
                LOG.debug("Unable to set cpu type", e);
            }
            // set the cpu speed from parent
            try {
                cpu.setCPUSpeed(cs_.getCPUSpeed());
            } catch (AttributeNotSetException e) {
                LOG.debug("Unable to set cpu speed", e);
            }
            // A ratio of 0 leaves the per-CPU count unset. This comes from having fewer CPUs than
            // virtual CPUs, or from an unset CPU count.
            if (threadsPerCPU > 0) {
                cpu.setNumCPUs(threadsPerCPU);
            }
            cpu.setVirtual(true);
            cpusConfig.add(cpu);
        }
        if (cpusConfig.size() > 0) {
            cs_.setCPU(cpusConfig.toArray(new CPU[cpusConfig.size()]));
        }
    }

    /**
     * @param procUnits
     */
    private void storeProcessorUnits(Map<String, String> procUnits) {
        // Copies entitled, minimum and maximum capacity from the lpar_info map onto cs_ as floats.
        // Each key is parsed separately, so a bad value for one does not stop the others, and
        // absent keys are skipped.
        if (procUnits != null) {
            try {
                if (procUnits.containsKey("Entitled Capacity")) {
                    cs_.setDesiredProcessingUnits(Float.parseFloat(procUnits.get("Entitled Capacity")));
                }
            } catch (NumberFormatException e) {
                LOG.debug("Unable to parse Entitled Capacity", e);
            }

            try {
                if (procUnits.containsKey("Minimum Capacity")) {
                    cs_.setMinProcessingUnits(Float.parseFloat(procUnits.get("Minimum Capacity")));
                }
            } catch (NumberFormatException e) {
                LOG.debug("Unable to parse Minimum Capacity", e);
            }

            try {
                if (procUnits.containsKey("Maximum Capacity")) {
                    cs_.setMaxProcessingUnits(Float.parseFloat(procUnits.get("Maximum Capacity")));
                }
            } catch (NumberFormatException e) {
                LOG.debug("Unable to parse Maximum Capacity", e);
            }
        }
    }

    /**
     * Sets the OS level, service pack and build level from the full AIX version.
     * 
     * @throws AgentException
     */
    private void discoverFullOsVersion() throws AgentException {
        // Splits full_osversion on dashes, so "7100-04-03-1543" sets level 4, service pack "03"
        // and build level "1543". Only the level is parsed as a number; if it fails to parse,
        // service pack and build are not set either. A value with no dash sets nothing.
        OutputDataSet ods = getOperatingSystemOutputDataSet();
        String value = null;
        try {
            value = getRequiredOutput(ods, "full_osversion");
            if (value.length() > 0) {
                String[] fullVersion = value.trim().split("-");
                if (fullVersion != null && fullVersion.length > 1) {
                    try {
                        os_.setLevel(Integer.parseInt(fullVersion[1]));
                        if (fullVersion.length > 2) {
                            os_.setServicePack(fullVersion[2]);
                            if (fullVersion.length > 3) {
                                os_.setBuildLevel(fullVersion[3]);
                            }
                        }
                    } catch (NumberFormatException e) {
                        LOG.debug("Full Aix version parsing failed", e);
                    }
                }
            }
        } catch (ParseScriptOutputException e) {
            LOG.debug("Full Aix version is unavailable", e);
        }
    }

    /**
     * @param childSystems
     * @return copies of the wpars holding only name and assigned ip
     * @throws AttributeNotSetException
     */
    private WPARComputerSystem[] createLightWpars(WPARComputerSystem[] childSystems) throws AttributeNotSetException {
        // Builds new WPAR objects, copying only name and assigned IP, in the same order as the
        // input. An unset name or IP raises AttributeNotSetException, and then no array is
        // returned.
        WPARComputerSystem[] result = new WPARComputerSystem[childSystems.length];
        for (int i = 0; i < childSystems.length; i++) {
            WPARComputerSystem computerSystem = childSystems[i];
            WPARComputerSystem resultCs = getWparComputerSystemModelObject();
            resultCs.setName(computerSystem.getName());
            resultCs.setAssignedIp(computerSystem.getAssignedIp());
            result[i] = resultCs;
        }
        return result;
    }
}
