/*
 * Builds and owns the Apache HttpClient for a single download. create sets up plain http and a TLS
 * socket factory, a 60-second connect and read timeout, the user agent, and a request interceptor
 * that is handed this instance. execute keeps the latest response so that release can close it,
 * and only after that the client. dumpRequest turns a request into a curl command line for
 * logging. TlsSocketFactory layers TLS over each connected socket through
 * SystemTrustSslSocketFactory, then checks the host name before the socket is used.
 */
package com.dallerio.download.manager;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;

/**
 * The HTTP client of one download: made by create(userAgent), used for a request or two and then
 * released. Redirects are not followed here (DownloadTask follows a Location itself), https goes
 * through SystemTrustSslSocketFactory, and when logger is set and enabled, each request is logged
 * as a curl command line (RequestInterceptor).
 */
public final class DownloadHttpClient {

    /**
     * 60,000 ms, used both for connecting and for each wait on socket data.
     */
    private static final int TIMEOUT_MILLIS = 60 * 1000;

    /**
     * Package-private and null until a caller sets it.
     */
    Logger logger;

    private final CloseableHttpClient client;
    /** The last answer, closed (its connection dropped) on release. */
    private CloseableHttpResponse response;

    private DownloadHttpClient(String userAgent) {
        // http is always registered. https is added only if the TLS factory can be built.
        RegistryBuilder<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
                .register("http", PlainConnectionSocketFactory.getSocketFactory());
        try {
            // A failing TlsSocketFactory constructor leaves the registry with http alone, so a
            // later https request fails inside the client and the constructor does not fail.
            registry.register("https", new TlsSocketFactory());
        } catch (Exception e) {
            // Without a TLS factory only http addresses can be downloaded.
            e.printStackTrace();
        }
        RequestConfig config = RequestConfig.custom()
                .setConnectTimeout(TIMEOUT_MILLIS)
                .setSocketTimeout(TIMEOUT_MILLIS)
                .build();
        // BasicHttpClientConnectionManager keeps a single connection, so this client serves one
        // request at a time. Redirect handling is off, so a 3xx comes back to the caller as a
        // response. The interceptor is added first, so it sees the request ahead of any other
        // interceptor.
        client = HttpClientBuilder.create()
                .setConnectionManager(new BasicHttpClientConnectionManager(registry.build()))
                .setUserAgent(userAgent)
                .setDefaultRequestConfig(config)
                .disableRedirectHandling()
                .addInterceptorFirst(new RequestInterceptor(this))
                .build();
    }

    public static DownloadHttpClient create(String userAgent) {
        return new DownloadHttpClient(userAgent);
    }

    public HttpResponse execute(HttpUriRequest request) throws IOException {
        // Each call overwrites the stored response. Only the most recent one is closed by release.
        response = client.execute(request);
        return response;
    }

    /**
     * Closes the connection, also of an answer not read to its end (a paused download), so that
     * closing its stream afterwards does nothing; the client is not used again.
     */
    public void release() {
        // The response is closed before the client. Closing the response drops its connection even
        // when the body was not read to the end.
        try {
            if (response != null) {
                response.close();
            }
            client.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The request as a curl command line. Authorization and Cookie headers are left out unless
     * logAuthToken is true.
     */
    static String dumpRequest(HttpUriRequest request, boolean logAuthToken) {
        StringBuilder builder = new StringBuilder("curl ");
        // GET is curl's default, so only other methods get an explicit -X.
        if (!"GET".equals(request.getMethod())) {
            builder.append("-X ").append(request.getMethod()).append(' ');
        }
        for (Header header : request.getAllHeaders()) {
            // Header names are matched ignoring case, so "cookie" and "AUTHORIZATION" are dropped
            // as well.
            if (!logAuthToken && ("Authorization".equalsIgnoreCase(header.getName())
                    || "Cookie".equalsIgnoreCase(header.getName()))) {
                continue;
            }
            builder.append("--header \"").append(header.getName()).append(": ")
                    .append(header.getValue()).append("\" ");
        }
        // The URI goes last, in quotes, as curl expects its positional argument.
        builder.append('"').append(request.getURI()).append('"');
        return builder.toString();
    }

    /**
     * Opens https connections with SystemTrustSslSocketFactory (server certificates checked against
     * the system trust store) and checks the host name against the certificate.
     */
    private static final class TlsSocketFactory implements LayeredConnectionSocketFactory {
        private final SystemTrustSslSocketFactory factory;

        /**
         * An empty key store of the default type. load(null, null) initialises it without data,
         * which is needed before it can be passed on. Any failure here propagates to the registry
         * setup above.
         */
        TlsSocketFactory() throws Exception {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);
            factory = new SystemTrustSslSocketFactory(trustStore);
        }

        @Override
        public Socket createSocket(HttpContext context) throws IOException {
            // An unconnected plain socket. TLS is added only after the TCP connect in
            // connectSocket.
            return new Socket();
        }

        @Override
        public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host,
                                    InetSocketAddress remoteAddress, InetSocketAddress localAddress,
                                    HttpContext context) throws IOException {
            // The client may pass a socket it made earlier through createSocket, which is reused
            // here.
            Socket sock = socket != null ? socket : new Socket();
            if (localAddress != null) {
                sock.bind(localAddress);
            }
            // The TCP connect is bounded by the timeout the client passes in.
            sock.connect(remoteAddress, connectTimeout);
            // The host name from HttpHost is used, not the resolved address, so the name check
            // below compares the certificate with the name that was requested.
            return createLayeredSocket(sock, host.getHostName(), remoteAddress.getPort(), context);
        }

        @Override
        public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context)
                throws IOException {
            // autoClose true: closing the TLS socket also closes the plain socket under it.
            SSLSocket sslSocket = (SSLSocket) factory.createSocket(socket, target, port, true);
            // The handshake is run explicitly so that a session with the server certificate exists
            // before the host name check.
            sslSocket.startHandshake();
            // The platform's default HostnameVerifier decides. On a mismatch the socket is closed
            // before throwing, so no unchecked connection reaches the client.
            if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(target, sslSocket.getSession())) {
                sslSocket.close();
                throw new SSLPeerUnverifiedException("Host name " + target + " does not match the certificate");
            }
            return sslSocket;
        }
    }
}
