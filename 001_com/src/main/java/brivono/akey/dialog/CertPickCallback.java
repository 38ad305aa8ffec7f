/*
 * Callback receiving an array of X509 certificates through onCertificateSelected.
 */
package brivono.akey.dialog;

import java.security.cert.X509Certificate;

public interface CertPickCallback {
	public void onCertificateSelected(X509Certificate[] certs);
}
