/*
 * A static logging facade: verbose, debug, info and error join their arguments into one string and
 * pass it to dispatch. Dispatch prints to Logcat and, when file writing is on, appends a
 * timestamped line to a rotating log file. setup builds the static LoggerConfig from the app
 * configuration and sets logDir; before that, dispatch only sends to Log.d. File writes run in
 * AsyncTasks that share the static writer and currentSize, and the file is rotated once
 * currentSize passes maxSize. writePushLog is a separate path that appends to a per-day file in a
 * pushlogs directory and trims that directory.
 */
package cn.weldetro.common.modules.logging;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import cn.weldetro.common.app.AppConfig;
import cn.weldetro.common.app.AppContext;
import cn.weldetro.common.app.RrkdBaseApplication;
import cn.weldetro.common.modules.ContextModule;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class Logger extends ContextModule {

    // CONFIGS
    private static LoggerConfig config;

    /**
     * Open appender for the current log file. It is null until the first write, after closeLogFile
     * and during rotation, and openWriter reopens it lazily.
     */
    private static BufferedWriter writer;
    private static Logger instance;

    /**
     * Stays null until setup runs, and file writes are skipped while it is null.
     */
    private static String logDir;
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("",
            Locale.getDefault());

    // 文件循环
    private static long currentSize = 0;
    /**
     * Compared against currentSize, which counts the characters written plus the file's length
     * when it was opened, so the limit is approximate.
     */
    private static long maxSize = 500 * 1000;// 500K
    /**
     * With 3, a rotation keeps the live file and two older ones: the file name followed by .log,
     * .2.log and .3.log.
     */
    private static int backupCount = 3;



    public static Logger getInstance() {
        if (instance == null) {
            instance = new Logger();
        }
        return instance;
    }

    /**
     * Replaces the config that dispatch reads, and returns it so the setters can be chained.
     */
    public static LoggerConfig newConfig() {
        config = new LoggerConfig();
        return config;
    }



    @Override
    public void release() {
        super.release();
    }

    @Override
    public void setup(Context context) {
        super.setup(context);

        // The cast assumes the application context is a RrkdBaseApplication; anything else throws
        // ClassCastException here.
        RrkdBaseApplication app = (RrkdBaseApplication) AppContext
                .getContext();
        AppConfig appConfig = app.getConfig();

        // Logcat output follows the debug-mode flag, and file output follows the log-saving flag.
        Logger.newConfig()
                .setPrintEnabled(appConfig.isDebugMode())
                .setWriteEnabled(appConfig.isLogSaving())
                .setLogFilePath("")
                .setLogFileName("");
        // Log files go to the configured path under external storage, as the push logs do.
        logDir = Environment.getExternalStorageDirectory() + File.separator + config.getLogFilePath();
    }

    protected static void dispatch(final int level, final Throwable t,
                                   final String TAG, String msg) {
        // 处理初始化异常
        if (null == config) {
            // Before setup there is no config, so every level falls back to Log.d and nothing is
            // written to file.
            Log.d(TAG, msg);
            return;
        }
        // 打印到控制台
        if (config.isPrintEnabled() || config.isWriteEnabled()) {
            if (config.isPrintEnabled()) {
                logToLogcat(level, TAG, msg);
            }
            if (config.isWriteEnabled() && logDir != null) {
                StringBuilder sb = new StringBuilder();
                if (msg != null) {
                    // The line layout is the numeric level, a colon, a space, the time, a space,
                    // then the tag directly followed by the message. For example, a debug call
                    // gives a line starting with "3: ", since Log.DEBUG is 3.
                    sb.append(level).append(":").append(" ")
                            .append(timeFormat.format(new Date())).append(" ")
                            .append(TAG).append(msg).append("\n");
                }
                // 写出文件
                if (sb.length() > 0) {
                    writeAsync(sb.toString(), "");
                }
            }
        }
    }


    // Asynchronous log writing
    protected static void writeAsync(final String msg, final String fileName) {
        // Each message gets its own task. On current Android, execute() runs such tasks one at a
        // time on a shared background thread, so lines keep their call order.
        AsyncTask<Void, Void, Void> writeTask = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    openWriter(fileName);
                    writer.write(msg.toString());
                    writer.newLine();
                    writer.flush();
                    // Adds characters, not bytes, so non-ASCII text makes the file larger than
                    // currentSize suggests.
                    currentSize += msg.toString().length();
                } catch (IOException | RuntimeException ignore) {
                    // 重大异常 如磁盘满或者IO故障，放弃日志写入
                }
                return null;
            }

        };
        writeTask.execute();
    }

    static void openWriter(String fileName) throws IOException {
        // Checked before opening, so the line that crosses the limit still goes to the old file,
        // and the next write triggers the rotation.
        if (currentSize > maxSize) {// 超过文件大小
            rotateFiles(fileName);
        }
        // Do not open stream if no log directory is set.
        if (writer == null && logDir != null) {
            String file = buildFilePath(1, fileName);
            writer = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(file, true)));
            // Starting from the file's existing length lets rotation account for lines written in
            // earlier runs.
            currentSize = new File(file).length();
        }
    }

    /**
     * Closes the log file, so that it can be moved; the next line written opens it again.
     */
    public static synchronized void closeLogFile() {
        if (writer != null) {
            try {
                // Close errors are ignored and the writer is dropped anyway, so the next write
                // opens a fresh stream.
                writer.close();
            } catch (IOException ignore) {
            }
            writer = null;
        }
    }

    public static synchronized void openLogFile() {
        try {
            // Failures are swallowed; the writer stays null and the next write tries to open it
            // again.
            openWriter("");
        } catch (IOException ignore) {
        }
    }

    static void rotateFiles(String fileName) throws IOException {
        if (writer != null) {
            writer.close();
            writer = null;
        }
        // Example with backupCount 3: .3.log is deleted, then .2.log becomes .3.log and the live
        // .log becomes .2.log. That leaves index 1 free for openWriter to recreate.
        new File(buildFilePath(backupCount, fileName)).delete();
        for (int i = backupCount - 1; i >= 1; i--) {
            new File(buildFilePath(i, fileName)).renameTo(new File(
                    buildFilePath(i + 1, fileName)));
        }
    }

    static String buildFilePath(int index, String fileName) {
        // Index 1 gets no suffix; any other index N adds .N before .log.
        return logDir
                + "/"
                + fileName
                + ((index == 1) ? "" : ("." + index))
                + ".log";
    }

    // Log to console
    private static void logToLogcat(int level, String TAG, String msg) {
        // Levels outside VERBOSE to ASSERT print nothing; ASSERT, which error() uses, is printed
        // with Log.e.
        switch (level) {
            case Log.VERBOSE:
                Log.v(TAG, msg);
                break;
            case Log.DEBUG:
                Log.d(TAG, msg);
                break;
            case Log.INFO:
                Log.i(TAG, msg);
                break;
            case Log.WARN:
                Log.w(TAG, msg);
                break;
            case Log.ERROR:
                Log.e(TAG, msg);
                break;
            case Log.ASSERT:
                Log.e(TAG, msg);
                break;
        }
    }

    /**
     * Each non-null argument is added with a leading comma, and the first comma is removed at the
     * end. For example, ("a", null, 5) gives ",a,5" and then "a,5"; no arguments give an empty
     * string.
     */
    private static String joinArgs(Object... args) {
        String ret = "";
        for (int i = 0; i < args.length; ++i) {
            if (args[i] != null) {
                ret += "," + args[i] ;
            }

        }
        return ret.replaceFirst(",", "");
    }

    /**************** Log facade *************************/
    /**
     * 输出详细信息
     *
     * @param TAG
     * @param msg
     */
    public static void verbose(String TAG, Object... msg) {
        dispatch(Log.VERBOSE, null, TAG, joinArgs(msg));
    }

    /**
     * 输出调试信息
     *
     * @param TAG
     * @param msg
     */
    public static void debug(String TAG, Object... msg) {
        dispatch(Log.DEBUG, null, TAG, joinArgs(msg));
    }

    /**
     * 输出基础信息
     *
     * @param TAG
     * @param msg
     */
    public static void info(String TAG, Object... msg) {
        dispatch(Log.INFO, null, TAG, joinArgs(msg));
    }

    /**
     * 输出错误
     *
     * @param TAG
     * @param msg
     */
    public static void error(String TAG, Object... msg) {
        dispatch(Log.ASSERT, null, TAG, joinArgs(msg));
    }
    /**
     * 记录推送消息日志
     *
     * @param message
     */
    public static void writePushLog(String message) {
        // When external storage is not mounted, the push message is dropped silently.
        if (Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            String mkdir = "";
            if (config != null) {
                mkdir = Environment.getExternalStorageDirectory() + File.separator
                        + config.getLogFilePath() + File.separator
                        + "pushlogs" + File.separator;
            } else {
                mkdir = Environment.getExternalStorageDirectory() + File.separator
                        + "" + File.separator
                        + "pushlogs" + File.separator;
            }

            File pathFile = new File(mkdir);
            if (!pathFile.exists()) {
                pathFile.mkdirs();
            }
            // The directory string ends with a separator, which appendLine needs because it joins
            // the path and file name directly.
            writeDaily(mkdir, "app_push_log", message);
        }
    }

    /**
     * 写入到文件
     *
     * @param pathName
     * @param fileName
     * @param result
     */
    public static void appendLine(String pathName, String fileName,
                                  String result) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            String date = formatter.format(new java.util.Date());

            File pathF = new File(pathName);
            if (!pathF.exists()) {
                pathF.mkdirs();
            }

            // Plain concatenation, so pathName must end with a separator.
            File file = new File(pathName + fileName);
            if (!file.exists()) {
                Log.d("TestFile", "Create the file:" + fileName);
                file.createNewFile();
            }
            // Seeking to the current length makes the write an append; the bytes use the platform
            // default charset.
            RandomAccessFile randomFile = new RandomAccessFile(file, "rw");
            long fileLength = file.length();
            randomFile.seek(fileLength);
            randomFile.write((date + "\t:\t" + result + "\n").getBytes());
            randomFile.close();
        } catch (Exception e) {
            Log.e("TestFile", "");
        }
    }

    /**
     * 文件滚动
     * @param pathName
     * @param fileName
     * @param result
     */
    public static void writeDaily(String pathName, String fileName,
                                  String result) {
        Calendar calendar = Calendar.getInstance();// 当前时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd ");
        // One file per calendar day: the day's formatted date goes into the name, so the first
        // write of a new day starts a new file.
        String nowTime = sdf.format(calendar.getTime());
        String writeFileName = fileName + "_" + nowTime + ".log";
        // Trimming runs before the append, so the count it sees excludes a file this call is about
        // to create.
        trimOldFiles(pathName);
        appendLine(pathName, writeFileName.trim(), result);
    }

    /**
     * 过期文件删除
     * @param pathName
     */
    public static void trimOldFiles(String pathName) {
        File file = new File(pathName);
        File[] files = null;
        if (file != null && file.exists()) {
            files = file.listFiles();
        }
        if (files != null && files.length > 0) {
            // 按时间排序
            Arrays.sort(files, new Comparator() {
                public int compare(Object o1, Object o2) {
                    File f1 = (File) o1;
                    File f2 = (File) o2;
                    // Compares by sign rather than casting the long difference to int, since that
                    // cast could overflow and flip the order.
                    long diff = f1.lastModified() - f2.lastModified();
                    if (diff > 0) {
                        return 1;
                    } else if (diff == 0) {
                        return 0;
                    } else {
                        return -1;
                    }
                }

                public boolean equals(Object obj) {
                    return true;
                }
            });
        }
        // 超过2个文件时删除最旧的
        if (files != null && files.length > 2) {
            // The array is sorted oldest first, so only the single oldest file goes. One call
            // removes at most one file; for example, four files drop to three.
            files[0].delete();
        }
    }
}
