/*
 * Appends one line per call to a text file under /sdcard/, with a new file for each day. The file
 * is opened and closed on every call, so nothing stays buffered between calls.
 */
package cn.mibetia.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileLogger {

	private static String logDirectory = "/sdcard/";
	private static String logFileSuffix = "Log.txt";
	private static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	public static void debug(String tag, String text) {
		write("debug", tag, text);
	}

	public static void info(String tag, String text) {
		// The trailing space makes both level labels five characters wide, so the columns line up.
		write("info ", tag, text);
	}

	private static void write(String level, String tag, String text) {
		Date now = new Date();
		// The file name is the formatted date followed by logFileSuffix, so each calendar day gets
		// its own file.
		String fileName = dateFormat.format(now);
		String line = timeFormat.format(now) + "    " + level + "    " + tag + "    " + text;
		File file = new File(logDirectory, fileName + logFileSuffix);
		try {
			// The true flag appends, so earlier lines from the same day are kept; IO failures are
			// only printed, so logging never throws to the caller.
			FileWriter fileWriter = new FileWriter(file, true);
			BufferedWriter writer = new BufferedWriter(fileWriter);
			writer.write(line);
			writer.newLine();
			writer.close();
			fileWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
