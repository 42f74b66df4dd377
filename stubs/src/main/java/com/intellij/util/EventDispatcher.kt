// Stand-in for the IDE's EventDispatcher: a multicaster proxy over listeners of one interface.
package com.intellij.util

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList

class EventDispatcher<T : Any> private constructor(listenerClass: Class<T>) {
  private val listeners = CopyOnWriteArrayList<T>()

  @Suppress("UNCHECKED_CAST")
  val multicaster: T = createMulticaster(listenerClass) { listeners }

  fun addListener(listener: T) {
    listeners += listener
  }

  fun addListener(listener: T, parentDisposable: Disposable) {
    listeners += listener
    Disposer.register(parentDisposable) { listeners -= listener }
  }

  fun removeListener(listener: T) {
    listeners -= listener
  }

  fun hasListeners(): Boolean = listeners.isNotEmpty()

  val listenerList: List<T>
    get() = listeners

  companion object {
    @JvmStatic fun <T : Any> create(listenerClass: Class<T>): EventDispatcher<T> = EventDispatcher(listenerClass)

    /** A proxy of [listenerClass] that hands every call to each listener [listeners] gives at that moment. */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T : Any> createMulticaster(listenerClass: Class<T>, listeners: () -> Iterable<T>): T =
      Proxy.newProxyInstance(listenerClass.classLoader, arrayOf(listenerClass)) { proxy, method, args ->
        when {
          method.declaringClass == Any::class.java -> when (method.name) {
            "equals" -> proxy === args?.get(0)
            "hashCode" -> System.identityHashCode(proxy)
            else -> "Multicaster(${listenerClass.simpleName})"
          }
          else -> {
            for (listener in listeners()) {
              try {
                method.invoke(listener, *(args ?: emptyArray()))
              } catch (e: InvocationTargetException) {
                // The first listener that throws ends the dispatch and its exception reaches the
                // caller; the IDE's EventDispatcher logs such an exception and goes on to the next
                // listener.
                throw e.targetException
              }
            }
            null
          }
        }
      } as T
  }
}
