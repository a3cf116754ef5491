// A plain stand-in for Google Play services' com.google.android.gms.tasks.Task, which can't be
// reached here: a task that is already complete, holding either its result or its failure.
package com.google.android.gms.tasks

class Task<T> internal constructor(
    internal val result: T?,
    internal val exception: Exception?,
) {
    /**
     * Like the real call, a failure of the asked type is thrown as is; any other failure is
     * wrapped.
     */
    @Suppress("UNCHECKED_CAST")
    fun <X : Throwable> getResult(exceptionType: Class<X>): T {
        if (exception != null) {
            if (exceptionType.isInstance(exception)) throw exceptionType.cast(exception)!!
            throw RuntimeException(exception)
        }
        return result as T
    }
}
