// Stand-in for the IDE's MessageBus: topics delivered synchronously to subscribers, app bus events also reach project buses.
package com.intellij.util.messages

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

open class MessageBus(val parent: MessageBus? = null) {
  private class Subscription(val connection: Connection, val topic: Topic<*>, val handler: Any)

  private val subscriptions = CopyOnWriteArrayList<Subscription>()
  private val children = CopyOnWriteArrayList<MessageBus>()

  init {
    parent?.children?.add(this)
  }

  private inner class Connection : MessageBusConnection {
    override fun <L> subscribe(topic: Topic<L>, handler: L & Any) {
      subscriptions.add(Subscription(this, topic, handler))
    }

    override fun disconnect() {
      subscriptions.removeIf { it.connection === this }
    }
  }

  fun connect(): MessageBusConnection = Connection()

  fun connect(parentDisposable: Disposable): MessageBusConnection = Connection().also { Disposer.register(parentDisposable, it) }

  fun connect(scope: CoroutineScope): MessageBusConnection =
    Connection().also { connection -> scope.coroutineContext[Job]?.invokeOnCompletion { connection.disconnect() } }

  /** Handlers of [topic] on this bus and, for an application bus, on its project buses. */
  private fun handlers(topic: Topic<*>): List<Any> =
    subscriptions.filter { it.topic === topic }.map { it.handler } + children.flatMap { it.handlers(topic) }

  @Suppress("UNCHECKED_CAST")
  fun <L : Any> syncPublisher(topic: Topic<L>): L =
    Proxy.newProxyInstance(topic.listenerClass.classLoader, arrayOf(topic.listenerClass)) { proxy, method, args ->
      when (method.name) {
        "toString" -> if (args.isNullOrEmpty()) "Publisher($topic)" else null
        "hashCode" -> if (args.isNullOrEmpty()) System.identityHashCode(proxy) else null
        "equals" -> if (args?.size == 1) proxy === args[0] else null
        else -> {
          // Child buses get every topic here, since no broadcast direction is kept; in the IDE a
          // NONE topic stays on its own bus.
          for (handler in handlers(topic)) {
            try {
              method.invoke(handler, *(args ?: emptyArray()))
            } catch (e: InvocationTargetException) {
              throw e.targetException
            }
          }
          null
        }
      }
    } as L

  /**
   * Fixed at false in this stub, even after dispose(), unlike the IDE's bus, which answers true
   * once disposed.
   */
  fun isDisposed(): Boolean = false

  fun dispose() {
    subscriptions.clear()
    parent?.children?.remove(this)
  }
}
