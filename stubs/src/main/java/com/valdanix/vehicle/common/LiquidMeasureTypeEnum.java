/*
 * Stand-in for the maker's IoT platform (not served by any registry): only the members this project calls.
 */
package com.valdanix.vehicle.common;

/** How a liquid level reading was measured; VOLTAGE is a raw analog value. */
public enum LiquidMeasureTypeEnum {
    VOLTAGE
}
