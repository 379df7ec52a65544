package listeners;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/** Closes the soft keyboard (e.g. a CVV being typed) when a list row is tapped. */
public class ItemClickHelper {
    public void onItemClick(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }
}
