/*
 * Checked exception that carries only a detail message.
 */
package com.dallerio.download.manager;

public class DownloadException extends Exception {
    public DownloadException(String detailMessage) {
        super(detailMessage);
    }
}
