/*
 * Drives each ACSMqAPI call against a fresh in-memory queue manager, with a second MQ client
 * playing the partner system that reads what the API put and puts what it must receive. The tests
 * check return and reason codes and the MQRFH2 plus 128-byte ZT header layout with Cp930 user
 * data. They also cover the units of work ended by commit and backout, and reply matching on
 * message and correlation ids. startMq has to open a queue before sendMq or receiveMq use it.
 */
package jp.co.ixdenix.acs.mqi.api;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;
import com.ibm.mq.constants.CMQC;

import java.nio.ByteBuffer;
import java.util.Arrays;

import jp.co.ixdenix.acs.mqi.api.bean.MqapiBean;
import jp.co.ixdenix.acs.mqi.api.bean.RecvDataBean;
import jp.co.ixdenix.acs.mqi.api.bean.ZTHeadBean;

import org.junit.jupiter.api.Test;

class ACSMqAPITest extends StandInTestSupport {

	@Test
	void startMqOpensReusesAndLimitsQueues() {
		MqapiBean bad = new MqapiBean();
		bad.setMsg_type("XX");
		assertEquals(110, api.startMq(bad));
		assertEquals(12, bad.getReason_code());

		// A blank coop_based opens the settings' send queue and a partner name opens that
		// partner's receive queue; starting SYSA RQ a second time succeeds as well.
		assertEquals(0, start("", "RQ"));
		assertEquals(0, start("SYSA", "RQ"));
		assertEquals(0, start("SYSA", "RQ"));
		MqapiBean unknown = new MqapiBean();
		unknown.setCoop_based("NOSUCH");
		unknown.setMsg_type("RQ");
		assertEquals(130, api.startMq(unknown));
		assertEquals(2085, unknown.getReason_code());

		// with the failed entry, these make ten
		assertEquals(0, start("", "RP"));
		assertEquals(0, start("", "DG"));
		for (String type : Arrays.asList("RP", "DG")) {
			assertEquals(0, start("SYSA", type));
		}
		for (String type : Arrays.asList("RQ", "RP", "DG")) {
			assertEquals(0, start("SYSB", type));
		}
		// Counted: blank RQ, SYSA RQ once, the failed NOSUCH entry, blank RP and DG, SYSA RP and
		// DG, and SYSB RQ, RP and DG make ten, so this eleventh open gets 110 with reason 100.
		MqapiBean eleventh = new MqapiBean();
		eleventh.setCoop_based("ACSZT");
		eleventh.setMsg_type("RQ");
		assertEquals(110, api.startMq(eleventh));
		assertEquals(100, eleventh.getReason_code());
	}

	@Test
	void endMqDisconnectsAndStartMqReconnects() {
		assertEquals(0, start("", "RQ"));
		// With the connection ended, sendReceiveMq returns 140, and a new startMq connects again.
		assertEquals(0, api.endMq(new MqapiBean()));
		assertEquals(140, api.sendReceiveMq(sendBean("RQ", "NS", "x")));
		assertEquals(0, start("", "RQ"));
	}

	@Test
	void beginMqReportsTheClientsReason() {
		assertEquals(0, start("", "RQ"));
		MqapiBean bean = new MqapiBean();
		assertEquals(130, api.beginMq(bean));
		assertEquals(CMQC.MQRC_HCONN_ERROR, bean.getReason_code());
	}

	@Test
	void commitMqMakesASyncpointSendVisible() throws Exception {
		assertEquals(0, start("", "DG"));
		MqapiBean bean = sendBean("DG", "SY", "commit");
		assertEquals(0, api.sendMq(bean));
		// The SY put is still inside the API's unit of work, so the partner finds nothing and gets
		// 2033 until commitMq.
		MQException none = assertThrows(MQException.class, () -> partnerGet("ACSZT.DG", 0));
		assertEquals(2033, none.reasonCode);
		assertEquals(0, api.commitMq(new MqapiBean()));
		assertArrayEquals(bean.getMsg_id(), partnerGet("ACSZT.DG", 0).messageId);
	}

	@Test
	void backMqReturnsGotMessagesAndDropsPutOnes() throws Exception {
		partnerPut("SYSA.DG", partnerMessage("D", "DG", "0000", "back".getBytes("Cp930")), null, null);
		assertEquals(0, start("SYSA", "DG"));
		assertEquals(0, start("", "DG"));
		MqapiBean first = receiveBean("SYSA", "DG", "SY", 0);
		assertEquals(0, api.receiveMq(first));
		assertEquals(0, first.getBackout_cnt());
		assertEquals(0, api.sendMq(sendBean("DG", "SY", "dropped")));
		// Backout puts the got message back with its backout count raised by one and removes the
		// put, as the empty ACSZT.DG after the commit shows.
		assertEquals(0, api.backMq(new MqapiBean()));

		MqapiBean again = receiveBean("SYSA", "DG", "SY", 0);
		assertEquals(0, api.receiveMq(again));
		assertEquals(1, again.getBackout_cnt());
		assertEquals("back", again.getRecv_data_ptr().getUserData());
		assertEquals(0, api.commitMq(new MqapiBean()));
		assertEquals(2033, assertThrows(MQException.class, () -> partnerGet("ACSZT.DG", 0)).reasonCode);
	}

	@Test
	void sendMqPutsHeadersAndCp930UserData() throws Exception {
		assertEquals(0, start("", "DG"));
		MqapiBean bean = sendBean("DG", "NS", TEXT);
		bean.setPer_type("PR");
		bean.setLimit_time(30);
		assertEquals(0, api.sendMq(bean));

		MQMessage msg = partnerGet("ACSZT.DG", 0);
		byte[] body = body(msg);
		byte[] userData = TEXT.getBytes("Cp930");
		// Body layout: a 40-byte MQRFH2, then the 128-byte ZT header, then the Cp930 user data
		// from offset 168.
		assertEquals(40 + 128 + userData.length, body.length);
		assertEquals("RFH ", new String(body, 0, 4, "US-ASCII"));
		assertEquals(546, ByteBuffer.wrap(body).getInt(12)); // MQRFH2 Encoding, big-endian like its other fields
		// ZT01, coop_dest SYSA padded to 8, coop_based ACSZT padded to 8, class D, msg_type DG,
		// then 0.
		assertEquals("ZT01SYSA    ACSZT   DDG0", new String(body, 40, 24, "MS932"));
		assertArrayEquals(userData, Arrays.copyOfRange(body, 168, body.length));
		assertEquals("MQHRF2  ", msg.format);
		// MQ counts expiry in tenths of a second, so a limit_time of 30 gives at most 300.
		assertTrue(msg.expiry > 0 && msg.expiry <= 300, "expiry " + msg.expiry);
		assertEquals(CMQC.MQPER_PERSISTENT, msg.persistence);
		assertEquals("QM1", msg.replyToQueueManagerName.trim());
		assertArrayEquals(msg.messageId, bean.getMsg_id());
	}

	@Test
	void sendMqOfAReplyCarriesTheKeptQueue() throws Exception {
		assertEquals(0, start("", "RP"));
		assertEquals(0, api.sendMq(sendBean("RP", "NS", "reply")));
		MQMessage msg = partnerGet("ACSZT.RP", 0);
		assertEquals("ACSZT.RP", msg.replyToQueueName.trim());
		// For RP, the ZT header holds the queue manager name padded to 8 from byte 24, then the
		// reply queue padded to 16.
		assertEquals("QM1     ACSZT.RP        ", new String(body(msg), 40 + 24, 24, "MS932"));

		// A failed receive (a 5000-byte message got with TA) must not lose the kept queue.
		assertEquals(0, start("SYSA", "RP"));
		partnerPut("SYSA.RP", partnerMessage("D", "RP", "0000", new byte[5000]), null, null);
		MqapiBean truncated = receiveBean("SYSA", "RP", "NS", 5);
		truncated.setTrunc_type("TA");
		// MQ reports 2079 because the message was truncated under TA, and the API turns that into
		// 130.
		assertEquals(130, api.receiveMq(truncated));
		assertEquals(2079, truncated.getReason_code());
		assertEquals(0, api.sendMq(sendBean("RP", "NS", "reply")));
		assertEquals("QM1     ACSZT.RP        ",
				new String(body(partnerGet("ACSZT.RP", 0)), 40 + 24, 24, "MS932"));
	}

	@Test
	void sendMqRejectsBadBeans() {
		// Each bad bean gets 110 with its own reason: 1 for an empty coop_dest, 4 for no send
		// data, and 100 for an RQ send when startMq opened only the DG send queue.
		MqapiBean noDest = sendBean("RQ", "NS", "x");
		noDest.setCoop_dest("");
		assertEquals(110, api.sendMq(noDest));
		assertEquals(1, noDest.getReason_code());

		MqapiBean noData = sendBean("RQ", "NS", "x");
		noData.setSend_data_ptr(null);
		assertEquals(110, api.sendMq(noData));
		assertEquals(4, noData.getReason_code());

		assertEquals(0, start("", "DG"));
		MqapiBean noQueue = sendBean("RQ", "NS", "x");
		assertEquals(110, api.sendMq(noQueue));
		assertEquals(100, noQueue.getReason_code());
	}

	@Test
	void receiveMqReturnsAPartnersMessage() throws Exception {
		MQMessage put = partnerPut("SYSA.RQ", partnerMessage("D", "RQ", "0000", TEXT.getBytes("Cp930")),
				null, null);
		assertEquals(0, start("SYSA", "RQ"));
		MqapiBean bean = receiveBean("SYSA", "RQ", "NS", 5);
		assertEquals(0, api.receiveMq(bean));
		assertEquals(TEXT, bean.getRecv_data_ptr().getUserData());
		assertEquals("D", bean.getRecv_data_ptr().getZtHead().getMsgClass());
		// The first name field of the partner's header comes back as coop_dest and the second as
		// coop_based, both still padded to 8.
		assertEquals("ACSZT   ", bean.getCoop_dest());
		assertEquals("SYSA    ", bean.getCoop_based());
		assertArrayEquals(put.messageId, bean.getMsg_id());
		// partnerPut leaves persistence as the queue default, which the in-memory queue manager
		// stores as not persistent, so the result is NP.
		assertEquals("NP", bean.getPer_type());
	}

	@Test
	void receiveMqReportsEndDataAndFaultNotices() throws Exception {
		partnerPut("SYSA.DG", partnerMessage("C", "DG", "0003", "end".getBytes("Cp930")), null, null);
		partnerPut("SYSA.DG", partnerMessage("C", "DG", "9999", new byte[] { 0x00, 0x25 }), null, null);
		assertEquals(0, start("SYSA", "DG"));
		// Control id 0003 gives 30. Control id 9999 gives 120 with reason 37, the same value as
		// its two user-data bytes 0x00 0x25 read big-endian.
		assertEquals(30, api.receiveMq(receiveBean("SYSA", "DG", "NS", 5)));
		MqapiBean fault = receiveBean("SYSA", "DG", "NS", 5);
		assertEquals(120, api.receiveMq(fault));
		assertEquals(37, fault.getReason_code());
	}

	@Test
	void zTHeaderTextGivesBackItsBinaryUserDataLength() throws Exception {
		// The header text as receiveMq decodes it, with a length byte of 0x80 or higher.
		ZTHeadBean head = new ZTHeadBean();
		// 200 is 0x000000C8, stored in bytes 124 to 127 of the 128, so the decoded text ends with
		// the byte 0xC8.
		head.setZTHeadBean(new String(partnerMessage("D", "RQ", "0000", new byte[200]), 0, 128, "MS932"));
		assertEquals(200, head.getUserDataLen());
	}

	@Test
	void receiveMqTimesOutAndRejectsAShortMessage() throws Exception {
		assertEquals(0, start("SYSA", "DG"));
		assertEquals(20, api.receiveMq(receiveBean("SYSA", "DG", "NS", 1)));
		// The header text is 124 bytes and the length int 4, so with no user data the body is
		// already 128 bytes and copyOf leaves it as is; receiveMq refuses it with 110 and reason
		// 5.
		partnerPut("SYSA.DG", Arrays.copyOf(partnerMessage("D", "DG", "0000", new byte[0]), 128), null, null);
		MqapiBean shortOne = receiveBean("SYSA", "DG", "NS", 1);
		assertEquals(110, api.receiveMq(shortOne));
		assertEquals(5, shortOne.getReason_code());
	}

	@Test
	void sendReceiveMqMatchesTheReplyOnTheRequestsIds() throws Exception {
		assertEquals(0, start("", "RQ"));
		assertEquals(0, start("SYSA", "RP"));
		// The partner waits up to 10 s for the request, puts an unrelated reply with a new message
		// id, then the real reply carrying the request's message and correlation ids.
		Thread partnerSide = new Thread(() -> {
			try {
				MQMessage request = partnerGet("ACSZT.RQ", 10000);
				partnerPut("SYSA.RP", partnerMessage("D", "RP", "0000", "other".getBytes("Cp930")), null, null);
				partnerPut("SYSA.RP", partnerMessage("D", "RP", "0000", "応答OK".getBytes("Cp930")),
						request.messageId, request.correlationId);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		partnerSide.start();
		MqapiBean bean = sendBean("RQ", "NS", TEXT);
		bean.setCoop_based("SYSA");
		bean.setTrunc_type("TE");
		bean.setRecv_data_ptr(new RecvDataBean());
		assertEquals(0, api.sendReceiveMq(bean));
		partnerSide.join();
		assertEquals("応答OK", bean.getRecv_data_ptr().getUserData());
	}
}
