/*
 * A shared cached thread pool: it makes threads on demand and reuses idle ones.
 */
package async

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** Where background work runs. */
object Dispatch {
    @JvmField
    val background: Executor = Executors.newCachedThreadPool()
}
