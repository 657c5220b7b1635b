/*
 * Stand-in for the maker's IoT platform (not served by any registry): only the members this project calls.
 */
package com.valdanix.common.protocol;

public enum BusinessDataEnum {
    VEHICLE_GPS, HXT_OIL, VEHICLE_OIL
}
