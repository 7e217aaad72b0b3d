/*
 * Downloads one file over HTTP on an AsyncTask worker, appending to a ".download" temp file that
 * is renamed to ".apk" on success, and reports progress and the outcome to a DownloadListener.
 * onPreExecute records the start time, then doInBackground runs downloadFile, which follows one
 * redirect, saves the bean to the repository, checks for an existing file, resumes through a Range
 * header, checks free space and streams the body through writeStream. Exceptions become a result
 * code plus the exception and errorMessage fields, which onPostExecute reads on the UI thread to
 * pick pause, error, file-exists or completion.
 */
package com.dallerio.download.manager;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;

import com.dallerio.app.common.Logger;
import com.dallerio.app.db.download.DownloadRepository;

/**
 * @description : DownloadTask
 */
public class DownloadTask extends AsyncTask<Void, Integer, Long> {
    private Context                 context;
    public  DownloadBean            downloadInfo;
    private HttpGet                 httpGet;
    private HttpResponse            httpResponse;
    private DownloadHttpClient      httpClient;
    private DownloadListener        listener;
    private long startTime;
    private long elapsedTime;
    private int                     index;
    private File                    apkFile;
    private File                    tempFile;
    private RandomAccessFile        randomAccessFile;
    /**
     * Set on the worker thread in doInBackground and read in onPostExecute to choose the error
     * path and refine errorMessage.
     */
    private Throwable               exception          = null;
    private String                  errorMessage       = null;
    /**
     * Time of the last per-chunk progress delivery; starting at 0 means the first update always
     * passes the 500 ms throttle.
     */
    private long                    lastPublishTime    = 0;

    public DownloadTask(Context context, DownloadBean downloadInfo) throws MalformedURLException {
        this.downloadInfo = downloadInfo;
        this.context = context;
        this.index = 0;
    }

    /**
     * 设置监听
     * @param listener
     */
    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public DownloadListener getListener() {
        return this.listener;
    }


    @Override
    protected void onPreExecute() {
        startTime = System.currentTimeMillis();
    }

    /**
     * 供 ProgressRandomAccessFile 发布已写入的字节数
     */
    void reportProgress(int bytesWritten) {
        publishProgress(bytesWritten);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Two values come only from downloadFile's publishProgress(0, totalSize) and carry the
        // content length, not bytes written. A length above Integer.MAX_VALUE wraps negative in
        // that int cast and takes the error branch here.
        if (values.length > 1) {
            if (values[1] <= 0) {  // totalSize
                if (listener != null) {
                    Log.i("", "获取下载文件大小出错");
                    listener.onError(DownloadTask.this, "获取下载文件大小出错");
                }
            } else {
                downloadInfo.setTotalSize((long) values[1]);
            }
            return;
        }
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastPublishTime <= 500) { // 刷新时间间隔为0.5s
            return;
        }
        lastPublishTime = currentTime;
        elapsedTime = System.currentTimeMillis() - startTime;
        // The value is treated as bytes written in this run, so bytes already on disk from an
        // earlier run are added. Example: previous 2000, values[0] 3000, total 10000 gives 5000
        // and a percent of 50.
        downloadInfo.setDownloadingSize(values[0] + downloadInfo.getPreviousFileSize()); //加上之前已经下载的文件大小

        int percent = 0;
        if (downloadInfo.getTotalSize() > 0) {
            percent = (int) (downloadInfo.getDownloadingSize() * 100 / downloadInfo.getTotalSize());
        }
        downloadInfo.setTotalPercent(percent);
        // Long division of this run's bytes by this run's milliseconds, so the speed is whole
        // bytes per millisecond; writeStream's stall timer watches for it being 0.
        downloadInfo.setNetworkSpeed(values[0] / elapsedTime);
        if (listener != null) {
            listener.onProgress(DownloadTask.this);
        }
    }

    @Override
    protected void onPostExecute(Long result) {
        // The interrupted flag is checked before the result code, so a paused download never
        // reports an error or completion.
        if (downloadInfo.isInterrupted()) {
            listener.onPause(DownloadTask.this);
        } else if (0 == result) {
            if (listener != null) {
                listener.onError(this, "文件下载出错");
            }
        } else if (-2 == result) {
            tempFile.renameTo(apkFile);
            downloadInfo.setState(2);
            listener.onFileExists(DownloadTask.this);

        } else if (-1 == result || downloadInfo.isInterrupted() || exception != null) {
            if (exception != null) {
                Log.v("DownloadTask", "Download failed." + exception.getMessage());
                // Maps the size-mismatch IOException thrown at the end of downloadFile to its own
                // message instead of the generic IO one.
                if (exception.getMessage() != null && exception.getMessage().equals("下载文件大小出错了")) {
                    errorMessage = "下载文件大小出错了";
                }

            }
            if (listener != null) {
                listener.onError(DownloadTask.this, errorMessage);
            }
        } else {
            tempFile.renameTo(apkFile);
            if (listener != null) {
                downloadInfo.setState(2);
            }
            listener.onComplete(DownloadTask.this);
        }
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected Long doInBackground(Void... params) {
        // Stays -1 when any caught exception other than FileExistsException interrupts
        // downloadFile.
        Long downloadResult = -1L;
        try {
            downloadResult = downloadFile(); // 下载操作
        } catch (NetworkErrorException e) {
            exception = e;
            Logger.error("DownloadTask", "网络异常");
            errorMessage = "网络不给力~请检查网络设置";
        } catch (FileExistsException e) {
            downloadResult = -2L;
            exception = e;
            Logger.error("DownloadTask", "下载文件已经存在");
            errorMessage = "下载文件已经存在";
        } catch (StorageFullException e) {
            exception = e;
            Logger.error("DownloadTask", "内存不足");
            errorMessage = "内存不足";
        } catch (IOException e) {
            exception = e;
            Logger.error("DownloadTask", "IO操作出错");
            errorMessage = "下载君罢工了，快去看看";
        } finally { // IMPORTANT: release connection

            // writeStream releases and nulls httpClient in its own finally, so this only runs when
            // the download stopped before streaming began.
            if (httpClient != null) {
                httpClient.release();
            }
        }
        return downloadResult;
    }

    private long downloadFile() throws NetworkErrorException, IOException, FileExistsException, StorageFullException {
        long totalSize = 0;

        // check network
        if (!NetworkUtil.isConnected(context)) {
            throw new NetworkErrorException("网络连接出错,请检查网络");
        }

		// check fileUrl
        if (TextUtils.isEmpty(downloadInfo.getFinalUrl())) {
            return -1;
        }
        // The temp and final names share one URL-derived base, so a later task for the same URL
        // finds the partial ".download" file and resumes it.
        String fileName = StorageUtils.toFileName(downloadInfo.getFinalUrl());
        StorageUtils.ensureDownloadDir();
        apkFile = new File(StorageUtils.downloadDir, fileName + ".apk");
        tempFile = new File(StorageUtils.downloadDir, fileName + ".download");
        httpClient = DownloadHttpClient.create("DownloadTask");
        httpGet = new HttpGet(downloadInfo.getFinalUrl());

        if (httpGet == null) {
            return -1;
        }
        // 发送HttpGet请求，获取服务器响应
        httpResponse = httpClient.execute(httpGet);
        // Only one redirect is followed; the second response is used even if it carries another
        // Location header.
        if (getRedirectLocation(httpResponse) != null) {
            Log.i(null, "RedirectLocation  url=====" + getRedirectLocation(httpResponse));

            httpClient.release();

            httpClient = DownloadHttpClient.create("DownloadTask");
            httpGet = new HttpGet(getRedirectLocation(httpResponse));

            // 发送HttpGet请求，获取服务器响应
            httpResponse = httpClient.execute(httpGet);
        }

        // Taken from the first full response, before any Range request, so it is the whole file
        // length and may be -1 when the length is unknown.
        totalSize = httpResponse.getEntity().getContentLength();
        downloadInfo.setTotalSize(totalSize);
        downloadInfo.setState(1);
        DownloadRepository.getInstance(context).insert(downloadInfo);
        // if download file already exists, report it.
        if (apkFile.exists() && totalSize == apkFile.length()) {
            Log.i(null, "下载文件已经存在了");
            throw new FileExistsException("下载文件已经存在了");
        }

        // 临时文件已存在时从断点处继续下载
        if (tempFile.exists()) {
            // Asks the server for bytes from the temp file's current length onward, so the body
            // continues where the file ends; a fresh client re-sends the modified request.
            httpGet.addHeader("Range", "bytes=" + tempFile.length() + "-");

            long previousFileSize = tempFile.length();
            downloadInfo.setPreviousFileSize(previousFileSize);
            httpClient.release();
            httpClient = DownloadHttpClient.create("DownloadTask");
            httpResponse = httpClient.execute(httpGet);
            Log.i("DownloadTask", "File is not complete, download now.");
            Log.i("DownloadTask", "File length:" + tempFile.length() + " totalSize:" + totalSize);

        }


        long storage = StorageUtils.getAvailableBytes();
        Log.i(null, "可用外存storage:" + storage + "总外存 totalSize:" + totalSize);

        // Only the bytes still missing must fit. Example: total 50 MB with 20 MB already in the
        // temp file needs 30 MB free.
        if (totalSize - tempFile.length() > storage) { // check sdcard if have enough space
            Log.i(null, "内存不足了");
            throw new StorageFullException("SD卡内存不足");
        }


        // Writes through this file also report progress back to this task via reportProgress.
        randomAccessFile = new ProgressRandomAccessFile(DownloadTask.this, tempFile, "rw");
        publishProgress(0, (int) totalSize);
        int bytesCopied = writeStream(httpResponse.getEntity().getContent(), randomAccessFile);

        // The check is skipped when the length is unknown (-1) or the user paused, since a partial
        // body is expected then.
        if ((downloadInfo.getPreviousFileSize() + bytesCopied) != totalSize && totalSize != -1 && !downloadInfo.isInterrupted()) {
            Log.i(null, "下载的大小不一样");
            throw new IOException("下载文件大小出错了");
        }

        return bytesCopied;
    }

    /**
     * Read bytes from inputStream and write it to outputStream.
     *
     * @param inputStream source data
     * @param randomAccessFile  output stream
     * @return -1 if failed, or the count of bytes write to output stream
     * @throws NetworkErrorException if the network is disconnected
     */
    public int writeStream(InputStream inputStream, RandomAccessFile randomAccessFile) throws NetworkErrorException, IOException {
        if (null != inputStream && null != randomAccessFile) {
            byte[] buffer = new byte[8 * 1024];
            int totalCount = 0;
            int writeCount = 0;

            Log.i("DownloadTask", "=========开始创建输入缓冲区=========");
            final BufferedInputStream bis = new BufferedInputStream(inputStream, buffer.length);
            Log.i("DownloadTask", "输出流大小 length" + randomAccessFile.length());

            long previousMillis = -1;
            try {
                Log.i("DownloadTask", "暂停标志:" + downloadInfo.isInterrupted() );
                // Appends after whatever a previous run left in the temp file, matching the Range
                // offset requested in downloadFile.
                randomAccessFile.seek(randomAccessFile.length());    //如果发生意外,接着下载,将文件读写移动到文件末尾

                while (!downloadInfo.isInterrupted()) {
                    writeCount = bis.read(buffer, 0, buffer.length);
                    // -1 is the normal end of the response body, not only a failure.
                    if (writeCount == -1) {
                        Log.i(null, "数据写入出错了");
                        break;
                    }
                    // A paused task whose read was still blocked stops here, so after a resume only
                    // the new task writes the file.
                    if (isCancelled()) {
                        break;
                    }
                    randomAccessFile.write(buffer, 0, writeCount);
                    totalCount += writeCount;

                    // Connectivity is checked after every chunk, so losing the network ends the
                    // loop with NetworkErrorException and keeps what was written.
                    if (!NetworkUtil.isConnected(context)) {
                        Log.i(null, "网络连接断开了,请检查网络");
                        throw new NetworkErrorException("网络错误，请重新连接");
                    }
                    // Starts a timer the first time the reported speed is 0 and clears it once
                    // speed is non-zero. If speed stays 0 for over 30 s the loop throws
                    // ConnectTimeoutException, which doInBackground handles as an IOException.
                    if (0 ==  downloadInfo.getNetworkSpeed()) {
                        if (previousMillis > 0) {
                            if (System.currentTimeMillis() - previousMillis > 30000) {
                                Log.i(null, "网络连接超时了");
                                throw new ConnectTimeoutException("网络连接超时");
                            }
                        } else {
                            previousMillis = System.currentTimeMillis();
                        }
                    } else {
                        previousMillis = -1;
                    }
                }
            } finally {
                httpClient.release();
                // Nulled so the finally in doInBackground does not release the client again.
                httpClient = null;
                randomAccessFile.close();
                bis.close();
                inputStream.close();
            }
            if (downloadInfo.isInterrupted()) {
                // Runs on the worker thread, while onPostExecute also calls onPause on the UI
                // thread when the flag is set.
                listener.onPause(DownloadTask.this);
            }
            // Counts only bytes written in this run, not the earlier temp-file contents.
            return totalCount;
        } else {
            Log.i(null, "输入输出流为空");
            return -1;
        }
    }


    private String getRedirectLocation(HttpResponse httpResponse) { 
        // Only the first Location header is used; null means no redirect.
        Header locationHeader = httpResponse.getFirstHeader("Location");
        if(locationHeader == null) {
            return null;
        }else {
            return locationHeader.getValue();
        }
    }
}
