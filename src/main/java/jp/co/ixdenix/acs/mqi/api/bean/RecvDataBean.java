package jp.co.ixdenix.acs.mqi.api.bean;

/**
 * 受信データBean
 */
public class RecvDataBean {

	/**
	 * 存在確定フォーマットのヘッダ
	 */
	private ZTHeadBean ztHead;

	/**
	 * ユーザデータ
	 */
	private String userData;

	/**
	 * @return the ztHead
	 */
	public ZTHeadBean getZtHead() {
		// Null until setZtHead is called; this bean parses nothing itself and only holds the
		// header and the text.
		return ztHead;
	}

	/**
	 * @param ztHead the ztHead to set
	 */
	public void setZtHead(ZTHeadBean ztHead) {
		this.ztHead = ztHead;
	}

	/**
	 * @return the userData
	 */
	public String getUserData() {
		return userData;
	}

	/**
	 * @param userData the userData to set
	 */
	public void setUserData(String userData) {
		this.userData = userData;
	}
}
