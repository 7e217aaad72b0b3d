/*
 * Holds process-wide static flags that DebugLog reads to decide where log output goes.
 */
package cn.mibetia.util;

/**
 * App Global Config
 */
public class AppConfig {

    public static String versionTag = "585";

    public static boolean debugEnabled = false; // 是否允许调试

    public static boolean fileLogEnabled = false; // 是否输出日志到文件
}
