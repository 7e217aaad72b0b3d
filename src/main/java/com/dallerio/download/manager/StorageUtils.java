/*
 * File and storage helpers for downloads kept under a fixed directory on external storage. Each
 * download's files are named from an MD5 hash of its key string, written in base 36, plus an apk
 * or temp extension, so getApkPath, getTempPath, hasApk and computeFileMd5 all reach the same file
 * for the same URL. Other helpers report storage state and free space, format sizes and hex-encode
 * digests.
 */
package com.dallerio.download.manager;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;

public class StorageUtils {
    /**
     * Computed once when the class loads, from the external storage directory at that moment.
     */
    private static final String externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    public static final String downloadDir = externalRoot + "dallerio/download/";

    public static boolean isExternalStorageReady() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Also creates the download directory if it is missing.
     */
    public static boolean hasApk(String packName) {
        try {
            ensureDownloadDir();
            File file = new File(downloadDir, String.format("%s%s", toFileName(packName), ".apk"));
            return file.exists();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * The path is returned even if the directory could not be made, since ensureDownloadDir only
     * logs that failure; the empty string comes back only on IOException.
     */
    public static String getApkPath(String packName) {
        try {
            ensureDownloadDir();
            return String.format("%s%s%s", downloadDir, toFileName(packName), ".apk");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return "";
    }

    public static String getTempPath(String packName) {
        try {
            ensureDownloadDir();
            return String.format("%s%s%s", downloadDir, toFileName(packName), ".download");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Returns true whether or not a file existed or was deleted.
     */
    public static boolean deleteApk(String packName){
    	File file = new File(getApkPath(packName));
    	if (file.exists()) {
			file.delete();
		}
    	return true;
    }

    public static boolean deleteTemp(String packName){
    	File file = new File(getTempPath(packName));
    	if (file.exists()) {
			file.delete();
		}
    	return true;
    }

    /**
     * The 16-byte digest is read as a signed BigInteger, so abs() keeps a minus sign out of the
     * name; base 36 uses 0-9 then a-z, e.g. 35 prints as z and 36 as 10.
     */
    public static String toFileName(String packName) {
        byte[] fileTempName = md5(packName.getBytes());
        BigInteger big = new BigInteger(fileTempName);
        return big.abs().toString(36);
    }

    private static byte[] md5(byte[] toEncode) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(toEncode);
            return digest.digest();
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * 判断外部存储可用空间，返回的是字节
     */
    public static long getAvailableBytes() {
        String path = Environment.getExternalStorageDirectory().toString();
        try {
            StatFs stat = new StatFs(path);
            // Free space is available blocks times block size in long arithmetic, e.g. 1,000
            // blocks of 4,096 bytes give 4,096,000; a RuntimeException from StatFs yields 0.
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            return availableBlocks * blockSize;
        } catch (RuntimeException ex) {
            return 0;
        }
    }

    /**
     * Same test as isExternalStorageReady: true only for the mounted state, not for mounted
     * read-only.
     */
    public static boolean isExternalStorageMounted() {
        boolean mExternalStorageAvailable;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mExternalStorageAvailable = true;
        } else {
            mExternalStorageAvailable = false;
        }
        return mExternalStorageAvailable;
    }

    /**
     * Creates the whole directory chain when missing; a failed mkdirs is only logged, so callers
     * still go on.
     */
    public static void ensureDownloadDir() throws IOException {
        File directory = new File(downloadDir);
        if (!(directory.exists() && directory.isDirectory())) {
            boolean status = directory.mkdirs();

            if (status) {
                Log.i("downloadTest", "创建成功");

            } else {
                Log.i("downloadTest", "创建失败");
            }

        }
    }

    /**
     * Divides by 1,048,576 for MB with up to two decimals, else by 1,024 for whole KB, e.g.
     * 1,572,864 gives 1.5MB, 1,536 gives 1KB and 500 gives 500B.
     */
    public static String formatSize(long size) {
        if (size / (1024 * 1024) > 0) {
            float tmpSize = (float) (size) / (float) (1024 * 1024);
            DecimalFormat df = new DecimalFormat("#.##");
            return df.format(tmpSize) + "MB";
        } else if (size / 1024 > 0) {
            long tmpSize = size / 1024;
            return tmpSize + "KB";
        } else {
            return size + "B";
        }

    }

    /**
     * True only from 1,048,576 bytes up, e.g. 1,048,575 returns false; the KB branch also returns
     * false.
     */
    public static boolean isAtLeastOneMb(final long value) {
        if (value / (1024 * 1024) > 0) {
            return true;
        } else if (value / 1024 > 0) {
            return false;
        }
        return false;
    }

    private static final char[] hexDigits = "0123456789ABCDEF".toCharArray();

    /**
     * Each byte is masked before shifting so negative bytes map correctly, e.g. -1 gives FF;
     * output is upper-case, two characters per byte.
     */
    public static String toHex(byte[] buffer) {
        StringBuilder sb = new StringBuilder(buffer.length * 2);
        for (int i = 0; i < buffer.length; i++) {
            sb.append(hexDigits[(buffer[i] & 0xf0) >>> 4]);
            sb.append(hexDigits[buffer[i] & 0x0f]);
        }
        return sb.toString();
    }

    /**
     * Builds the apk path the same way getApkPath does, reads it in 8 KB chunks and returns
     * upper-case hex; any failure, such as a missing file, returns null, which verifyAndFinish
     * treats as an unreadable digest and installs anyway.
     */
    public static String computeFileMd5(String finalUrl) {
        String path = downloadDir + toFileName(finalUrl) + ".apk";
        InputStream is = null;
        byte[] buffer = new byte[8192];
        int read;
        try {
            is = new FileInputStream(path);

            MessageDigest digester = MessageDigest.getInstance("MD5");

            while ((read = is.read(buffer)) > 0) {
                digester.update(buffer, 0, read);
            }
            is.close();
            return toHex(digester.digest());

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("error");
            return null;
        }
    }
}
