package com.example.diget.testing

import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CompletableDeferred

/**
 * Holds the first call passed through it until [release], so a later call can overtake it;
 * [settled] completes once that first call was cancelled or has returned. Wrap an ApiService
 * method with it: `object : ApiService by stub.api { override suspend fun x() = gate.pass { stub.api.x() } }`.
 */
class FirstCallGate {
    private val calls = AtomicInteger()
    private val released = CompletableDeferred<Unit>()
    val settled = CompletableDeferred<Unit>()

    suspend fun <T> pass(call: suspend () -> T): T {
        if (calls.getAndIncrement() > 0) return call()
        try {
            released.await()
            return call()
        } finally {
            settled.complete(Unit)
        }
    }

    fun release() = released.complete(Unit)
}
