/*
 * Carries the parameters and results of one queue call as a plain mutable holder. It holds the
 * destination and source codes, the send or receive payload beans, message and correlation IDs,
 * time limit, persistence, syncpoint, message type, truncation option, backout count and reason
 * code. It also holds the payload character code, which defaults to CharacterCodeType.INT_UTF_8.
 * Setters store references as given, so arrays and beans passed in stay shared with the caller.
 * toString renders the fields as labelled lines.
 */
package jp.co.ixdenix.acs.mqi.api.bean;

import jp.co.ixdenix.acs.mqi.api.consts.CharacterCodeType;

/**
 * mqapi_t構造体のデータを保持する。
 */
public class MqapiBean {

	/**
	 * 連携先宛先区分
	 */
	private String coop_dest;

	/**
	 * 連携元宛先区分
	 */
	private String coop_based;

	/**
	 * 送信データ
	 */
	private SendDataBean send_data_ptr;

	/**
	 * 受信データ
	 */
	private RecvDataBean recv_data_ptr;

	/**
	 * メッセージＩＤ
	 */
	private byte[] msg_id;

	/**
	 * 相関ＩＤ
	 */
	private byte[] correl_id;

	/**
	 * 制限時間
	 */
	private int limit_time;

	/**
	 * 持続性タイプ
	 */
	private String per_type;

	/**
	 * 同期点制御タイプ
	 */
	private String sync_type;

	/**
	 * メッセージ・タイプ
	 */
	private String msg_type;

	/**
	 * 切捨て区分
	 */
	private String trunc_type;

	/**
	 * バックアウト回数
	 */
	private int backout_cnt;

	/**
	 * 理由コード
	 */
	private int reason_code;

	/**
	 * 送受信データ文字コード
	 */
	private CharacterCodeType CharacterCode = CharacterCodeType.INT_UTF_8;

	/**
	 * 予備
	 */
	private String reserve;

	/**
	 * Output starts with a newline and has blank lines around the send and receive entries; null
	 * fields print as "null", and CharacterCode and reserve are left out.
	 */
	@Override
	public String toString() {
		StringBuilder strMqapi = new StringBuilder();
		strMqapi.append("\n連携先宛先区分:").append(coop_dest).append("\n");
		strMqapi.append("連携元宛先区分:").append(coop_based)
				.append("\n");
		strMqapi.append("\n");
		// SendDataBean and RecvDataBean do not override toString, so these lines show a class name
		// and hash code rather than the data; SendDataBean.getSendData gives the text form.
		strMqapi.append("送信データ:").append(send_data_ptr).append("\n");
		strMqapi.append("\n");
		strMqapi.append("受信データ:").append(recv_data_ptr).append("\n");
		// Byte arrays append through Object.toString, giving a type-and-hash form rather than the
		// ID bytes.
		strMqapi.append("メッセージＩＤ:").append(msg_id).append("\n");
		strMqapi.append("相関ＩＤ:").append(correl_id).append("\n");
		strMqapi.append("制限時間:").append(limit_time).append("\n");
		strMqapi.append("持続性タイプ:").append(per_type).append("\n");
		strMqapi.append("同期点制御タイプ:").append(sync_type).append("\n");
		strMqapi.append("メッセージ・タイプ:").append(msg_type).append("\n");
		strMqapi.append("トランケート・タイプ:").append(trunc_type)
				.append("\n");
		strMqapi.append("バクアウト回数:").append(backout_cnt).append("\n");
		// The last entry has no trailing newline.
		strMqapi.append("理由コード:").append(reason_code);
		return strMqapi.toString();
	}

	public String getCoop_dest() {
		return coop_dest;
	}

	public void setCoop_dest(String coop_dest) {
		this.coop_dest = coop_dest;
	}

	public String getCoop_based() {
		return coop_based;
	}

	public void setCoop_based(String coop_based) {
		this.coop_based = coop_based;
	}

	public SendDataBean getSend_data_ptr() {
		return send_data_ptr;
	}

	public void setSend_data_ptr(SendDataBean send_data_ptr) {
		this.send_data_ptr = send_data_ptr;
	}

	public RecvDataBean getRecv_data_ptr() {
		return recv_data_ptr;
	}

	public void setRecv_data_ptr(RecvDataBean recv_data_ptr) {
		this.recv_data_ptr = recv_data_ptr;
	}

	public byte[] getMsg_id() {
		return msg_id;
	}

	/**
	 * Keeps the caller's array without copying, so later writes to it change this ID too.
	 */
	public void setMsg_id(byte[] msg_id) {
		this.msg_id = msg_id;
	}

	public byte[] getCorrel_id() {
		return correl_id;
	}

	public void setCorrel_id(byte[] correl_id) {
		this.correl_id = correl_id;
	}

	public int getLimit_time() {
		return limit_time;
	}

	public void setLimit_time(int limit_time) {
		this.limit_time = limit_time;
	}

	public String getPer_type() {
		return per_type;
	}

	public void setPer_type(String per_type) {
		this.per_type = per_type;
	}

	public String getSync_type() {
		return sync_type;
	}

	public void setSync_type(String sync_type) {
		this.sync_type = sync_type;
	}

	public String getMsg_type() {
		return msg_type;
	}

	public void setMsg_type(String msg_type) {
		this.msg_type = msg_type;
	}

	public String getTrunc_type() {
		return trunc_type;
	}

	public void setTrunc_type(String trunc_type) {
		this.trunc_type = trunc_type;
	}

	public int getBackout_cnt() {
		return backout_cnt;
	}

	public void setBackout_cnt(int backout_cnt) {
		this.backout_cnt = backout_cnt;
	}

	public int getReason_code() {
		return reason_code;
	}

	public void setReason_code(int reason_code) {
		this.reason_code = reason_code;
	}

	public CharacterCodeType getCharacterCode() {
		return CharacterCode;
	}

	public void setCharacterCode(CharacterCodeType characterCode) {
		CharacterCode = characterCode;
	}

	public String getReserve() {
		return reserve;
	}

	public void setReserve(String reserve) {
		this.reserve = reserve;
	}

}
