// Stand-in for the AppMetrica SDK (served only as an AAR): the SDK's own module work is not
// rebuilt, so this does nothing.
package io.appmetrica.analytics.reporterextension.internal;

import io.appmetrica.analytics.modulesapi.internal.client.ClientContext;

public final class ReporterExtensionClientModuleEntryPoint {
    public static void b(ClientContext context) {
    }
}
