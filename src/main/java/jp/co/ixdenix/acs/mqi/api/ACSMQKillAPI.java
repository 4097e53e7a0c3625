/*
 * Sends one non-persistent datagram control message and reports the outcome as a return code,
 * recording a reason code in the caller's bean. receiveEndMQ validates the bean and then loads
 * connection settings through the inherited getProperties. It connects in client or bindings mode
 * through the inherited factory methods. It then builds an MQMD, copies its fields onto an
 * MQMessage, writes a ZT header as the body and puts the message on a queue named from the
 * configured code and the message type. The connection is closed after the put, and again in
 * finally if it is still open.
 */
package jp.co.ixdenix.acs.mqi.api;

import com.ibm.mq.MQC;
import com.ibm.mq.MQException;
import com.ibm.mq.MQMD;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQOD;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;

import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.Properties;

import jp.co.ixdenix.acs.mqi.api.base.ACSMQBaseAPI;
import jp.co.ixdenix.acs.mqi.api.bean.MqapiBean;
import jp.co.ixdenix.acs.mqi.api.bean.ZTHeadBean;
import jp.co.ixdenix.acs.mqi.api.consts.MQConst;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ACSMQKillAPI extends ACSMQBaseAPI {

	private static final Logger logger = LoggerFactory.getLogger(ACSMQBaseAPI.class);

	/**
	 * <p>
	 * receiveEndMQ<br>
	 * MQ通信API連携工程間を切断するための制御メッセージを送信します。<br>
	 * </p>
	 * 
	 * @param mqApiBuff
	 *            MQ通信API連携工程間制御用・送受信用のデータ：MQ通信連携工程間制御情報
	 * @return リターンコード：0=正常、110=異常、130=MQエラー
	 */
	public int receiveEndMQ(MqapiBean mqApiBuff) {
		// This stays at the normal code unless a catch block below replaces it; every validation
		// failure returns directly instead.
		int rc = MQConst.ZTF_MQ_RC_NORMAL; // リターンコード

		// nullチェック
		if (mqApiBuff == null) {
			logger.error("receiveEndMQ() : ＭＱ－ＡＰＩ構造体アドレスがＮＵＬＬです。");
			// There is no bean to carry a reason code, so only the return code reports this case.
			return MQConst.ZTF_MQ_RC_ERROR_DATA;
		}

		logger.debug("receiveEndMQ ()開始 パラメータ表示:{}", mqApiBuff.toString());

		// 協力先コードが設定されているか
		if (mqApiBuff.getCoop_based() == null || "".equals(mqApiBuff.getCoop_based())) {
			// An empty code is rejected, but a blank one is not trimmed here, unlike the
			// configuration values below.
			mqApiBuff.setReason_code(MQConst.ZTF_MQ_RS_COOP_BASED);
			return MQConst.ZTF_MQ_RC_ERROR_DATA;
		}

		// 明細終了制御の伝文種別が有効か
		if (!"RQ".equals(mqApiBuff.getMsg_type())
				&& !"RP".equals(mqApiBuff.getMsg_type())
				&& !"DG".equals(mqApiBuff.getMsg_type())) {
			// Only RQ, RP and DG pass; the type later becomes both the queue name suffix and the
			// header's message type.
			mqApiBuff.setReason_code(MQConst.ZTF_MQ_RS_MSG_TYPE);
			return MQConst.ZTF_MQ_RC_ERROR_DATA;
		}

		MQPutMessageOptions mqPmo = new MQPutMessageOptions(); // MQ
																// MQPutMessageOptions
																// オプション

		// MQ-API初期化情報
		String mqMgrName = null;// MQマネージャー
		String coopName = null;// 協力先コード
		// Zero is treated as missing configuration by the check below, so a configured expiry of 0
		// is rejected.
		int wkExpiry = 0;
		// MQマネージャーとの接続
		MQQueueManager manager = null;

		try {
			Properties apiConfig = getProperties("mqapi.properties");

			mqMgrName = apiConfig.getProperty("QMGR");
			coopName = apiConfig.getProperty("ZTQU");
			// Integer.parseInt throws NumberFormatException when EXPR is missing or not numeric,
			// and that exception is not among those caught below.
			wkExpiry = Integer.parseInt(apiConfig.getProperty("EXPR"));

			// MQマネージャーと協力先コードと有効期限が設定されているか
			if (mqMgrName == null || "".equals(mqMgrName.trim())
					|| coopName == null || "".equals(coopName.trim()) || wkExpiry == 0) {
				mqApiBuff.setReason_code(MQConst.ZTF_MQ_RS_CONFIG_ERROR);
				return MQConst.ZTF_MQ_RC_ERROR_DATA;
			}

			String connectionmode = apiConfig.getProperty("CONNECTIONMODE", "Client");
			String hostname = apiConfig.getProperty("CLIENT_HOSTNAME");
			String channel = apiConfig.getProperty("CLIENT_CHANNEL");

			logger.debug("receiveEndMQ() : ＭＱ接続開始。 {},queMgr={}",
					new Date(), mqMgrName);
			// Any value other than exactly Client, including a different letter case, selects
			// bindings mode; the default applies only when CONNECTIONMODE is absent.
			if ("Client".equals(connectionmode)) {
				// Port and CCSID are parsed only here; bindings mode needs neither.
				int port = Integer.parseInt(apiConfig.getProperty("CLIENT_PORT"));
				int ccsid = Integer.parseInt(apiConfig.getProperty("CLIENT_CCSID"));
				manager = getMQManagerForClient(mqMgrName, hostname, channel, port, ccsid);
			} else {
				manager = getMQManagerForBinding(mqMgrName);
			}
			logger.debug(" receiveEndMQ() : ＭＱ接続終了。 {}", new Date());

			// The queue comes from the configured ZTQU value, not from the bean's coop code; for
			// example, ZTQU ABC with type RP gives ABC.RP.
			String mqQueName = coopName + '.' + mqApiBuff.getMsg_type();

			MQOD mqOd = new MQOD();
			mqOd.ObjectQMgrName = mqMgrName;
			mqOd.ObjectName = mqQueName;

			// 実メッセージ
			MQMD mqMd = new MQMD();
			mqMd.setVersion(MQC.MQMD_VERSION_2);
			mqMd.report = MQC.MQRO_NONE;
			mqMd.messageType = MQC.MQMT_DATAGRAM;
			mqMd.expiry = wkExpiry * 10; // EXPR is in seconds, MQMD expiry in tenths of a second
			mqMd.format = MQC.MQFMT_NONE;
			mqMd.persistence = MQC.MQPER_NOT_PERSISTENT;

			mqMd.messageId = mqApiBuff.getMsg_id();
			mqMd.correlationId = mqApiBuff.getCorrel_id();
			// The original length is the fixed header size because the body written below is only
			// the header, with zero user data.
			mqMd.originalLength = MQConst.ZTHEAD_LEN;

			mqPmo.options = MQC.MQPMO_NO_SYNCPOINT | MQC.MQPMO_FAIL_IF_QUIESCING | MQC.MQPMO_NO_CONTEXT;

			// オプション設定(MQPMO_NEW_MSG_ID)
			if (Arrays.equals(mqApiBuff.getMsg_id(), MQC.MQMI_NONE)) {
				// The flags are combined with plus; each is added at most once and is not among
				// the base flags, so the sum equals a bitwise OR. With an all-none message id the
				// queue manager assigns a new one.
				mqPmo.options = mqPmo.options + MQC.MQPMO_NEW_MSG_ID;
			}

			// オプション設定(MQPMO_NEW_CORREL_ID)
			if (Arrays.equals(mqApiBuff.getCorrel_id(), MQC.MQCI_NONE)) {
				mqPmo.options = mqPmo.options + MQC.MQPMO_NEW_CORREL_ID;
			}

			// ZT協力先識別ヘッダ設定
			ZTHeadBean ztHead = new ZTHeadBean();
			ztHead.setHeadId("ZT");
			ztHead.setVersion("01");
			ztHead.setCoopBased(mqApiBuff.getCoop_based());
			ztHead.setMsgClass("C");
			ztHead.setMsgType(mqApiBuff.getMsg_type());
			// This uses the name reported by the connected queue manager rather than the
			// configured QMGR string.
			ztHead.setBaseQueMgr(manager.name);
			ztHead.setCtrlId("0003");
			ztHead.setUserDataLen(0);

			String strMsg = ztHead.toString();

			logger.debug("receiveEndMQ() : ＭＱ送信開始。 [{}],queName=[{}]",
					new Date(), mqQueName);

			// MQキューを開く
			int openOptions = MQC.MQOO_OUTPUT | MQC.MQOO_BIND_NOT_FIXED;
			MQQueue sendQueue = manager.accessQueue(mqQueName, openOptions);

			// MQメッセージ送信
			MQMessage msg = new MQMessage();
			// The MQMD is never put itself; its fields, including the defaults left unset above,
			// are copied onto the message so that the put carries them.
			msg.setVersion(mqMd.getVersion());
			msg.messageType = mqMd.messageType;
			msg.expiry = mqMd.expiry;
			msg.feedback = mqMd.feedback;
			msg.characterSet = mqMd.characterSet;
			msg.format = mqMd.format;
			msg.priority = mqMd.priority;
			msg.persistence = mqMd.persistence;
			msg.messageId = mqMd.messageId;
			msg.correlationId = mqMd.correlationId;
			msg.backoutCount = mqMd.backoutCount;
			msg.replyToQueueName = mqMd.replyToQueueName;
			msg.replyToQueueManagerName = mqMd.replyToQueueManagerName;
			msg.userId = mqMd.userId;
			msg.accountingToken = mqMd.accountingToken;
			msg.applicationIdData = mqMd.applicationIdData;
			msg.putApplicationType = mqMd.putApplicationType;
			msg.putApplicationName = mqMd.putApplicationName;
			msg.putDateTime = mqMd.putDateTime;
			msg.applicationOriginData = mqMd.applicationOriginData;
			msg.groupId = mqMd.groupId;
			msg.offset = mqMd.offset;
			msg.messageFlags = mqMd.messageFlags;
			msg.originalLength = mqMd.originalLength;

			msg.writeString(strMsg);

			// The put is outside syncpoint, so the message is committed at once and is not rolled
			// back if a later step fails.
			sendQueue.put(msg, mqPmo);

			logger.debug("receiveEndMQ : ＭＱ送信終了。 [{}])", new Date());

			logger.debug(" receiveEndMQ() : ＭＱ切断開始。 [{}]", new Date());

			// MQマネージャーと切断
			manager.disconnect();

			logger.debug("receiveEndMQ() : ＭＱ切断終了。 [{}]", new Date());

		} catch (MQException mqe) {
			logger.error("receiveEndMQ() : ディレイド受信ＡＰＩ終了失敗しました。");
			logger.error("receiveEndMQ() :", mqe);
			// MQのリーズンコードを呼び出し元に返す
			mqApiBuff.setReason_code(mqe.reasonCode);
			// The MQ reason code replaces any reason set earlier, so the caller sees the exact MQ
			// failure.
			rc = MQConst.ZTF_MQ_RC_ERROR_API;
		} catch (IOException e) {
			logger.error("receiveEndMQ() :", e);
			mqApiBuff.setReason_code(MQConst.ZTF_MQ_RC_ERROR_DATA);
			rc = MQConst.ZTF_MQ_RC_ERROR_DATA;
		} finally {
			// A failure before the disconnect above must not leave the connection open.
			if (manager != null && manager.isConnected()) {
				try {
					manager.disconnect();
				} catch (MQException mqe) {
					logger.error("receiveEndMQ() :", mqe);
				}
			}
		}

		return rc;

	}

}
