// Stand-in for the discovery server's platform class.
package com.collation.platform.model.topology.sys.aix;

import com.collation.platform.model.topology.sys.ComputerSystem;

public interface AixUnitaryComputerSystem extends ComputerSystem {
}
