/*
 * Drives LocationHelper through its permission flow and a simulated GPS fix. It checks the JSON
 * codes getLocationInfo returns at each stage, the reverse-geocoded fields it adds, and when
 * location listeners are registered or removed. A Geocoder shadow supplies one fixed address,
 * AsyncTasks run inline, and the helper's static state is reset before each test so results cannot
 * leak between tests. Permission answers are delivered through the activity's
 * onRequestPermissionsResult, which is how the helper learns the outcome.
 */
package com.raldanex.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationTest.OneAddressGeocoder.class)
public class LocationTest {

    /**
     * Replaces Geocoder.getFromLocation for every test in this class, ignoring the coordinates and
     * maxResults and always returning one address, so the geocoded fields asserted later are known
     * in advance.
     */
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
    public void start() {
        // The helper keeps its last fix and its registration flag in static fields, which outlive
        // a single test; clearing them makes each test start with no fix and no listeners.
        ReflectionHelpers.setStaticField(LocationHelper.class, "lastLocation", null);
        ReflectionHelpers.setStaticField(LocationHelper.class, "listenersRegistered", false);
        // Running AsyncTasks on the calling thread lets geocoding finish before getLocationInfo is
        // read back.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = TestApp.start();
    }

    private static int code(String info) throws Exception {
        return new JSONObject(info).getInt("code");
    }

    /**
     * Answers the most recent permission request with the same result for every requested
     * permission; the application-level grant is added only on success so later permission checks
     * see it, while a denial just reports the result.
     */
    private void answerLocationPermission(int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(app.activity).getLastRequestedPermission();
        assertEquals("android.permission.ACCESS_FINE_LOCATION", request.requestedPermissions[0]);
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(app.activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        app.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    @Test
    public void grantedPermissionGivesGeocodedFix() throws Exception {
        // With no permission, flag 0 gives -1 and flag 1 gives -2 and leaves a permission request
        // for the next line to answer; once granted but before any fix arrives the code is -3.
        assertEquals(-1, code(LocationHelper.getLocationInfo(0)));
        assertEquals(-2, code(LocationHelper.getLocationInfo(1)));
        answerLocationPermission(PackageManager.PERMISSION_GRANTED);
        assertEquals(-3, code(LocationHelper.getLocationInfo(0)));

        ShadowLocationManager locations = shadowOf(
                (LocationManager) app.activity.getSystemService(Context.LOCATION_SERVICE));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(12.97);
        fix.setLongitude(77.59);
        // Dated 31 minutes back so the stored fix is already stale for the refresh check below.
        fix.setTime(System.currentTimeMillis() - 31 * 60 * 1000);
        locations.simulateLocation(fix);
        // Idling the main looper delivers the simulated fix to the registered listeners.
        shadowOf(Looper.getMainLooper()).idle();

        JSONObject info = new JSONObject(LocationHelper.getLocationInfo(0));
        assertEquals("{\"code\":0,\"longitude\":77.59,\"latitude\":12.97,\"time\":" + fix.getTime()
                + ",\"countryCode\":\"IN\",\"country\":\"India\",\"provice\":\"Karnataka\",\"city\":\"Bengaluru\","
                + "\"street\":\"1 MG Road\",\"name\":\"Shanthala Nagar\"}", info.toString());
        // Once a fix has arrived, no update listeners remain registered.
        assertTrue(locations.getLocationUpdateListeners().isEmpty());

        // The stored fix is older than 30 minutes, so a refresh asks the providers again.
        LocationHelper.refreshLocation();
        assertFalse(locations.getLocationUpdateListeners().isEmpty());
        // stopLocationUpdates removes the listeners that the refresh added.
        LocationHelper.stopLocationUpdates();
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void deniedPermissionWarnsUnlessFlagIsTwo() throws Exception {
        // Flag 1 prompts for permission; the denial shows the warning toast, and afterwards flag 0
        // reports -1.
        assertEquals(-2, code(LocationHelper.getLocationInfo(1)));
        answerLocationPermission(PackageManager.PERMISSION_DENIED);
        assertEquals(app.activity.getString(R.string.location_permission_warning), ShadowToast.getTextOfLatestToast());
        assertEquals(-1, code(LocationHelper.getLocationInfo(0)));

        ShadowToast.reset();
        // With flag 2 the permission is still requested, but a denial shows no toast.
        LocationHelper.getLocationInfo(2);
        answerLocationPermission(PackageManager.PERMISSION_DENIED);
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
