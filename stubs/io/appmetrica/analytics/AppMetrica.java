// Stand-in for the AppMetrica analytics SDK (served only as an AAR). The analytics service is not
// rebuilt: these report nothing.
package io.appmetrica.analytics;

import android.app.Application;
import android.content.Context;

public final class AppMetrica {
    public static void activate(Context context, AppMetricaConfig config) {
    }

    public static void enableActivityAutoTracking(Application application) {
    }

    public static void setUserProfileID(String profileId) {
    }
}
