// A plain stand-in for Google Play services' com.google.android.gms.tasks.Tasks, which can't be
// reached here: makes completed tasks and reads them.
package com.google.android.gms.tasks

import java.util.concurrent.ExecutionException

object Tasks {
    @JvmStatic
    fun <T> forResult(result: T): Task<T> = Task(result, null)

    @JvmStatic
    fun <T> forException(exception: Exception): Task<T> = Task(null, exception)

    /**
     * As the real call, a failed task throws ExecutionException around its failure.
     */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun <T> await(task: Task<T>): T {
        if (task.exception != null) throw ExecutionException(task.exception)
        return task.result as T
    }
}
