// Stand-in for Flutter's KeyChannelResponder (Flutter is not served): passes the framework's
// answer on to the key event's callback.
package io.flutter.embedding.android;

public final class KeyChannelResponder {
    public static void a(KeyboardManager.Responder.OnKeyEventHandledCallback callback, boolean handled) {
        callback.onKeyEventHandled(handled);
    }
}
