/*
 * Stand-in for the script engine's evalJs: the engine (its JS runtime and renderer) is a host
 * program and is not rebuilt. It prints each JS line it is given, after the delay it is given.
 */
package engine;

import android.os.Handler;
import android.os.Looper;

import com.raldanex.sdk.utils.ShareUtils;

public class ScriptConsole implements ShareUtils.JsHandler {

    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void evalJs(final String js, long dispatchDelayInMilliseconds) {
        handler.postDelayed(() -> System.out.println("JS: " + js), dispatchDelayInMilliseconds);
    }
}
