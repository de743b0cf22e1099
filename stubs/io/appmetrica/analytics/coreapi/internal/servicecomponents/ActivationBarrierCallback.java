// Stand-in for the AppMetrica SDK (served only as an AAR).
package io.appmetrica.analytics.coreapi.internal.servicecomponents;

public interface ActivationBarrierCallback {
    void onWaitFinished();
}
