package com.raldanex.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.raldanex.sdk.TestApp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationTest.OneAddressGeocoder.class)
public class LocationTest {

    /** The platform geocoder answers one address for any point. */
    @Implements(Geocoder.class)
    public static class OneAddressGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.ENGLISH);
            address.setCountryCode("IN");
            address.setCountryName("India");
            address.setAdminArea("Karnataka");
            address.setLocality("Bengaluru");
            address.setAddressLine(0, "1 MG Road");
            address.setAddressLine(1, "Shanthala Nagar");
            return Collections.singletonList(address);
        }
    }

    private TestApp app;

    @Before
    public void start() throws Exception {
        Fields.set(LocationHelper.class, "lastLocation", null);
        Fields.set(LocationHelper.class, "lastAddress", null);
        Fields.set(LocationHelper.class, "listenersRegistered", false);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = TestApp.start();
    }

    private static int code(String info) throws Exception {
        return new JSONObject(info).getInt("code");
    }

    private void answerPermission(int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(app.activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(app.activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, result);
        app.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    @Test
    public void grantedPermissionGivesGeocodedFix() throws Exception {
        assertEquals(-1, code(LocationHelper.getLocationInfo(0)));
        assertEquals(-2, code(LocationHelper.getLocationInfo(1)));
        answerPermission(PackageManager.PERMISSION_GRANTED);
        assertEquals(-3, code(LocationHelper.getLocationInfo(0)));

        ShadowLocationManager locations = shadowOf(
                (LocationManager) app.activity.getSystemService(Context.LOCATION_SERVICE));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(12.97);
        fix.setLongitude(77.59);
        fix.setTime(System.currentTimeMillis() - 31 * 60 * 1000);
        locations.simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        JSONObject info = new JSONObject(LocationHelper.getLocationInfo(0));
        assertEquals(0, info.getInt("code"));
        assertEquals(77.59, info.getDouble("longitude"), 1e-9);
        assertEquals(12.97, info.getDouble("latitude"), 1e-9);
        assertEquals(fix.getTime(), info.getLong("time"));
        assertEquals("IN", info.getString("countryCode"));
        assertEquals("India", info.getString("country"));
        assertEquals("Karnataka", info.getString("provice"));
        assertEquals("Bengaluru", info.getString("city"));
        assertEquals("1 MG Road", info.getString("street"));
        assertEquals("Shanthala Nagar", info.getString("name"));
        assertTrue(locations.getLocationUpdateListeners().isEmpty());

        // The stored fix is older than 30 minutes, so a refresh asks the providers again.
        LocationHelper.refreshLocation();
        assertFalse(locations.getLocationUpdateListeners().isEmpty());
        LocationHelper.stopLocationUpdates();
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void deniedPermissionWarnsUnlessFlagIsTwo() throws Exception {
        assertEquals(-2, code(LocationHelper.getLocationInfo(1)));
        answerPermission(PackageManager.PERMISSION_DENIED);
        assertEquals(app.activity.getString(R.string.location_permission_warning), ShadowToast.getTextOfLatestToast());
        assertEquals(-1, code(LocationHelper.getLocationInfo(0)));

        ShadowToast.reset();
        assertEquals(-2, code(LocationHelper.getLocationInfo(2)));
        answerPermission(PackageManager.PERMISSION_DENIED);
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
