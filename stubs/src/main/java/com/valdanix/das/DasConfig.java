/*
 * Stand-in for the maker's IoT platform (not served by any registry): only the members this project calls.
 */
package com.valdanix.das;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class DasConfig {
    @Value("${das.node.id:das-1}")
    private String dasNodeId;

    public String getDasNodeId() {
        return dasNodeId;
    }
}
