package io.privonor.wave.threading

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

private fun pool(name: String) = ThreadFactory { task ->
    Thread(task, "wave-$name-${count.incrementAndGet()}").apply { isDaemon = true }
}

private val count = AtomicInteger()
private val cpuPool: ExecutorService =
    Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors(), pool("cpu"))
private val ioPool: ExecutorService = Executors.newCachedThreadPool(pool("io"))

/**
 * Runs block on the pool for short work, one thread per core.
 */
fun cpuExecutor(block: () -> Unit) = cpuPool.execute(block)

/**
 * Runs block on the pool for blocking network and file work.
 */
fun ioExecutor(block: () -> Unit) = ioPool.execute(block)

/**
 * Runs block on the main thread.
 */
fun uiExecutor(block: () -> Unit) {
    Handler(Looper.getMainLooper()).post(block)
}
