// Stand-in for Flutter's PlatformViewsController (Flutter is not served): there are no platform
// views to act on, so this does nothing.
package io.flutter.plugin.platform;

public class PlatformViewsController {
    public static void c(PlatformViewsController controller) {
    }
}
