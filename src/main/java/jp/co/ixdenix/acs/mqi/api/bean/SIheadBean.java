/*
 * Joins the RFH header block and a four-byte name-value length into the SI header that
 * SendDataBean writes first in each send message; toString gives a text form of the same two
 * parts.
 */
package jp.co.ixdenix.acs.mqi.api.bean;

import java.nio.ByteBuffer;

import jp.co.ixdenix.acs.mqi.api.commcon.Utilities;
import jp.co.ixdenix.acs.mqi.api.consts.MQConst;

/**
 * SIのヘッダ部を表すデータ。
 */
public class SIheadBean {

	/**
	 * MQRFH2データ
	 */
	MQRFH2 mqRfh2;

	/**
	 * 名前値データ長
	 */
	int nameValueLen;

	/**
	 * @return MQRFH2
	 */
	public MQRFH2 getMqRfh2() {
		return mqRfh2;
	}

	/**
	 * @param mqRfh2 セットする　MQRFH2
	 */
	public void setMqRfh2(MQRFH2 mqRfh2) {
		this.mqRfh2 = mqRfh2;
	}


	/**
	 * @return int
	 */
	public int getNameValueLen() {
		return nameValueLen;
	}

	/**
	 * @param nameValueLen セットする　名前値データ長
	 */
	public void setNameValueLen(int nameValueLen) {
		this.nameValueLen = nameValueLen;
	}


	/**
	 * MQRFH2(36バイト)と名前値データ長(4バイト)をbyte配列に詰めて返す。
	 * @return byte[]
	 */
	public byte[] getSiHeadByte() {

		// mqRfh2 must be set beforehand, or this throws NullPointerException.
		byte[] mqRfh          = mqRfh2.getMqRfhByte();
		byte[] siHead         = new byte[MQConst.SIHEAD_LEN];
		byte[] byteNameValueLen = ByteBuffer.allocate(4).putInt(nameValueLen).array();

     	System.arraycopy(mqRfh,  0, siHead,  0, MQConst.MQRFH_LEN);
     	// The length goes right after the RFH block, big-endian, so SIHEAD_LEN must be at least
     	// MQRFH_LEN plus 4.
     	System.arraycopy(byteNameValueLen,  0, siHead,  MQConst.MQRFH_LEN, byteNameValueLen.length);

		return siHead;
	}



	/**
	 * MQRFH2の文字列と名前値データ長を連結して返す。
	 */
	@Override
	public String toString() {

		// The length appears as decimal text, not four binary bytes, so this form is not the wire
		// layout.
		StringBuilder strSiHead = new StringBuilder()
											.append(mqRfh2.toString())
											.append(Utilities.padEnd(String.valueOf(nameValueLen)  , 4, ' '));

		return strSiHead.toString();
	}

}
