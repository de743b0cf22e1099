// Stand-in for the connectivity_plus plugin's receiver (not served): on a connectivity broadcast
// it sends the active transport names to the event sink, on the main looper.
package dev.fluttercommunity.plus.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import app.callbacks.CallbackRunnable;
import app.connectivity.ConnectivityHelper;
import io.flutter.plugin.common.EventChannel;

public class ConnectivityBroadcastReceiver extends BroadcastReceiver {
    public final ConnectivityHelper b;
    public final EventChannel.EventSink c;

    public ConnectivityBroadcastReceiver(ConnectivityHelper connectivity, EventChannel.EventSink events) {
        b = connectivity;
        c = events;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        new Handler(Looper.getMainLooper()).post(new CallbackRunnable(this, 1));
    }
}
