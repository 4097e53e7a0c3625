/*
 * Gives subclasses queue manager connections and settings read from a properties file on the
 * classpath. Client connections are configured through MQEnvironment's static fields before the
 * queue manager is built, while bindings connections take only the manager name. getProperties
 * tries a series of class-loader lookups in turn, loads the first stream it finds and returns an
 * empty Properties when none is found.
 */
package jp.co.ixdenix.acs.mqi.api.base;

import com.ibm.mq.MQEnvironment;
import com.ibm.mq.MQException;
import com.ibm.mq.MQQueueManager;
import com.ibm.mq.constants.CMQC;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ACSMQBaseAPI {

	private static final Logger logger = LoggerFactory.getLogger(ACSMQBaseAPI.class);

	protected MQQueueManager getMQManagerForBinding(String qManager) throws MQException {
		return new MQQueueManager(qManager);
	}

	protected MQQueueManager getMQManagerForClient(String qManager,
			String hostname, String channel, int port, int ccsid)
			throws MQException {
		// MQEnvironment fields are static, so these values stay in effect for every later client
		// connection in the JVM until they are overwritten.
		MQEnvironment.hostname = hostname;
		MQEnvironment.channel = channel;
		MQEnvironment.port = port;
		MQEnvironment.CCSID = ccsid;

		MQEnvironment.properties.put("transport",
				"MQSeries");

		return new MQQueueManager(qManager, CMQC.MQCNO_NONE);
	}
	
	
	
	protected  Properties getProperties( String mqapiFileName) throws IOException {
		logger.debug("mqapiFileName = " + mqapiFileName);
		
		// This result is only logged; none of the lookups below uses it.
		Enumeration<URL> url = ClassLoader.getSystemResources(mqapiFileName);
		
		logger.debug("url.toString() = " + url.toString());
		
		Properties config = new Properties();

		// 見つかるまで順に別の方法で設定ファイルを探す
		logger.debug("configファイルのロード開始（１回目）");
		// This is resolved against the runtime class's package. For ACSMQKillAPI that is
		// jp/co/ixdenix/acs/mqi/api/mqapi.properties.
		InputStream is = getClass().getResourceAsStream("mqapi.properties");
		logger.debug("is = " + is);
		if (is == null) {
			logger.debug("configファイルのロード開始（２回目）");
			// The first four lookups use the fixed name mqapi.properties whatever the argument is;
			// only the fifth builds its path from mqapiFileName.
			InputStream is2 = ClassLoader.getSystemResourceAsStream("mqapi.properties");
			logger.debug("is2 = " + is2);
			if (is2 == null) {
				logger.debug("configファイルのロード開始（３回目）");
				InputStream is3 = ClassLoader.getSystemResourceAsStream("jp/co/ixdenix/acs/mqi/api/base/mqapi.properties");
				logger.debug("is3 = " + is3);
				if (is3 == null) {
					logger.debug("configファイルのロード開始（４回目）");
					ClassLoader myCL1 = ClassLoader.getSystemClassLoader();
					logger.debug("myCL1 = " + myCL1);
					InputStream is4 = myCL1.getResourceAsStream("jp/co/ixdenix/acs/mqi/api/base/mqapi.properties");
					logger.debug("is4 = " + is4);
					if (is4 == null) {
						logger.debug("configファイルのロード開始（５回目）");
						String currentPackage = ACSMQBaseAPI.class.getPackage().getName();
						logger.debug("currentPackage = " + currentPackage);
						String repKbn = "\\.";
						// Turns the package name into a resource path, e.g.
						// jp.co.ixdenix.acs.mqi.api.base becomes jp/co/ixdenix/acs/mqi/api/base.
						String packagePath = currentPackage.replaceAll(repKbn,  "/");
						logger.debug("packagePath = " + packagePath);
						String filePath = packagePath + "/" + mqapiFileName;
						logger.debug("filePath = " + filePath);

						ClassLoader myCL2 = ACSMQBaseAPI.class.getClassLoader();
						InputStream is5 = myCL2.getResourceAsStream(filePath);
						logger.debug("is5 = " + is5);
						if (is5 != null) {
							logger.debug("configファイルのロードが５回目で成功");
							config.load(is5);
							is5.close();
						}
					} else {
						logger.debug("configファイルのロードが４回目で成功");
						config.load(is4);
						is4.close();
					}
				} else {
					logger.debug("configファイルのロードが３回目で成功");
					config.load(is3);
					is3.close();
				}
			} else {
				logger.debug("configファイルのロードが２回目で成功");
				config.load(is2);
				is2.close();
			}
		} else {
			logger.debug("configファイルのロードが１回目で成功");
			config.load(is);
			is.close();
		}

		// When no lookup succeeds this is empty, so callers get null for every key.
		return config;
	}


}
