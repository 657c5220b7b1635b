/*
 * Checks that HxtDataService turns only an HXT_OIL message into oil records for the oil data
 * service. Each message goes in through handleMessage as the JSON envelope the DAS publishes;
 * empty JSON, a connection message and a VEHICLE_GPS message must give no call. The service is
 * made with new and gets the mocked config through its private hxtConfig field, so no Spring
 * context is needed.
 */
package com.valdanix.hxt.data.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.valdanix.hxt.data.config.HxtConfig;
import com.valdanix.vehicle.oil.data.dto.OilDto;
import com.valdanix.vehicle.oil.data.service.IOilDataProcessService;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;
import org.springframework.test.util.ReflectionTestUtils;

class HxtDataServiceTest {
    // as the DAS publishes them for a login and a Y frame of device HQ4106051001
    static final String CONNECTION = "{\"msg\":{\"connected\":true,\"dasNodeId\":\"das-1\",\"sourceDeviceId\":\"HQ4106051001\","
            + "\"sourceDeviceType\":\"HXTTH\",\"targetDeviceId\":\"0\",\"targetDeviceType\":\"CLOUD\",\"terminalIp\":\"127.0.0.1\"}}";
    /**
     * gps_speed 83.34 is 45 knots × 1.852, and gps_latitude is 30 + 15.1234/60.
     */
    static final String OIL = "{\"msg\":{\"msgCode\":\"Y\",\"params\":{\"dataContent\":[{\"gps_datetime\":1797509533000,"
            + "\"ct_speed\":83.34,\"gps_latitude\":30.252056666666668,\"gps_longitude\":120.05,\"gps_direction\":180.0,"
            + "\"analog2\":300,\"analog1\":3200,\"gpsValid\":true,\"gps_speed\":83.34,\"ignition\":true}]},"
            + "\"sourceDeviceId\":\"HQ4106051001\",\"sourceDeviceType\":\"HXTTH\",\"tag\":\"HXT_OIL\","
            + "\"targetDeviceId\":\"0\",\"targetDeviceType\":\"CLOUD\"}}";

    @Test
    void oilReadingGoesToTheOilDataServiceAsTwoChannels() {
        IOilDataProcessService oilService = mock(IOilDataProcessService.class);
        HxtConfig config = mock(HxtConfig.class);
        when(config.getVehicleOilService()).thenReturn(oilService);
        HxtDataService service = new HxtDataService();
        ReflectionTestUtils.setField(service, "hxtConfig", config);

        // Of these four calls only the last may reach the oil service, since times(1) below allows
        // one process call in all.
        service.handleMessage("dms_device_HXTTH", "{}");
        service.handleMessage("dms_device_HXTTH", CONNECTION);
        service.handleMessage("dms_device_HXTTH", OIL.replace("HXT_OIL", "VEHICLE_GPS"));
        service.handleMessage("dms_device_HXTTH", OIL);

        ArgumentCaptor<List<OilDto>> sent = ArgumentCaptor.forClass(List.class);
        verify(oilService, times(1)).process(sent.capture());
        List<OilDto> dtos = sent.getValue();
        // analog1 goes to channel "1" and analog2 to channel "2", both as float remaining values,
        // in one list.
        assertEquals(List.of("1", "2"), dtos.stream().map(OilDto::getChannelId).toList());
        assertEquals(List.of(3200f, 300f), dtos.stream().map(OilDto::getRemainVal).toList());
        for (OilDto dto : dtos) {
            // The device id joins the type and the number: "HXTTH" + "HQ4106051001".
            assertEquals("HXTTHHQ4106051001", dto.getDeviceId());
            assertEquals(new Date(1797509533000L), dto.getTime());
            assertEquals(1, dto.getCount());
        }
    }
}
