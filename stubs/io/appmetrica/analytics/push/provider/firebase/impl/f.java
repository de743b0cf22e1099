// Stand-in for an internal AppMetrica push class (served only as an AAR): a finished token task
// releases the thread waiting on the latch.
package io.appmetrica.analytics.push.provider.firebase.impl;

import com.google.android.gms.tasks.Task;

import java.util.concurrent.CountDownLatch;

public final class f {
    public static void a(CountDownLatch latch, Task<?> task) {
        latch.countDown();
    }
}
