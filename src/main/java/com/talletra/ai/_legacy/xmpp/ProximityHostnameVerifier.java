/*
 * Delegates every hostname check to the default verifier of HttpsURLConnection, returning its
 * result unchanged.
 */
package com.talletra.ai._legacy.xmpp;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class ProximityHostnameVerifier implements HostnameVerifier {

	@Override
	public boolean verify(String hostname, SSLSession session) {
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
	}

}
