// Stand-in for the discovery server's platform class.
package com.collation.discover.result.sys;

import com.collation.discover.result.Result;
import com.collation.platform.model.topology.sys.ComputerSystem;

public class ComputerSystemResult extends Result {

    private ComputerSystem computerSystem;

    private ComputerSystem computerSystemCopy;

    public ComputerSystem getComputerSystem() {
        return computerSystem;
    }

    public void setComputerSystem(ComputerSystem computerSystem) {
        this.computerSystem = computerSystem;
    }

    public ComputerSystem getComputerSystemCopy() {
        return computerSystemCopy;
    }

    public void setComputerSystemCopy(ComputerSystem computerSystemCopy) {
        this.computerSystemCopy = computerSystemCopy;
    }
}
