// Stand-in for the discovery server's platform class.
package com.collation.platform.model;

public class AttributeNotSetException extends Exception {
    public AttributeNotSetException(String attribute) {
        super(attribute + " is not set");
    }
}
