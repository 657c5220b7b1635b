/*
 * Short string codes identifying protocol message types, held as interface constants.
 */
package com.valdanix.hxt.common.protocol;

public interface MsgType {

	// 登录
	public static final String LOGIN = "V1";

	
	public static final String GPS_OIL = "Y";
}
