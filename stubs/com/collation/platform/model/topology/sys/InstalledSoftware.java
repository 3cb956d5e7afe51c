// Stand-in for the discovery server's platform class.
package com.collation.platform.model.topology.sys;

public interface InstalledSoftware {
    void setName(String fileset);
    void setVersion(String level);
    void setDescription(String description);
}
