// Stand-in for the discovery server's platform class.
package com.collation.discover.agent;

public class AgentException extends Exception {
    public AgentException(String message) {
        super(message);
    }
}
