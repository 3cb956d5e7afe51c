// Stand-in for the discovery server's platform class.
package com.collation.platform.model.topology.net;

import com.collation.platform.model.AttributeNotSetException;

public interface IpInterface {
    void setIpAddress(String address);
    boolean hasL2Interface();
    L2Interface getL2Interface() throws AttributeNotSetException;
    void setL2Interface(L2Interface l2);
}
