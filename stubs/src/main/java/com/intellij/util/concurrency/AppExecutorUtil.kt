// Stand-in for the IDE's AppExecutorUtil: the application's pooled and scheduled executors (daemon threads).
package com.intellij.util.concurrency

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.atomic.AtomicInteger

object AppExecutorUtil {
  private val counter = AtomicInteger()

  private val scheduled: ScheduledExecutorService by lazy {
    Executors.newScheduledThreadPool(2) { r -> Thread(r, "AppScheduledExecutor ${counter.incrementAndGet()}").apply { isDaemon = true } }
  }

  private val pooled: ExecutorService by lazy {
    Executors.newCachedThreadPool { r -> Thread(r, "AppExecutor ${counter.incrementAndGet()}").apply { isDaemon = true } }
  }

  @JvmStatic fun getAppScheduledExecutorService(): ScheduledExecutorService = scheduled

  @JvmStatic fun getAppExecutorService(): ExecutorService = pooled

  /**
   * Starts a new fixed pool per call; the IDE's version queues onto the shared application pool.
   */
  @JvmStatic fun createBoundedApplicationPoolExecutor(name: String, maxThreads: Int): ExecutorService =
    Executors.newFixedThreadPool(maxThreads) { r -> Thread(r, "$name ${counter.incrementAndGet()}").apply { isDaemon = true } }
}
