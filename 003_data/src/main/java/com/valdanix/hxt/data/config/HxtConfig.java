/*
 * Exposes the services that forward vehicle data, each built from the ZooKeeper connect string
 * injected from the zookeeper.connectString property. The methods are not declared as beans, so
 * callers invoke them directly.
 */
package com.valdanix.hxt.data.config;

import com.valdanix.vehicle.data.SDK;
import com.valdanix.vehicle.data.service.IVehicleGpsService;
import com.valdanix.vehicle.oil.data.sdk.OilSdk;
import com.valdanix.vehicle.oil.data.service.IOilDataProcessService;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;

@Configuration
public class HxtConfig {

    @Value("${zookeeper.connectString}")
    private String zkConnectString;

    /**
     * Each call asks the SDK again with the connect string and does not store the result here.
     */
    public IVehicleGpsService getVehicleGpsService() {
    	return SDK.getVehicleGpsService(zkConnectString);
    }

    public IOilDataProcessService getVehicleOilService() {
        return  OilSdk.getProcessService(zkConnectString);
    }
}
