package com.valdanix.hxt.das.packet;

import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdanix.common.protocol.ByteUtil;
import com.valdanix.common.protocol.DateUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/********
 * V1
 * $--RMC,hhmmss.ss,A,BBmm.mmmm,a,yyyyym,mmmm,b,x,x,ddmmyy,c,d,m,p*hh<CR><LF>
 * 域位置	域名	内容	备注
 * 1	时间	hhmmss.ss	UTC时间
 * 2	状态	A或V	A=定位V=未定位
 * 3	纬度	BBmm.mmmm	度分格式
 * 4	半球	ayyyy.mmmm	N北半球S南半球
 * 5	经度	mmmm	度分格式
 * 6	半球	b	E东半球W西半球
 * 7	地面速率	x.x	节
 * 8	地面航向	x.x	度
 * 9	日期	ddmmyy	日月年
 * 10	磁偏角	x.x	
 * 11	
 * 12	校验和	*hh	0d0a（CR,LF 回车换行）
 */
public class PacketV1 extends AbstractPacket {
	public static final Logger LOGGER = LoggerFactory.getLogger(PacketV1.class);
	// 600000=60*10000，万分之一分与度的转化
	private static int SIX_HUNDRED_THOUSAND = 600000;

	// 是否有效定位标志; 纬度方向标志; 经度方向标志
	boolean stateIgnition = false, gpsValid = false, isNorth = false, isEast = false;
	private double gpsLatitude = 0, gpsLongitude = 0, gpsSpeed = 0,
			gpsDirection = 0;
	private Date gpsTime;

	public PacketV1() {
		this.setPacketId("V1");
	}

	@Override
	public byte[] pack() {
		return new byte[] {};
	}

	@Override
	public void unpack(final byte[] bytes) {
		final String data = ByteUtil.getAsciiString(bytes);
		
		// Indexes start at the time field. A frame with fewer than 10 fields throws
		// IndexOutOfBoundsException.
		final List<String> params = Splitter.on(",").splitToList(data);
		// 时间处理
		final String dateTime = params.get(8) + params.get(0);

		try {
			this.gpsTime = DateUtil.parse(dateTime, "ddMMyyHHmmss");
			// Adding 480 minutes shifts the UTC time to UTC+8. A parse failure drops the frame.
			this.gpsTime = DateUtil.addMinute(this.gpsTime, 480);
		} catch (final Exception e) {
			throw new IllegalArgumentException(e);
		}

		if ("A".equals(params.get(1))) {
			this.gpsValid = true;
		}

		// 纬度
		String coordStr = params.get(2);
		// Degree-minute text: "3015.1234" gives 30 + 15.1234/60 = 30.252057.
		this.gpsLatitude = Integer.parseInt(coordStr.substring(0, 2))
				+ Double.parseDouble(coordStr.substring(2)) / 60;
		if ("N".equals(params.get(3))) {
			this.isNorth = true;
		}

		// 经度处理
		coordStr = params.get(4);
		// Longitude has three degree digits, so "12003.0000" gives 120 + 3/60 = 120.05.
		this.gpsLongitude = Integer.parseInt(coordStr.substring(0, 3))
				+ Double.parseDouble(coordStr.substring(3)) / 60;
		if ("E".equals(params.get(5))) {
			this.isEast = true;
		}

		// Knots to km/h.
		this.gpsSpeed = Double.parseDouble(params.get(6)) * 1.852;
		// Heading may be empty, and then it stays 0.
		if (params.get(7) != null && params.get(7).trim().length() > 0) {
			this.gpsDirection = Double.parseDouble(params.get(7));
		}
		// Field 9 is a hex string and must yield at least 4 bytes. The status word is read
		// big-endian.
		final ByteBuf buf = Unpooled.wrappedBuffer(ByteUtil.hexStringToBytes(params.get(9)));
		final long status = buf.readUnsignedInt();
		// 4字节总状态，UM HTR ACC bit10
		if ((status & 0x400) > 0) {
			this.stateIgnition = true;
		}
		setParams();

	}

	private void setParams() {
		final Map<String, Object> gpsParamMap = Maps.newHashMap();

		gpsParamMap.put("gps_latitude", this.isNorth ? this.gpsLatitude
				: 0 - this.gpsLatitude);// 纬度
		gpsParamMap.put("gps_longitude", this.isEast ? this.gpsLongitude
				: 0 - this.gpsLongitude);// 经度
		gpsParamMap.put("gps_speed", this.gpsSpeed);// GPS车速，千米/小时
		gpsParamMap.put("ct_speed", this.gpsSpeed);// GPS车速，千米/小时
		gpsParamMap.put("gps_direction", this.gpsDirection);// 方向
		gpsParamMap.put("gps_datetime", this.gpsTime);// 日期时间

		gpsParamMap.put("ignition", this.stateIgnition);// 是否ACC开启 ,true,车辆点火状态
		gpsParamMap.put("gpsValid", this.gpsValid);// gps是否有效,true,gps有效
		final List<Map<String, Object>> gpsParamMapList = Lists.newArrayList();
		gpsParamMapList.add(gpsParamMap);
		this.put("dataContent", gpsParamMapList);
	}
}
