// Stand-in for Flutter's messenger (Flutter is not served): keeps one handler per channel name
// and delivers a call sent from the Dart side to it. A channel with no handler answers
// notImplemented, as Dart's MissingPluginException does.
package io.flutter.plugin.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new ConcurrentHashMap<>();

    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    public void send(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            // A handler's exception propagates here; Flutter's channel instead answers it as an
            // "error" error.
            handler.onMethodCall(call, result);
        }
    }
}
