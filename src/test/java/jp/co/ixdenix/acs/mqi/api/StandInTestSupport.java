/*
 * Base of both API test classes. Before each test it starts an in-memory queue manager QM1 on port
 * 1414 with the RQ, RP and DG queues of ACSZT, SYSA and SYSB, and connects a separate MQ client as
 * the partner system. Helpers build API beans and raw partner messages and put or get on the
 * queues directly, outside the API. After each test the API's connection is ended before the
 * partner disconnects and the server closes.
 */
package jp.co.ixdenix.acs.mqi.api;

import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import com.ibm.mq.constants.CMQC;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

import jp.co.ixdenix.acs.mqi.api.bean.MqapiBean;
import jp.co.ixdenix.acs.mqi.api.bean.RecvDataBean;
import jp.co.ixdenix.acs.mqi.api.bean.SendDataBean;

import mqstandin.QueueManagerStandIn;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Starts a fresh stand-in queue manager on the shipped settings' port for each test and plays the
 * partner system through the plain MQ client.
 */
abstract class StandInTestSupport {

	/**
	 * Mixes double-byte and single-byte characters, so the Cp930 conversion has to switch between
	 * them.
	 */
	static final String TEXT = "日本語テストABC";

	QueueManagerStandIn standIn;
	MQQueueManager partner;
	final ACSMqAPI api = ACSMqAPI.getInstance();

	@BeforeEach
	void startStandIn() throws Exception {
		standIn = QueueManagerStandIn.start("QM1", 1414, "ACSZT.RQ", "ACSZT.RP", "ACSZT.DG",
				"SYSA.RQ", "SYSA.RP", "SYSA.DG", "SYSB.RQ", "SYSB.RP", "SYSB.DG");
		Hashtable<String, Object> props = new Hashtable<String, Object>();
		props.put(CMQC.HOST_NAME_PROPERTY, "localhost");
		props.put(CMQC.PORT_PROPERTY, 1414);
		props.put(CMQC.CHANNEL_PROPERTY, "SYSTEM.DEF.SVRCONN");
		props.put(CMQC.TRANSPORT_PROPERTY, CMQC.TRANSPORT_MQSERIES_CLIENT);
		partner = new MQQueueManager("QM1", props);
	}

	@AfterEach
	void stopStandIn() throws Exception {
		// endMq runs first, so the API leaves its connection while the server still answers.
		api.endMq(new MqapiBean());
		partner.disconnect();
		standIn.close();
	}

	/** startMq for a send queue (blank coop_based) or the receive queue of coopBased. */
	int start(String coopBased, String msgType) {
		MqapiBean bean = new MqapiBean();
		bean.setCoop_based(coopBased);
		bean.setMsg_type(msgType);
		return api.startMq(bean);
	}

	/**
	 * With these values sendMq writes ZT01, SYSA and ACSZT at the start of the ZT header and asks
	 * for no particular ids.
	 */
	static MqapiBean sendBean(String msgType, String syncType, String text) {
		MqapiBean bean = new MqapiBean();
		bean.setCoop_dest("SYSA");
		bean.setCoop_based("ACSZT");
		bean.setMsg_type(msgType);
		bean.setSync_type(syncType);
		bean.setPer_type("NP");
		bean.setLimit_time(0);
		bean.setMsg_id(CMQC.MQMI_NONE);
		bean.setCorrel_id(CMQC.MQCI_NONE);
		SendDataBean data = new SendDataBean();
		data.setUserData(text);
		bean.setSend_data_ptr(data);
		return bean;
	}

	/**
	 * limit goes to limit_time, which receiveMq waits on; a value of 1 already times out on an
	 * empty queue.
	 */
	static MqapiBean receiveBean(String coopBased, String msgType, String syncType, int limit) {
		MqapiBean bean = new MqapiBean();
		bean.setCoop_based(coopBased);
		bean.setMsg_type(msgType);
		bean.setSync_type(syncType);
		bean.setTrunc_type("TE");
		bean.setLimit_time(limit);
		bean.setMsg_id(CMQC.MQMI_NONE);
		bean.setCorrel_id(CMQC.MQCI_NONE);
		bean.setRecv_data_ptr(new RecvDataBean());
		return bean;
	}

	/** A partner's message: 128-byte ZT header (MS932 text + length) and the user data bytes. */
	static byte[] partnerMessage(String msgClass, String msgType, String ctrlId, byte[] userData) {
		// ZT01, ACSZT and SYSA padded to 8, class, type, 0, 48 zeros, QM1 padded to 8, 16 zeros,
		// control id and 24 zeros make 124 characters, all ASCII, so their ASCII bytes equal their
		// MS932 ones.
		String text = "ZT01" + pad("ACSZT", 8) + pad("SYSA", 8) + msgClass + msgType + "0"
				+ pad("", 48).replace(' ', '0') + pad("QM1", 8) + pad("", 16).replace(' ', '0')
				+ ctrlId + pad("", 24).replace(' ', '0');
		// The user-data length follows as a big-endian int, which brings the header to 128 bytes.
		return ByteBuffer.allocate(128 + userData.length).put(text.getBytes(StandardCharsets.US_ASCII))
				.putInt(userData.length).put(userData).array();
	}

	static String pad(String s, int n) {
		return String.format("%-" + n + "s", s);
	}

	/** Puts body on the queue; null ids let MQ generate a message id. */
	MQMessage partnerPut(String queueName, byte[] body, byte[] msgId, byte[] correlId) throws Exception {
		MQQueue q = partner.accessQueue(queueName, CMQC.MQOO_OUTPUT);
		MQMessage msg = new MQMessage();
		msg.messageId = msgId == null ? CMQC.MQMI_NONE : msgId;
		msg.correlationId = correlId == null ? CMQC.MQCI_NONE : correlId;
		msg.write(body);
		MQPutMessageOptions pmo = new MQPutMessageOptions();
		// NO_SYNCPOINT makes the message visible at once; NEW_MSG_ID is asked for only when no id
		// is given.
		pmo.options = CMQC.MQPMO_NO_SYNCPOINT | (msgId == null ? CMQC.MQPMO_NEW_MSG_ID : 0);
		q.put(msg, pmo);
		q.close();
		return msg;
	}

	/** Gets the first message of the queue, waiting up to waitMillis; MQException 2033 if none. */
	MQMessage partnerGet(String queueName, int waitMillis) throws MQException {
		MQQueue q = partner.accessQueue(queueName, CMQC.MQOO_INPUT_SHARED);
		try {
			MQMessage msg = new MQMessage();
			MQGetMessageOptions gmo = new MQGetMessageOptions();
			// A wait of 0 returns at once, and NO_SYNCPOINT removes the message for good.
			gmo.options = CMQC.MQGMO_WAIT | CMQC.MQGMO_NO_SYNCPOINT;
			gmo.waitInterval = waitMillis;
			q.get(msg, gmo);
			return msg;
		} finally {
			// Closing in finally releases the handle even when get throws 2033.
			q.close();
		}
	}

	/**
	 * Reads from the message's current position to its end.
	 */
	static byte[] body(MQMessage msg) throws Exception {
		byte[] b = new byte[msg.getDataLength()];
		msg.readFully(b);
		return b;
	}
}
