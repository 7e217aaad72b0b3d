/*
 * Counts the bytes written to a download's temp file and reports the running total to the owning
 * DownloadTask after each buffer write.
 */
package com.dallerio.download.manager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/** 
 * @description : ProgressRandomAccessFile
 */
final class ProgressRandomAccessFile extends RandomAccessFile {
	/**
	 * Counts from zero for each opened file, excluding bytes already present before a resume;
	 * onProgressUpdate adds those back.
	 */
	private int bytesWritten = 0;
	final DownloadTask task;

	public ProgressRandomAccessFile(DownloadTask task, File file, String mode)
			throws FileNotFoundException {
		super(file, mode);
		this.task = task;
	}

	@Override
	public void write(byte[] buffer, int offset, int count) throws IOException {
		super.write(buffer, offset, count);
		bytesWritten += count;
		task.reportProgress(bytesWritten);
	}
}
