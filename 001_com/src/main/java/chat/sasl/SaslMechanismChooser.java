/*
 * Checks whether the offered mechanism names include PLAIN or DIGEST-MD5, and only then lets
 * SaslMechanismFactory build the mechanism; otherwise it returns null. A null array throws
 * NullPointerException.
 */
package chat.sasl;

import java.util.Hashtable;
import java.util.Map;

import org.a.b.a.a.a.a.b_2;
import org.a.b.a.a.b.c;

public final class SaslMechanismChooser {

	public static c createMechanism(String[] mechanisms, String section,
			String endpoint, String serviceName, Map<String, ?> props,
			b_2 cbh) {
		if (mechanisms == null) {
			throw new NullPointerException("auth.33"); //$NON-NLS-1$
		}

		Hashtable hashtable = new Hashtable();
		hashtable.put(new SaslMechanismFactory(), new Object());
		hashtable.keys().nextElement();

		// isMec turns true if any offered name equals either supported one; the break leaves only
		// the inner loop.
		boolean isMec = false;
		// Only PLAIN and DIGEST-MD5 are supported
		String[] supportMec = {"PLAIN","DIGEST-MD5"};
		for(int i = 0;i< supportMec.length;i++){
			for(int j = 0;j<mechanisms.length;j++){
				if(supportMec[i].equals(mechanisms[j])){
					isMec = true;
					break;
				}
			}
		}
		if(isMec){
			return SaslMechanismFactory.createMechanism(mechanisms, section,
					endpoint, serviceName, props, cbh);
		}else{
			return null;
		}
	}

}
