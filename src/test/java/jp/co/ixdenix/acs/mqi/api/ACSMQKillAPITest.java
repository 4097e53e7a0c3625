package jp.co.ixdenix.acs.mqi.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.mq.constants.CMQC;

import jp.co.ixdenix.acs.mqi.api.bean.MqapiBean;

import org.junit.jupiter.api.Test;

class ACSMQKillAPITest extends StandInTestSupport {

	@Test
	void receiveEndMQPutsTheEndControlMessage() throws Exception {
		MqapiBean bean = new MqapiBean();
		bean.setCoop_based("SYSA");
		bean.setMsg_type("DG");
		bean.setMsg_id(CMQC.MQMI_NONE);
		bean.setCorrel_id(CMQC.MQCI_NONE);
		assertEquals(0, new ACSMQKillAPI().receiveEndMQ(bean));

		String text = partnerGet("ACSZT.DG", 0).readLine();
		assertTrue(text.startsWith("ZT01") && text.contains("SYSA    CDG") && text.contains("0003"), text);
	}

	@Test
	void receiveEndMQNeedsCoopBased() {
		MqapiBean bean = new MqapiBean();
		bean.setMsg_type("DG");
		assertEquals(110, new ACSMQKillAPI().receiveEndMQ(bean));
		assertEquals(2, bean.getReason_code());
	}
}
