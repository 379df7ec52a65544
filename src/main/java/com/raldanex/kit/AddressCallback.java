/*
 * Receives reverse-geocoding results and supplies the Context that the Geocoder needs.
 */
package com.raldanex.kit;

import android.content.Context;
import android.location.Address;

import java.util.List;

public interface AddressCallback {
    void onAddressesFound(List<Address> addresses);
    Context getContext();
}
