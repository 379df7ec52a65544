/*
 * A single-method callback that receives its result packed into a Bundle.
 */
package com.raldanex.kit;

import android.os.Bundle;

public interface BundleCallback {
    void onBundleResult(Bundle bundle);
}
