/*
 * Logs a dump of each outgoing HTTP request through the client's Logger, only when that logger
 * exists, is enabled and the request is an HttpUriRequest.
 */
package com.dallerio.download.manager;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

class RequestInterceptor implements HttpRequestInterceptor {

    final DownloadHttpClient helper;

    RequestInterceptor(DownloadHttpClient helper) {
        this.helper = helper;
    }

    @Override
    public void process(HttpRequest request, HttpContext context) {
        Logger logger = helper.logger;
        if (logger != null && logger.isEnabled() && request instanceof HttpUriRequest) {
            logger.log(DownloadHttpClient.dumpRequest((HttpUriRequest)request, false));
        }
    }
}
