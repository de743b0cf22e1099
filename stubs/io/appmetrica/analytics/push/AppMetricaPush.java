// Stand-in for the AppMetrica push SDK (served only as an AAR): activation creates the default
// notification channel through the NotificationManager; before it there is none. No push
// service is reached.
package io.appmetrica.analytics.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

public final class AppMetricaPush {
    private static volatile NotificationChannel defaultChannel;

    public static void activate(Context context) {
        NotificationChannel channel = new NotificationChannel(
                "appmetrica_push", "Push notifications", NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription("Notifications sent through AppMetrica Push");
        context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        defaultChannel = channel;
    }

    public static NotificationChannel getDefaultNotificationChannel() {
        return defaultChannel;
    }
}
