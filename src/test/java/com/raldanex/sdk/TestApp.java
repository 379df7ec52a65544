/*
 * Builds and fully sets up AppActivity under Robolectric, then replaces the static script handler
 * in ShareUtils with one that appends each line to js in order and ignores the delay, so tests can
 * read callbacks.
 */
package com.raldanex.sdk;

import com.raldanex.sdk.utils.ShareUtils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Starts the launcher activity as the program does and keeps the JS lines the app evaluates. */
public final class TestApp {

    public final ActivityController<AppActivity> controller;
    public final AppActivity activity;
    public final List<String> js = new ArrayList<>();

    private TestApp(ActivityController<AppActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
        ShareUtils.setJsHandler((line, delay) -> js.add(line));
    }

    public static TestApp start() {
        return new TestApp(Robolectric.buildActivity(AppActivity.class).setup());
    }

    /**
     * Returns null when nothing has been captured, which is the condition PaymentsTest's polling
     * loop waits on.
     */
    public String lastJs() {
        return js.isEmpty() ? null : js.get(js.size() - 1);
    }
}
