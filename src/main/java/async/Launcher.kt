package async

import java.util.concurrent.Executor

/** Starts background tasks on a scope, which is the executor they run on. */
object Launcher {
    fun scopeOf(executor: Executor): Executor {
        return executor
    }

    /**
     * Runs [task] on [scope]. The set bits of [mask] mark the arguments left to their defaults;
     * [context] is one of them and has nothing to add to a plain executor.
     */
    fun launch(scope: Executor, context: Any?, task: Runnable, mask: Int) {
        scope.execute(task)
    }
}
