/*
 * Decodes a fixed 31-byte recorder frame into time, position, speed, heading and ignition, then
 * publishes them as one map under "dataContent". unpack reads the buffer field by field in a fixed
 * order, and most fields are bytes whose hex digits are read as decimal digits. unpackFlag sets
 * validity and hemisphere flags from one nibble of the longitude field. setParams copies the
 * instance fields into the output map, so it runs last. pack sends nothing.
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
 * 记录仪
 * S&帧定长方式记录仪A80399090213083S&0613022474118062A44700000000000000000AC3#
 */
public class PacketS extends AbstractPacket {
	public static final Logger LOGGER = LoggerFactory.getLogger(PacketS.class);
	// 600000=60*10000，万分之一分与度的转化
	private static int SIX_HUNDRED_THOUSAND = 600000;

	// 是否有效定位标志; 纬度方向标志; 经度方向标志
	boolean gpsValid = false, isNorth = false, isEast = false, stateIgnition = false;
	/**
	 * These hold unsigned magnitudes; the signs for south and west are applied only in setParams.
	 */
	private double gpsLatitude = 0, gpsLongitude = 0, gpsSpeed = 0,
			gpsDirection = 0;
	private Date gpsTime;

	public PacketS() {
		this.setPacketId("S");
	}

	@Override
	public byte[] pack() {
		return new byte[] {};
	}

	@Override
	public void unpack(final byte[] bytes) {

		// Reads run strictly in sequence. A frame shorter than 31 bytes makes a read throw, and
		// any bytes after the 31st are ignored.
		final ByteBuf buf = Unpooled.wrappedBuffer(bytes);
		// The first five bytes are read and discarded.
		byte[] tmpByte = new byte[5];
		buf.readBytes(tmpByte); // 测试写 [hexStr:4417626613]车速

		// 时间处理
		// 下面获取定位时间[17 02 13]
		tmpByte = new byte[3];
		buf.readBytes(tmpByte);
		String time = ByteUtil.bytesToHexString(tmpByte);
		tmpByte = new byte[3];
		buf.readBytes(tmpByte);
		String date = ByteUtil.bytesToHexString(tmpByte);
		// Date goes before time to match the pattern ddMMyyHHmmss, e.g. bytes 13 02 17 and 08 30
		// 00 give 13 Feb 2017 08:30:00 before the shift.
		String dateTime = date + time;

		try {
			gpsTime = DateUtil.parse(dateTime, "ddMMyyHHmmss");
			// Adds 480 minutes (8 hours). A parse failure drops the frame.
			gpsTime = DateUtil.addMinute(gpsTime, 480);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}

		String tempStr = null;
		// 读取纬度 //高字节在前，低字节在后
		tmpByte = new byte[4];
		buf.readBytes(tmpByte);
		tempStr = ByteUtil.bytesToHexString(tmpByte);
		// Two degree digits, then six digits of ten-thousandths of a minute divided by 600000: hex
		// 31300000 gives 31 + 300000/600000 = 31.5. A non-decimal nibble makes parseInt throw.
		gpsLatitude = Integer.parseInt(tempStr.substring(0, 2))
				+ (double) Integer.parseInt(tempStr.substring(2))
				/ SIX_HUNDRED_THOUSAND;
		// 1字节的正负号[byte],以及前两个判断
		buf.readByte();

		// 经度处理
		tmpByte = new byte[5];
		buf.readBytes(tmpByte);
		tempStr = ByteUtil.bytesToHexString(tmpByte);
		// Three degree digits, then six minute digits on the same scale: hex 1214500000 gives 121
		// + 450000/600000 = 121.75. The tenth hex digit is left for the flags.
		gpsLongitude = Integer.parseInt(tempStr.substring(0, 3))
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
		// The first three digits are knots, multiplied by 1.852 to get km/h, and the last three
		// are the heading: hex 060180 gives 111.12 km/h and 180.
		this.gpsSpeed = Integer.parseInt(tempStr.substring(0, 3)) * 1.852;
		this.gpsDirection = Integer.parseInt(tempStr.substring(3));
		// 状态字umHTR
		final long status = buf.readUnsignedInt();
		// UM HTR ACC bit10
		if ((status & 0x400) > 0) {
			// readUnsignedInt reads the status big-endian, and bit 10 (0x400) marks ignition on.
			this.stateIgnition = true;
		}
		// 跳过状态字后的3个字节
		buf.readByte();
		buf.readByte();
		buf.readByte();

		// Runs only after every field is decoded, because it copies the fields as they stand.
		setParams();
	}

	private void setParams() {
		final Map<String, Object> gpsParamMap = Maps.newHashMap();

		// Southern latitudes and western longitudes become negative: 31.5 with isNorth false is
		// stored as -31.5.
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
		// The map is wrapped in a one-element list and stored under dataContent through the
		// parent's put.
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
		// Flags start false and are only ever set true here; a flag value of 0x0E sets all three.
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
