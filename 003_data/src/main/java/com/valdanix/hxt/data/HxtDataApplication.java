/*
 * Boots the Spring application for this data service, with the VortexApplication annotation
 * applied to the entry class.
 */
package com.valdanix.hxt.data;

import com.valdanix.common.VortexApplication;

import org.springframework.boot.SpringApplication;

@VortexApplication
public class HxtDataApplication {
    public static void main(String[] args) {
        SpringApplication.run(HxtDataApplication.class, args);
    }
}
