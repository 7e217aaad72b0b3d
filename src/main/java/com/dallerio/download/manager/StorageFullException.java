/*
 * Thrown when free storage is below the remaining download size; DownloadTask reports it through
 * onError.
 */
package com.dallerio.download.manager;

/**
 * @description : StorageFullException
 */
public class StorageFullException extends DownloadException {
    public StorageFullException(String message) {
        super(message);

    }
}
