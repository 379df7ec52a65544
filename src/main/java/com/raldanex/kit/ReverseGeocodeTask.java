/*
 * Reverse-geocodes one Location off the main thread with an English-locale Geocoder, asking for at
 * most one address. onPostExecute then hands the list to an AddressCallback on the main thread.
 * The callback also supplies the Context.
 */
package com.raldanex.kit;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import java.util.List;
import java.util.Locale;

public class ReverseGeocodeTask extends AsyncTask<Location, Void, List<Address>> {
    private AddressCallback callback;

    ReverseGeocodeTask(AddressCallback callback) {
        this.callback = callback;
    }

    @Override
    protected List<Address> doInBackground(Location... params) {
        Log.d(ReverseGeocodeTask.class.getSimpleName(), " doInBackground");
        List<Address> addresses = null;
        try
        {
            // A null location, a call with no arguments, or any geocoder exception all yield null,
            // and onPostExecute still passes that null to the callback.
            final Location loc = params[0];
            if(loc != null)
            {
                Geocoder geocoder = new Geocoder(callback.getContext(), Locale.ENGLISH);
                addresses = geocoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return addresses;
    }

    @Override
    protected void onPostExecute(List<Address> addresses) {
        callback.onAddressesFound(addresses);
    }
}
