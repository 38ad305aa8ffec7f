/*
 * Builds a mechanism from the first array entry that is PLAIN or DIGEST-MD5, so order decides,
 * e.g. {"DIGEST-MD5","PLAIN"} yields DIGEST-MD5; returns null if neither appears.
 */
package chat.sasl;

import java.util.Map;

import org.a.b.a.a.a.a.b_2;
import org.a.b.a.a.b.c;
import org.a.c.a.a.a.a_2;

public final class SaslMechanismFactory {

	public static c createMechanism(String[] mechanisms, String section,
			String endpoint, String serviceName, Map<String, ?> props,
			b_2 cbh) {

		c mec = null;
		for (String currentMech : mechanisms) {
			if ("PLAIN".equals(currentMech)) {
				mec = new a_2(section, cbh);
				break;
			} else if("DIGEST-MD5".equals(currentMech)){
				mec = com.a.a.a.b_2.a(section, endpoint, serviceName, props, cbh);
				break;
			}
		}
		return mec;
	}

}
