/*
 * String keys naming protocol message parameters: the device id and the report interval.
 */
package com.valdanix.hxt.common.protocol;

public interface MsgParams {
	/**
	 * 设备id
	 */
	public static final String DEV_CODE = "devCode";

	/**
	 * 上报频率
	 */
	public static final String INTERVAL = "interval";
}
