/*
 * Stand-in for the maker's IoT platform (not served by any registry): only the members this project calls.
 */
package com.valdanix.vehicle.data.service;

/** The platform's remote vehicle GPS service; this project calls none of its methods. */
public interface IVehicleGpsService {
}
