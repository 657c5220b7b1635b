/*
 * Stand-in for the maker's IoT platform (not served by any registry): only the members this project calls.
 */
package com.valdanix.vehicle.oil.data.dto;

import java.util.Date;

/** One oil reading of one channel of a device. */
public class OilDto {
    private int count;
    private Date time;
    private String deviceId;
    private String measureType;
    private boolean newVal;
    private float remainVal;
    private String channelId;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getMeasureType() {
        return measureType;
    }

    public void setMeasureType(String measureType) {
        this.measureType = measureType;
    }

    public boolean isNewVal() {
        return newVal;
    }

    public void setNewVal(boolean newVal) {
        this.newVal = newVal;
    }

    public float getRemainVal() {
        return remainVal;
    }

    public void setRemainVal(float remainVal) {
        this.remainVal = remainVal;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    @Override
    public String toString() {
        return "OilDto{deviceId=" + deviceId + ", channelId=" + channelId + ", remainVal=" + remainVal
                + ", time=" + time + ", measureType=" + measureType + ", count=" + count + ", newVal=" + newVal + "}";
    }
}
