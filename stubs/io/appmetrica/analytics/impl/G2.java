// Stand-in for an internal AppMetrica class (served only as an AAR): reads the app's standby
// bucket from the usage stats service.
package io.appmetrica.analytics.impl;

import android.app.usage.UsageStatsManager;

public final class G2 {
    public static Object b(i2 collector, UsageStatsManager manager) {
        return manager.getAppStandbyBucket();
    }
}
