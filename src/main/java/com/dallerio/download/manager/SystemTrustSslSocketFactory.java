/*
 * Supplies TLS sockets for the download client. The SSLContext here is initialised with a single
 * SystemTrustManager, so server certificates are checked against the platform's default trust
 * store. Both createSocket overrides bypass the Apache parent's socket creation and come straight
 * from this context's socket factory.
 */
package com.dallerio.download.manager;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class SystemTrustSslSocketFactory extends SSLSocketFactory {
    /**
     * A new TLS context per factory instance. Until the constructor calls init, it cannot create
     * sockets.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public SystemTrustSslSocketFactory(KeyStore truststore)
			throws NoSuchAlgorithmException, KeyManagementException,
			KeyStoreException, UnrecoverableKeyException {
		// The Apache parent requires a trust store. The store passed in from DownloadHttpClient is
		// empty.
		super(truststore);

		// Server certificates are checked against the system trust store
		TrustManager tm = new SystemTrustManager(this);
		// Null key managers mean no client certificate is offered. A null SecureRandom lets the
		// platform choose its default.
		sslContext.init(null, new TrustManager[] { tm }, null);
	}
    
    

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Wraps an already connected plain socket. DownloadHttpClient passes autoClose true, so
        // the wrapper owns the underlying socket.
        return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    }

    @Override
    public Socket createSocket() throws IOException {
        // An unconnected TLS socket from the same context, for callers that connect it themselves.
        return sslContext.getSocketFactory().createSocket();
    }
}
