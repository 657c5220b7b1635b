/*
 * Stand-in for the maker's IoT platform (not served by any registry): only the members this project calls.
 */
package com.valdanix.vehicle.oil.data.service;

import com.valdanix.vehicle.oil.data.dto.OilDto;

import java.util.List;

/** The platform's remote oil data service. */
public interface IOilDataProcessService {
    void process(List<OilDto> oilDtos);
}
