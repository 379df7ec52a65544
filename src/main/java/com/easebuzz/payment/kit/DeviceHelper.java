package com.easebuzz.payment.kit;

import android.content.Context;
import android.content.res.Configuration;

/** The device type the kit's adapters branch on. */
public class DeviceHelper {

    private final Context context;

    public DeviceHelper(Context context) {
        this.context = context;
    }

    /** "TV" on a television UI mode, else "NORMAL". */
    public String getPWEDeviceType() {
        int type = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK;
        return type == Configuration.UI_MODE_TYPE_TELEVISION ? "TV" : "NORMAL";
    }
}
