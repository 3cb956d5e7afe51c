/*
 * Runs AixComputerSystemScriptSensor over a recorded capture of AIX script outputs and checks the
 * result it builds. Each test takes the capture held in ods and may overwrite or remove named
 * outputs to force a case. It then parses the capture with a new sensor and looks for expected
 * fragments in the computer system and its copy, each flattened to one line by text. Each fragment
 * holds several adjacent attributes, so it checks their printed order as well as their values.
 */
package com.ibm.cdb.discover.sys.aix.sensor;

import com.collation.discover.agent.AgentException;
import com.collation.discover.result.sys.ComputerSystemResult;
import com.collation.platform.model.topology.sys.ComputerSystem;
import com.collation.platform.model.topology.sys.WPARComputerSystem;
import com.ibm.cdb.discover.sensor.SensorHost;
import com.ibm.cdb.discover.sys.aix.result.AixUnitaryComputerSystemResult;
import com.ibm.cdb.platform.scripts.OutputDataSet;
import org.junit.Test;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AixComputerSystemScriptSensorTest {

    /**
     * An instance field, so JUnit 4 reads the capture again for each test, and the output edits
     * one test makes never reach another; the path is relative to the working directory.
     */
    private final OutputDataSet ods = SensorHost.read("stubs/aix-lpar.out");

    private ComputerSystemResult parse(OutputDataSet output) throws AgentException {
        // A new sensor for each call keeps no state between parses; parseOutput takes a list, so
        // the one data set is wrapped in a one-element list.
        return (ComputerSystemResult) new AixComputerSystemScriptSensor().parseOutput(Collections.singletonList(output));
    }

    private static String text(ComputerSystem cs) {
        // toString may spread attributes over indented lines; collapsing each whitespace run to
        // one space lets the expected fragments be written on a single line.
        return cs.toString().replaceAll("\\s+", " ");
    }

    private void assertSystemHas(String... parts) throws AgentException {
        // Parses ods at call time, so any output edits made earlier in the same test apply; the
        // failure message gives the missing fragment and the whole flattened text.
        String system = text(parse(ods).getComputerSystem());
        for (String part : parts) {
            assertTrue(part + " in " + system, system.contains(part));
        }
    }

    @Test
    public void computerSystem() throws Exception {
        // 8589934592 bytes is 8 GiB and 3425000000 Hz is 3.425 GHz; the closing }] requires
        // Virtual to be the last attribute of the last CPU in the array.
        assertSystemHas("Name = aixhost1 MemorySize = 8589934592", "VMID = aixlpar03",
                "DesiredProcessingUnits = 0.5 MinProcessingUnits = 0.1 MaxProcessingUnits = 2.0",
                "IndexOrder = 1 CPUType = PowerPC_POWER9 CPUSpeed = 3425000000 NumCPUs = 4 Virtual = true }]");
    }

    @Test
    public void operatingSystem() throws Exception {
        // 1610612736 bytes is 1.5 GiB of virtual memory and 536870912 bytes is a 512 MiB page
        // space, whose operating-system reference shows as Aix.
        assertSystemHas("OSName = AIX OSVersion = 7.2.0.0", "Name = bos.rte Version = 7.2.5.1",
                "Patches = [IJ25001, IJ30267] VirtualMemorySize = 1610612736",
                "Size = 536870912 Active = true OperatingSystem = Aix", "Level = 5 ServicePack = 03 BuildLevel = 2148");
    }

    @Test
    public void ipInterfaces() throws Exception {
        // 1000000000 bits per second is 1000 Mbps; in the lo0 fragment Mtu follows the name and
        // closes the object, so lo0 is expected to have no speed or autonegotiation.
        assertSystemHas("Name = en0 InterfaceSpeed = 1000000000 AutoNegotiation = true Mtu = 1500",
                "Name = lo0 Mtu = 16896 }");
    }

    @Test
    public void fileSystems() throws Exception {
        // The root file system has 2 GiB of capacity and 1 GiB free; for /proc, Parent comes
        // straight after MountPoint, so neither size is set.
        assertSystemHas("MountPoint = / Capacity = 2147483648 AvailableSpace = 1073741824 "
                + "Parent = AixUnitaryComputerSystem Type = jfs2 MountOptions = rw Automount = true",
                "MountPoint = /proc Parent = AixUnitaryComputerSystem Type = procfs");
    }

    @Test
    public void wparsOfGlobalSystem() throws Exception {
        ComputerSystemResult result = parse(ods);
        // The full system's WPAR children carry a Host reference, which prints as the type name.
        assertTrue(text(result.getComputerSystem()).contains("ChildSystem = [WPARComputerSystem { Name = wpar1 "
                + "Host = AixUnitaryComputerSystem AssignedIp = 10.0.0.11 }, WPARComputerSystem { Name = wpar2"));
        // The copy's WPAR children have no Host, only a name and an assigned address.
        assertTrue(text(result.getComputerSystemCopy()).contains("ChildSystem = [WPARComputerSystem { Name = wpar1 "
                + "AssignedIp = 10.0.0.11 }, WPARComputerSystem { Name = wpar2 AssignedIp = 10.0.0.12 }]"));
        // getWparList is only on the AIX result type; the test expects capture order, with wpar2
        // second.
        List<ComputerSystem> wpars = ((AixUnitaryComputerSystemResult) result).getWparList();
        assertEquals(2, wpars.size());
        assertEquals("wpar2", wpars.get(1).getName());
    }

    @Test
    public void insideWpar() throws Exception {
        // Giving a WPAR id and name makes the sensor model the host itself as a WPAR: no VMID, and
        // both the system and its copy end with that id and name.
        ods.getOutputs().put("wpar_id", "3");
        ods.getOutputs().put("wpar_name", "wpar3");
        ComputerSystemResult result = parse(ods);
        assertTrue(result.getComputerSystem() instanceof WPARComputerSystem);
        assertTrue(text(result.getComputerSystem()).endsWith("WparId = 3 WparName = wpar3 }"));
        assertFalse(text(result.getComputerSystem()).contains("VMID ="));
        assertTrue(text(result.getComputerSystemCopy()).endsWith("WparId = 3 WparName = wpar3 }"));
    }

    @Test
    public void lparIdIsVmidWithoutLparName() throws Exception {
        ods.getOutputs().put("lpar_name", "");
        // With an empty lpar_name the VMID is expected to be 3; the trailing space stops a longer
        // value such as 30 from matching.
        assertSystemHas("VMID = 3 ");
    }

    @Test
    public void noWparsBeforeAix6() throws Exception {
        // A kernel_version of 5 must turn off WPAR discovery: no ChildSystem attribute and an
        // empty WPAR list.
        ods.getOutputs().put("kernel_version", "5");
        ComputerSystemResult result = parse(ods);
        assertFalse(text(result.getComputerSystem()).contains("ChildSystem"));
        assertTrue(((AixUnitaryComputerSystemResult) result).getWparList().isEmpty());
    }

    @Test
    public void warningsForBadPagingOutput() throws Exception {
        ods.getOutputs().put("virtual_memory", "lsps: not found");
        ods.getOutputs().remove("page_space");
        // Bad lsps text and a missing page_space output each add one warning instead of failing
        // the parse, and the virtual memory warning must come first.
        assertEquals(Arrays.asList("The virtual memory size could not be discovered.",
                "The page spaces could not be discovered."), parse(ods).getWarnings());
    }

    @Test
    public void failedScriptRunIsWarning() throws Exception {
        OutputDataSet failed = new OutputDataSet(new IOException("connection lost"));
        // A data set built from an exception stands for a failed script run; its message must
        // become the only warning, not a thrown exception.
        assertEquals(Collections.singletonList("connection lost"), parse(failed).getWarnings());
    }

    @Test(expected = AgentException.class)
    public void missingHostnameIsError() throws Exception {
        ods.getOutputs().remove("hostname");
        // Without hostname, parse must throw AgentException; the test passes on that throw alone.
        parse(ods);
    }
}
