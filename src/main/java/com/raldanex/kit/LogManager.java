/*
 * Manages app log files under the files directory as a lazily created singleton. A background
 * thread reads logcat, keeps lines containing this process id and writes them into rolling files
 * of about 100 KB in a `log` directory. `recordCrash` writes one JSON file per throwable into a
 * `crash` directory. `sendLogFile` trims `log` to its newest N entries, zips it into `log.zip`
 * beside it and passes that path to a JS callback through `ShareUtils.callJs`. At most one logcat
 * thread is held; `startLogcatThread` and `stopLogcatThread` create and flag it.
 */
package com.raldanex.kit;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.raldanex.sdk.utils.ShareUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class LogManager {
    private static String TAG = "LogManager";

    private static LogManager instance = null;
    /**
     * Static paths filled by `init` and shared through the class.
     */
    private static String logDir;
    private static String crashDir;
    private int processId;
    /**
     * Callback name and key from the most recent `sendLogFile` request; null when absent from its
     * JSON.
     */
    private static String callback;
    private static String callbackKey;
    /**
     * Empty until `setUid` succeeds; written into every crash record.
     */
    private static String uid = "";
    private Context context = null;
    private LogManager(Context ctx) {
        init(ctx);
        // Own process id, the text the logcat thread filters lines by.
        processId = android.os.Process.myPid();
    }

    /**
     * Calling again with another Context re-points both directories; each directory is created
     * only if it does not exist yet.
     */
    public void init(Context ctx) {
        context = ctx;
        logDir = ctx.getFilesDir().getAbsolutePath() + File.separator + "log";
        Log.d(TAG, "init: path=" +logDir);
        File file = new File(logDir);
        //如果文件夹不存在，则创建文件夹
        if (!file.exists()) {
            file.mkdirs();
        }
        crashDir = ctx.getFilesDir().getAbsolutePath() + File.separator + "crash";
        Log.d(TAG, "init: path=" +crashDir);
        File crash = new File(crashDir);
        //如果文件夹不存在，则创建文件夹
        if (!crash.exists()) {
            crash.mkdirs();
        }
    }

    /**
     * Expects JSON with a "uid" key; a missing key gives "", and invalid JSON leaves the previous
     * uid.
     */
    public void setUid(String msg) {
        try {
            JSONObject param = new JSONObject(msg);
            uid = param.optString("uid", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The Context from the first call is kept; later arguments are ignored once the instance
     * exists.
     */
    public static LogManager getInstance(Context context) {
        if (instance == null) {
            instance = new LogManager(context);
        }
        return instance;
    }

    /**
     * Only sets a flag; the thread ends after its blocking `readLine` returns the next line or the
     * stream ends.
     */
    public void stopLogcatThread() {
        if (logcatThread != null) {
            logcatThread.stopRunning();
            logcatThread = null;
        }

    }

    /**
     * Reads "callback", "cbkey" and "num" (default 10) from `msg`; invalid JSON returns before any
     * deletion, zipping or callback.
     */
    public void sendLogFile(String msg) {
        // 发送日志文件，打包为ZIP
        int keepCount = 10;
        try {
            JSONObject param = new JSONObject(msg);
            callback = param.optString("callback", null);
            callbackKey = param.optString("cbkey", null);
            keepCount = param.optInt("num", 10);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        File file = new File(logDir);
        // `listFiles` lists both files and subdirectories, and the trimming below treats both as
        // entries.
        File files[] = file.listFiles();
        //删除旧日志
        if (files.length > keepCount) {
            // Sorts newest first, by descending lastModified, so that index keepCount onward holds the
            // oldest entries.
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    if (o1.lastModified() < o2.lastModified()) {
                        return 1;
                    } else if (o1.lastModified() == o2.lastModified()) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            });

            for (int j = keepCount; j < files.length; j++) {
                if (files[j].isFile()) {
                    ShareUtils.deleteFile(files[j].getAbsolutePath());
                } else {
                    ShareUtils.deleteDirectory(files[j].getAbsolutePath());
                }
            }
        }

        // Written to the parent of the log directory, so the archive is not itself inside the
        // folder being zipped.
        File zipFile = new File(file.getParent(), "log.zip");
        //ZIP压缩
        ZipUtil.zipFile(file, zipFile);
        JSONObject filePack = new JSONObject();
        Log.d(TAG, "getLogZipFile: size=" + zipFile.length());
        try {
            filePack.put("filepath", zipFile.getAbsolutePath());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JS side receives {"filepath": ...}, or {} if the put failed.
        ShareUtils.callJs(callback, callbackKey, filePack.toString());
    }

    /**
     * A second call while a thread is held does nothing.
     */
    public void startLogcatThread() {
        if (logcatThread == null) {
            logcatThread = new LogcatThread(context, String.valueOf(processId), logDir);
            logcatThread.start();
        }
    }

    private LogcatThread logcatThread = null;

    /**
     * 收集logcat到path下
     */
    private class LogcatThread extends Thread {
        private Context context;
        private Process process;
        private BufferedReader reader = null;
        private String pidString;
        private String outputDir;

        /**
         * Volatile so `stopRunning` from another thread is seen by the read loop.
         */
        private volatile boolean running = true;
        String command = null;


        public LogcatThread(Context context, String pidString, String outputDir) {
            this.context = context;
            this.pidString = pidString;
            this.outputDir = outputDir;
            command = "logcat  | grep \"(" + this.pidString + ")\"";

        }

        public void run() {
            FileOutputStream out = null;
            // 1024 * 100 = 102,400 bytes per file before rolling over.
            long MAX_LOG_SIZE = 1024 * 100;

            try {
                process = Runtime.getRuntime().exec(command);
                reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 4096);
                String line;

                File logfile = null;

                long writtenSize = 0;
                String filePath = null;
                // `running` is checked again after the blocking read so a stop during the wait
                // writes nothing more.
                while (running && (line = reader.readLine()) != null) {
                    if (!running) {
                        break;
                    }
                    if (line.length() == 0) {
                        continue;
                    }
                    // Only lines containing the pid string reach the files.
                    if (line.contains(pidString)) {
                        byte[] data;
                        // 单个日志文件达到上限后另起新文件
                        if (writtenSize >= MAX_LOG_SIZE) {
                            out.close();
                            out = null;
                            writtenSize = 0;
                            Log.d(TAG, "run: write finish " + filePath);
                        }
                        if (out == null) {
                            try {
                                // Named by current milliseconds, so files sort by creation time.
                                logfile = new File(outputDir, System.currentTimeMillis() + ".log");
                                out = new FileOutputStream(logfile);
                                filePath = logfile.getPath();
                                Log.d(TAG, "run: start to write " + filePath);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                final String message = e.getMessage();
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(LogcatThread.this.context, message, Toast.LENGTH_LONG).show();
                                    }
                                });
                                // Opening failed, so the thread stops collecting rather than
                                // retrying on every line.
                                running = false;
                                break;
                            }
                        }

                        // Size is counted in encoded bytes in the default charset, matching what
                        // is written.
                        data = (line + "\n").getBytes();
                        writtenSize += data.length;
                        out.write(data);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs on every exit path: kills the logcat process, then closes the reader and
                // current file.
                if (process != null) {
                    process.destroy();
                    process = null;
                }
                if (reader != null) {
                    try {
                        reader.close();
                        reader = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            try {
                // Pauses 500 ms after cleanup before the thread ends.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

        public void stopRunning() {
            running = false;
        }
    }

    /**
     * Writes {"uid", "time", "stack"} as one JSON file in the crash directory, named by the
     * current milliseconds.
     */
    public void recordCrash(Throwable ex) {
        //崩溃时的时间戳
        long time = System.currentTimeMillis();
        JSONObject infos = new JSONObject();
        try {
            infos.put("uid", uid);
            infos.put("time", String.valueOf(time));
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            ex.printStackTrace(pw);
            infos.put("stack", sw.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            // If the record cannot be built, nothing is written.
            return;
        }

        String log = infos.toString();
        Log.d(TAG, "log crash: " + log);
        FileOutputStream fos = null;
        try {
            // Copies the UTF-16-free default-charset bytes through a 1024-byte buffer into the
            // file.
            ByteArrayInputStream bais = new ByteArrayInputStream(log.getBytes());
            File file = new File(crashDir, System.currentTimeMillis() + ".log");
            fos = new FileOutputStream(file);
            byte[] bytes = new byte[1024];
            int len = -1;
            while ((len = bais.read(bytes)) != -1) {
                fos.write(bytes, 0, len);
            }
            fos.flush();
            Log.w(TAG, "crash file：" + file.getAbsolutePath());

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
