/*
 * Logs to logcat and appends lines to a file named NPLOG.tag at the root of external storage. Two
 * static switches, both starting false, gate the output, so debug and error do nothing until a
 * caller turns them on. Each file line is a timestamp, the tag and the message separated by four
 * spaces, optionally followed by a stack trace.
 */
package app.util;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class Logger {
    public static boolean logToConsole = false;
    public static boolean logToFile = false;

    public static void log(String tag, String msg) {
        writeLog(tag, msg, null);
    }

    /**
     * Writes only when getLogDirectory returns a non-empty path; when storage is unmounted, the
     * line is dropped silently.
     */
    public static void writeLog(String tag, String msg, Throwable e) {
        String mLogFileDirectory = getLogDirectory();
        if (!TextUtils.isEmpty(mLogFileDirectory)) {
            String mLogFileName = "NPLOG.tag";
            // The pattern gives a dash-separated date and hour, then minutes:seconds:milliseconds,
            // always under the same locale.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm:ss:SSS", Locale.CHINA);
            String timestamp = simpleDateFormat.format(new Date());
            StringBuffer logLine = new StringBuffer();
            logLine.append(timestamp);
            logLine.append("    ");
            logLine.append(tag);
            logLine.append("    ");
            logLine.append(msg);
            logLine.append("\n");

            if (e != null) {
                StringWriter stringWriter = new StringWriter();
                PrintWriter printWriter = new PrintWriter(stringWriter);
                // The full printed stack trace, including causes, is captured as a string and
                // appended after a "StackTrace:" marker.
                e.printStackTrace(printWriter);

                StringBuffer stringBuffer = stringWriter.getBuffer();
                logLine.append("StackTrace:");
                logLine.append(stringBuffer);
                logLine.append("\n");
            }

            FileWriter fileWriter = null;
            try {
                String logFilePath = mLogFileDirectory + File.separator + mLogFileName;
                // Append mode keeps earlier entries; each call reopens the file for its single
                // line.
                fileWriter = new FileWriter(logFilePath, true);
                fileWriter.write(logLine.toString());
                fileWriter.close();
            } catch (Exception e1) {
                // failures while writing the log file are ignored
            } finally {
                try {
                    // fileWriter is still null if the constructor failed; the resulting exception
                    // is swallowed like any other close failure.
                    fileWriter.close();
                } catch (Exception e1) {
                    // failures while closing the log file are ignored
                }
            }
        }
    }

    public static String getLogDirectory() {
        File externalStorageDirectory = null;
        boolean sdCardExistence = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (sdCardExistence) {
            externalStorageDirectory = Environment.getExternalStorageDirectory();
        }
        if (null != externalStorageDirectory) {
            return externalStorageDirectory.toString();
        }
        return "";
    }

    public static void debug(String msg) {
        if (logToConsole) {
            // Debug messages also go to logcat at error priority, under the tag NPS.
            Log.e("NPS", msg + " ");
        }
        if (logToFile) {
            log("NPS", msg + " ");
        }
    }

    public static void error(String msg, Throwable e) {
        if (logToConsole) {
            Log.e("NPS", msg + "\n", e);
        }
        if (logToFile) {
            writeLog("NPS", msg + "\n", e);
        }
    }
}
