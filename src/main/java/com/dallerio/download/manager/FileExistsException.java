/*
 * Signals that a complete .apk already exists; DownloadTask turns it into result -2.
 */
package com.dallerio.download.manager;

/**
 * @description : FileExistsException
 */
public class FileExistsException extends DownloadException {
    public FileExistsException(String message) {
        super(message);
    }
}
