/*
 * Stand-in for the maker's IoT platform (not served by any registry): only the members this project calls.
 */
package com.valdanix.vehicle.oil.data.sdk;

import com.valdanix.vehicle.oil.data.service.IOilDataProcessService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The remote oil data service cannot be had: this one logs each OilDto it is given. */
public class OilSdk {
    private static final Logger LOGGER = LoggerFactory.getLogger(OilSdk.class);

    public static IOilDataProcessService getProcessService(String zkConnectString) {
        return oilDtos -> oilDtos.forEach(oilDto -> LOGGER.info("oil data service received {}", oilDto));
    }
}
