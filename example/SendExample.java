/*
 * Example caller: opens the send queue of datagrams (<ZTQU>.DG), sends the text given on the
 * command line and prints each return code, reason code and the message id that came back.
 * Needs the QMGR environment variable and a queue manager: see README.md.
 */
import com.ibm.mq.constants.CMQC;

import jp.co.ixdenix.acs.mqi.api.ACSMqAPI;
import jp.co.ixdenix.acs.mqi.api.bean.MqapiBean;
import jp.co.ixdenix.acs.mqi.api.bean.SendDataBean;

public class SendExample {

	public static void main(String[] args) {
		String text = args.length > 0 ? String.join(" ", args) : "Hello";
		ACSMqAPI api = ACSMqAPI.getInstance();
		MqapiBean bean = new MqapiBean();
		bean.setMsg_type("DG");
		bean.setCoop_based(""); // blank: the send queue of the settings' ZTQU
		int rc = api.startMq(bean);
		System.out.println("startMq: rc=" + rc + " reason=" + bean.getReason_code());
		if (rc == 0) {
			SendDataBean data = new SendDataBean();
			data.setUserData(text);
			bean.setSend_data_ptr(data);
			bean.setCoop_dest("SYSA");
			bean.setCoop_based("ACSZT");
			bean.setLimit_time(0); // expiry from the settings' EXPR
			bean.setPer_type("NP");
			bean.setSync_type("NS");
			bean.setMsg_id(CMQC.MQMI_NONE);
			bean.setCorrel_id(CMQC.MQCI_NONE);
			rc = api.sendMq(bean);
			StringBuilder id = new StringBuilder();
			for (byte b : bean.getMsg_id()) {
				id.append(String.format("%02x", b));
			}
			System.out.println("sendMq: rc=" + rc + " reason=" + bean.getReason_code() + " text=" + text
					+ " msg_id=" + id);
		}
		rc = api.endMq(bean);
		System.out.println("endMq: rc=" + rc + " reason=" + bean.getReason_code());
	}
}
