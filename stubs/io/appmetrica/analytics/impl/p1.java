// Stand-in for an internal AppMetrica class (served only as an AAR): the SDK's own work is not
// rebuilt, so these do nothing.
package io.appmetrica.analytics.impl;

public class p1 {
    public static void a(Object[] args) {
    }

    public void e() {
    }
}
