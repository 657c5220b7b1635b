/*
 * Stand-in for the maker's IoT platform (not served by any registry): only the members this project calls.
 */
package com.valdanix.vehicle.data;

import com.valdanix.vehicle.data.service.IVehicleGpsService;

public class SDK {
    public static IVehicleGpsService getVehicleGpsService(String zkConnectString) {
        return new IVehicleGpsService() {
        };
    }
}
