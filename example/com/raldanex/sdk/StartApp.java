package com.raldanex.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * The engine's part of a run: starts the launcher activity, then reads script calls from the file
 * named by the "calls" property (one "method {json}" a line) and calls SDKHelper's static method of
 * that name. Prints what each call returns, each JS line the app evaluates (through the script
 * console) and each activity it starts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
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
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            Thread.sleep(300); // lets answers from the app's worker threads reach the main looper
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            for (Intent started; (started = shadow.getNextStartedActivity()) != null; ) {
                System.out.println("started: " + started);
            }
        }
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
