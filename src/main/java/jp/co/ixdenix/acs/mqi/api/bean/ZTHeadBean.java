/*
 * Holds the fixed 128-character ZT header as fifteen text fields plus a user-data length, and
 * converts it in both directions. setZTHeadBean cuts an incoming header string into the fields by
 * fixed widths. getZtHeadByte joins the fields, encodes them in MS932 and puts the length as a
 * big-endian int in the last four bytes. Most setters pass values through Utilities.padEnd with a
 * space and a per-field length, while msgClass, relayFlag and userDataLen are stored as given.
 * toString gives a text form for display.
 */
package jp.co.ixdenix.acs.mqi.api.bean;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

import jp.co.ixdenix.acs.mqi.api.commcon.Utilities;
import jp.co.ixdenix.acs.mqi.api.consts.MQConst;

/**
 * 存在確定フォーマットのヘッダデータ
 */
public class ZTHeadBean {

	/**
	 * ヘッダＩＤ
	 */
	private String headId;

	/**
	 * バージョン
	 */
	private String version;

	/**
	 * 連携先宛先区分
	 */
	private String coopDest;

	/**
	 * 連携元宛先区分
	 */
	private String coopBased;

	/**
	 * メッセージ種別　群
	 */
	private String msgClass;

	/**
	 * メッセージ種別
	 */
	private String msgType;

	/**
	 * 中継フラグ
	 */
	private String relayFlag;

	/**
	 * 宛先ＭＧＲ
	 */
	private String destQueMgr;

	/**
	 * 宛先キュー名
	 */
	private String destQueName;

	/**
	 * リターンＭＧＲ
	 */
	private String relyQueMgr;

	/**
	 * リターンキュー名
	 */
	private String relyQueName;

	/**
	 * 付加情報ＭＧＲ
	 */
	private String baseQueMgr;

	/**
	 * 付加情報キュー名
	 */
	private String baseQueName;

	/**
	 * 制御情報ＩＤ
	 */
	private String ctrlId;

	/**
	 * システム予備
	 */
	private String reserved;

	/**
	 * ユーザデータ長
	 */
	private int userDataLen;

	/**
	 * StringBufferで文字列を結合し、toString()で文字列にして返す。
	 * @return String
	 */
	@Override
	public String toString() {

		// Fields are appended in header order, but userDataLen goes in as decimal digits rather
		// than four bytes and null fields as "null", so the result is generally not 128
		// characters.
		StringBuffer buf = new StringBuffer();
		buf.append(headId);
		buf.append(version);
		buf.append(coopDest);
		buf.append(coopBased);
		buf.append(msgClass);
		buf.append(msgType);
		buf.append(relayFlag);
	    buf.append(destQueMgr);
	    buf.append(destQueName);
	    buf.append(relyQueMgr);
	    buf.append(relyQueName);
	    buf.append(baseQueMgr);
	    buf.append(baseQueName);
	    buf.append(ctrlId);
	    buf.append(reserved);
	    buf.append(userDataLen);

		return buf.toString();
	}

	/**
	 * 128charの長さをを持つ引数をサイズに応じて分解し、各プロパティに代入する。
	 * @param head
	 */
	public void setZTHeadBean(String head) {

		// A null header, or one whose length differs from ZTHEAD_LEN, leaves every field unchanged
		// with no error.
		if (head != null) {
			if (head.length() == MQConst.ZTHEAD_LEN) {
				// Widths of the sixteen parts in field order, summing to 128: headId 0-2, version
				// 2-4, coopDest 4-12, coopBased 12-20, msgClass 20-21, msgType 21-23, relayFlag
				// 23-24, destQueMgr 24-32, destQueName 32-48, relyQueMgr 48-56, relyQueName 56-72,
				// baseQueMgr 72-80, baseQueName 80-96, ctrlId 96-100, reserved 100-124 and length
				// 124-128. Changing a width shifts every later field.
				int[] index = { 2, 2, 8, 8, 1, 2, 1, 8, 16, 8, 16, 8, 16, 4, 24, 4 };
				int position = 0;
				int i = 0;
				this.headId = head.substring(position, position + index[i]);
				// The post-increment reads index[i] for the step before moving i on, so each width
				// serves both the cut above and this advance.
				position += index[i++];
				this.version = head.substring(position, position + index[i]);
				position += index[i++];
				this.coopDest = head.substring(position, position + index[i]);
				position += index[i++];
				this.coopBased = head.substring(position, position + index[i]);
				position += index[i++];
				this.msgClass = head.substring(position, position + index[i]);
				position += index[i++];
				this.msgType = head.substring(position, position + index[i]);
				position += index[i++];
				this.relayFlag = head.substring(position, position + index[i]);
				position += index[i++];
				this.destQueMgr = head.substring(position, position + index[i]);
				position += index[i++];
				this.destQueName = head.substring(position, position + index[i]);
				position += index[i++];
				this.relyQueMgr = head.substring(position, position + index[i]);
				position += index[i++];
				this.relyQueName = head.substring(position, position + index[i]);
				position += index[i++];
				this.baseQueMgr = head.substring(position, position + index[i]);
				position += index[i++];
				this.baseQueName = head.substring(position, position + index[i]);
				position += index[i++];
				this.ctrlId = head.substring(position, position + index[i]);
				position += index[i++];
				this.reserved = head.substring(position, position + index[i]);
				position += index[i++];
				// position is 124 here, so this takes the last four characters.
				String strLength = head.substring(position, position + index[i]);
				// Encoded back in MS932, the charset the header text is decoded with; the 4 chars
				// must encode to at least 4 bytes or getInt throws, and only the first 4 are read,
				// big-endian.
				byte[] byteLength = strLength.getBytes(Charset.forName("MS932"));
				ByteBuffer buf = ByteBuffer.wrap(byteLength);
				this.userDataLen = buf.getInt();
			}
		}
	}


	/**
	 * @return headId
	 */
	public String getHeadId() {
		return headId;
	}


	/**
	 * headIdで取得した値の長さが、メソッドに定義した長さに満たない場合、右側を半角スペースで補う。
	 * @param headId
	 */
	public void setHeadId(String headId) {
		// Unlike setZTHeadBean, these setters reshape their input through padEnd; the MQConst
		// widths must agree with the parse widths for a round trip to line up.
		this.headId = Utilities.padEnd(headId, MQConst.HEAD_ID_LEN, MQConst.CHAR_SPACE);
	}


	/**
	 * @return version
	 */
	public String getVersion() {
		return version;
	}


	/**
	 * versionで取得した値の長さが、メソッドに定義した長さに満たない場合、右側を半角スペースで補う。
	 * @param version
	 */
	public void setVersion(String version) {
		this.version = Utilities.padEnd(version, MQConst.VERSION_LEN, MQConst.CHAR_SPACE);
	}


	/**
	 * @return coopDest
	 */
	public String getCoopDest() {
		return coopDest;
	}


	/**
	 * coopDestで取得した値の長さが、メソッドに定義した長さに満たない場合、右側を半角スペースで補う。
	 * @param coopDest
	 */
	public void setCoopDest(String coopDest) {
		this.coopDest = Utilities.padEnd(coopDest, MQConst.COOP_LEN, MQConst.CHAR_SPACE);
	}


	/**
	 * @return coopBased
	 */
	public String getCoopBased() {
		return coopBased;
	}


	/**
	 * coopBasedで取得した値の長さが、メソッドに定義した長さに満たない場合、右側を半角スペースで補う。
	 * @param coopBased
	 */
	public void setCoopBased(String coopBased) {
		this.coopBased = Utilities.padEnd(coopBased, MQConst.COOP_LEN, MQConst.CHAR_SPACE);
	}


	/**
	 * @return msgClass
	 */
	public String getMsgClass() {
		return msgClass;
	}


	/**
	 * @param msgClass セットする msgClass
	 */
	public void setMsgClass(String msgClass) {
		// Stored as given without padding, though the layout allots exactly one character here.
		this.msgClass = msgClass;
	}


	/**
	 * @return msgType
	 */
	public String getMsgType() {
		return msgType;
	}

	/**
	 * msgTypeで取得した値の長さが、メソッドに定義した長さに満たない場合、右側を半角スペースで補う。
	 * @param msgType
	 */
	public void setMsgType(String msgType) {
		this.msgType = Utilities.padEnd(msgType, MQConst.MSG_TYPE_LEN, MQConst.CHAR_SPACE);
	}


	/**
	 * @return relayFlag
	 */
	public String getRelayFlag() {
		return relayFlag;
	}


	/**
	 * @param relayFlag セットする relayFlag
	 */
	public void setRelayFlag(String relayFlag) {
		// Also unpadded; the layout width is one character.
		this.relayFlag = relayFlag;
	}


	/**
	 * @return destQueMgr
	 */
	public String getDestQueMgr() {
		return destQueMgr;
	}

	/**
	 * destQueMgrで取得した値の長さが、メソッドに定義した長さに満たない場合、右側を半角スペースで補う。
	 * @param destQueMgr
	 */
	public void setDestQueMgr(String destQueMgr) {
		this.destQueMgr = Utilities.padEnd(destQueMgr, MQConst.QMGR_NAME_LEN, MQConst.CHAR_SPACE);
	}


	/**
	 * @return destQueName
	 */
	public String getDestQueName() {
		return destQueName;
	}


	/**
	 * destQueNameで取得した値の長さが、メソッドに定義した長さに満たない場合、右側を半角スペースで補う。
	 * @param destQueName
	 */
	public void setDestQueName(String destQueName) {
		this.destQueName = Utilities.padEnd(destQueName, MQConst.QUE_NAME_LEN, MQConst.CHAR_SPACE);
	}


	/**
	 * @return relyQueMgr
	 */
	public String getRelyQueMgr() {
		return relyQueMgr;
	}


	/**
	 * relyQueMgrで取得した値の長さが、メソッドに定義した長さに満たない場合、右側を半角スペースで補う。
	 * @param relyQueMgr
	 */
	public void setRelyQueMgr(String relyQueMgr) {
		this.relyQueMgr = Utilities.padEnd(relyQueMgr, MQConst.QMGR_NAME_LEN, MQConst.CHAR_SPACE);
	}


	/**
	 * @return relyQueName
	 */
	public String getRelyQueName() {
		return relyQueName;
	}

	/**
	 * relyQueNameで取得した値の長さが、メソッドに定義した長さに満たない場合、右側を半角スペースで補う。
	 * @param relyQueName
	 */
	public void setRelyQueName(String relyQueName) {
		this.relyQueName = Utilities.padEnd(relyQueName, MQConst.QUE_NAME_LEN, MQConst.CHAR_SPACE);
	}


	/**
	 * @return baseQueMgr
	 */
	public String getBaseQueMgr() {
		return baseQueMgr;
	}


	/**
	 * baseQueMgrで取得した値の長さが、メソッドに定義した長さに満たない場合、右側を半角スペースで補う。
	 * @param baseQueMgr
	 */
	public void setBaseQueMgr(String baseQueMgr) {
		this.baseQueMgr = Utilities.padEnd(baseQueMgr, MQConst.QMGR_NAME_LEN, MQConst.CHAR_SPACE);
	}


	/**
	 * @return baseQueName
	 */
	public String getBaseQueName() {
		return baseQueName;
	}

	/**
	 * baseQueNameで取得した値の長さが、メソッドに定義した長さに満たない場合、右側を半角スペースで補う。
	 * @param baseQueName
	 */
	public void setBaseQueName(String baseQueName) {
		this.baseQueName = Utilities.padEnd(baseQueName, MQConst.QUE_NAME_LEN, MQConst.CHAR_SPACE);
	}


	/**
	 * @return ctrlId
	 */
	public String getCtrlId() {
		return ctrlId;
	}

	/**
	 * ctrlIdで取得した値の長さが、メソッドに定義した長さに満たない場合、右側を半角スペースで補う。
	 * @param ctrlId
	 */
	public void setCtrlId(String ctrlId) {
		this.ctrlId = Utilities.padEnd(ctrlId, MQConst.CTRL_ID_LEN, MQConst.CHAR_SPACE);
	}


	/**
	 * @return reserved
	 */
	public String getReserved() {
		return reserved;
	}


	/**
	 * reservedで取得した値の長さが、メソッドに定義した長さに満たない場合、右側を半角スペースで補う。
	 * @param reserved
	 */
	public void setReserved(String reserved) {
		// Width 24 is written directly and matches the reserved slot at 100-124.
		this.reserved = Utilities.padEnd(reserved, 24, MQConst.CHAR_SPACE);
	}


	/**
	 * @return userDataLen
	 */
	public int getUserDataLen() {
		return userDataLen;
	}


	/**
	 * @param userDataLen セットする　userDataLen
	 */
	public void setUserDataLen(int userDataLen) {
		// Not derived from any user data here; getZtHeadByte writes whatever is set, and
		// setZTHeadBean overwrites it on parse.
		this.userDataLen = userDataLen;
	}


	/**
	 * 各項目をMS932でバイト化し、末尾4バイトにユーザデータ長を詰めた128バイトの配列を返す。
	 * @return ZTHeadBeanのbyte配列
	 */
	public byte[] getZtHeadByte() {

		// A new array is zero-filled, so any part the encoded text does not reach stays zero
		// bytes.
		byte[] ztHead        = new byte[MQConst.ZTHEAD_LEN];

		StringBuffer buf = new StringBuffer();
		// Same order as the widths in setZTHeadBean; a null field appends the four characters
		// "null" and shifts everything after it.
		buf.append(headId);
		buf.append(version);
		buf.append(coopDest);
		buf.append(coopBased);
		buf.append(msgClass);
		buf.append(msgType);
		buf.append(relayFlag);
	    buf.append(destQueMgr);
	    buf.append(destQueName);
	    buf.append(relyQueMgr);
	    buf.append(relyQueName);
	    buf.append(baseQueMgr);
	    buf.append(baseQueName);
	    buf.append(ctrlId);
	    buf.append(reserved);

		String strBuf = buf.toString();

	    // If MS932 is unavailable this stays empty, and only the length bytes are written.
	    byte[] byteBuf = new byte[0];
		try {
			// MS932 encodes full-width characters in two bytes, so text containing them runs
			// longer than its character count.
			byteBuf = strBuf.getBytes("MS932");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Big-endian: a length of 300 becomes 00 00 01 2C.
		byte[] byteUserDataLen = ByteBuffer.allocate(4).putInt(userDataLen).array();

		// Throws if the encoded text exceeds ZTHEAD_LEN bytes. Text past ZTHEAD_LEN_NOUSERDATALEN
		// is overwritten by the length copy on the next line, which must run after this one.
		System.arraycopy(byteBuf,  0, ztHead,  0, byteBuf.length);
     	System.arraycopy(byteUserDataLen,  0, ztHead, MQConst.ZTHEAD_LEN_NOUSERDATALEN, byteUserDataLen.length);

		return ztHead;
	}

}
