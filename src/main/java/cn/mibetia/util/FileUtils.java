/*
 * Helpers for recursive size totals, readable size strings, copying an asset to a path, and
 * reading or writing a whole file as text. Errors are printed and swallowed, so callers get null
 * or an unwritten file rather than an exception.
 */
package cn.mibetia.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

public class FileUtils {
	private static long maxCacheSize = 50 * 1024 * 1024;
	/**
	 * 50 * 1024 * 1024 is 52,428,800 bytes, and three fifths of that is 31,457,280 bytes (30 MB).
	 */
	private static long trimTargetSize = maxCacheSize * 3 / 5;

	/**
	 * A plain file returns its own length. A directory sums its files and recurses into
	 * subdirectories, and an empty or unlistable directory (listFiles returns null) counts as 0.
	 */
	public static long getSize(File file) {
		long size = 0;
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files == null || files.length == 0) {
				return 0;
			}

			for (File ss : files) {
				if (ss.isFile()) {
					size += ss.length();
				} else if (ss.isDirectory()) {
					size += getSize(ss);
				}
			}

			return size;
		} else {
			return file.length();
		}
	}

	/**
	 * Opens the named asset and passes the stream to copyStream; this method always closes the
	 * input stream, while copyStream owns the output.
	 */
	public static void copyAsset(Context context, String inFileName,
			String outFileName) {
		AssetManager assetManager = context.getAssets();

		InputStream is = null;
		try {
			is = assetManager.open(inFileName);
			copyStream(context, is, outFileName);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}

	}

	private static void copyStream(Context context, InputStream is,
			String outFileName) {
		FileOutputStream fos = null;

		try {
			System.out.println("filePath: " + outFileName);
			File file = new File(outFileName);
			if (!file.exists()) {
				file.createNewFile();
			}

			// Opening without append truncates the file, so existing content is replaced.
			fos = new FileOutputStream(file);
			byte[] buffer = new byte[1024];

			int byteRead;
			while ((byteRead = is.read(buffer)) > 0) {
				fos.write(buffer, 0, byteRead);
			}

			fos.close();
		} catch (IOException ex) {
			System.out.println("copy " + outFileName + " error !");
			ex.printStackTrace();
		}

	}

	/**
	 * Chooses the unit by powers of 1024 and formats with two decimals. For example, 1536 becomes
	 * 1536 / 1024 = 1.5, shown as "1.50KB", and 512 becomes "512.00B". Zero returns "0B" directly.
	 */
	public static String formatSize(long size) {
		String sizeStr = "";
		DecimalFormat df = new DecimalFormat("#.00");
		if (size == 0L) {
			sizeStr = "0B";
		} else if (size < 1024L) {
			sizeStr = df.format((double) size) + "B";
		} else if (size < 1048576L) {
			sizeStr = df.format((double) size / 1024.0D) + "KB";
		} else if (size < 1073741824L) {
			sizeStr = df.format((double) size / 1048576.0D) + "MB";
		} else {
			sizeStr = df.format((double) size / 1.073741824E9D) + "GB";
		}

		return sizeStr;
	}

	/**
	 * Reads the whole file into memory and decodes it with the platform default charset through
	 * ByteArrayOutputStream.toString(). Returns null if the file is missing or any read fails.
	 */
	public static String readText(String filePath) {
		try {
			File file = new File(filePath);
			if (!file.exists()) {
				return null;
			} else {
				FileInputStream in = new FileInputStream(file);
				ByteArrayOutputStream out = new ByteArrayOutputStream();

				byte[] buf = new byte[1024];
				int count = 0;

				while ((count = in.read(buf)) != -1) {
					out.write(buf, 0, count);
				}

				String cntFile = out.toString();
				out.close();
				in.close();
				return cntFile;
			}
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
			return null;
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}
	}

	public static void writeText(String text, String filePath) {
		try {
			File file = new File(filePath);
			if (!file.exists()) {
				// Creates missing parent directories first; a path with no parent makes
				// getParent() null, which ends in the NullPointerException branch.
				new File(file.getParent()).mkdirs();
				file.createNewFile();
			}

			// Replaces any previous content; the text is encoded with the platform default
			// charset.
			FileOutputStream out = new FileOutputStream(file);
			out.write(text.getBytes());
			out.close();
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
		} catch (NullPointerException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}

	}
}
