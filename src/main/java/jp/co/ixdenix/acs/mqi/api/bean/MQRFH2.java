/*
 * Builds the fixed binary RFH header block that SIheadBean places at the front of each send
 * message. Only StrucId and Format vary per instance. Version, length, encoding, flags and both
 * CCSIDs are static constants, and every instance shares the same byte-array constants.
 * getMqRfhByte encodes the two strings in MS932 and packs every field at fixed four-byte offsets,
 * writing ints big-endian.
 */
package jp.co.ixdenix.acs.mqi.api.bean;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Arrays;

import jp.co.ixdenix.acs.mqi.api.consts.MQConst;

public class MQRFH2 {

	/**
	 *  RFHヘッダの構造体ID
	 */
	public String       StrucId       = "RFH ";

	/**
	 * バージョン
	 */
	public static final byte[]       Version       = new byte[]{0x0,0x0,0x0,0x2};

	/**
	 * 構造体長
	 */
	public static final byte[]       StrucLength   = new byte[]{0x0,0x0,0x0,0x24};

	/**
	 * エンコード
	 */
	public static final byte[]       Encoding       = new byte[]{0x0,0x0,0x2,0x22};

	/**
	 *	文字列セットID
	 */
	public static final int          intCodedCharSetId       = -2;

	/**
	 * フォーマット
	 */
	public String       Format        = "        ";

	/**
	 * フラグ
	 */
	public static final byte[]       Flags         = new byte[]{0x0,0x0,0x0,0x0};

	/**
	 * 名前/値データ CCSID
	 */
	public static final int          intNameValueCCSID =  1208;

	/**
	 * バイト配列に変換する。
	 * @param strData String
	 * @return byte[]
	 */
	public byte[] getByte(String strData) {

		// Stays empty when MS932 is unavailable, so the copies in getMqRfhByte then throw
		// IndexOutOfBoundsException.
		byte[] byteData = new byte[0];

		try {
			byteData = strData.getBytes("MS932");

		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}

		return byteData;
	}

	/**
	 * MQRHF2のバイト配列を取得する。
	 * @return byte[]
	 */
	public byte[] getMqRfhByte () {

		// Offsets are StrucId 0, Version 4, StrucLength 8, Encoding 12, CCSID 16, Format 20 (8
		// bytes), Flags 28 and name-value CCSID 32, so the copies end at byte 36.
		byte[] byteMqRfh          = new byte[MQConst.MQRFH_LEN];

		byte[] byteStrucId        = getByte(StrucId);
		// ByteBuffer is big-endian by default, so -2 becomes FF FF FF FE and 1208 becomes 00 00 04
		// B8.
		byte[] byteCodedCharSetId = ByteBuffer.allocate(4).putInt(intCodedCharSetId).array();
		byte[] byteForm           = getByte(Format);
		byte[] NameValueCCSID     = ByteBuffer.allocate(4).putInt(intNameValueCCSID).array();

		// StrucId must encode to at least 4 bytes and Format to at least 8, or arraycopy throws;
		// longer text is cut off.
		System.arraycopy(byteStrucId,  0, byteMqRfh,  0, 4);
		System.arraycopy(Version,  0, byteMqRfh,  4, 4);
		System.arraycopy(StrucLength,  0, byteMqRfh,  8, 4);
		System.arraycopy(Encoding,  0, byteMqRfh, 12, 4);
		System.arraycopy(byteCodedCharSetId,  0, byteMqRfh, 16, 4);
		System.arraycopy(byteForm,  0, byteMqRfh, 20, 8);
		System.arraycopy(Flags,  0, byteMqRfh, 28, 4);
		System.arraycopy(NameValueCCSID,  0, byteMqRfh, 32, 4);

		return byteMqRfh;
	}

	/**
	 * 各項目を連結した文字列を返す。
	 * @return String
	 */
	@Override
	public String toString() {

		// Byte arrays append as their contents, e.g. "[0, 0, 0, 2]", so this text is not the wire
		// layout.
		StringBuilder strMqRfh2 = new StringBuilder()
									.append(StrucId)
									.append(Arrays.toString(Version))
									.append(Arrays.toString(StrucLength))
									.append(Arrays.toString(Encoding))
									.append(intCodedCharSetId)
									.append(Format)
									.append(Arrays.toString(Flags))
									.append(intNameValueCCSID);

		return strMqRfh2.toString();
	}
}
