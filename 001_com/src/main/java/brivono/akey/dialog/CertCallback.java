/*
 * Receives the certificates CertDialog reads, replacing its own list display.
 */
package brivono.akey.dialog;

import java.security.cert.X509Certificate;

/**
 * callback
 * 
 */
public interface CertCallback {
	public void onCertificatesLoaded(X509Certificate[] certs);
}
