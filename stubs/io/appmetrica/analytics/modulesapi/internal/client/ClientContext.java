// Stand-in for the AppMetrica SDK (served only as an AAR): a client module's context.
package io.appmetrica.analytics.modulesapi.internal.client;

public interface ClientContext {
}
