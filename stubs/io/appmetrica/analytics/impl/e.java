// Stand-in for an internal AppMetrica class (served only as an AAR): the SDK's own work is not
// rebuilt, so this does nothing.
package io.appmetrica.analytics.impl;

public class e {
    public void a() {
    }
}
