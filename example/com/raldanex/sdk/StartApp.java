package com.raldanex.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import merchant.ChecksumServer;

/**
 * The engine's part of a run: starts the launcher activity, then reads script calls from the file
 * named by the "calls" property (one "method {json}" a line) and calls SDKHelper's static method of
 * that name. Prints what each call returns, each JS line the app evaluates (through the script
 * console) and each activity it starts. As Android would on a device, it runs each of the program's
 * own screens started for a result and hands that result back to the launcher activity; intents
 * for other apps are only printed. The merchant checksum server stand-in runs meanwhile on port
 * checksum.port (default 8765, as the example's checkUrl names) with salt checksum.salt (default
 * SALT) and the key HashRequestTask signs with.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        System.setProperty("checksum.port", System.getProperty("checksum.port", "8765"));
        System.setProperty("checksum.salt", System.getProperty("checksum.salt", "SALT"));
        System.setProperty("checksum.signKey", "YOUR_SIGN_KEY");
        HttpServer server = ChecksumServer.start();
        try {
            run(Robolectric.buildActivity(AppActivity.class).setup().get());
        } finally {
            server.stop(0);
        }
    }

    private static void run(AppActivity activity) throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            int space = line.indexOf(' ');
            String name = space < 0 ? line : line.substring(0, space);
            String json = space < 0 ? "" : line.substring(space + 1).trim();
            System.out.println("> " + line);
            Object result = call(name, json);
            if (result != null) System.out.println("returned: " + result);
            idle();
            for (List<IntentForResult> started; !(started = started(shadow)).isEmpty(); ) {
                for (IntentForResult request : started) System.out.println("started: " + request.intent);
                // The last one started is on top, so it answers first, as on a device.
                for (int i = started.size() - 1; i >= 0; i--) answer(activity, started.get(i));
            }
        }
    }

    /** What the app started since the last look, in start order. */
    private static List<IntentForResult> started(ShadowActivity shadow) {
        List<IntentForResult> started = new ArrayList<>();
        for (IntentForResult request; (request = shadow.getNextStartedActivityForResult()) != null; ) {
            started.add(0, request);
        }
        return started;
    }

    /** Runs a screen of the program started for a result and hands its result back. */
    private static void answer(AppActivity activity, IntentForResult request) throws Exception {
        ComponentName screen = request.intent.getComponent();
        if (request.requestCode < 0 || screen == null || !screen.getPackageName().equals(activity.getPackageName())) {
            return;
        }
        Activity opened = Robolectric.buildActivity(Class.forName(screen.getClassName()).asSubclass(Activity.class),
                request.intent).setup().get();
        idle();
        ShadowActivity answer = shadowOf(opened);
        // By the request's own code: receiveResult finds it by Intent.filterEquals, which takes
        // two requests to one screen (login and share) for the last one.
        shadowOf(activity).callOnActivityResult(request.requestCode, answer.getResultCode(), answer.getResultIntent());
        idle();
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Thread.sleep(300); // lets answers from the app's worker threads reach the main looper
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    private static Object call(String name, String json) throws Exception {
        for (Method m : SDKHelper.class.getMethods()) {
            if (!m.getName().equals(name)) continue;
            Class<?>[] types = m.getParameterTypes();
            if (types.length == 1 && types[0] == String.class) return m.invoke(null, json);
            Object[] args = new Object[types.length];
            JSONArray values = types.length > 0 ? new JSONArray(json) : null;
            for (int i = 0; i < args.length; i++) args[i] = values.getInt(i);
            return m.invoke(null, args);
        }
        throw new IllegalArgumentException("no SDKHelper method " + name);
    }
}
