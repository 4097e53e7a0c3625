package jp.co.ixdenix.acs.mqi.api.bean;

import com.ibm.mq.MQQueue;

/**
 * MQキューオブジェクトを保持する際のデータクラス
 */
public class MqQueueBean {

	/**
	 * 連携名
	 */
	private String coopName;

	/**
	 * メッセージタイプ
	 */
	private String msgType;

	/**
	 * MQキュー名
	 */
	private String mqQueName;

	/**
	 * MQキューオブジェクト
	 */
	private MQQueue mqQueue;

	/**
	 * キューの送受信区分
	 */
	private char sendRecv;

	/**
	 * 予備
	 */
	private char reserved;

	/**
	 * @return the coopName
	 */
	public String getCoopName() {
		// Null until set; the fields are not tied to each other, so a queue name and the MQQueue
		// held here can disagree.
		return coopName;
	}

	/**
	 * @param coopName
	 *            the coopName to set
	 */
	public void setCoopName(String coopName) {
		this.coopName = coopName;
	}

	/**
	 * @return the msgType
	 */
	public String getMsgType() {
		return msgType;
	}

	/**
	 * @param msgType
	 *            the msgType to set
	 */
	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	/**
	 * @return the mqQueName
	 */
	public String getMqQueName() {
		return mqQueName;
	}

	/**
	 * @param mqQueName
	 *            the mqQueName to set
	 */
	public void setMqQueName(String mqQueName) {
		this.mqQueName = mqQueName;
	}

	/**
	 * @return the mqQueue
	 */
	public MQQueue getMqQueue() {
		// Holds the queue reference only; nothing in this bean opens or closes it.
		return mqQueue;
	}

	/**
	 * @param mqQueue
	 *            the mqQueue to set
	 */
	public void setMqQueue(MQQueue mqQueue) {
		this.mqQueue = mqQueue;
	}

	/**
	 * @return the sendRecv
	 */
	public char getSendRecv() {
		// Returns the char 0 until setSendRecv is called; no value is checked on set.
		return sendRecv;
	}

	/**
	 * @param sendRecv
	 *            the sendRecv to set
	 */
	public void setSendRecv(char sendRecv) {
		this.sendRecv = sendRecv;
	}

	/**
	 * @return the reserved
	 */
	public char getReserved() {
		// Also the char 0 until set.
		return reserved;
	}

	/**
	 * @param reserved
	 *            the reserved to set
	 */
	public void setReserved(char reserved) {
		this.reserved = reserved;
	}

}
