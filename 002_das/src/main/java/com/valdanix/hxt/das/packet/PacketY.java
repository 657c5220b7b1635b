/*
 * Decodes a 31-byte frame holding two 16-bit analog readings followed by time, position, speed,
 * heading and ignition, and publishes them as one map under "dataContent". unpack walks the buffer
 * in a fixed order; apart from the analog values and the status word, fields are bytes whose hex
 * digits are read as decimal digits. unpackFlag derives validity and hemisphere from one nibble of
 * the longitude field. setParams then copies the instance fields into the map, so it must run
 * last. pack sends nothing.
 */
package com.valdanix.hxt.das.packet;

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
 * 温湿度数据包（公里计或记录仪）
 * 帧间不定长
 * 25255931500207576280906047184345013724000b80669c12021cc1701f0000000003100024002e097036ff00000000100000000000000000 0611 21 01 71 80 1a 1d 40 0d fa 01 0000 0039 00 00 00
 */
public class PacketY extends AbstractPacket {
	public static final Logger LOGGER = LoggerFactory.getLogger(PacketY.class);
	// 600000=60*10000，万分之一分与度的转化
	private static int SIX_HUNDRED_THOUSAND = 600000;

	// 是否有效定位标志; 纬度方向标志; 经度方向标志
	boolean gpsValid = false, isNorth = false, isEast = false,
			stateIgnition = false;
	private double gpsLatitude = 0, gpsLongitude = 0, gpsSpeed = 0,
			gpsDirection = 0;
	private Date gpsTime;
	/**
	 * Kept as raw unsigned 16-bit readings, 0 to 65535, with no scaling applied.
	 */
	private int analog1 = 0,// 模拟量1:电瓶电压
			analog2 = 0;// 模拟量2:温湿度

	public PacketY() {
		this.setPacketId("Y");
	}

	@Override
	public byte[] pack() {
		return new byte[] {};
	}

	@Override
	public void unpack(final byte[] bytes) {
		final ByteBuf buf = Unpooled.wrappedBuffer(bytes);
		// Both analog values are read big-endian, e.g. bytes 05 11 give 1297.
		this.analog1 = buf.readUnsignedShort();
		this.analog2 = buf.readUnsignedShort();
		// One byte between the analog values and the time is skipped.
		buf.readByte();
		byte[] tmpByte = null;
		// 下面获取定位时间[17 02 13]
		tmpByte = new byte[3];
		buf.readBytes(tmpByte);
		final String time = ByteUtil.bytesToHexString(tmpByte);
		tmpByte = new byte[3];
		buf.readBytes(tmpByte);
		final String date = ByteUtil.bytesToHexString(tmpByte);
		// Date before time matches ddMMyyHHmmss, e.g. bytes 08 30 00 and 13 02 17 give 13 Feb 2017
		// 08:30:00 before the shift.
		final String dateTime = date + time;

		try {
			this.gpsTime = DateUtil.parse(dateTime, "ddMMyyHHmmss");
			// Adds 480 minutes (8 hours). A parse failure drops the frame.
			this.gpsTime = DateUtil.addMinute(this.gpsTime, 480);
		} catch (final Exception e) {
			throw new IllegalArgumentException(e);
		}

		String tempStr = null;
		// 读取纬度 //高字节在前，低字节在后
		tmpByte = new byte[4];
		buf.readBytes(tmpByte);
		tempStr = ByteUtil.bytesToHexString(tmpByte);
		// Two degree digits plus six digits of ten-thousandths of a minute over 600000: hex
		// 31300000 gives 31.5. A nibble above 9 makes parseInt throw.
		this.gpsLatitude = Integer.parseInt(tempStr.substring(0, 2))
				+ (double) Integer.parseInt(tempStr.substring(2))
				/ SIX_HUNDRED_THOUSAND;
		// 1字节的正负号[byte],以及前两个判断
		buf.readByte();

		// 经度处理
		tmpByte = new byte[5];
		buf.readBytes(tmpByte);
		tempStr = ByteUtil.bytesToHexString(tmpByte);
		// Three degree digits plus six minute digits: hex 1214500000 gives 121 + 450000/600000 =
		// 121.75. The tenth hex digit carries the flags.
		this.gpsLongitude = Integer.parseInt(tempStr.substring(0, 3))
				+ (double) Integer.parseInt(tempStr.substring(3, 9))
				/ SIX_HUNDRED_THOUSAND;

		// 标志处理
		final byte[] flag = ByteUtil.hexStringToBytes(tempStr.substring(9));
		// Only the first byte converted from the flag digit is examined.
		this.unpackFlag(flag[0]);

		// 高低速处理
		tmpByte = new byte[3];
		buf.readBytes(tmpByte);
		tempStr = ByteUtil.bytesToHexString(tmpByte);
		// Knots from the first three digits times 1.852 give km/h, and the last three digits are
		// the heading: hex 060180 gives 111.12 km/h and 180.
		this.gpsSpeed = Integer.parseInt(tempStr.substring(0, 3)) * 1.852;
		this.gpsDirection = Integer.parseInt(tempStr.substring(3));
		// 状态字umHTR
		final long status = buf.readUnsignedInt();
		// UM HTR ACC bit10
		if ((status & 0x400) > 0) {
			// The status word is read big-endian, and only bit 10 (0x400) is used.
			this.stateIgnition = true;
		}
		// 读取3个byte的
		buf.readByte();
		buf.readByte();
		buf.readByte();
		// Must follow every read, because it copies the decoded fields at that moment.
		setParams();
	}

	private void setParams() {
		final Map<String, Object> gpsParamMap = Maps.newHashMap();

		// The sign comes from the hemisphere flags: south or west negate the stored magnitude, so
		// 121.75 with isEast false becomes -121.75.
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
		// The analog readings go out raw, alongside the GPS values in the same map.
		gpsParamMap.put("analog1", this.analog1);// 模拟量1:电瓶电压
		gpsParamMap.put("analog2", this.analog2);// 模拟量2:温湿度
		final List<Map<String, Object>> gpsParamMapList = Lists.newArrayList();
		gpsParamMapList.add(gpsParamMap);
		// The single map is wrapped in a one-element list under dataContent.
		this.put("dataContent", gpsParamMapList);
	}

	/**
	 * 解析gps的控制标志帧
	 * 
	 * @param flag
	 *            bit7|bit6|bit5|bit4|bit3|bit2|bit1|bit0
	 * @return void
	 */
	private void unpackFlag(final byte flag) {
		// Flags start false and only turn true here; a flag of 0x0E sets all three, and 0x00
		// leaves the fix invalid with south and west signs.
		if ((flag & 0x02) > 0) { // 2bit:gps是否定位 0：无效 1：有效
			this.gpsValid = true;
		}
		if ((flag & 0x04) > 0) { // 3bit:北纬、南纬 0：南纬 1：北纬
			this.isNorth = true;
		}
		if ((flag & 0x08) > 0) {// 4bit:东经、西经 0：西经 1：东经
			this.isEast = true;
		}

	}

}
