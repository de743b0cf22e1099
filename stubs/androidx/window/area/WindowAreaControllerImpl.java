// Stand-in for androidx.window (served only as an AAR): window areas need a foldable device,
// which is not rebuilt, so each of these does nothing.
package androidx.window.area;

public final class WindowAreaControllerImpl {
    public static void a(WindowAreaSessionCallback callback) {
    }

    public static void b(WindowAreaPresentationSessionCallback callback) {
    }

    public static final class RearDisplaySessionConsumer {
        public static void b(RearDisplaySessionConsumer consumer) {
        }
    }
}
