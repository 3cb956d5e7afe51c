// Stand-in for the discovery server's platform class.
package com.collation.platform.os.parser;

import com.collation.platform.model.AttributeNotSetException;
import com.collation.platform.model.topology.net.L2Interface;
import com.collation.platform.model.topology.sys.ComputerSystem;
import com.collation.platform.model.topology.sys.InstalledSoftware;
import com.collation.platform.model.topology.sys.OperatingSystem;
import com.collation.platform.model.topology.sys.PageSpace;
import com.collation.platform.model.topology.sys.WPARComputerSystem;
import com.collation.platform.util.ModelFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AixOsCommandParser extends UnixOsCommandParser {

    private static final Pattern NUMBER = Pattern.compile("\\d+");

    private static final Pattern SIZE = Pattern.compile("(\\d+)\\s*([KMGT])B");

    private static final Pattern SPEED = Pattern.compile("(\\d+)\\s*([KMG])bps");

    private static Long bytes(String text) {
        Matcher m = SIZE.matcher(text);
        return m.find() ? Long.parseLong(m.group(1)) << (10 * ("KMGT".indexOf(m.group(2)) + 1)) : null;
    }

    /** `lsattr -El sys0 -a realmem`, in Kbytes. */
    public static String getMemorySize(String realmem) {
        Matcher m = NUMBER.matcher(realmem);
        return m.find() ? String.valueOf(Long.parseLong(m.group()) * 1024) : null;
    }

    /** `lsattr -El proc0 -a frequency`, in Hz. */
    public static String getCPUSpeed(String frequency) {
        Matcher m = NUMBER.matcher(frequency);
        return m.find() ? m.group() : null;
    }

    /** `lsps -s`: total paging space. */
    public static Long getVirtualMemorySize(String lsps) {
        return bytes(lsps);
    }

    /** `lsps -a`: name, volume, group, size, %used, active. */
    public static List<PageSpace> getPageSpace(String lsps) {
        List<PageSpace> pageSpaces = new ArrayList<PageSpace>();
        for (String[] row : rows(lsps, 1)) {
            Long size = row.length > 5 ? bytes(row[3]) : null;
            if (size != null) {
                PageSpace pageSpace = ModelFactory.newInstance(PageSpace.class);
                pageSpace.setName(row[0]);
                pageSpace.setVolumeGroup(row[2]);
                pageSpace.setSize(size);
                pageSpace.setActive("yes".equals(row[5]));
                pageSpaces.add(pageSpace);
            }
        }
        return pageSpaces;
    }

    /** `netstat -in`: name, MTU. */
    public static Map<String, Integer> createMtuMap(String netstat) {
        Map<String, Integer> mtus = new HashMap<String, Integer>();
        for (String[] row : rows(netstat, 1)) {
            if (row.length > 1 && row[1].matches("\\d+")) {
                mtus.putIfAbsent(row[0], Integer.valueOf(row[1]));
            }
        }
        return mtus;
    }

    /** `entstat -d`: "Media Speed Running: 1000 Mbps ...", "Media Speed Selected: Autonegotiate". */
    public static void discoverL2InterfaceInformation(L2Interface l2, String speed, String autoNeg,
            Map<String, Integer> mtus) {
        Matcher m = SPEED.matcher(speed);
        if (m.find()) {
            l2.setInterfaceSpeed(Long.parseLong(m.group(1)) * (long) Math.pow(1000, "KMG".indexOf(m.group(2)) + 1));
        }
        if (autoNeg.trim().length() > 0) {
            l2.setAutoNegotiation(autoNeg.contains("Autonegotiate"));
        }
        try {
            Integer mtu = mtus.get(l2.getName());
            if (mtu != null) {
                l2.setMtu(mtu);
            }
        } catch (AttributeNotSetException e) {
            // an interface without a name has no MTU
        }
    }

    /** `lslpp -Lc`: package, fileset, level, state, PTF, fix state, type, description. */
    public static void getInstalledSoftware(String lslpp, OperatingSystem os) {
        List<InstalledSoftware> software = new ArrayList<InstalledSoftware>();
        for (String line : lslpp.split("\n")) {
            String[] fields = line.trim().split(":");
            if (!line.startsWith("#") && fields.length > 7) {
                InstalledSoftware fileset = ModelFactory.newInstance(InstalledSoftware.class);
                fileset.setName(fields[1]);
                fileset.setVersion(fields[2]);
                fileset.setDescription(fields[7].trim());
                software.add(fileset);
            }
        }
        os.setInstalledSoftware(software.toArray(new InstalledSoftware[software.size()]));
    }

    /** `lswpar` and `lswpar -N`: a header, dashes, a row a WPAR. */
    public static List<ComputerSystem> getChildSystems(ComputerSystem host, String lswpar, String lswparNetwork) {
        Map<String, String> addresses = new HashMap<String, String>();
        for (String[] row : rows(lswparNetwork, 2)) {
            if (row.length > 2) {
                addresses.putIfAbsent(row[0], row[2]);
            }
        }
        List<ComputerSystem> wpars = new ArrayList<ComputerSystem>();
        for (String[] row : rows(lswpar, 2)) {
            WPARComputerSystem wpar = ModelFactory.newInstance(WPARComputerSystem.class);
            wpar.setName(row[0]);
            wpar.setHost(host);
            if (addresses.containsKey(row[0])) {
                wpar.setAssignedIp(addresses.get(row[0]));
            }
            wpars.add(wpar);
        }
        return wpars;
    }

    public static void updateWPAR(WPARComputerSystem cs, WPARComputerSystem csCopy, int wparId, String wparName) {
        for (WPARComputerSystem wpar : new WPARComputerSystem[] {cs, csCopy}) {
            if (wpar != null) {
                wpar.setWparId(wparId);
                wpar.setWparName(wparName);
            }
        }
    }
}
