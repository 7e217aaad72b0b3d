/*
 * Becomes the process-wide default uncaught exception handler and keeps the handler it replaces.
 * When an exception reaches it, it starts a CrashReportThread, collects the package version and
 * the Build fields into a shared map, and joins them with the stack trace chain. It sends the
 * trace as a request, writes the full text to a timestamped file on external storage, and after a
 * three second pause passes the exception to the previous handler. The single eager instance must
 * get init before any crash, so that context and defaultHandler are set.
 */
package com.dallerio.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.dallerio.app.api.PacketConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * The handler that was the default before init. Calls end up here so that the usual crash
     * handling still runs after the report.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    private static CrashHandler instance = new CrashHandler();

    /**
     * Set only by init and null until then. collectDeviceInfo and sendReport both use it.
     */
    Context context;

    /**
     * Shared across calls and never cleared. A second collection overwrites values by key, and
     * saveCrashLog writes whatever the map holds at that moment.
     */
    private Map<String, String> info = new HashMap<String, String>();

    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    /**
     * The old handler must be read before this one is installed. Otherwise
     * getDefaultUncaughtExceptionHandler would return this object and delegating would call back
     * into itself.
     */
    public void init(Context ctx) {
        this.context = ctx;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Hands off at once only when handleException declines, which happens just for a null
        // throwable, and a previous handler exists. Every other case goes through the delayed
        // branch.
        if (!handleException(ex) && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                // Gives the report thread and the report request started during handling 3000 ms
                // to run before the hand-off.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                Log.e("GBCrashHandler", "error : ", e);
            }
            // 驱动默认异常处理(退出应用程序)
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        // The report thread starts before the device info is collected and the log is written, so
        // it runs alongside those steps.
        new CrashReportThread(this).start();
        collectDeviceInfo(context);
        saveCrashLog(ex);
        return true;
    }

    public void collectDeviceInfo(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // A missing version name is stored as the text "null", so the map never holds a
                // null value from this step.
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                info.put("versionName", versionName);
                info.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("GBCrashHandler", "an error occured when collect package info", e);
        }
        // Build fields are read with a null instance, so only static fields give values. A field
        // that throws, such as one holding null, is logged and skipped without stopping the loop.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                info.put(field.getName(), field.get(null).toString());
                Log.d("GBCrashHandler", field.getName() + " : " + field.get(null));
            } catch (Exception e) {
                Log.e("GBCrashHandler", "an error occured when collect crash info", e);
            }
        }
    }

    private String saveCrashLog(Throwable ex) {
        // The text holds one key=value line per map entry, such as versionCode=12, followed by the
        // stack traces.
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : info.entrySet()) {
            sb.append(entry.getKey()).append("=").append(entry.getValue()).append("\n");
        }
        StringWriter writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        ex.printStackTrace(pw);
        // Walks the cause chain and prints each cause's own trace after the top-level one.
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }
        pw.close();
        String result = writer.toString();
        sb.append(result);
        // Only the trace text is sent, not the device info lines in sb.
        sendReport(result);
        try {
            long timestamp = System.currentTimeMillis();
            String time = dateFormat.format(new Date());
            // Names take the form crash-<yyyy-MM-dd-HH-mm-ss>-<millis>.log. The millisecond suffix
            // keeps two crashes within the same second in separate files.
            String fileName = "crash-" + time + "-" + timestamp + ".log";
            // When external storage is not mounted, no file is written but the name is still
            // returned.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String path = Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/dallerio/crash/";
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                FileOutputStream fos = new FileOutputStream(path + fileName);
                fos.write(sb.toString().getBytes());
                fos.close();
            }
            return fileName;
        } catch (Exception e) {
            Log.e("GBCrashHandler", "an error occured while writing file...", e);
        }
        // Reached only when building the name or writing the file throws.
        return null;
    }

    /**
     * Puts the trace under the key text and pairs it with PacketConfig.code110023. The new
     * callback is not kept, so anything it does has to start from its constructor.
     */
    private void sendReport(String msg) {
        Map par = new HashMap();
        par.put("text", msg);
        new CrashReportCallback(this, context,
                PacketConfig.code110023, par);
    }

}
