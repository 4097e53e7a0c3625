/*
 * Wraps one shared IBM MQ connection for callers that pass an MqapiBean. startMq connects once and
 * opens a queue for each coop name, message type and direction. sendMq and receiveMq find their
 * queue in that shared list, and endMq closes every queue and disconnects. The connection, the
 * queue list, the reply routing header and the loaded properties are fields of a single instance,
 * so every caller shares them. startMq must succeed before beginMq, commitMq, backMq, sendMq,
 * receiveMq or sendReceiveMq can work, since those use the connection, queue list and properties
 * it fills. Outcomes come back as MQConst return codes, and most failures also write a reason code
 * into the bean.
 */
package jp.co.ixdenix.acs.mqi.api;

import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMD;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import com.ibm.mq.constants.CMQC;

import java.io.IOException;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import jp.co.ixdenix.acs.mqi.api.base.ACSMQBaseAPI;
import jp.co.ixdenix.acs.mqi.api.bean.MQRFH2;
import jp.co.ixdenix.acs.mqi.api.bean.MqQueueBean;
import jp.co.ixdenix.acs.mqi.api.bean.MqapiBean;
import jp.co.ixdenix.acs.mqi.api.bean.RecvDataBean;
import jp.co.ixdenix.acs.mqi.api.bean.SIheadBean;
import jp.co.ixdenix.acs.mqi.api.bean.SendDataBean;
import jp.co.ixdenix.acs.mqi.api.bean.ZTHeadBean;
import jp.co.ixdenix.acs.mqi.api.commcon.extCharacterConvert;
import jp.co.ixdenix.acs.mqi.api.consts.MQConst;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Only one object exists, created eagerly and reached through getInstance. All connection and
 * queue state below is therefore shared by every user of the API in the process.
 */
public class ACSMqAPI extends ACSMQBaseAPI implements Serializable{

	/**
	 * Fixed serialization id, so serialized instances stay compatible while the class shape is
	 * unchanged.
	 */
	private static final long serialVersionUID = 6255752248513019027L;
	
	/**
	 * Filled from the QMGR environment variable on the first connect. Used in log lines and in the
	 * reply routing header recorded when an RP send queue is opened.
	 */
	String qManager = null; // キュー・マネージャ名
	
	// キュー・マネージャ
	private MQQueueManager mqMgr = null;
	
	// キュー接続情報クラスリスト
	private List<MqQueueBean> mqQueueList = new ArrayList<MqQueueBean>();
	
	// 応答送信用キューの情報を保持するZTヘッダクラス
	ZTHeadBean wkZtHead = new ZTHeadBean();

	// プロパティファイルデータ
	private Properties config = null;

	// シングルトンインスタンス
	private static final ACSMqAPI instance = new ACSMqAPI();

	// ログインスタンス
	private static final Logger logger = LoggerFactory.getLogger(ACSMqAPI.class);
	
	/**
	 * Private so the static instance is the only one; the fields stay empty until startMq
	 * connects.
	 */
	private ACSMqAPI() {
	}
	
	/**
	 * シングルトンインタンスを取得します。
	 * 
	 * @return　シングルトンインスタンス
	 */
	public static ACSMqAPI getInstance() {
		// Returns the same object on every call, so a connection opened by one caller is seen by
		// all others.
		return instance;
	}

	/**
	 * キューマネージャとの接続、及びキューのオープンを行う。
	 * <p>
	 * 未接続の場合はプロパティファイルと環境変数QMGRからキューマネージャへ接続し、
	 * MQAPIバンドル管理情報のメッセージ・タイプ、連携元宛先区分からキュー名を決定してキューオープンを行う。
	 * </p>
	 * @param mqApiBuff MQAPIバンドルからキューオープンするために渡されるバンドル構造体
	 * @return 戻り値（0：正常、それ以外：異常）
	 * 
	 */
	public int startMq(MqapiBean mqApiBuff) {

		logger.debug("ＭＱＡＰＩ(startMq)の開始");

		// 引数チェック
		if (mqApiBuff == null) {
			logger.warn("startMq() : {}","ＭＱ－ＡＰＩ構造体がＮＵＬＬです。");
			// A null bean gets no reason code, because there is no bean to store it in.
			return MQConst.ZTF_MQ_RC_ERROR_DATA;
		}

		logger.debug("startMq ()開始 パラメータ表示:{}",mqApiBuff.toString());

		if(mqApiBuff.getMsg_type() != null){
			logger.debug("メッセージ・タイプ = " + mqApiBuff.getMsg_type());
		}
		else{
			logger.debug("メッセージ・タイプがnullです。");
		}

		// メッセージ・タイプが指定外の場合
		if (!("RQ".equals(mqApiBuff.getMsg_type()))
				&& (!("RP".equals(mqApiBuff.getMsg_type())))
				&& (!("DG".equals(mqApiBuff.getMsg_type())))) {
			// A null message type also lands here, because each equals test is called on the
			// literal rather than on the bean value.
			logger.warn("startMq() : メッセージ・タイプが異常です。要求:RQ; 応答:RP; 一方向:DGに設定してください。");
			mqApiBuff.setReason_code(MQConst.ZTF_MQ_RS_MSG_TYPE);
			logger.debug("mqApiBuff = " + mqApiBuff);
			return MQConst.ZTF_MQ_RC_ERROR_DATA;
		} 
		logger.debug("MsgType(mqApiBuff.getMsg_type()) = " + mqApiBuff.getMsg_type());

		// １）キュー・マネージャと未接続の場合のみ接続する
		if (mqMgr == null) {
			// Properties are loaded only while not connected. Later calls keep the config read on
			// the first connect, even if the file has changed since.
			try{
				// プロパティファイル読み込み
				config = getProperties("mqapi.properties");
			}
			catch(IOException e){
				logger.warn("startMq() : MQAPIファイルからのプロパティ情報取得が異常です。");
				logger.warn("startMq() :", e);
				mqApiBuff.setReason_code(MQConst.ZTF_MQ_RS_CONFIG_ERROR);
				return MQConst.ZTF_MQ_RC_ERROR_DATA;
			}

			// 接続モード取得
			String connectionmode = config.getProperty("CONNECTIONMODE",
					"Client");
			logger.debug("接続モード（connectionmode）= " + connectionmode);
			
			// キュー・マネージャ名取得
		    if(System.getenv("QMGR") == null){
		    	// Checked before any connect attempt. mqMgr stays null here, so the next startMq
		    	// starts again from loading properties.
		    	logger.warn("startMq() : 環境変数QMGRの設定が見つかりません。");
		    	mqApiBuff.setReason_code(MQConst.ZTF_MQ_RS_CONFIG_ERROR);
		    	return MQConst.ZTF_MQ_RC_ERROR_DATA;
		    }else{
		    	qManager = System.getenv("QMGR");
		    }
			logger.debug("キュー・マネージャ名 = " + qManager);

			// Connection details are read only when CONNECTIONMODE is exactly "Client",
			// case-sensitive; any other value uses a binding connection with just the manager
			// name. A missing or non-numeric CLIENT_PORT or CLIENT_CCSID makes parseInt throw
			// NumberFormatException out of startMq.
			String hostname = null;
			String channel = null;
			int port = 0;
			int ccsid = 0;
			if ("Client".equals(connectionmode)) {
				// 接続先のホスト名
				hostname = config.getProperty("CLIENT_HOSTNAME");
				logger.debug("接続先のホスト名（hostname）= " + hostname);

				// channel名
				channel = config.getProperty("CLIENT_CHANNEL");
				logger.debug("channel名（channel）= " + channel);

				// ポート番号
				port = Integer.parseInt(config.getProperty("CLIENT_PORT"));
				logger.debug("ポート番号（port）= " + port);

				// CCSID番号
				ccsid = Integer.parseInt(config.getProperty("CLIENT_CCSID"));
				logger.debug("CCSID番号（ccsid）= " + ccsid);
			}

			// キュー・マネージャとの接続開始
			logger.debug("キュー・マネージャとの接続開始");

			try {
				logger.info("startMq() : ＭＱ接続開始。"
						+ " {},queMgr={}", 
						new Date(),qManager);
				if ("Client".equals(connectionmode)) {
					mqMgr = getMQManagerForClient(qManager, hostname,
							channel, port, ccsid);
				} else {
					mqMgr = getMQManagerForBinding(qManager);
				}
				logger.info("startMq() : ＭＱ接続終了。"
						+ " {}",
						new Date());
			} catch (MQException mqe) {
				logger.warn("startMq() : ＭＱ接続が失敗しました。");
				logger.warn("startMq() :", mqe);
				// On failure mqMgr is still null, so a retry connects from scratch. The MQ reason
				// code is handed back in the bean.
				mqApiBuff.setReason_code(mqe.reasonCode);
				return MQConst.ZTF_MQ_RC_ERROR_API;
			}
			logger.debug("キュー・マネージャとの接続終了");
		}

		// キューのオープン開始
		logger.debug("キューのオープン開始");
		// Read on every call from the config kept since the first connect. Its value becomes the
		// queue-name prefix for send queues.
		String ztqu = config.getProperty("ZTQU");
		logger.debug("本連携基盤宛先区分名(ztqu) = " + ztqu);
		
		// 送受信区分
		char sendRecv;
		// 連携元宛先区分をキュー名（インデックス１）に使用するための格納用変数
		String coopName = "";
		// A null or blank coop_based (checked after trimming) selects send mode 'S' with ZTQU as
		// the prefix. Any other value selects receive mode 'R' with coop_based itself, untrimmed,
		// as the prefix.
		if (mqApiBuff.getCoop_based() == null || "".equals(mqApiBuff.getCoop_based().trim())) {
			// 送信キュー時の設定
			logger.debug("連携元宛先区分はnullかブランクです");

			sendRecv = 'S';
			// キュー（インデックス１）：ZTQU
			coopName = ztqu;

			logger.debug("送信キュー時の設定内容");
			logger.debug("sendRecv = " + sendRecv);
			logger.debug("coopName = " + coopName);
		} else {
			logger.debug("連携元宛先区分 = " + mqApiBuff.getCoop_based());
			// 受信キュー時の設定
			sendRecv = 'R';
			// キュー（インデックス１）
			coopName = mqApiBuff.getCoop_based();

			logger.debug("受信用キュー時の設定内容");
			logger.debug("sendRecv = " + sendRecv);
			logger.debug("coopName = " + coopName);
		}

		// キュー名（連携元宛先区分．タイプ）
		String mqQueName = coopName + "." + mqApiBuff.getMsg_type();
		// For example, a blank coop_based with ZTQU set to "ABC" and type RQ gives queue "ABC.RQ"
		// in mode 'S'. A coop_based of "XYZ" with type RP gives "XYZ.RP" in mode 'R'.
		logger.debug(" startMq() : キュー名(連携元宛先区分.タイプ)： {}", mqQueName);

		// 既存キューの判定
		logger.debug(" 既存キューの判定開始");
		int index = 0;
		// Looks for an entry with the same queue name and direction. Reaching the end of the list
		// appends a new entry and stops, so index ends at either the match or the new entry. If
		// the list already holds MAX_QUE_CNT entries and none match, the loop runs out with index
		// equal to MAX_QUE_CNT and nothing is added.
		for (index = 0;index < MQConst.MAX_QUE_CNT; index++) {
			logger.debug("mqQueueList.size() = " + mqQueueList.size());
			logger.debug("mqQueueList.toString() = " + mqQueueList.toString());
			if(index >= mqQueueList.size()){
				// 既存キューの判定にパスした時点で接続情報リストに追加する
				MqQueueBean newBean = new MqQueueBean();
				logger.debug("キュー接続情報リストへの追加");
				logger.debug("coopName = " + coopName);
				logger.debug(" MsgType = " + mqApiBuff.getMsg_type());
				logger.debug(" sendRecv = " + sendRecv);
				logger.debug(" mqQueName = " + mqQueName);
				newBean.setCoopName(coopName);
				newBean.setMsgType(mqApiBuff.getMsg_type());
				newBean.setSendRecv(sendRecv);
				newBean.setMqQueName(mqQueName);
				logger.debug("newBean = " + newBean.toString());
				// キュー・リスト追加
				mqQueueList.add(newBean);
				break;
			} else {
				MqQueueBean queBean = mqQueueList.get(index);
				logger.debug("queBean = " + queBean.toString());
				// キュー接続情報リストに設定されていたら
				if (mqQueName.equals(queBean.getMqQueName())
						&& sendRecv == queBean.getSendRecv()) {
					logger.debug("同じ情報のキューが既に存在する場合の情報");
					logger.debug("mqQueName = " + mqQueName);
					logger.debug("queBean.getMqQueName() = " + queBean.getMqQueName());
					logger.debug("sendRecv = " + sendRecv);
					logger.debug("queBean.getSendRecv() = " + queBean.getSendRecv());
					break;
				}
			}
		}
		logger.debug(" 既存キューの判定終了");
		logger.debug("mqQueueList.size() = " + mqQueueList.size());
		logger.debug("mqQueueList.toString() = " + mqQueueList.toString());
		logger.debug(" index値（１） = " + index);
		logger.debug("キュー数判定の開始");
		// The entry is added to the list before its open is attempted. A failed open therefore
		// leaves an entry with a null queue, which still counts toward the limit.
		if (index >= MQConst.MAX_QUE_CNT) {
			logger.warn("startMq() : キューの接続数が限界に達しました。 最大接続数={}",
					MQConst.MAX_QUE_CNT);
			mqApiBuff.setReason_code(MQConst.ZTF_MQ_RS_QUE_CNT_OVER);
			return MQConst.ZTF_MQ_RC_ERROR_DATA;
		}
		logger.debug("キュー数判定の終了");

		logger.debug("キュー・オープン処理の開始");
		logger.debug(" index値（２） = " + index);
		logger.debug("mqQueueList.size() = " + mqQueueList.size());
		int openOptions = 0;
		// 未オープンの場合のみ
		if (mqQueueList.get(index).getMqQueue() == null) {
			logger.debug("オプション設定の確認開始");
			// Send entries open for output only and receive entries for shared input. Both fail at
			// once if the queue manager is quiescing.
			if (mqQueueList.get(index).getSendRecv() == 'S') {
				openOptions = CMQC.MQOO_FAIL_IF_QUIESCING
						| CMQC.MQOO_OUTPUT;
				logger.debug("openOptions(送信用) = " + openOptions);
			} else {
				openOptions = CMQC.MQOO_FAIL_IF_QUIESCING
						| CMQC.MQOO_INPUT_SHARED;
				logger.debug("openOptions(受信用) = " + openOptions);
			}
			logger.debug("オプション設定の確認終了");
			logger.info("startMq() : ＭＱオープン開始。" + " {},qName・sendRecv={}",
					new Date(),
					mqQueueList.get(index).getMqQueName() + "・" + mqQueueList.get(index).getSendRecv());
			try {
				logger.debug("accessQueueの引数(mqQueName) = " + mqQueName);
				logger.debug("accessQueueの引数(openOptions) = " + openOptions);
				// The opened handle is stored in the shared entry, which sendMq and receiveMq
				// later look up by message type and direction.
				MQQueue myQueue = mqMgr.accessQueue(mqQueName, openOptions);
				// キュー接続情報リストに設定
				mqQueueList.get(index).setMqQueue(myQueue);
				// 応答送信用キューを開く場合はキュー・マネージャ名とキュー名を保持
				if ("RP".equals(mqApiBuff.getMsg_type()) && 'S' == sendRecv) {
					// Recorded only when an RP send queue is actually opened here, not when an
					// already open entry is matched.
					wkZtHead.setBaseQueMgr(qManager);
					wkZtHead.setBaseQueName(mqQueName);
					logger.debug("応答送信用の場合");
					logger.debug("qManager = " + qManager);
					logger.debug("mqQueName = " + mqQueName);
				}
			} catch (MQException mqe) {
				logger.warn("startMq() : ＭＱキューのオープン"
						+ "が失敗しました。{}", mqQueueList.get(index).getSendRecv());
				logger.warn("startMq() :", mqe);
				// The entry stays in the list with a null queue, and the MQ reason code is
				// returned in the bean.
				mqApiBuff.setReason_code(mqe.reasonCode);
				return MQConst.ZTF_MQ_RC_ERROR_API;
			}
			logger.info("startMq() : ＭＱオープン"
					+ "終了。qName・sendRecv={}", mqQueueList.get(index).getMqQueName() 
					+ "・" + mqQueueList.get(index).getSendRecv());
		}
		logger.debug("キューのオープン終了");
		// Also returned when the queue was already open. Repeating startMq with the same arguments
		// does nothing after the first success.
		return MQConst.ZTF_MQ_RC_NORMAL;
	}

	/**
	 * 正常終了を契機に、MQ資源を開放する。
	 * <p>
	 * キューのクローズ、キューマネージャとの切断を行う。
	 * </p>
	 * @param mqApiBuff MQAPIバンドルからMQ資源を開放するために渡されるバンドル構造体
	 * @return 戻り値（0：正常、それ以外：異常）
	 */
	public int endMq(MqapiBean mqApiBuff) {
		logger.debug("ＭＱＡＰＩ(endMq)の開始");

		// Stays at the normal code unless a close or disconnect fails, and each failure returns
		// early.
		int rc = MQConst.ZTF_MQ_RC_NORMAL;

		if (mqApiBuff == null) {
			logger.warn("endMq() : {}", "ＭＱ－ＡＰＩ構造体がＮＵＬＬです。");
			return MQConst.ZTF_MQ_RC_ERROR_DATA;
		}
		
		logger.debug("endMq ()開始 パラメータ表示:{}",mqApiBuff.toString());
		// Closes every opened queue, then disconnects. On the first close or disconnect failure it
		// returns 130 at once, leaving the remaining queues open (still listed, so a later endMq
		// closes them) and the connection up.
		logger.debug("mqQueueList = " + mqQueueList.toString());
		// １）キュー・クローズ
		for (MqQueueBean bean : mqQueueList) {
			// Entries whose open failed hold a null queue and are skipped.
			if (bean.getMqQueue() != null) {
				// クローズ時のオプション設定
				int mqOption = 0;
				logger.debug("キュークローズ時のオプション = " + mqOption);
				logger.info("endMq() : ＭＱキュー・クローズ開始。"
						+ "{},queMgr={}", 
						new Date(),qManager);

				// A queue that is already closed is not closed again, so a repeated endMq only
				// acts on what is still open.
				if (bean.getMqQueue().isOpen()) {
					try {
						bean.getMqQueue().close();
					} catch (MQException mqe) {
						logger.warn("endMq() : ＭＱキュー・クローズ" + "が失敗しました。");
						logger.warn("endMq() :", mqe);
						mqApiBuff.setReason_code(mqe.reasonCode);
						return MQConst.ZTF_MQ_RC_ERROR_API;
					}
				}
				logger.info("endMq() : ＭＱキュー・クローズ終了。"
						+ "{},queMgr={}",
						new Date(),qManager);
			}
		}
		// キュー接続情報リストの初期化
		mqQueueList = new ArrayList<MqQueueBean>();

		// ２）キュー・マネージャとの切断
		if (mqMgr != null) {
			// By this point the queue list has been emptied. Even if the disconnect below fails,
			// the next startMq opens every queue again on the still-set manager.
			logger.info("endMq() : ＭＱ切断開始。"
					+ "  {}, queMgr={}", 
					new Date(),qManager);
			if (mqMgr != null) {
				// A manager that is no longer connected skips disconnect but is still cleared
				// below.
				if (mqMgr.isConnected()) {
					try {
						mqMgr.disconnect();
					} catch (MQException mqe) {
						logger.warn("endMq() : ＭＱ切断" + "が失敗しました。");
						logger.warn("endMq() :", mqe);
						mqApiBuff.setReason_code(mqe.reasonCode);
						return MQConst.ZTF_MQ_RC_ERROR_API;
					}
				}
			}
			logger.info("endMq() : ＭＱ切断終了。"
					+ "  {}",
					new Date());
			// Clearing mqMgr makes the next startMq reload the properties and reconnect.
			mqMgr = null;
		}
		return rc;
	}

	/**
	 * MQに対し同期点開始宣言を行う。
	 * <p>
	 * キューマネージャに対して同期点開始の実行を依頼。
	 * </p>
	 * @param mqApiBuff MQAPIバンドルからMQに対し同期点開始宣言を行うために渡されるバンドル構造体
	 * @return 戻り値（0：正常、それ以外：異常）
	 */
	public int beginMq(MqapiBean mqApiBuff) {
		int rc = MQConst.ZTF_MQ_RC_NORMAL;

		// 引数チェック
		if (mqApiBuff == null) {
			logger.warn("beginMq() : {}", "ＭＱ－ＡＰＩ構造体がＮＵＬＬです。");
			return MQConst.ZTF_MQ_RC_ERROR_DATA;
		}

		logger.debug("beginMq ()開始 パラメータ表示:{}",mqApiBuff.toString());
		logger.info("beginMq() : ＭＱ同期開始点設定開始。" + " {}",
				new Date());
		try {
			// Starts a unit of work on the shared manager, so startMq must have connected first.
			mqMgr.begin();
		} catch (MQException mqe) {
			logger.warn("beginMq() : ＭＱ同期開始点設定" + "が失敗しました。");
			logger.warn("beginMq() :", mqe);
			mqApiBuff.setReason_code(mqe.reasonCode);
			return MQConst.ZTF_MQ_RC_ERROR_API;
		}
		logger.info("beginMq() : ＭＱ同期開始点設定終了。"
				+ " {}",
				new Date());
		return rc;
	}

	/**
	 * MQに対し同期点コミットを依頼する。
	 * <p>
	 * キューマネージャに対して同期点コミットの実行を依頼。
	 * </p>
	 * @param mqApiBuff MQAPIバンドルから同期確定するために渡されるバンドル構造体
	 * @return 戻り値（0：正常、それ以外：異常）
	 */
	public int commitMq(MqapiBean mqApiBuff) {
		int rc = MQConst.ZTF_MQ_RC_NORMAL;

		// 引数チェック
		if (mqApiBuff == null) {
			logger.warn("commitMq() : {}", "ＭＱ－ＡＰＩ構造体がＮＵＬＬです。");
			return MQConst.ZTF_MQ_RC_ERROR_DATA;
		}
		logger.debug("commitMq ()開始 パラメータ表示:{}",mqApiBuff.toString());
		logger.info("commitMq() : ＭＱ同期点コミット開始。"
				+ " {}",
				new Date());
		try {
			// The commit applies to the whole shared connection. It covers every put and get made
			// under syncpoint on any open queue since the last commit or backout.
			mqMgr.commit();
		} catch (MQException mqe) {
			logger.warn("commitMq() : ＭＱ同期点コミット" + "が失敗しました。");
			logger.warn("commitMq() :", mqe);
			mqApiBuff.setReason_code(mqe.reasonCode);
			return MQConst.ZTF_MQ_RC_ERROR_API;
		}
		logger.info(
				"commitMq() :ＭＱ同期点コミット終了。"
				+ " {}",
				new Date());
		return rc;
	}

	/**
	 * MQに対し同期点バックアウトを依頼する。
	 * <p>
	 * キューマネージャに対して同期点バックアウトの実行を依頼。
	 * </p>
	 * @param mqApiBuff MQAPIバンドルから同期点をバックアウトするために渡されるバンドル構造体
	 * @return 戻り値（0：正常、それ以外：異常）
	 */
	public int backMq(MqapiBean mqApiBuff) {
		int rc = MQConst.ZTF_MQ_RC_NORMAL;

		// 引数チェック
		if (mqApiBuff == null) {
			logger.warn("backMq() : {}", "ＭＱ－ＡＰＩ構造体がＮＵＬＬです。");
			return MQConst.ZTF_MQ_RC_ERROR_DATA;
		}

		logger.debug("backMq ()開始 パラメータ表示:{}",mqApiBuff.toString());
		logger.info("backMq() : ＭＱ同期点バックアウト開始。"
				+ " {}",
				new Date());

		// 同期点のバックアウト
		try {
			// Rolls back the same pending work. Messages got under syncpoint return to their
			// queues, and MQ raises their backout count, which receiveMq later reports in
			// backout_cnt.
			mqMgr.backout();
		} catch (MQException mqe) {
			logger.warn("backMq() : ＭＱ同期点バックアウト" + "が失敗しました。");
			logger.warn("backMq() :", mqe);
			mqApiBuff.setReason_code(mqe.reasonCode);
			return MQConst.ZTF_MQ_RC_ERROR_API;
		}
		logger.info("backMq() :ＭＱ同期点バックアウト終了。"
				+ " {}",
				new Date());
		return rc;
	}

	/**
	 * MQに対し要求、応答用データ送信を行う。
	 * <p>
	 * 各種連携元宛先区分、送信データ情報を確認し、確認でエラーがない場合のみ、
	 * 取得した送信データに各種ヘッダを付与し、キューマネージャに対して（ＭＱ共通部＋ＭＱ基盤ヘッダ＋ＳＩ部＋ＺＴ部＋ユーザデータ）の形式でデータ送信を行う。
	 * </p>
	 * @param mqApiBuff MQAPIバンドルから連携相手へのデータ送信を行うために渡されるバンドル構造体
	 * @return 戻り値（0：正常、それ以外：異常）
	 */
	public int sendMq(MqapiBean mqApiBuff) {
		logger.debug("ＭＱＡＰＩ(sendMq)の開始");
		
		int rc = MQConst.ZTF_MQ_RC_NORMAL;
		// 引数チェック
		if (mqApiBuff == null) {
			logger.warn("sendMq() : {}", "ＭＱ－ＡＰＩ構造体がＮＵＬＬです。");
			return MQConst.ZTF_MQ_RC_ERROR_DATA;
		}

		logger.debug("sendMq ():  開始 パラメータ表示:{}",mqApiBuff.toString());

		// 送信データが設定されていない場合
		if(mqApiBuff.getSend_data_ptr() == null){
			logger.debug("送信データ(mqApiBuff.getSend_data_ptr())はnullです。");
			mqApiBuff.setReason_code(MQConst.ZTF_MQ_RS_SEND_DATA_PTR);
			return MQConst.ZTF_MQ_RC_ERROR_DATA;
		}

		// 送信データ取得
		SendDataBean sendDt = mqApiBuff.getSend_data_ptr();
		// Only the string length of the user data is checked, so the limits below count
		// characters, not encoded bytes.
		String sendStr = sendDt.getUserData();
		logger.debug("送信データ(sendStr) = " + sendStr);
		
		// A null user data leaves sendLen at 0, which the length check below rejects.
		int sendLen = 0;
		if (sendStr != null){
			sendLen = sendStr.length();
			logger.debug("送信データ長(sendLen) = " + sendLen);
		}
		
		// ２）入力引数のチェック
		// 連携先宛先区分がnull又はブランク
		if (mqApiBuff.getCoop_dest() == null
				|| "".equals(mqApiBuff.getCoop_dest()))
		{
			if(mqApiBuff.getCoop_dest() == null){
				logger.debug("連携先宛先区分(mqApiBuff.getCoop_dest()はnullです。");
			}
			else if("".equals(mqApiBuff.getCoop_dest())){
				logger.debug("連携先宛先区分(mqApiBuff.getCoop_dest()はブランクです。");
			}
			// Only null or empty is rejected; a string of spaces passes. startMq, by contrast,
			// trims coop_based before testing it.
			mqApiBuff.setReason_code(MQConst.ZTF_MQ_RS_COOP_DEST);
			return MQConst.ZTF_MQ_RC_ERROR_DATA;
		}
		
		logger.debug("連携先宛先区分(mqApiBuff.getCoop_dest()) = " + mqApiBuff.getCoop_dest());

		// 連携元宛先区分がnull又はブランク
		if (mqApiBuff.getCoop_based() == null
				|| "".equals(mqApiBuff.getCoop_based()))
		{
			if(mqApiBuff.getCoop_based() == null){
				logger.debug("携元宛先区分(mqApiBuff.getCoop_based()はnullです。");
			}
			else if("".equals(mqApiBuff.getCoop_based())){
				logger.debug("携元宛先区分(mqApiBuff.getCoop_based()はブランクです。");
			}
			// coop_based is required for a send, though startMq opens send queues only when it is
			// blank. The value here only fills the ZT header.
			mqApiBuff.setReason_code(MQConst.ZTF_MQ_RS_COOP_BASED);
			return MQConst.ZTF_MQ_RC_ERROR_DATA;
		}
		logger.debug("連携元宛先区分(mqApiBuff.getCoop_based()) = " + mqApiBuff.getCoop_based());

		// 送信データ長が0以下、又は送信上限（ヘッダ長を含む）を超えている場合
		if ((sendLen <= 0)
				|| (sendLen + MQConst.SIHEAD_LEN + MQConst.ZTHEAD_LEN > MQConst.SEND_DATA_LEN)) {
			// The user data length plus SIHEAD_LEN and ZTHEAD_LEN must not exceed SEND_DATA_LEN,
			// and an empty payload is rejected whatever the limits are.
			mqApiBuff.setReason_code(MQConst.ZTF_MQ_RS_SEND_LEN);
			return MQConst.ZTF_MQ_RC_ERROR_DATA;
		}

		logger.debug("送信データ(mqApiBuff.getSend_data_ptr()) = " + mqApiBuff.getSend_data_ptr());

		// 制限時間が制限時間外の場合
		if (mqApiBuff.getLimit_time() < -1) {
			logger.debug("制限時間(mqApiBuff.getLimit_time()) = " + mqApiBuff.getLimit_time());
			// A limit of -1 means no expiry, 0 means use the EXPR property, and any positive value
			// is taken as seconds. Only values below -1 are rejected.
			mqApiBuff.setReason_code(MQConst.ZTF_MQ_RS_LIMIT_TIME);
			return MQConst.ZTF_MQ_RC_ERROR_DATA;
		}
		logger.debug("制限時間(mqApiBuff.getLimit_time()) = " + mqApiBuff.getLimit_time());

		// 持続性タイプが指定外の場合
		if (!("PR".equals(mqApiBuff.getPer_type()))
				&& (!("NP".equals(mqApiBuff.getPer_type())))) {
			logger.debug("持続性タイプ判定(mqApiBuff.getPer_type()) = " + mqApiBuff.getPer_type());
			// A null persistence type also fails here, because only the exact strings "PR" and
			// "NP" pass.
			mqApiBuff.setReason_code(MQConst.ZTF_MQ_RS_PER_TYPE);
			return MQConst.ZTF_MQ_RC_ERROR_DATA;
		}
		logger.debug("持続性タイプ判定(mqApiBuff.getPer_type()) = " + mqApiBuff.getPer_type());

		// 同期点タイプが指定外の場合
		if (!("SY".equals(mqApiBuff.getSync_type()))
				&& (!("NS".equals(mqApiBuff.getSync_type())))) {
			logger.debug("同期点タイプ判定(mqApiBuff.getSync_type()) = " + mqApiBuff.getSync_type());
			// Only "SY" and "NS" pass. Unlike receiveMq, "SP" is rejected for sends.
			mqApiBuff.setReason_code(MQConst.ZTF_MQ_RS_SYNC_TYPE);
			return MQConst.ZTF_MQ_RC_ERROR_DATA;
		}
		logger.debug("同期点タイプ判定(mqApiBuff.getSync_type()) = " + mqApiBuff.getSync_type());

		// メッセージ・タイプが指定外の場合
		if (!("RQ".equals(mqApiBuff.getMsg_type()))
				&& (!("RP".equals(mqApiBuff.getMsg_type())))
				&& (!("DG".equals(mqApiBuff.getMsg_type())))) {
			logger.debug("メッセージ・タイプ判定(mqApiBuff.getMsg_type()) = " + mqApiBuff.getMsg_type());
			mqApiBuff.setReason_code(MQConst.ZTF_MQ_RS_MSG_TYPE);
			return MQConst.ZTF_MQ_RC_ERROR_DATA;
		}

		//
		// ５）ＭＱメッセージ処理
		//
		MQMD mqMd = new MQMD();
		// ５－１）ＡＰＩパラメータからＭＱメッセージ記述子をセットする。
		//
		try {
			// The fields set on this descriptor are copied one by one onto the MQMessage before
			// the put, so this object itself is not handed to MQ.
			mqMd.setVersion(CMQC.MQMD_VERSION_2);
			logger.debug("MQMD構造体のバージョン（version） = " + mqMd.getVersion());
			// メッセージタイプ
			mqMd.messageType = CMQC.MQMT_REQUEST;
			// Every message goes out with MQ message type request, whether msg_type is RQ, RP or
			// DG. The caller's own type travels only in the ZT header.
			logger.debug("MQMD構造体のメッセージタイプ（messageType） = " + mqMd.messageType);
			// 存続時間
			if (mqApiBuff.getLimit_time() == -1) {
				// 無限にする
				mqMd.expiry = -1;
			} else {
				// MQ expiry is in tenths of a second, hence the factor of 10. A limit of 30 gives
				// an expiry of 300, and a limit of 0 with EXPR=60 gives 600.
				if (mqApiBuff.getLimit_time() == 0) {
					// プロパティファイルの設定値を利用する。
					mqMd.expiry = Integer.parseInt(config
							.getProperty("EXPR")) * 10;
				} else {
					mqMd.expiry = mqApiBuff.getLimit_time() * 10;
				}
			}
			logger.debug("MQMD構造体の存続時間（expiry） = " + mqMd.expiry);
			// フォーマット
			mqMd.format = CMQC.MQFMT_RF_HEADER_2;
			logger.debug("MQMD構造体のフォーマット（format） = " + mqMd.format);

			// 持続性タイプ
			if ("PR".equals(mqApiBuff
					.getPer_type())) {
				// "PR" makes the message persistent, and the only other accepted value, "NP",
				// makes it non-persistent.
				mqMd.persistence = CMQC.MQPER_PERSISTENT;
			} else {
				mqMd.persistence = CMQC.MQPER_NOT_PERSISTENT;
			}
			logger.debug("MQMD構造体の持続性タイプ（persistence） = " + mqMd.persistence);

			// MSG_ID
			mqMd.messageId = mqApiBuff.getMsg_id();
			logger.debug("MQMD構造体のMSG_ID（messageId） = " + mqMd.messageId);
			// 相関ID
			mqMd.correlationId = mqApiBuff.getCorrel_id();
			logger.debug("MQMD構造体の相関ID（correlationId） = " + mqMd.correlationId);
			// Reply-to uses the first listed entry of type RP in either direction, and stays empty
			// if no RP queue has been opened.
			String mqQueName = "";
			for (MqQueueBean bean : mqQueueList) {
				// 応答用キュー
				if (bean.getMsgType().equals("RP")) {
					mqQueName =bean.getMqQueName();
					logger.debug("bean.getMqQueName() = " + bean.getMqQueName());
					break;
				}
			}
			mqMd.replyToQueueName = mqQueName;
			logger.debug("受信キュー名 = " + mqMd.replyToQueueName);
			// 応答用キュー・マネージャ名
			mqMd.replyToQueueManagerName = mqMgr.getName();
			logger.debug("キューマネージャ名 = " + mqMd.replyToQueueManagerName);
			// encoding
			mqMd.encoding = CMQC.MQENC_NATIVE;

			// Options are combined by addition. Each flag is added at most once, so the sum equals
			// a bitwise OR of the flags.
			MQPutMessageOptions mqPmo = new MQPutMessageOptions();
			mqPmo.options = CMQC.MQPMO_FAIL_IF_QUIESCING;
			logger.debug("ＭＱＰＭＯ構造体の送信オプション（options） = " + mqPmo.options);

			if ("SY".equals(mqApiBuff.getSync_type())) {
				mqPmo.options = mqPmo.options + CMQC.MQPMO_SYNCPOINT;
			} else {
				mqPmo.options = mqPmo.options + CMQC.MQPMO_NO_SYNCPOINT;
			}
			logger.debug("ＭＱＰＭＯ構造体の送信オプション（options）同期点制御判定後 = " + mqPmo.options);

			// When the bean's message id equals MQMI_NONE, MQ generates a new id at put time. It
			// is copied back into the bean after the put.
			if (Arrays.equals(CMQC.MQMI_NONE, mqApiBuff.getMsg_id())) {
				mqPmo.options = mqPmo.options + CMQC.MQPMO_NEW_MSG_ID;
			}
			logger.debug("ＭＱＰＭＯ構造体の送信オプション（options）ＭＳＧ－ＩＤ判定後 = " + mqPmo.options);

			// A correlation id equal to MQCI_NONE likewise gets a new one generated and returned
			// to the bean.
			if (Arrays.equals(CMQC.MQCI_NONE, mqApiBuff.getCorrel_id())) {
				mqPmo.options = mqPmo.options + CMQC.MQPMO_NEW_CORREL_ID;
			}
			logger.debug("ＭＱＰＭＯ構造体の送信オプション（options）相関ＩＤ判定後 = " + mqPmo.options);

			//
			// ６）ＭＱ基盤ヘッダ＋ＺＴヘッダ情報作業域設定
			//
			MQRFH2 mqRfh2 = new MQRFH2();
			// The SI header wraps the RFH2 structure. Its name-value length covers the ZT header
			// plus the user data, for example 100 + ZTHEAD_LEN for 100 characters of data.
			SIheadBean siHead = new SIheadBean();
			ZTHeadBean ztHead = new ZTHeadBean();

			siHead.setMqRfh2(mqRfh2);
			siHead.setNameValueLen(sendLen + MQConst.ZTHEAD_LEN);
			logger.debug("sendLen = " + sendLen);
			// Routing fields hold fixed placeholder values apart from coop names, type and base
			// manager. Class "D" is not one of the class "C" control cases that receiveMq tests
			// for.
			ztHead.setHeadId("ZT");
			ztHead.setVersion("01");
			ztHead.setCoopDest(mqApiBuff.getCoop_dest());
			ztHead.setCoopBased(mqApiBuff.getCoop_based());
			ztHead.setMsgClass("D");
			ztHead.setMsgType(mqApiBuff.getMsg_type());
			ztHead.setRelayFlag("0");
			ztHead.setDestQueMgr("00000000");
			ztHead.setDestQueName("0000000000000000");
			ztHead.setRelyQueMgr("00000000");
			ztHead.setRelyQueName("0000000000000000");
			ztHead.setBaseQueMgr(mqMgr.getName()+"    ");
			ztHead.setBaseQueName("0000000000000000");
			ztHead.setCtrlId("0000");
			ztHead.setReserved("000000000000000000000000");
			// Holds the character count measured above, not a byte count.
			ztHead.setUserDataLen(sendLen);

			// メッセージ種別が応答送信の場合、保持している応答送信用キュー情報をdestQueMgr,destQueNameに設定する。
			if ("RP".equals(mqApiBuff.getMsg_type())) {
				// For replies, the destination is the manager and queue kept by startMq when the
				// RP send queue was opened.
				ztHead.setDestQueMgr(wkZtHead.getBaseQueMgr());
				ztHead.setDestQueName(wkZtHead.getBaseQueName());
			}

			//
			// ８）送信処理
			//
			sendDt.setSiHead(siHead);
			// The headers are attached to the caller's SendDataBean before getByteSendData is
			// called, and the bean keeps them after return.
			sendDt.setZtHead(ztHead);
			
			// 送信キュー取得
			int index = 0;
			// Picks the first entry with this message type that was opened for sending. Coop names
			// are not compared, so each message type uses only one send queue.
			for (index = 0; index <mqQueueList.size(); index++) {
				if (mqQueueList.get(index).getMsgType().equals(mqApiBuff.getMsg_type())
						&&('S' == mqQueueList.get(index).getSendRecv())) {
					break;
				}
			}
			MQQueue sendQueue = null;
			// No matching entry leaves index equal to the list size. The method then returns a
			// data error with reason 100 before anything is put.
			if (index == mqQueueList.size()) {
				logger.warn("sendMq() : 送信キューがオープンされていません。");
				mqApiBuff.setReason_code(100);
				return MQConst.ZTF_MQ_RC_ERROR_DATA;
			}else{
				sendQueue = mqQueueList.get(index).getMqQueue();
				logger.info("sendMq() : ＭＱ送信開始。"
						+ " [{}],sendQue=[{}]",
						new Date(),mqQueueList.get(index).getMqQueName());
				
				//送信処理
				MQMessage msg = new MQMessage();
				// Copies the descriptor fields built above; a field not copied here keeps the
				// MQMessage default.
				msg.setVersion(mqMd.getVersion());
				msg.messageType = mqMd.messageType; 
				msg.expiry = mqMd.expiry;
				msg.format = mqMd.format;
				msg.persistence  = mqMd.persistence ;
				msg.messageId = mqMd.messageId;
				msg.correlationId = mqMd.correlationId;
				msg.replyToQueueName  = mqMd.replyToQueueName;
				msg.replyToQueueManagerName = mqMd.replyToQueueManagerName;
				msg.encoding = mqMd.encoding;
				
				logger.debug("MQMessageの設定値（Version) = " + msg.getVersion());
				logger.debug("MQMessageの設定値（messageType）= " + msg.messageType);
				logger.debug("MQMessageの設定値（expiry）= " + msg.expiry);
				logger.debug("MQMessageの設定値（format）= " + msg.format);
				logger.debug("MQMessageの設定値（persistence）= " + msg.persistence);
				logger.debug("MQMessageの設定値（messageId）= " + msg.messageId);
				logger.debug("MQMessageの設定値（correlationId）= " + msg.correlationId);
				logger.debug("MQMessageの設定値（replyToQueueName）= " + msg.replyToQueueName);
				logger.debug("MQMessageの設定値（replyToQueueManagerName）= " + msg.replyToQueueManagerName);
				logger.debug("MQMessageの設定値（encoding）= " + msg.encoding);
				
				// write can throw IOException, which is caught below and returned as an API error
				// without a reason code.
				msg.write(sendDt.getByteSendData());
				logger.debug("msg.write完了。送信キューへのput開始");
				// With SY the message stays invisible to readers until commitMq; with NS it is
				// available at once.
				sendQueue.put(msg,mqPmo);
				logger.debug("送信キューへのput完了。");
				// ９）ＭＱ処理で各種ＩＤを自動発行した場合は、生成された値をバッファに格納する
				mqApiBuff.setMsg_id(msg.messageId);
				mqApiBuff.setCorrel_id(msg.correlationId);
				logger.info("sendMq() : ＭＱ送信終了。"
						+ " [{}],sendQue=[{}]",
						new Date(),mqQueueList.get(index).getMqQueName());
				logger.debug("sendMq() :"+"----- display MQMD ----");
	            logger.debug(mqMd.toString());
	            logger.debug("----- display MQPMO -----");
	            logger.debug(mqPmo.toString());
			}
			return rc;
		}
		catch(MQException mqe) {
			logger.warn("sendMq() : ＭＱ送信" + "が失敗しました。");
			logger.warn("sendMq() :", mqe);
			mqApiBuff.setReason_code(mqe.reasonCode);
			return MQConst.ZTF_MQ_RC_ERROR_API;
		}
		catch(IOException e) {
			logger.warn("sendMq() : ＭＱ送信" + "前MQMessageに書きが失敗しました。");
			logger.warn("sendMq() :", e);
			return MQConst.ZTF_MQ_RC_ERROR_API;
		}
	}

	/**
	 * ＭＱよりデータ受信を行う。
	 * <p>
	 * キューマネージャから（ＭＱ共通部＋ＭＱ基盤ヘッダ＋ＳＩ部＋ＺＴ部＋ユーザデータ）形式のデータを読み取り、各種ヘッダ情報を削除し、
	 * ユーザデータのみをバッファに点す。
	 * </p>
	 * @param mqApiBuff MQAPIバンドルから未確定読取するために渡されるバンドル構造体
	 * @return 戻り値（0：正常、20：ＭＱｍｄキューリードタイムアウト発生、30：終端データ有、
	 * 					110：入力引数エラー、120：障害処理<MMK>で通知する信号番号を含めて復帰、130：それ以外の異常）
	 */
	public int receiveMq(MqapiBean mqApiBuff) {

		logger.debug("ＭＱＡＰＩ(receiveMq)の開始");

		// 引数チェック
		if (mqApiBuff == null) {
			logger.warn("receiveMq() : ＭＱ－ＡＰＩ構造体がＮＵＬＬです。");
			return MQConst.ZTF_MQ_RC_ERROR_DATA;
		}

		logger.debug("receiveMq (): 開始 パラメータ表示:{}",mqApiBuff.toString());

		// ２）入力引数のチェック
		// 連携元宛先区分がnull又はブランク
		if (mqApiBuff.getCoop_based() == null
				|| "".equals(mqApiBuff.getCoop_based())) {
			if(mqApiBuff.getCoop_based() == null){
				logger.debug("携元宛先区分(mqApiBuff.getCoop_based()はnullです。");
			}
			else if("".equals(mqApiBuff.getCoop_based())){
				logger.debug("携元宛先区分(mqApiBuff.getCoop_based()はブランクです。");
			}
			mqApiBuff.setReason_code(MQConst.ZTF_MQ_RS_COOP_BASED);
			return MQConst.ZTF_MQ_RC_ERROR_DATA;
		}
		logger.debug("連携元宛先区分(mqApiBuff.getCoop_based()) = " + mqApiBuff.getCoop_based());

		// 受信データがnull又はブランク
		if (mqApiBuff.getRecv_data_ptr() == null
				|| "".equals(mqApiBuff.getRecv_data_ptr())) {
			if(mqApiBuff.getRecv_data_ptr() == null){
				logger.debug("受信データ(mqApiBuff.getRecv_data_ptr())はnullです。");
			}
			else if("".equals(mqApiBuff.getRecv_data_ptr())){
				logger.debug("受信データ(mqApiBuff.getRecv_data_ptr())はブランクです。");
			}
			// A non-null receive bean is required, though on success it is replaced by the new
			// RecvDataBean built below.
			mqApiBuff.setReason_code(MQConst.ZTF_MQ_RS_RECV_DATA_PTR);
			return MQConst.ZTF_MQ_RC_ERROR_DATA;
		}

		logger.debug("受信データ(mqApiBuff.getRecv_data_ptr()) = " + mqApiBuff.getRecv_data_ptr());

		// 制限時間が-1未満の場合
		if (mqApiBuff.getLimit_time() < -1) {
			// A limit of -1 means wait without limit, and any value of 0 or more is seconds to
			// wait. Unlike sendMq, 0 does not fall back to EXPR.
			logger.debug("制限時間(mqApiBuff.getLimit_time()) = " + mqApiBuff.getLimit_time());
			mqApiBuff.setReason_code(MQConst.ZTF_MQ_RS_LIMIT_TIME);
			return MQConst.ZTF_MQ_RC_ERROR_DATA;
		}
		logger.debug("制限時間(mqApiBuff.getLimit_time()) = " + mqApiBuff.getLimit_time());

		// 同期点タイプが'SY'、'NS'、'SP'以外の場合
		if (!("SY".equals(mqApiBuff.getSync_type())) 
			&& !("NS".equals(mqApiBuff.getSync_type()))  
			&& !("SP".equals(mqApiBuff.getSync_type()))) 
		{
			if(mqApiBuff.getSync_type() == null){
				logger.debug("同期点タイプ判定(mqApiBuff.getSync_type())はnullです。");
			}
			else{
				logger.debug("同期点タイプ判定(mqApiBuff.getSync_type()) = " + mqApiBuff.getSync_type());
			}
			
			// "SP" is accepted here only, and asks for syncpoint control on persistent messages
			// alone.
			mqApiBuff.setReason_code(MQConst.ZTF_MQ_RS_SYNC_TYPE);
			return MQConst.ZTF_MQ_RC_ERROR_DATA;
		}
		logger.debug("同期点タイプ判定(mqApiBuff.getSync_type()) = " + mqApiBuff.getSync_type());

		// メッセージ・タイプが'ＲＱ'、'ＲＰ'、'ＤＧ'以外の場合
		if (!("RQ".equals(mqApiBuff.getMsg_type()))
				&& (!("RP".equals(mqApiBuff.getMsg_type())))
				&& (!("DG".equals(mqApiBuff.getMsg_type())))) 
		{
			if(mqApiBuff.getMsg_type() == null){
				logger.debug("メッセージ・タイプ判定(mqApiBuff.getMsg_type())はnullです。");
			}
			else{
				logger.debug("メッセージ・タイプ判定(mqApiBuff.getMsg_type()) = " + mqApiBuff.getMsg_type());
			}

			mqApiBuff.setReason_code(MQConst.ZTF_MQ_RS_MSG_TYPE);
			return MQConst.ZTF_MQ_RC_ERROR_DATA;
		}
		logger.debug("メッセージ・タイプ判定(mqApiBuff.getMsg_type()) = " + mqApiBuff.getMsg_type());

		// トランケート・タイプが'ＴＡ','ＴＥ'以外の場合
		if (!("TA".equals(mqApiBuff.getTrunc_type()))
				&& (!("TE".equals(mqApiBuff.getTrunc_type())))
		) {
			if(mqApiBuff.getTrunc_type() == null){
				logger.debug("トランケート・タイプ判定(mqApiBuff.getTrunc_type())はnullです。");
			}
			else{
				logger.debug("トランケート・タイプ判定(mqApiBuff.getTrunc_type()) = " + mqApiBuff.getTrunc_type());
			}
			// Only "TA" and "TE" pass, and a null value fails as well.
			mqApiBuff.setReason_code(MQConst.ZTF_MQ_RS_TRUNC_TYPE);
			return MQConst.ZTF_MQ_RC_ERROR_DATA;
		}
		logger.debug("トランケート・タイプ判定(mqApiBuff.getTrunc_type()) = " + mqApiBuff.getTrunc_type());

		//
		// ５）ＭＱメッセージ処理
		//
		MQMD mqMd = new MQMD();
		// Filled from the message and stored into mqApiBuff only once the header and data have
		// been parsed.
		RecvDataBean recvDt = new RecvDataBean();

		// ５－１）ＡＰＩバンドル管理情報からＭＱメッセージ記述子をセットする。
		try {
			mqMd.setVersion(CMQC.MQMD_VERSION_2);
			// バンドル受信メッセージＩＤ
			mqMd.messageId = mqApiBuff.getMsg_id();
			// バンドル受信相関ＩＤ
			mqMd.correlationId = mqApiBuff.getCorrel_id();

			// MQMDの中身
			logger.debug("受信用MQMDへ設定しているversion = " + mqMd.getVersion());

			logger.debug("受信用MQMDへ設定しているmsgID = " + mqMd.messageId);
			logger.debug("受信用MQMDへ設定しているcorrelationId = " + mqMd.correlationId);

			// The get waits for a message and fails at once if the queue manager is quiescing.
			MQGetMessageOptions mqGmo = new MQGetMessageOptions();
			mqGmo.options |= CMQC.MQGMO_WAIT;
			mqGmo.options |= CMQC.MQGMO_FAIL_IF_QUIESCING;

			// ５－２）同期点制御
			// 同期の場合は同期点取得、同期無しの場合は同期点取得無し、それ以外は持続性メッセージのみ同期点取得とする。
			if ("SY".equals(mqApiBuff.getSync_type())) {
				// SY and NS map directly to syncpoint and no syncpoint. SP uses syncpoint only if
				// the message is persistent, which the code further down reports back through
				// sync_type.
				mqGmo.options |= CMQC.MQGMO_SYNCPOINT;
			} else if ("NS".equals(mqApiBuff.getSync_type())) {
				mqGmo.options |= CMQC.MQGMO_NO_SYNCPOINT;
			} else {
				mqGmo.options |=  CMQC.MQGMO_SYNCPOINT_IF_PERSISTENT ;
			}

			// ５－４）トランケートチェック
			if ("TA".equals(mqApiBuff.getTrunc_type())) {
				// TA adds the accept-truncated flag and TE leaves it off. The wait is then
				// unlimited for -1; otherwise seconds become milliseconds, so 5 waits 5000 ms and
				// 0 returns the timeout code at once when no message matches.
				mqGmo.options |= CMQC.MQGMO_ACCEPT_TRUNCATED_MSG;
			}

			// ５－５）時間制限を設定する。
			if (mqApiBuff.getLimit_time() == -1) {
				// 無限にする
				mqGmo.waitInterval = CMQC.MQWI_UNLIMITED;
			} else {
				// 指定秒数経過後、応答がない場合にタイムアウト
				mqGmo.waitInterval = mqApiBuff.getLimit_time() * 1000;
			}

			// ５－６）同一相関時の読み取りの設定
			mqGmo.matchOptions = 0;
			// MSG-ID
			if (!(CMQC.MQCI_NONE.equals(mqApiBuff.getMsg_id()))) {
				// When a match flag is set, the ids placed on respMsg below decide which message
				// the get may take.
				mqGmo.matchOptions |= CMQC.MQMO_MATCH_MSG_ID;
			}
			// 相関条件
			if (!(String.valueOf(CMQC.MQCI_NONE).equals(
					String.valueOf(mqApiBuff.getCorrel_id())))
			) {
				mqGmo.matchOptions |= CMQC.MQMO_MATCH_CORREL_ID;
			}

			//
			// ８）受信処理
			logger.debug("mqQueueList.size() = " + mqQueueList.size());
			int index = 0;
			// The receive queue must match coop name, message type and direction 'R', so
			// coop_based must equal, exactly, the value given to startMq.
			for (index = 0; index < mqQueueList.size(); index++) {
				logger.debug("mqQueueList.get(index).getCoopName() = " + mqQueueList.get(index).getCoopName());
				logger.debug("mqApiBuff.getCoop_based() = " + mqApiBuff.getCoop_based());
				logger.debug("mqQueueList.get(index).getMsgType() = " + mqQueueList.get(index).getMsgType());
				logger.debug("mqApiBuff.getMsg_type() = " + mqApiBuff.getMsg_type());
				logger.debug("mqQueueList.get(index).getSendRecv() = " + mqQueueList.get(index).getSendRecv());
				if (mqQueueList.get(index).getCoopName().equals(mqApiBuff.getCoop_based())
					&& mqQueueList.get(index).getMsgType().equals(mqApiBuff.getMsg_type())
					&&('R' == mqQueueList.get(index).getSendRecv())) 
				{
					break;
				}
			}
			logger.debug("index（受信キューの位置） = " + index);
			// 受信キュー取得
			MQQueue receiveQueue = null;
			if (index >= mqQueueList.size()) {
				logger.warn("receiveMq() : 受信キューがオープンされていません。");
				// No matching entry returns a data error with reason 100 and no get is made.
				mqApiBuff.setReason_code(100);
				return MQConst.ZTF_MQ_RC_ERROR_DATA;
			}else{
				receiveQueue = mqQueueList.get(index).getMqQueue();
				logger.info("receiveMq() : ＭＱ受信開始。"
						+ " [{}],recvQue=[{}]",
						new Date(),mqQueueList.get(index).getCoopName());
				//受信処理
				MQMessage respMsg = new MQMessage();
				respMsg.setVersion(CMQC.MQMD_VERSION_2);
				// These ids are what MQ matches against. After the get they hold the ids of the
				// message actually read.
				respMsg.messageId = mqMd.messageId;
				respMsg.correlationId = mqMd.correlationId;
				logger.debug("受信キューからのget開始");
				receiveQueue.get(respMsg, mqGmo);
				logger.debug("受信キューからのget終了");
				
				// Length is read before any bytes are consumed. A body no longer than ZTHEAD_LEN
				// is rejected, so byteUserData below always has at least one byte.
				int recvLen = respMsg.getMessageLength();
				logger.debug("recvLen = " + recvLen);
				// ＭＱ受信データがヘッダ長（128バイト）以下の場合はエラーとする。
				if(recvLen <= MQConst.ZTHEAD_LEN){
					logger.warn("receiveMq() : 受信データに連携基盤ヘッダがありません。");
					mqApiBuff.setReason_code(MQConst.ZTF_MQ_RS_RECV_LEN);
					return MQConst.ZTF_MQ_RC_ERROR_DATA;
				}
				
				//メッセージ受信
				byte[] byteHeadMessage = new byte[MQConst.ZTHEAD_LEN];
				// The first ZTHEAD_LEN bytes are the header and the rest is user data. A 300-byte
				// body with a 128-byte header gives 172 bytes of user data.
				byte[] byteUserData = new byte[respMsg.getMessageLength()-MQConst.ZTHEAD_LEN];
				logger.debug("respMsg.getMessageLength() = " + respMsg.getMessageLength());
				logger.debug("byteUserDataLength = " + byteUserData.length);
				respMsg.readFully(byteHeadMessage, 0, byteHeadMessage.length);
				respMsg.readFully(byteUserData, 0, byteUserData.length);
				
				logger.debug("ヘッダ情報（バイナリ）の長さ除く) = " + byteHeadMessage.length);
				logger.debug("ユーザデータ情報の長さ(バイナリデータ) = " + byteUserData.length);
				
				// The hex dump is built only with debug logging on, so the cost is skipped
				// otherwise.
				if(logger.isDebugEnabled()){
					StringBuilder sb = new StringBuilder();
					for (byte b: byteUserData) {
				        sb.append(String.format("%02x", b));
				    }
				    logger.debug("外字変換前受信データ（１６進数文字列）= " + sb.toString());
				}

				//受信データ文字列（ヘッダ末尾４文字を"0000"に置き換える）
				String stringHeadMessage = new String(byteHeadMessage, "MS932");
				// The first 124 header characters are kept and the last 4 become "0000". This
				// assumes the 128 header bytes decode to at least 124 MS932 characters; fewer
				// would make substring throw.
				String stringHeadMessage_addUserData = stringHeadMessage.substring(0,MQConst.ZTHEAD_LEN_NOUSERDATALEN)+"0000";
				
				//外字変換
				byte[] gaijiHenkangoData = extCharacterConvert.toSumiseiGaijiByte(byteUserData, 1);
				// Logs the bytes after extCharacterConvert has rewritten them, for comparison with
				// the dump before.
				if(logger.isDebugEnabled()){
					StringBuilder sb = new StringBuilder();
					for (byte b: gaijiHenkangoData) {
				        sb.append(String.format("%02x", b));
				    }
				    logger.debug("外字変換後受信データ（１６進数文字列）= " + sb.toString());
				}
				// The header is decoded as MS932, but the converted user data as Cp930, so the two
				// parts of one message use different character sets.
				String stringUserData = new String(gaijiHenkangoData, "Cp930");
				
				logger.debug("ヘッダ情報の長さ（文字列） = " + stringHeadMessage_addUserData.length());
				logger.debug("ヘッダ情報（文字列） = " + stringHeadMessage_addUserData);
				logger.debug("ユーザデータ情報の長さ（文字列） = " + stringUserData.length());
				logger.debug("ユーザデータ情報（文字列）= " + stringUserData);
				
				//ヘッダ情報とユーザデータ情報を結合
				String message = stringHeadMessage_addUserData+stringUserData;
				logger.debug("ヘッダ情報とユーザデータ情報の結合後（未使用）の長さ = " + message.length());
				logger.debug("ヘッダ情報とユーザデータ情報の結合後（未使用）の文字列 = " + message);
				ZTHeadBean headBean = new ZTHeadBean();
				// Parsed from the header string whose last four characters were forced to "0000",
				// not from the raw header text.
				headBean.setZTHeadBean(stringHeadMessage_addUserData);
				//連携基盤ヘッダ情報を受信データ値に設定
				recvDt.setZtHead(headBean);
				
				//ユーザデータ情報を受信データ値に設定
				recvDt.setUserData(stringUserData);
				
				//受信用パラメータに設定
				mqApiBuff.setRecv_data_ptr(recvDt);
				// From here the bean's ids, persistence, sync type, backout count and coop fields
				// are overwritten from the message, so a reused bean carries these values into its
				// next call.
				logger.debug("受信データの戻り値設定後のmqApiBean = " + mqApiBuff);
				
				// ８－７）受信したメッセージの各種ＩＤをバッファに格納する
				mqApiBuff.setMsg_id(respMsg.messageId);
				logger.debug("受信データの戻り値設定後のmessageId = " + mqApiBuff.getMsg_id());
				mqApiBuff.setCorrel_id(respMsg.correlationId);
				logger.debug("受信データの戻り値設定後のcorrelationId = " + mqApiBuff.getCorrel_id());

				logger.debug("持続性タイプ = " + respMsg.persistence);
				// Reports the persistence of the message actually received, whatever per_type the
				// caller passed in.
				if (respMsg.persistence == CMQC.MQPER_PERSISTENT) {
					mqApiBuff.setPer_type("PR");
				}else {
					mqApiBuff.setPer_type("NP");
				}
				
				logger.debug("同期点タイプ = " + mqApiBuff.getSync_type());
				// SP becomes NS only for a non-persistent message, which was taken outside
				// syncpoint. A persistent one keeps SP, telling the caller the get is in a unit of
				// work that commitMq or backMq must end.
				if("SP".equals(mqApiBuff.getSync_type())) {
					if(respMsg.persistence != CMQC.MQPER_PERSISTENT) {
						mqApiBuff.setSync_type("NS");
					}
				}
				// ８－９）バックアウト回数
				logger.debug("バックアウト回数 = " + respMsg.backoutCount);
				// Rises each time a syncpointed get of this message was backed out.
				mqApiBuff.setBackout_cnt(respMsg.backoutCount);
				logger.debug("連携元宛先区分 = " + recvDt.getZtHead().getCoopBased());
				logger.debug("連携先宛先区分 = " + recvDt.getZtHead().getCoopDest());
				// coop_based now holds the sender's value from the header. A following receiveMq
				// with this bean looks up its queue under that name.
				mqApiBuff.setCoop_dest(recvDt.getZtHead().getCoopDest());
				mqApiBuff.setCoop_based(recvDt.getZtHead().getCoopBased());
				
				// 終了データ判定
				logger.debug("終了データ判定(MsgClass) = " + recvDt.getZtHead().getMsgClass());
				// Class "C" with control id "0003" returns the end code, and "C" with "9999"
				// returns the connection-error code with a sense code. Every other header,
				// including class "C" with other ids, counts as a normal receive. In all three
				// cases the data and ids are already in the bean.
				logger.debug("終了データ判定(CtrlId) = " + recvDt.getZtHead().getCtrlId());
				
				// ８－１１）正常判定
				if (recvDt.getZtHead().getMsgClass().equals("C")
					&& recvDt.getZtHead().getCtrlId().equals("0003")) {
					// 終了データの場合
					return MQConst.ZTF_MQ_RC_END;
				}else if(recvDt.getZtHead().getMsgClass().equals("C")
						&& recvDt.getZtHead().getCtrlId().equals("9999")){
					// 障害通知の場合
					// CTRL_HEADとユーザデータを結合し、先頭４バイトをintとして読み取る
					// The payload's own bytes as received: a Cp930 round trip of the decoded text
					// would alter codes such as 0x0025.
					logger.debug("ユーザデータ情報（byte）の長さ = " + byteUserData.length);
					logger.debug("byteUserData[0] = " + byteUserData[0]);
					logger.debug("byteUserData[1] = " + byteUserData[1]);
					
					// CTRL_HEAD＋ユーザデータを格納する変数
					byte[] senseCodeForInt = new byte[MQConst.CTRL_HEAD.length + byteUserData.length];
					// マージ
					System.arraycopy(MQConst.CTRL_HEAD,0,senseCodeForInt,0,MQConst.CTRL_HEAD.length);
					// CTRL_HEAD goes first and the user data after it. getInt then reads the first
					// four bytes of the joined array in big-endian order, so only the first 4
					// minus CTRL_HEAD.length user bytes count toward the value.
					System.arraycopy(byteUserData,0,senseCodeForInt,MQConst.CTRL_HEAD.length,byteUserData.length);
					// バイト列からバイト・バッファを生成
					ByteBuffer buf = ByteBuffer.wrap(senseCodeForInt);
					int senseCode = buf.getInt();

					logger.debug("障害通知信号（senseCode）= " + senseCode);
		    
					// The sense code takes the place of an MQ reason code in reason_code.
					mqApiBuff.setReason_code(senseCode);
					return MQConst.ZTF_MQ_RC_ERROR_CONN;
				} else{
					// 終了データ以外の場合
					logger.info("receiveMq() : ＭＱ受信終了。"
							+ " [{}]",
							new Date());
					logger.debug("receiveMq() :"+"----- display MQMD ----");
	                logger.debug(mqMd.toString());
	                logger.debug("----- display MQGMO -----");
	                logger.debug(mqGmo.toString());
				}
			}
			// Reached only for a normal data message; the end and failure notices returned above.
			return MQConst.ZTF_MQ_RC_NORMAL;
		}catch (MQException mqe) {
			// These catch blocks are also reached when reading the received data throws.
			int mqCompCode = mqe.completionCode;
			int mqReasonCode = mqe.reasonCode;
			// 応答タイムアウト
			if (mqCompCode == CMQC.MQCC_FAILED && mqReasonCode == CMQC.MQRC_NO_MSG_AVAILABLE) {
				// Only the timeout (completion code 2, reason 2033) returns 20, with no reason code.
				// Every other failure takes the 130 path below with its reason code.
				logger.warn("receiveMq() : ＭＱ受信タイムアウトが発生しました。"
						+ ": Completion Code = "
						+ mqCompCode + " Reason Code = "
						+ mqReasonCode,
						new Date());
				return MQConst.ZTF_MQ_RC_TIMEOUT;
			}
			// 異常時
			logger.warn("receiveMq() : ＭＱ受信が失敗しました。"
					+ ": Completion Code = " + mqCompCode
					+ " Reason Code = " + mqReasonCode,
					new Date());
			logger.warn("receiveMq() :", mqe);
			// The reply routing header kept for RP sends stays as startMq set it.
			mqApiBuff.setReason_code(mqReasonCode);
			return MQConst.ZTF_MQ_RC_ERROR_API;
		}
		catch(IOException e) {
			// This covers the decoding and readFully calls, as well as the reads on the message.
			logger.warn("receiveMq() : ＭＱ受信" + "が失敗しました。", e);
			// No reason code is set for an I/O failure.
			return MQConst.ZTF_MQ_RC_ERROR_API;
		}
	}
	
	/**
	 * ＭＱよりデータ応答を伴う要求（同期型）を行う。
	 * <p>
	 * 要求メッセージ（ＭＱメッセージ・タイプはＲＱ、同期制御はＮＳ、制限時間はプロパティファイルのEXPRから取得）を編集して送信処理を呼び出す。
	 * 送信処理の呼び出し後にメッセージ・タイプをＲＰとして受信処理を呼び出し、キューマネージャを介して応答データを受信する。
	 * </p>
	 * @param mqApiBuff MQAPIバンドルから連携相手からの応答データを確認するために渡されるバンドル構造体
	 * @return 戻り値（0：正常、それ以外：異常）
	 */
	public int sendReceiveMq(MqapiBean mqApiBuff){
		logger.debug("ＭＱＡＰＩ(sendReceiveMq)の開始");

		int rc = MQConst.ZTF_MQ_RC_NORMAL;

		// 引数チェック
		// キューマネージャとの接続がされていない場合
		if (mqMgr == null) {
			// Unlike the other methods, this one checks the connection up front. It returns
			// NO_CONNECT even before the null-bean check.
			logger.warn("sendReceiveMq() : ＭＱＡＰＩとＭＱ間が接続されていません。");
			return MQConst.ZTF_MQ_RC_NO_CONNECT;
		}
		// 引数がnullの場合
		if (mqApiBuff == null) {
			logger.warn("sendReceiveMq() : ＭＱ－ＡＰＩ構造体がＮＵＬＬです。");
			return MQConst.ZTF_MQ_RC_ERROR_DATA;
		}

		logger.debug("sendReceiveMQ(): 開始 パラメータ表示:{}",mqApiBuff.toString());
		// 
		// 連携先へのデータ送信
		// ８－０）ＡＰＩパラメータの補充
		mqApiBuff.setSync_type("NS");
		// The caller's sync type, message type and limit are overwritten with no syncpoint, type
		// RQ and EXPR, which must parse as a number. sendMq turns that limit into expiry in tenths
		// of a second, and receiveMq later reuses the same value as seconds to wait.
		mqApiBuff.setMsg_type("RQ");
		mqApiBuff.setLimit_time(Integer.parseInt(config.getProperty("EXPR")));
		logger.debug("存続時間（limit_time） = " + mqApiBuff.getLimit_time());
		logger.debug("送信用設定値の確認（mqApiBuff.toString()） = " + mqApiBuff.toString());
		// ８－１）送信処理のＭＱＡＰＩ呼び出し
		logger.info("sendReceiveMQ"
				+ "() : sendMq()開始。 [{}]",
				new Date());
		// sendMq needs an RQ send queue open and takes the first RP entry as reply-to. startMq
		// must therefore have opened both an RQ send queue and an RP receive queue beforehand.
		rc = this.sendMq(mqApiBuff);
		logger.info("sendReceiveMQ"
				+ "() : sendMq()終了。 [{}]"
				+ ", returnCode = {}",
				new Date(), rc);
		// The send failure code goes back unchanged, and no receive is attempted.
		if (rc != 0) {
			// ８－２）送信側ＭＱＡＰＩエラー処理
			// 独自のエラー処理は行わずそのまま返りコードを返却する。
			return rc;
		}

		// ８－３）受信処理のＭＱＡＰＩ呼び出し

		mqApiBuff.setMsg_type("RP");
		// With type RP, receiveMq looks for the RP receive queue under the bean's coop_based. The
		// ids sendMq copied back from the put stay in the bean and are placed on the get.
		logger.debug("受信用設定値の確認（mqApiBuff.toString()） = " + mqApiBuff.toString());

		logger.info("sendReceiveMQ"
				+ "() : receiveMq()開始。 {}",
				new Date());
		rc = this.receiveMq(mqApiBuff);
		// ８－４）受信側ＭＱＡＰＩエラー処理
		logger.info("sendReceiveMQ"
				+ "() : receiveMq()終了。 [{}],returnCode={}",
				new Date(), rc);
		// Covers timeout, end data and failure notices alike, each returned as receiveMq produced
		// it.
		if (rc != 0) {
			// ＭＱＡＰＩから戻ってきた返りコードを上に返す
			return rc;
		}

		return MQConst.ZTF_MQ_RC_NORMAL;

	}

}
