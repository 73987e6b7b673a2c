/*
 * Checks that ObservedThreadPoolExecutor, wrapped around a one-thread ThreadPoolExecutor, calls
 * its TaskObserver before each task runs, and that close leaves the pool terminated.
 */
package com.ironsource.adqualitysdk.sdk.executor

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ObservedThreadPoolExecutorTest {
    @Test
    fun tellsTheObserverBeforeEachTaskRunsThenCloses() {
        // A thread-safe queue, because the observer and the task run on the pool's worker thread
        // while the assertions run on the test thread.
        val events = LinkedBlockingQueue<String>()
        val tag = object : TaskTag {}
        val task = Runnable { events.add("run") }
        var told: List<Any?> = emptyList()
        val observer = TaskObserver { tracker, t, name, r -> told = listOf(tracker.self, t, name, r); events.add("told") }
        val executor = ObservedThreadPoolExecutor(
            observer, ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue()), tag)

        executor.execute(task)
        // The assertions below rely on close not returning until the queued task has finished.
        executor.close()

        assertEquals(listOf("told", "run"), events.toList())
        // The observer receives the executor itself as tracker.self, the tag given at
        // construction, an empty name and the submitted runnable.
        assertEquals(listOf(executor, tag, "", task), told)
        assertTrue(executor.isTerminated)
    }
}
