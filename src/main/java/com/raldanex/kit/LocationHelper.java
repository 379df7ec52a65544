/*
 * Tracks the device location in static state shared by the whole process, so `init` must run first
 * with an Activity to store the `LocationManager` and build the location listener, the legacy GPS
 * status listener and the address callback. `getLocationInfo` reports the last fix and its
 * reverse-geocoded address as a JSON string, or a negative code. Depending on state, that call
 * either triggers fresh updates or asks for location permission. Once permission is granted, the
 * GPS status callback is registered, which sets `listenersRegistered`; `requestLocationUpdates`
 * does nothing until then. Every fix, whether cached or live, goes through `handleLocation`, which
 * stores it, starts reverse geocoding into `lastAddress` and removes the listener, so each request
 * delivers one fix.
 */
package com.raldanex.kit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.GnssStatus;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.raldanex.sdk.utils.IdCounter;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定位帮助类
 */
public class LocationHelper {
    private static String TAG = "LocationHelper";
    /**
     * Taken from `IdCounter` once at class load and used to match the settings screen's result in
     * `onActivityResult`.
     */
    private static int GPS_REQUEST_CODE = IdCounter.nextId();
    /**
     * Set by `init`; the methods below dereference this and `locationManager` without null checks,
     * so `init` must be called before anything else.
     */
    private static Activity activity = null;
    /**
     * Last fix stored by `handleLocation`; read by `getLocationInfo` and by the 30-minute
     * freshness check in `requestLocationUpdates`.
     */
    private static Location lastLocation = null;
    private static Address lastAddress = null;
    private static LocationManager locationManager = null;
    /**
     * Becomes true in `registerGpsStatusListener`; it gates `requestLocationUpdates` and decides
     * whether `getLocationInfo` answers -3 or falls through to -2/-1.
     */
    private static boolean listenersRegistered = false;
    private static LocationListener locationListener = null;
    private static GpsStatus.Listener gpsStatusListener = null;
    private static AddressCallback addressCallback = null;

    /**
     * When true, a granted permission is followed by a check that the GPS provider is enabled,
     * sending the user to system settings if it is not.
     */
    private static boolean gpsRequired = false;

    /**
     * Package-level entry points that forward to the private methods below.
     */
    static void startGpsListening() {
        registerGpsStatusListener();
    }

    static void startLocationUpdates() {
        requestLocationUpdates();
    }

    @SuppressLint("MissingPermission")
    private static void registerGpsStatusListener() {
        // On API 24 and later an inline `GnssStatus` callback that only logs is registered; older
        // releases use the `GpsStatus` listener built in `init`.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locationManager.registerGnssStatusCallback(new GnssStatus.Callback() {
                @Override
                public void onFirstFix(int ttffMillis) {
                    super.onFirstFix(ttffMillis);
                    Log.i(TAG, "GPS_EVENT_FIRST_FIX");
                }

                @Override
                public void onSatelliteStatusChanged(GnssStatus status) {
                    super.onSatelliteStatusChanged(status);
                    Log.i(TAG, "GPS_EVENT_SATELLITE_STATUS");
                    // Number of satellites described in this status report.
                    int count = status.getSatelliteCount();
                    Log.i(TAG, "Found：" + count + " gps satellites");
                }

                @Override
                public void onStarted() {
                    super.onStarted();
                    Log.i(TAG, "GPS_EVENT_STARTED");
                }

                @Override
                public void onStopped() {
                    super.onStopped();
                    Log.i(TAG, "GPS_EVENT_STOPPED");
                }
            });
        } else {
            locationManager.addGpsStatusListener(gpsStatusListener);
        }
        // Set after either branch; this flag is what lets later location requests proceed.
        listenersRegistered = true;
    }

    /**
     * Public alias for `requestLocationUpdates`, so it has no effect until the status listener is
     * registered.
     */
    public static void refreshLocation() {
        requestLocationUpdates();
    }

    public static void stopLocationUpdates() {
        removeLocationListener();
    }

    private static void removeLocationListener() {
        Log.d(TAG, "removeLocationListener");
        // Drops every update request made with the shared listener, across all providers.
        locationManager.removeUpdates(locationListener);
    }

    @SuppressLint("MissingPermission")
    private static void requestLocationUpdates() {
        // No requests before permission has been granted and the status listener registered.
        if (!listenersRegistered) {
            return;
        }
        Log.d(TAG, "update location");
        // Clearing first keeps the per-provider registrations below from accumulating on repeated
        // calls.
        removeLocationListener(); // 先清除再请求

        // Only enabled providers are returned.
        List<String> providers = locationManager.getProviders(true);

        // Reorders so gps comes first, then network, then the rest: [passive, network, gps]
        // becomes [network, passive, gps], then [gps, network, passive].
        if (providers.contains("network")) {
            providers.remove("network");
            providers.add(0, "network");
        }

        // 然后再加一个GPS的位置，并添加到第一个位置
        if (providers.contains("gps")) {
            providers.remove("gps");
            providers.add(0, "gps");
        }

        // 先从各种方式获取记录的最后一次位置
        Location location;
        // Takes the first non-null cached fix in that priority order; `handleLocation` stores it
        // and the loop stops.
        for (String provider : providers) {
            location = locationManager.getLastKnownLocation(provider);
            Log.d(TAG, "type:" + provider);
            if (location != null) {
                handleLocation(location);
                break;
            } else {
                Log.d(TAG, "no data");
            }
        }

        // 30 * 60 * 1000 = 1,800,000 ms. Live updates are requested only when there is no fix or
        // the stored fix, possibly the cached one just taken, is older than 30 minutes.
        if (lastLocation == null || new Date().getTime() - lastLocation.getTime() > 30 * 60 * 1000) {
            // `requestLocationUpdates` without a Looper argument needs a Looper thread, so it runs
            // on the UI thread and the listener callbacks arrive there.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (String provider : providers) {
                        Log.d(TAG, provider + " requestLocationUpdates");
                        // Asks each enabled provider for updates at a 3000 ms interval with no
                        // minimum distance; the first fix removes them all again via
                        // `handleLocation`.
                        locationManager.requestLocationUpdates(provider, 3000, 0, locationListener);
                    }
                }
            });
        }


    }

    /**
     * `flag` is the `reqPermission` value from `getLocationInfo`; 2 suppresses the denial toast.
     */
    private static void requestLocationPermission(final int flag) {
        PermissionManager.requestPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION"}, new PermissionCallback() {
            @Override
            public void onGranted() {
                if (gpsRequired && !locationManager.isProviderEnabled(
                        LocationManager.GPS_PROVIDER)) {
                    Log.w(TAG, "GPS_PROVIDER is disable");
                    String tip = activity.getString(R.string.gps_permission_warning);
                    Toast.makeText(activity, tip, Toast.LENGTH_LONG).show();

                    // 转到手机设置界面，用户设置GPS
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // The result returns through `onActivityResult`, which the host Activity must
                    // forward here for GPS to be rechecked.
                    activity.startActivityForResult(intent, GPS_REQUEST_CODE); // 设置完成后返回到原来的界面
                } else {
                    // Order matters: registering the status listener sets `listenersRegistered`,
                    // without which `startLocationUpdates` would return immediately.
                    startGpsListening();
                    startLocationUpdates();
                }
            }

            @Override
            public void onDenied(String[] permissions) {
                Log.w(TAG, "onPermissionsDenied");
                // Any flag other than 2 shows the permission warning.
                if (flag != 2) {
                    String tip = activity.getString(R.string.location_permission_warning);
                    Toast.makeText(activity, tip, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Common sink for cached fixes and listener callbacks.
     */
    private static void handleLocation(Location location) {
        if (location == null) return;
        Log.d(TAG, "new location：" + location.toString());
        Log.d(TAG, "time:" + location.getTime());
        Log.d(TAG, "lati:" + location.getLatitude());
        Log.d(TAG, "longi:" + location.getLongitude());
        lastLocation = location;
        // Geocoding is asynchronous; `addressCallback` fills `lastAddress` later, so a
        // `getLocationInfo` call right after a fix may carry coordinates without address fields.
        new ReverseGeocodeTask(addressCallback).execute(lastLocation);
        // Stops all providers after one fix; the next refresh registers them again.
        removeLocationListener();
    }

    public static void init(Activity ctx) {
        activity = ctx;

        // The listener objects below are built once here and reused by every later registration
        // and removal.
        locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);


        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                Log.d(TAG, "onLocationChanged");
                // Null fixes are ignored so `lastLocation` keeps its previous value.
                if (location != null) {
                    handleLocation(location);
                }
            }

            @Override
            public void onProviderDisabled(String provider) {
                Log.d(TAG, "onProviderDisabled: " + provider);
            }

            @Override
            public void onProviderEnabled(String provider) {
                Log.d(TAG, "onProviderEnabled: " + provider);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                Log.d(TAG, "onStatusChanged: " + status);
                switch (status) {
                    case LocationProvider.OUT_OF_SERVICE:
                        Log.i(TAG, provider + " OUT_OF_SERVICE");//超出服务范围
                        break;
                    case LocationProvider.TEMPORARILY_UNAVAILABLE:
                        Log.i(TAG, provider + " TEMPORARILY_UNAVAILABLE");//临时不可用
                        break;
                    case LocationProvider.AVAILABLE:
                        Log.i(TAG, provider + " AVAILABLE");//可用
                        break;
                }
            }
        };

        // Provides GPS Status content.
        gpsStatusListener = new GpsStatus.Listener() {
            @Override
            public void onGpsStatusChanged(int event) {
                switch (event) {
                    case GpsStatus.GPS_EVENT_FIRST_FIX:
                        // The GPS engine has received its first fix.
                        Log.d(TAG, "GPS_EVENT_FIRST_FIX");
                        break;
                    case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                        Log.d(TAG, "GPS_EVENT_SATELLITE_STATUS");
                        // Passing null makes the manager return a new status object holding the
                        // current snapshot.
                        GpsStatus status = locationManager.getGpsStatus(null);     //取当前状态
                        int maxSatellites = status.getMaxSatellites();
                        Iterator<GpsSatellite> iters = status.getSatellites().iterator();
                        int count = 0;
                        // Counts entries one by one, stopping once `count` exceeds
                        // `maxSatellites`.
                        while (iters.hasNext() && count <= maxSatellites) {
                            count++;
                            iters.next();
                        }
                        Log.d(TAG, "found " + count + " Satellites");
                        break;
                    case GpsStatus.GPS_EVENT_STARTED:
                        // Event sent when the GPS system has started.
                        Log.d(TAG, "GPS_EVENT_STARTED");
                        break;
                    case GpsStatus.GPS_EVENT_STOPPED:
                        // Event sent when the GPS system has stopped.
                        Log.d(TAG, "GPS_EVENT_STOPPED");
                        break;
                }
            }
        };

        // Receives reverse-geocoding results for the fix passed in `handleLocation`.
        addressCallback = new AddressCallback() {
            @Override
            public void onAddressesFound(List<Address> addresses) {
                Log.d(TAG, "get address response");
                if (addresses != null) {
                    // Logs every candidate and keeps the first; an empty list leaves `lastAddress`
                    // unchanged, a null list only logs a warning.
                    if (addresses.size() > 0) {
                        for (int i = 0; i < addresses.size(); i++) {
                            Log.d(TAG, "getAddress" + i + ":" + addresses.get(i).toString());
                        }
                        lastAddress = addresses.get(0);
                    }
                } else {
                    Log.w(TAG, "address locate failed");
                }
            }

            @Override
            public Context getContext() {
                // Supplies the Activity stored by `init` as the Context.
                return activity;
            }
        };
    }

    /**
     * @param reqPermission 大于0 时申请定位权限
     *                      2 权限被拒绝时不提示
     */
    public static String getLocationInfo(int reqPermission) {
        // Codes: 0 fix available, -3 no fix yet but listeners registered (a refresh is started),
        // -2 permission requested, -1 no fix and nothing requested because `reqPermission` is 0 or
        // less.
        JSONObject object = new JSONObject();
        try {
            if (lastLocation != null) {
                object.put("code", 0);
                object.put("longitude", lastLocation.getLongitude());
                object.put("latitude", lastLocation.getLatitude());
                object.put("time", lastLocation.getTime());
                // Address fields appear only once geocoding has produced a result.
                if (lastAddress != null) {
                    object.put("countryCode", lastAddress.getCountryCode());
                    object.put("country", lastAddress.getCountryName());
                    object.put("provice", lastAddress.getAdminArea());
                    object.put("city", lastAddress.getLocality());
                    // `JSONObject.put` with a null value removes the key, so missing address lines
                    // leave those keys absent.
                    object.put("street", lastAddress.getAddressLine(0));
                    object.put("name", lastAddress.getAddressLine(1));
                }
            } else {
                if (listenersRegistered) {
                    object.put("code", -3);
                    // Updates arrive asynchronously; this call still returns -3, and a later call
                    // returns the fix.
                    requestLocationUpdates();
                } else {
                    if (reqPermission > 0) {
                        object.put("code", -2);
                        // The permission dialog is asynchronous, so this call returns -2 at once.
                        requestLocationPermission(reqPermission);
                    } else {
                        object.put("code", -1);
                    }
                }
            }


        } catch (JSONException e) {
            // On failure the string holds whatever keys were put before the exception.
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Must be forwarded from the host Activity; other request codes are ignored.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == GPS_REQUEST_CODE) {
            // 检查该表示是否设置成功
            boolean enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (!enabled) {
                Log.w(TAG, "GPS_PROVIDER is disable 2");
            } else {
                // With GPS now enabled, repeats the grant path: register the status listener
                // first, then request updates.
                registerGpsStatusListener();
                requestLocationUpdates();
            }
        }
    }
}
