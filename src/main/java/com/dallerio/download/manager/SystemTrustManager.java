/*
 * An X509TrustManager that passes server certificate checks to the platform's default X509 trust
 * manager. The constructor picks it from a TrustManagerFactory initialised with the default trust
 * store. When none is found, every server chain is rejected and no issuers are reported.
 */
package com.dallerio.download.manager;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class SystemTrustManager implements X509TrustManager { 
	final SystemTrustSslSocketFactory owner;
	private final X509TrustManager systemTrustManager;
	SystemTrustManager(SystemTrustSslSocketFactory owner) throws NoSuchAlgorithmException, KeyStoreException {
		this.owner = owner;
		// init with a null KeyStore makes the factory use the platform's default trust store.
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		factory.init((KeyStore) null);
		X509TrustManager found = null;
		// The factory may return several managers. The first X509TrustManager is kept and the rest
		// are ignored.
		for (TrustManager manager : factory.getTrustManagers()) {
			if (manager instanceof X509TrustManager) {
				found = (X509TrustManager) manager;
				break;
			}
		}
		systemTrustManager = found;
	}
	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) {  
	}  
	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {  
		// With no system manager found, every server chain throws, so no TLS connection can
		// complete.
		if (systemTrustManager == null) {
			throw new CertificateException("No system trust manager available");
		}
		// Failures propagate as the delegate's CertificateException, which aborts the handshake.
		systemTrustManager.checkServerTrusted(chain, authType);
	}  
	@Override
	public X509Certificate[] getAcceptedIssuers() {  
		if (systemTrustManager == null) {
			// A fresh empty array, so callers need no null check.
			return new X509Certificate[0];
		}
		return systemTrustManager.getAcceptedIssuers();  
	}  
}
