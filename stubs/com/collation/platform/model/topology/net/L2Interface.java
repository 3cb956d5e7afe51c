// Stand-in for the discovery server's platform class.
package com.collation.platform.model.topology.net;

import com.collation.platform.model.AttributeNotSetException;

public interface L2Interface {
    String getName() throws AttributeNotSetException;
    void setName(String name);
    void setInterfaceSpeed(long bitsPerSecond);
    void setAutoNegotiation(boolean autoNegotiation);
    void setMtu(int mtu);
}
