// Stand-in for Flutter's EventChannel (Flutter is not served): the sink of a stream's events.
package io.flutter.plugin.common;

public final class EventChannel {
    public interface EventSink {
        void success(Object event);
    }
}
