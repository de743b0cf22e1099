// Stand-in for an internal AppMetrica class (served only as an AAR): the usage stats collector.
package io.appmetrica.analytics.impl;

public class i2 {
}
