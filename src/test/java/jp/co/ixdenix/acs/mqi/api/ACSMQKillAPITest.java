/*
 * Checks ACSMQKillAPI.receiveEndMQ against the QueueManagerStandIn server that StandInTestSupport
 * starts. A successful call leaves an end control message on ACSZT.DG, and a failed open returns
 * 130 with the MQ reason and lets its connection go. Bindings mode runs with settings that have no
 * client port or CCSID, and a bean without coop_based is refused with 110.
 */
package jp.co.ixdenix.acs.mqi.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.mq.MQEnvironment;
import com.ibm.mq.constants.CMQC;

import java.io.IOException;
import java.util.Properties;

import jp.co.ixdenix.acs.mqi.api.bean.MqapiBean;

import mqstandin.QueueManagerStandIn;

import org.junit.jupiter.api.Test;

class ACSMQKillAPITest extends StandInTestSupport {

	@Test
	void receiveEndMQPutsTheEndControlMessage() throws Exception {
		assertEquals(0, new ACSMQKillAPI().receiveEndMQ(killBean()));

		String text = partnerGet("ACSZT.DG", 0).readLine();
		// SYSA must sit right before class C and type DG, so it is in the second 8-byte name
		// field, where the bean's coop_based goes. The control id 0003 is the one receiveMq
		// reports as 30 in ACSMqAPITest.
		assertTrue(text.startsWith("ZT01") && text.contains("SYSA    CDG") && text.contains("0003"), text);
	}

	@Test
	void receiveEndMQDisconnectsWhenTheOpenFails() throws Exception {
		partner.disconnect();
		standIn.close();
		standIn = QueueManagerStandIn.start("QM1", 1414); // no ACSZT.DG
		MqapiBean bean = killBean();
		assertEquals(130, new ACSMQKillAPI().receiveEndMQ(bean));
		assertEquals(2085, bean.getReason_code());
		// The server drops a socket from its count only when that connection's thread ends, so
		// this polls up to 50 times 100 ms before the check.
		for (int i = 0; i < 50 && standIn.connections() > 0; i++) {
			Thread.sleep(100);
		}
		assertEquals(0, standIn.connections());
	}

	@Test
	void receiveEndMQInBindingsModeNeedsNoClientPortOrCcsid() {
		MQEnvironment.hostname = null; // no earlier client connection turns bindings into client
		ACSMQKillAPI bindings = new ACSMQKillAPI() {
			@Override
			protected Properties getProperties(String name) throws IOException {
				Properties config = super.getProperties(name);
				config.setProperty("CONNECTIONMODE", "Binding");
				config.remove("CLIENT_PORT");
				config.remove("CLIENT_CCSID");
				return config;
			}
		};
		MqapiBean bean = killBean();
		assertEquals(130, bindings.receiveEndMQ(bean)); // no local queue manager here
		assertTrue(bean.getReason_code() > 2000, "reason " + bean.getReason_code());
	}

	@Test
	void receiveEndMQNeedsCoopBased() {
		MqapiBean bean = new MqapiBean();
		bean.setMsg_type("DG");
		assertEquals(110, new ACSMQKillAPI().receiveEndMQ(bean));
		assertEquals(2, bean.getReason_code());
	}

	static MqapiBean killBean() {
		MqapiBean bean = new MqapiBean();
		bean.setCoop_based("SYSA");
		bean.setMsg_type("DG");
		bean.setMsg_id(CMQC.MQMI_NONE);
		bean.setCorrel_id(CMQC.MQCI_NONE);
		return bean;
	}
}
