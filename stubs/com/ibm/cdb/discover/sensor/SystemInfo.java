// Stand-in for the discovery server's platform class.
package com.ibm.cdb.discover.sensor;

import com.collation.platform.model.topology.net.IpInterface;
import com.collation.platform.model.topology.net.L2Interface;
import com.collation.platform.util.ModelFactory;

import java.util.ArrayList;
import java.util.List;

public class SystemInfo {

    private final List<IpInterface> ipInterfaces = new ArrayList<IpInterface>();

    /** `ifconfig -a`: "en0: flags=..." then its "inet ADDRESS ..." lines. */
    public SystemInfo(String ifconfigOutput) {
        L2Interface l2 = null;
        for (String line : ifconfigOutput.split("\n")) {
            String[] fields = line.trim().split("\\s+");
            if (line.matches("\\S+:.*")) {
                l2 = ModelFactory.newInstance(L2Interface.class);
                l2.setName(line.substring(0, line.indexOf(':')));
            } else if (l2 != null && fields[0].equals("inet") && fields.length > 1) {
                IpInterface ipInterface = ModelFactory.newInstance(IpInterface.class);
                ipInterface.setIpAddress(fields[1]);
                ipInterface.setL2Interface(l2);
                ipInterfaces.add(ipInterface);
            }
        }
    }

    public IpInterface[] getIpInterfaces() {
        return ipInterfaces.toArray(new IpInterface[ipInterfaces.size()]);
    }
}
