// Stand-in for an internal AppMetrica class (served only as an AAR): reads the enabled location
// providers from the location service.
package io.appmetrica.analytics.location.impl;

import android.location.LocationManager;

public class u_2 {
    public static Object a(u_2 target, LocationManager manager) {
        return manager.getProviders(true);
    }
}
