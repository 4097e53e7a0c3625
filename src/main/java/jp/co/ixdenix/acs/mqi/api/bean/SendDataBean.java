/*
 * Assembles one outgoing message from an SI header, a ZT header and user text. getByteSendData
 * encodes the user text in Cp930 and passes it through extCharacterConvert.toSumiseiGaijiByte. It
 * then lays the SI header, ZT header and converted data end to end in one array. getSendData joins
 * the text forms of the same three parts. Both methods need siHead and ztHead set first, or they
 * throw NullPointerException.
 */
package jp.co.ixdenix.acs.mqi.api.bean;

import java.io.UnsupportedEncodingException;

import jp.co.ixdenix.acs.mqi.api.commcon.extCharacterConvert;
import jp.co.ixdenix.acs.mqi.api.consts.MQConst;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 送信データBean
 */
public class SendDataBean {

	private static final Logger logger = LoggerFactory.getLogger(SendDataBean.class);


	/**
	 * SIヘッダー
	 */
	private SIheadBean siHead;

	/**
	 * 存在確定フォーマットのヘッダ
	 */
	private ZTHeadBean ztHead;

	/**
	 * ユーザデータ
	 */
	private String userData = "";

	public String getSendData() {

		// Text form only: the headers' toString output does not match their byte layout.
		StringBuilder strSendData = new StringBuilder().append(siHead.toString())
	    											   .append(ztHead.toString())
	    											   .append(userData);

		return strSendData.toString();
	}

	/**
	 * SIヘッダ、ZTヘッダ、ユーザデータを連結したbyte[]を返す。
	 * @return byte[]
	 */
	public byte[] getByteSendData() {

		byte[] byteSiHead   = new byte[MQConst.SIHEAD_LEN];
		byte[] byteZtHead   = new byte[MQConst.ZTHEAD_LEN];
		byte[] byteUserData = new byte[userData.length()];
		byte[] SendData = new byte[168 + userData.length()];

		logger.debug("byteSiHead.length   = " + byteSiHead.length);
		logger.debug("byteZtHead.length   = " + byteZtHead.length);
		logger.debug("byteUserData.length = " + byteUserData.length);
		logger.debug("byteSendData.length = " + SendData.length);


		byte[] byteSendData = null;
		try {
			logger.debug("文字列をバイナリデータに変換開始");
			byteSiHead = siHead.getSiHeadByte();
			byteZtHead = ztHead.getZtHeadByte();

			// Cp930 is an EBCDIC Japanese charset that adds shift bytes around double-byte runs,
			// so the byte count can exceed userData.length().
			byteUserData = userData.getBytes("Cp930");

			// The hex dumps are built only when debug logging is on, so the loops are skipped
			// otherwise.
			if (logger.isDebugEnabled()) {
				final StringBuilder sb = new StringBuilder();
				for (final byte b : byteUserData) {
					sb.append(String.format("%02x", b));
				}
				logger.debug("外字変換前送信データ（１６進数文字列）= " + sb.toString());
			}

			// 外字変換
			final byte[] gaijiHenkangoData = extCharacterConvert.toSumiseiGaijiByte(byteUserData, 0);

			if (logger.isDebugEnabled()) {
				final StringBuilder sb = new StringBuilder();
				for (final byte b : gaijiHenkangoData) {
					sb.append(String.format("%02x", b));
				}
				logger.debug("外字変換後送信データ（１６進数文字列）= " + sb.toString());
			}

			// The 168-byte prefix holds both headers; with 10 converted bytes the array is 178
			// long.
			byteSendData = new byte[168 + gaijiHenkangoData.length];

			logger.debug("siHead.getSiHeadByte().length = " + byteSiHead.length);
			logger.debug("ztHead.getZtHeadByte().length = " + byteZtHead.length);
			logger.debug("byteUserData.length           = " + byteUserData.length);
			logger.debug("gaijiHenkangoData.length      = " + gaijiHenkangoData.length);

			logger.debug("byteSiHeadをbyteSendData配列へコピー");
			System.arraycopy(byteSiHead,  0, byteSendData,  0, byteSiHead.length);

			logger.debug("byteZtHeadをbyteSendData配列へコピー");
			System.arraycopy(byteZtHead,  0, byteSendData,  byteSiHead.length, byteZtHead.length);

			logger.debug("byteUserDataをbyteSendData配列へコピー");
			// User data starts at the fixed offset 168 while the ZT header starts at
			// byteSiHead.length, so the two headers must total exactly 168 bytes for the parts to
			// abut.
			System.arraycopy(gaijiHenkangoData,  0, byteSendData,  168, gaijiHenkangoData.length);

			logger.debug("byteSendData.length() = " + byteSendData.length);
			logger.debug("送信データのバイナリデータへの変換終了");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Null when Cp930 is not supported, since the array is only created inside the try.
		return byteSendData;
	}


	/**
	 * @return SIheadBean
	 */
	public SIheadBean getSiHead() {
		return siHead;
	}

	/**
	 * @param siHead セットする siHead
	 */
	public void setSiHead(SIheadBean siHead) {
		this.siHead = siHead;
	}

	/**
	 * @return ZTHeadBean
	 */
	public ZTHeadBean getZtHead() {
		return ztHead;
	}

	/**
	 * @param ztHead セットする ztHead
	 */
	public void setZtHead(ZTHeadBean ztHead) {
		this.ztHead = ztHead;
	}

	/**
	 * @return String ユーザデータ
	 */
	public String getUserData() {
		return userData;
	}

	/**
	 * @param userData セットする　userData
	 */
	public void setUserData(String userData) {
		this.userData = userData;
	}

}
