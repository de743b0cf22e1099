// Stand-in for an internal AppMetrica push class (served only as an AAR): the SDK's own work is
// not rebuilt, so this does nothing.
package io.appmetrica.analytics.push.impl;

public class G {
    public static void a(G target) {
    }
}
