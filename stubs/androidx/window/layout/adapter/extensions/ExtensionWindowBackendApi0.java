// Stand-in for androidx.window (served only as an AAR): the device's window extensions are not
// rebuilt, so this does nothing.
package androidx.window.layout.adapter.extensions;

import androidx.core.util.Consumer;

public final class ExtensionWindowBackendApi0 {
    public static void a(Consumer<?> consumer) {
    }
}
