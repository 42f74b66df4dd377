// Stand-in for the IDE's application: EDT = the Swing event thread, a daemon thread pool, write actions serialized by one lock.
package com.intellij.openapi.application.impl

import com.intellij.ide.plugins.PluginDescriptors
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationListener
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.components.Service
import com.intellij.openapi.util.Computable
import com.intellij.openapi.util.Condition
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.ThrowableComputable
import com.intellij.serviceContainer.ComponentManagerImpl
import java.awt.EventQueue
import java.awt.GraphicsEnvironment
import java.util.concurrent.Callable
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.locks.ReentrantLock
import javax.swing.SwingUtilities
import kotlin.concurrent.withLock

class ApplicationImpl : ComponentManagerImpl(null, null), com.intellij.openapi.application.ex.ApplicationEx {
  override val serviceDescriptors get() = com.intellij.serviceContainer.HostServices.application() + PluginDescriptors.applicationServices
  override val serviceLevel get() = Service.Level.APP
  override val listenerDescriptors get() = PluginDescriptors.applicationListeners

  private val writeLock = ReentrantLock()
  private val writeDepth = AtomicInteger()
  private val listeners = CopyOnWriteArrayList<ApplicationListener>()
  private val threadCounter = AtomicInteger()

  val pool: ExecutorService = Executors.newCachedThreadPool { runnable ->
    Thread(runnable, "ApplicationImpl pooled thread ${threadCounter.incrementAndGet()}").apply { isDaemon = true }
  }

  /** Subscribes the descriptor's application listeners; ApplicationManager calls it once the application is set. */
  fun start() = registerListeners()

  override fun invokeLater(runnable: Runnable) = SwingUtilities.invokeLater(runnable)

  override fun invokeLater(runnable: Runnable, expired: Condition<*>) =
    SwingUtilities.invokeLater { if (!expired.isExpired()) runnable.run() }

  /**
   * The modality state is ignored here, unlike the IDE, which holds the runnable until that
   * modality allows it.
   */
  override fun invokeLater(runnable: Runnable, state: ModalityState) = invokeLater(runnable)

  override fun invokeLater(runnable: Runnable, state: ModalityState, expired: Condition<*>) = invokeLater(runnable, expired)

  override fun invokeAndWait(runnable: Runnable) {
    if (EventQueue.isDispatchThread()) runnable.run() else SwingUtilities.invokeAndWait(runnable)
  }

  override fun invokeAndWait(runnable: Runnable, state: ModalityState) = invokeAndWait(runnable)

  override fun executeOnPooledThread(action: Runnable): Future<*> = pool.submit(action)

  override fun <T> executeOnPooledThread(action: Callable<T>): Future<T> = pool.submit(action)

  /**
   * Runs the action without taking any read lock, unlike the IDE, whose read actions hold the read
   * lock. isReadAccessAllowed and assertReadAccessAllowed likewise always pass here.
   */
  override fun runReadAction(action: Runnable) = action.run()

  override fun <T> runReadAction(computation: Computable<T>): T = computation.compute()

  override fun <T, E : Throwable> runReadAction(computation: ThrowableComputable<T, E>): T = computation.compute()

  override fun runWriteAction(action: Runnable) = runWriteAction(Computable { action.run() })

  override fun <T> runWriteAction(computation: Computable<T>): T = runWriteAction(ThrowableComputable<T, RuntimeException> { computation.compute() })

  override fun <T, E : Throwable> runWriteAction(computation: ThrowableComputable<T, E>): T = writeLock.withLock {
    listeners.forEach { it.beforeWriteActionStart(computation) }
    writeDepth.incrementAndGet()
    try {
      listeners.forEach { it.writeActionStarted(computation) }
      computation.compute()
    } finally {
      writeDepth.decrementAndGet()
      listeners.forEach { it.writeActionFinished(computation) }
      listeners.forEach { it.afterWriteActionFinished(computation) }
    }
  }

  override fun isDispatchThread(): Boolean = EventQueue.isDispatchThread()
  override fun isReadAccessAllowed(): Boolean = true
  /**
   * Gives true on the event thread even outside a write action, whereas the IDE requires a running
   * write action.
   */
  override fun isWriteAccessAllowed(): Boolean = writeLock.isHeldByCurrentThread || isDispatchThread
  override fun isWriteActionInProgress(): Boolean = writeDepth.get() > 0
  override fun isWriteActionPending(): Boolean = writeLock.hasQueuedThreads()
  override fun isWriteIntentLockAcquired(): Boolean = isDispatchThread || writeLock.isHeldByCurrentThread
  override fun assertIsDispatchThread() = check(isDispatchThread) { "Access is allowed from the event dispatch thread only" }
  override fun assertReadAccessAllowed() {}
  override fun assertWriteAccessAllowed() = check(isWriteAccessAllowed) { "Write access is allowed inside a write action only" }
  override fun isUnitTestMode(): Boolean = System.getProperty("idea.is.unit.test").toBoolean()
  override fun isHeadlessEnvironment(): Boolean = GraphicsEnvironment.isHeadless()
  /**
   * Always false here, whereas the IDE reads it from the idea.is.internal property.
   */
  override fun isInternal(): Boolean = false
  override fun getDefaultModalityState(): ModalityState = ModalityState.nonModal()
  override fun getCurrentModalityState(): ModalityState = ModalityState.current()

  override fun addApplicationListener(listener: ApplicationListener, parent: Disposable) {
    listeners.add(listener)
    Disposer.register(parent) { listeners.remove(listener) }
  }

  /**
   * Saves documents only, whereas the IDE also saves project and application settings.
   */
  override fun saveAll() {
    com.intellij.openapi.fileEditor.FileDocumentManager.getInstance().saveAllDocuments()
  }

  override fun exit() {
    Disposer.dispose(this)
  }

  override fun dispose() {
    super.dispose()
    pool.shutdownNow()
  }

  override fun toString() = "Application (host stand-in)"
}

@Suppress("UNCHECKED_CAST")
private fun Condition<*>.isExpired(): Boolean = (this as Condition<Any?>).value(null)
