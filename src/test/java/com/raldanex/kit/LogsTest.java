/*
 * Checks three jobs of LogManager. It filters the device log down to this process's lines and
 * writes them into rolling files under files/log. It trims and zips those files on request and
 * passes the result to a script callback. It also records uncaught exceptions as JSON files under
 * files/crash. The singleton is cleared before each test so every test gets a manager built for
 * its own activity, and the fake device log named by LOGCAT_FILE is deleted afterwards.
 */
package com.raldanex.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.raldanex.sdk.TestApp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class LogsTest {
    /**
     * The path comes from the environment; the test writes its fake device log here before
     * starting the app.
     */
    private final File deviceLog = new File(System.getenv("LOGCAT_FILE"));

    @Before
    public void freshManager() {
        ReflectionHelpers.setStaticField(LogManager.class, "instance", null);
    }

    @After
    public void dropDeviceLog() {
        deviceLog.delete();
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()));
    }

    @Test
    public void collectorKeepsThisProcessLinesInFilesOf100Kb() throws Exception {
        // Lines are kept by process id, so the 4242 lines must match this pid while the 777 lines
        // are dropped.
        ShadowProcess.setPid(4242);
        StringBuilder device = new StringBuilder();
        StringBuilder mine = new StringBuilder();
        for (int i = 0; i < 2500; i++) {
            // With a one-byte line separator each line is 59 bytes, so 2500 lines total 147,500
            // bytes; rolling over once a file reaches 102,400 bytes (100 KB) leaves 1736 lines
            // (102,424 bytes) in the first file and 764 lines (45,076 bytes) in the second.
            String line = String.format("12-17 20:00:00.000 I/app( 4242): line %04d of this process%n", i);
            mine.append(line);
            device.append(line).append("12-17 20:00:00.000 I/other( 777): another process\n");
        }
        Files.write(deviceLog.toPath(), device.toString().getBytes());

        File dir = new File(TestApp.start().activity.getFilesDir(), "log");
        File[] files;
        long size = 0;
        // Collection runs in the background, so this polls every 100 ms for up to 10 s until the
        // files together hold as many bytes as the expected text.
        for (int wait = 0; wait < 100 && size < mine.length(); wait++) {
            Thread.sleep(100);
            files = dir.listFiles();
            size = 0;
            for (File file : files) size += file.length();
        }
        files = dir.listFiles();
        // The assertions expect the full file to sort first by name.
        Arrays.sort(files);
        assertEquals(2, files.length);
        assertTrue(files[0].length() >= 1024 * 100 && files[0].length() < 1024 * 100 + 100);
        assertEquals(mine.toString(), read(files[0]) + read(files[1]));
    }

    @Test
    public void sendLogFileKeepsNewestFilesAndZipsThem() throws Exception {
        TestApp app = TestApp.start();
        File dir = new File(app.activity.getFilesDir(), "log");
        for (int i = 0; i < 4; i++) {
            File file = new File(dir, i + ".log");
            Files.write(file.toPath(), ("log " + i).getBytes());
            // Modification times one second apart make 3.log the newest and 0.log the oldest.
            assertTrue(file.setLastModified(1_000_000_000_000L + i * 1000L));
        }
        // num 2 keeps the two newest files, deletes the rest and zips the kept ones into
        // files/log.zip; the callback receives cbkey "l" and a JSON string.
        LogManager.getInstance(app.activity).sendLogFile("{\"num\":2,\"callback\":\"logs('%s','%s')\",\"cbkey\":\"l\"}");

        String[] kept = dir.list();
        Arrays.sort(kept);
        assertEquals("[2.log, 3.log]", Arrays.toString(kept));
        File zip = new File(app.activity.getFilesDir(), "log.zip");
        try (ZipFile archive = new ZipFile(zip)) {
            assertEquals(2, archive.size());
            assertEquals("log 3", new String(archive.getInputStream(archive.getEntry("3.log")).readAllBytes()));
        }
        String js = app.lastJs();
        assertTrue(js.startsWith("logs('l','"));
        // Index 10 skips "logs('l','", the last two characters are the closing "')", and the
        // replace strips backslash escapes before parsing.
        JSONObject answer = new JSONObject(js.substring(10, js.length() - 2).replaceAll("\\\\(.)", "$1"));
        assertEquals(zip.getAbsolutePath(), answer.getString("filepath"));
    }

    @Test
    public void uncaughtExceptionIsRecordedWithUid() throws Exception {
        TestApp app = TestApp.start();
        LogManager.getInstance(app.activity).setUid("{\"uid\":\"u7\"}");
        // Thrown on a separate thread so it reaches the default uncaught-exception handler instead
        // of the test thread; join waits for that thread, and so for the handler, to finish.
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        thread.start();
        thread.join();

        File[] records = new File(app.activity.getFilesDir(), "crash").listFiles();
        // A single record is expected, holding the uid set above, a positive time stored as a
        // string, and the stack trace text.
        JSONObject record = new JSONObject(read(records[0]));
        assertEquals("u7", record.getString("uid"));
        assertTrue(Long.parseLong(record.getString("time")) > 0);
        assertTrue(record.getString("stack").startsWith("java.lang.IllegalStateException: boom"));
    }
}
